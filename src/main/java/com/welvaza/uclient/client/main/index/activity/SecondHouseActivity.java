/*
 * Lists sale listings of category old for the stored city and lets the user narrow them with four
 * dropdown filters (location, price, room type, publisher) and a keyword search with suggestions
 * and saved history. Start-up asks for the city's search config, and its response builds the
 * filter holders and fires the first search. Every filter change, keyword pick or pull-to-refresh
 * resets page to 0 and calls searchKey, while load-more bumps page first. Responses come back
 * through MyHandle by message code: 1 for config, 2 for the list, 3 for suggestions and 10 for a
 * failed request. The filter fields, page and pageSize are shared by the query builders, the item
 * click handler and the handler.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.adpter.HistorySearchAdapter;
import com.welvaza.uclient.client.main.index.adpter.ScreenApartHolder;
import com.welvaza.uclient.client.main.index.adpter.ScreenAreaHolder;
import com.welvaza.uclient.client.main.index.adpter.ScreenClientHolder;
import com.welvaza.uclient.client.main.index.adpter.ScreenSalePriceHolder;
import com.welvaza.uclient.client.main.index.adpter.SecondHouseAdapter;
import com.welvaza.uclient.client.main.index.adpter.TipAdapter;
import com.welvaza.uclient.client.main.index.bean.IndexConfigBean;
import com.welvaza.uclient.client.main.index.bean.SearchSuggestBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.ArrayListSubListToVideo;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.historySearch.cache.HistoryCache;
import com.welvaza.uclient.util.historySearch.callback.onSearchCallBackListener;
import com.welvaza.uclient.util.historySearch.widget.SearchListLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the click listener for the back button, the search bar, the four filter tabs and
 * the clear-history button, all dispatched in onClick by view id.
 */
public class SecondHouseActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mRlRoot;
    private RelativeLayout mAddScreen;
    private LRecyclerView mRcSecond;
    private LRecyclerViewAdapter adapter;
    private SecondHouseAdapter secondHouseAdapter;
    /**
     * Every loaded row in display order; handed to SecondHouseAdapter at construction, cleared
     * when page 0 comes back, and sliced by page when a video item is clicked.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Scratch list refilled with just the rows of the latest response before they are set or
     * appended.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mAddData = new ArrayList<>();
    /**
     * Footer view that starts hidden; the list handler shows it only when a page returns fewer
     * rows than the page size.
     */
    private View footView;
    /**
     * Zero-based page index sent by searchKey. New searches set it to 0, load-more adds one, and a
     * failed response takes one back off when it is above 0.
     */
    private int page = 0;
    /**
     * Receives every OkHttpUtil.doPost result posted by this screen, with msg.what telling the
     * request apart.
     */
    private Handler mHandle = new MyHandle(this);
    private LinearLayout mLlPrice;
    private LinearLayout mLlRoomType;
    private LinearLayout mLlNear;
    private LinearLayout mLlNoData;
    private LinearLayout mLlPublisher;
    private ImageView mIvPrice;
    private ImageView mIvNear;
    private ImageView mIvRoomType;
    private ImageView mIvPubliser;
    private TextView mNear;
    private TextView mPrice;
    private TextView mRoomtype;
    private TextView mPubliser;
    private ScreenSalePriceHolder screenSalePriceHolder;
    private ScreenApartHolder screenApartHolder;
    private ScreenAreaHolder screenAreaHolder;
    private ScreenClientHolder screenClientHolder;
    /**
     * String filters use "0" for no filter, and clientType uses the empty string;
     * isDissScreenHolder relies on these values to colour the tab labels.
     */
    private String regionId = "0";
    private String blockId = "0";
    private String priceRange = "0";
    private String roomRange = "0";
    private String lat = "0";
    private String lng = "0";
    private String distance = "0",metroDistance = "0";
    private String clientType = "";
    /**
     * Picks which location fields go into a query: 0 sends regionId and blockId, 1 sends the metro
     * station lat, lng and metroDistance, 2 sends distance with the location from
     * SharedPreferencesUtil.
     */
    private int mAreaType = 0 ;

    /**
     * Copy of the config's client options, rebuilt each time initScreenHolder runs.
     */
    private List<IndexConfigBean.DataBean.ClientsBean> clientsBeanList = new ArrayList<>();
    /**
     * Search history, newest first. It is replaced by HistoryCache.toArray in main and when the
     * search panel opens, so code that touches it checks for null.
     */
    private List<String> skills = new ArrayList<>();
    private HistorySearchAdapter historySearchAdapter;
    private RelativeLayout mLlSearchHistory;
    private RecyclerView mRcSeachAllHistory;
    private RelativeLayout mRlSearch;
    private SearchListLayout searchListLayout;
    /**
     * Page size reported by the last successful list response; it stays 0 until a list response
     * arrives and is used to find which page a clicked row belongs to.
     */
    private int pageSize = 0;
    /**
     * Page index of the row last clicked, passed to the video player.
     */
    private int clickPage = 0;
    /**关键词语搜索*/
    private TextView tvSearch;
    /**
     * Keyword of the last suggestion the user picked.
     */
    private String  keyWord = "";
    public TipAdapter tipAdapter;
    public  RecyclerView rvSearchTip;

    @Override
    protected void main() {
        // Light status bar with dark icons for this screen.
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        mRlRoot = findViewById(R.id.rl_root);
        mRcSecond = findViewById(R.id.rc_second);
        footView = View.inflate(this, R.layout.recycleview_foot_view, null);
        footView.setVisibility(View.GONE);
        mRcSecond.setLayoutManager(new LinearLayoutManager(this));
        secondHouseAdapter = new SecondHouseAdapter(this,mDataList);
        // The plain adapter is wrapped in LRecyclerViewAdapter so the footer view can be attached
        // to the list.
        adapter = new LRecyclerViewAdapter(secondHouseAdapter);
        adapter.addFooterView(footView);
        mRcSecond.setAdapter(adapter);

        // Video rows open the player with the page that contains the row; any other media type
        // opens the house detail screen by the row's video id.
        secondHouseAdapter.setAdapterItemOnclik((position, viewType) -> {
            if ("video".equals(mDataList.get(position).getMediaType())) {
                // Integer division gives the page of the row; for example pageSize 10 and position
                // 23 give clickPage 2.
                clickPage = position/pageSize;
                // Taps that FastClick treats as repeated are ignored, so a double tap does not
                // open the player twice.
                if (!FastClick.isFastClick()) {
                    // Same filter fields as searchKey, without page and keyword, handed to the
                    // player together with the list URL.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    map.put("priceRange", priceRange);
                    map.put("roomRange", roomRange);
                    map.put("client", clientType);
                    map.put("type", "sale");
                    map.put("cate", "old");
                    if (mAreaType == 0) {
                        map.put("regionId", regionId);
                        map.put("blockId", blockId);
                    }
                    if (mAreaType == 1) {
                        map.put("lat", lat);
                        map.put("lng", lng);
                        map.put("distance",metroDistance);
                    }
                    if (mAreaType == 2) {
                        map.put("distance", distance);
                        map.put("lat", SharedPreferencesUtil.getInstance().getLat());
                        map.put("lng", SharedPreferencesUtil.getInstance().getLng());
                    }

                    // Passes rows clickPage*pageSize up to the smaller of pageSize*(clickPage+1)
                    // and the list size; with 25 rows, pageSize 10 and clickPage 2 that is rows 20
                    // to 24.
                    VideoPlayActivity.forwardVideoPlay(this,clickPage,true, ArrayListSubListToVideo.subListToArrayList(mDataList,clickPage*pageSize,(pageSize*(clickPage+1)) > mDataList.size() ? mDataList.size() : (pageSize*(clickPage+1))), HttpUrls.SEARCH_VIDEOLIST.getUrl(),map,mDataList.get(position).getVideoId());
                }
            }else {
                // Non-video rows need only the id for the detail screen.
                HouseDetailActivity.forwardHouseDetail(this,mDataList.get(position).getVideoId());
            }
        });

        /**关键词搜索*/
        rvSearchTip=findViewById(R.id.rv_search_tip);
        // The suggestion list sits inside the search panel and stays hidden until a suggestion
        // response has entries.
        rvSearchTip.setLayoutManager(new LinearLayoutManager(this));
        tipAdapter=new TipAdapter(R.layout.history_search_item);
        rvSearchTip.setAdapter(tipAdapter);

        // Picking a suggestion moves its area name to the front of the history, saves the history,
        // puts it in the result bar and restarts the search from page 0.
        tipAdapter.setOnItemClickListener((adapter, view, position) -> {

            rvSearchTip.setVisibility(View.GONE);
            keyWord = tipAdapter.getData().get(position).getAreaName();
            // An earlier copy of the keyword is removed first, so the history holds each keyword
            // once.
            if (skills == null) {
                skills = new ArrayList<>();
            } else if (skills.contains(keyWord)) {
                skills.remove(keyWord);
            }
            /**点击搜索，将搜索的关键词添加到历史记录*/
            skills.add(0, keyWord);
            /**保存数据*/
            HistoryCache.saveHistory(getApplicationContext(), HistoryCache.toJsonArray(skills));
            // searchKey reads its keyword from this text view, so it must be set before the search
            // runs.
            tvSearch.setText(keyWord);
            // Switches back from the search panel to the result list.
            mRlRoot.setVisibility(View.VISIBLE);
            mRlSearch.setVisibility(View.GONE);
            // Page 0 makes the list handler replace the rows instead of appending.
            page = 0;
            hideInput();
            searchKey();
            // Keeps the search panel's input in step with the chosen keyword.
            searchListLayout.setSearchText(keyWord);
        });

        mLlNoData = findViewById(R.id.ll_no_data);
        // The result bar's text is the active keyword; an empty text sends no keyword.
        tvSearch = findViewById(R.id.et_search_result);
        mLlPrice = findViewById(R.id.ll_price);
        mLlRoomType = findViewById(R.id.ll_room_type);
        mLlNear = findViewById(R.id.ll_near);
        mLlPublisher = findViewById(R.id.ll_publiser);
        mLlPrice.setOnClickListener(this);
        mLlRoomType.setOnClickListener(this);
        mLlNear.setOnClickListener(this);
        mLlPublisher.setOnClickListener(this);
        mPrice = findViewById(R.id.tv_price);
        mRoomtype = findViewById(R.id.tv_room_type);
        mNear = findViewById(R.id.tv_near);
        mPubliser = findViewById(R.id.tv_publisher);
        mIvPrice = findViewById(R.id.iv_price);
        mIvRoomType = findViewById(R.id.iv_room_type);
        mIvNear = findViewById(R.id.iv_near);
        mIvPubliser = findViewById(R.id.iv_publisher);
        mAddScreen = findViewById(R.id.add_screen);
        mRcSeachAllHistory = findViewById(R.id.rc_history_seachr);
        mLlSearchHistory = findViewById(R.id.ll_history_seach);
        /**清除所有数据*/
        findViewById(R.id.tv_clear_all).setOnClickListener(this);
        // Pull-to-refresh reloads the first page with the current filters and keyword.
        mRcSecond.setOnRefreshListener(() -> {
            page = 0;
            searchKey();
        });
        // Load-more raises page before the request; the handler lowers it again if the request
        // fails.
        mRcSecond.setOnLoadMoreListener(() -> {
            page += 1;
            searchKey();
        });
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.ll_seach).setOnClickListener(this);
        mRlSearch = findViewById(R.id.rl_search);
        searchListLayout = findViewById(R.id.searchlayout);
        // Built around the list skills holds at this moment; later history lists reach it through
        // notifyDataSetChanged when the search panel opens.
        historySearchAdapter = new HistorySearchAdapter(this, skills);
        // Picking a history entry searches it from page 0 without reordering or saving the
        // history.
        historySearchAdapter.setOnItemClickListener((item, position) -> {
            tvSearch.setText(String.valueOf(item));
            mRlRoot.setVisibility(View.VISIBLE);
            mRlSearch.setVisibility(View.GONE);
            page = 0;
            //隐藏软键盘
            hideInput();
            searchKey();
        });
        // History entries are laid out as a vertical list.
        mRcSeachAllHistory.setLayoutManager(new LinearLayoutManager(this));
        mRcSeachAllHistory.setAdapter(historySearchAdapter);

        /**初始化搜索框并将上次退出时保存的搜索内容从本地取出*/
        skills = HistoryCache.toArray(getApplicationContext());
        // The history block is shown only when the cache returned at least one entry.
        if (skills != null && skills.size() > 0) {
            //说明有历史搜索
            mLlSearchHistory.setVisibility(View.VISIBLE);
        } else {
            mLlSearchHistory.setVisibility(View.GONE);
        }
        // Connects the search panel's input events to this screen's suggestion, search, back and
        // save actions.
        searchListLayout.initData(skills, new onSearchCallBackListener() {
            @Override
            public void searchOnInput(String inputText) {
                // Each non-empty input change asks for suggestions (code 3); clearing the input
                // hides the suggestion list.
                if(!TextUtils.isEmpty(inputText)){

                    HashMap<String,String> map = new HashMap<>();
                    map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    map.put("keyword",inputText);
                    OkHttpUtil.doPost(SecondHouseActivity.this, HttpUrls.SEARCH_SUGGEST.getUrl(),map, SearchSuggestBean.class,mHandle,3);
                }else {

                    if(rvSearchTip.getVisibility()== View.VISIBLE){
                        rvSearchTip.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void Search(String text) {
                // An empty submit only shows an error toast; otherwise it searches the text from
                // page 0 like a history pick.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show(SecondHouseActivity.this, ToastUtil.ERROR_TOAST, "请输入搜索内容");
                } else {
                    tvSearch.setText(text);
                    mRlRoot.setVisibility(View.VISIBLE);
                    mRlSearch.setVisibility(View.GONE);
                    page = 0;
                    //隐藏软键盘
                    hideInput();
                    searchKey();
                }
            }

            @Override
            public void Back() {
                // Leaves the search panel without starting a search.
                mRlRoot.setVisibility(View.VISIBLE);
                mRlSearch.setVisibility(View.GONE);
                hideInput();
            }

            @Override
            public void SaveOldData(ArrayList<String> oldData) {
                // Writes the history list handed over by the search layout to the cache.
                HistoryCache.saveHistory(getApplicationContext(), HistoryCache.toJsonArray(oldData));
                Log.e("点击", "保存数据");
            }

            @Override
            public void ClearOldData() {

            }
        });
        // Starts the config request; the filter holders and the first search wait for its
        // response.
        initData();
    }

    /**
     * Resets price, room type, location mode, region and publisher to their defaults, builds all
     * four dropdown holders from the config into mAddScreen, wires their selection callbacks and
     * runs the first search. A null config returns with nothing changed.
     */
    public void initScreenHolder(IndexConfigBean.DataBean scanDataBean){
        if(scanDataBean == null){
            return;
        }
        priceRange = "0";
        mPrice.setText(R.string.jg);
        roomRange = "0";
        mRoomtype.setText(R.string.hx);
        mAreaType = 0 ;
        mNear.setText("位置");
        regionId = "0";
        clientType = "";
        mPubliser.setText(R.string.fbr);
        page = 0;
        // New holders replace any earlier ones each time a config response arrives.
        screenSalePriceHolder = new ScreenSalePriceHolder(this,mAddScreen,scanDataBean);
        screenApartHolder = new ScreenApartHolder(this,mAddScreen,scanDataBean);
        screenAreaHolder = new ScreenAreaHolder(this,mAddScreen,scanDataBean);
        screenClientHolder = new ScreenClientHolder(this,mAddScreen,scanDataBean);

        // The price listener is attached only when the holder created its adapter.
        if(screenSalePriceHolder.salePriceItemAdapter != null){
            screenSalePriceHolder.salePriceItemAdapter.setOnItemClickListenerNoBean((position) -> {
                page = 0;
                // A value of "0" means any price, and the tab then shows its default label instead
                // of the option text.
                priceRange = scanDataBean.getSalePriceRange().get(position).getValue();
                if(priceRange.equals("0")){
                    mPrice.setText(R.string.jg);
                }else {
                    mPrice.setText(scanDataBean.getSalePriceRange().get(position).getText());
                }
                // Each selection closes the dropdown and recolours the tabs before searching page
                // 0.
                isDissScreenHolder();
                searchKey();
            });
        }

        if(screenApartHolder.roomItemAdapter != null){
            screenApartHolder.roomItemAdapter.setOnItemClickListenerNoBean((position) -> {
                page = 0;
                roomRange = scanDataBean.getRoomRange().get(position).getValue();
                if(roomRange.equals("0")){
                    mRoomtype.setText(R.string.hx);
                }else {
                    mRoomtype.setText(scanDataBean.getRoomRange().get(position).getText());
                }
                isDissScreenHolder();
                searchKey();
            });
        }

        if(screenAreaHolder != null){
            // areaType says which indices count: region and block for 0, metro line and station
            // for 1, distance for 2.
            screenAreaHolder.setOnInterfaceIndex((areaType,regionIndex, blockIndex, metroLineIndex, stationIndex, distanceIndex) -> {
                mAreaType = areaType;
                page = 0;
                if(areaType == 0){
                    // blockId comes from the chosen block when the region has blocks and is "0"
                    // otherwise; region index 0 shows the default location label.
                    regionId = scanDataBean.getRegions().get(regionIndex).getRegionId();
                    if(scanDataBean.getRegions().get(regionIndex).getBlocks().size() > 0){
                        blockId = scanDataBean.getRegions().get(regionIndex).getBlocks().get(blockIndex).getBlockId();
                    }else {
                        blockId = "0";
                    }
                    if(regionIndex == 0 ){
                        mNear.setText(R.string.wz);
                    }else if(scanDataBean.getRegions().get(regionIndex).getBlocks().size() == 0){
                        mNear.setText(scanDataBean.getRegions().get(regionIndex).getRegionName());

                    }else {
                        mNear.setText(scanDataBean.getRegions().get(regionIndex).getBlocks().get(blockIndex).getBlockName());
                    }

                }else if(areaType == 1){
                    if(metroLineIndex == 0){
                        lat = "0";
                        lng = "0";
                        metroDistance = "0";
                    }else {
                        lat = String.valueOf(scanDataBean.getMetroLines().get(metroLineIndex).getStations().get(stationIndex).getLat());
                        lng = String.valueOf(scanDataBean.getMetroLines().get(metroLineIndex).getStations().get(stationIndex).getLng());
                        metroDistance = String.valueOf(scanDataBean.getMetroLines().get(metroLineIndex).getStations().get(stationIndex).getDistance());
                    }
                    if(metroLineIndex > 0){
                        mNear.setText(scanDataBean.getMetroLines().get(metroLineIndex).getStations().get(stationIndex).getStationName());
                    }else {
                        mNear.setText(R.string.wz);
                    }
                }else if(areaType == 2){
                    // The distance value is read for every index, including 0, while index 0 only
                    // changes the label to the default.
                    if(distanceIndex == 0){
                        mNear.setText(R.string.wz);
                    }else {
                        mNear.setText(scanDataBean.getDistances().get(distanceIndex).getText());
                    }
                    distance = scanDataBean.getDistances().get(distanceIndex).getValue();
                }
                isDissScreenHolder();
                searchKey();
            });
        }
        if(screenClientHolder != null){
            // An empty client value means any publisher and restores the default label.
            screenClientHolder.clientItemAdapter.setOnItemClickListenerNoBean((position) -> {
                page = 0;
                clientType = scanDataBean.getClients().get(position).getValue();
                if(clientType.equals("")){
                    mPubliser.setText(R.string.fbr);
                }else {
                    mPubliser.setText(scanDataBean.getClients().get(position).getText());
                }
                isDissScreenHolder();
                searchKey();
            });
        }
        // Rebuilt from the config on each call, so options do not pile up.
        clientsBeanList.clear();
        for(int i = 0 ;i<scanDataBean.getClients().size();i++){
            clientsBeanList.add(scanDataBean.getClients().get(i));
        }
        // With all four holders now set, this colours every tab for the reset filters and closes
        // any open dropdown; the search then loads page 0.
        isDissScreenHolder();
        searchKey();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_left:
                //返回键
                onBackPressed();
                break;
            // Opening the search panel reloads history from the cache, shows the history block if
            // it has entries and hides the result list.
            case R.id.ll_seach:
                this.skills = HistoryCache.toArray(this.getApplicationContext());
                if (skills != null && skills.size() > 0) {
                    //说明有历史搜索
                    mLlSearchHistory.setVisibility(View.VISIBLE);
                    historySearchAdapter.notifyDataSetChanged(skills);

                }

                mRlRoot.setVisibility(View.GONE);
                mRlSearch.setVisibility(View.VISIBLE);

                break;
            // Tabs map to holder positions: location 0, price 1, room type 2, publisher 3.
            case R.id.ll_price:
                changeContition(1);
                break;
            case R.id.ll_room_type:
                changeContition(2);
                break;
            case R.id.ll_near:
                changeContition(0);
                break;
            case R.id.ll_publiser:
                changeContition(3);
                break;
            // Empties both the cache and the in-memory history, then hides the history block.
            case R.id.tv_clear_all:
                //清除所有数据
                HistoryCache.clear(getApplicationContext());
                if (skills != null) {
                    skills.clear();
                }
                mLlSearchHistory.setVisibility(View.GONE);
                Log.e("点击", "清除数据");
                break;
            default:
                break;
        }
    }

    /**
     * Delegates to isShowScreenHolder with the tab position.
     */
    public void changeContition(int type) {
        isShowScreenHolder(type);
    }

    /**
     * Builds the list query from the current page, filters and result-bar text and posts it with
     * code 2. Location fields depend on mAreaType; with mode 2 the lat and lng come from
     * SharedPreferencesUtil rather than the metro fields.
     */
    public void searchKey(){
        HashMap<String,String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        map.put("page", String.valueOf(page));
        map.put("priceRange", priceRange);
        map.put("roomRange", roomRange);
        map.put("client", clientType);
        map.put("type", "sale");
        map.put("cate", "old");
        // The keyword key is left out entirely when the result bar is empty.
        if(!TextUtils.isEmpty(tvSearch.getText().toString())){
            map.put("keyword",tvSearch.getText().toString());
        }
        if(mAreaType == 0){
            map.put("regionId", regionId);
            map.put("blockId", blockId);
        }
        if(mAreaType == 1){
            map.put("lat", lat);
            map.put("lng", lng);
            map.put("distance",metroDistance);
        }
        if(mAreaType == 2){
            map.put("distance", distance);
            map.put("lat", SharedPreferencesUtil.getInstance().getLat());
            map.put("lng", SharedPreferencesUtil.getInstance().getLng());
        }
        OkHttpUtil.doPost(this, HttpUrls.SEARCH_VIDEOLIST.getUrl(),map, VideoBean.class,mHandle,2);
    }

    /**
     * Does nothing until all four holders exist. It colours each tab yellow when its filter is set
     * and black otherwise, points every arrow down, clears MyApplication.isOpenPrice and removes
     * any holder marked shown.
     */
    public void isDissScreenHolder(){
        if(screenSalePriceHolder == null || screenApartHolder == null || screenAreaHolder == null || screenClientHolder == null){
            return;
        }
        if(priceRange.equals("0")){
            mPrice.setTextColor(getResources().getColor(R.color.black));
        }else {
            mPrice.setTextColor(getResources().getColor(R.color.yellow));
        }
        if(roomRange.equals("0")){
            mRoomtype.setTextColor(getResources().getColor(R.color.black));
        }else {
            mRoomtype.setTextColor(getResources().getColor(R.color.yellow));
        }
        // The location tab is judged by the field of the current mode: regionId for 0, lat for 1,
        // distance for 2.
        if(mAreaType == 0){
            if(regionId.equals("0")){
                mNear.setTextColor(getResources().getColor(R.color.black));
            }else {
                mNear.setTextColor(getResources().getColor(R.color.yellow));
            }
        }else if(mAreaType == 1){
            if(lat.equals("0")){
                mNear.setTextColor(getResources().getColor(R.color.black));
            }else {
                mNear.setTextColor(getResources().getColor(R.color.yellow));
            }
        }else if(mAreaType == 2){
            if(distance.equals("0")){
                mNear.setTextColor(getResources().getColor(R.color.black));
            }else {
                mNear.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
        if(clientType.equals("")){
            mPubliser.setTextColor(getResources().getColor(R.color.black));
        }else {
            mPubliser.setTextColor(getResources().getColor(R.color.yellow));
        }

        // Every arrow is reset here; isShowScreenHolder turns one back up when it opens a
        // dropdown.
        mIvPrice.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        mIvRoomType.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        mIvNear.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        mIvPubliser.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        MyApplication.isOpenPrice = false;
        // Each shown holder is detached from the container and then hidden.
        if(screenSalePriceHolder.mShowed){
            screenSalePriceHolder.removeParent();
            screenSalePriceHolder.hide();
        }
        if(screenApartHolder.mShowed){
            screenApartHolder.removeParent();
            screenApartHolder.hide();
        }
        if(screenClientHolder.mShowed){
            screenClientHolder.removeParent();
            screenClientHolder.hide();
        }
        if(screenAreaHolder.mShowed){
            screenAreaHolder.removeParent();
            screenAreaHolder.hide();
        }

    }

    /**
     * Closes all dropdowns first, then opens the one for pos if it is not marked shown, sets
     * MyApplication.isOpenPrice and marks its tab with an up arrow and yellow text. A pos outside
     * 0 to 3 only closes.
     */
    public void isShowScreenHolder(int pos){
        if(screenSalePriceHolder == null || screenApartHolder == null || screenAreaHolder == null || screenClientHolder == null) {
            return;
        }
        isDissScreenHolder();
        if(pos == 0){
            if(!screenAreaHolder.mShowed){
                screenAreaHolder.addToParent();
                screenAreaHolder.show();
                MyApplication.isOpenPrice = true;
                mIvNear.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mNear.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
        if(pos == 1){
            if(!screenSalePriceHolder.mShowed){
                screenSalePriceHolder.addToParent();
                screenSalePriceHolder.show();
                MyApplication.isOpenPrice = true;
                mIvPrice.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mPrice.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
        if(pos == 2){
            if(!screenApartHolder.mShowed){
                screenApartHolder.addToParent();
                screenApartHolder.show();
                MyApplication.isOpenPrice = true;
                mIvRoomType.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mRoomtype.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
        if(pos == 3){
            if(!screenClientHolder.mShowed){
                screenClientHolder.addToParent();
                screenClientHolder.show();
                MyApplication.isOpenPrice = true;
                mIvPubliser.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mPubliser.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the search config for the stored city code; the reply arrives as code 1.
     */
    public void initData(){
        HashMap<String,String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        OkHttpUtil.doPost(this, HttpUrls.INDEX_SEARCH_CONFIG.getUrl(),map, IndexConfigBean.class,mHandle,1);
    }

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_second;
    }

    /**
     * Holds the activity through a weak reference so a pending response does not keep a finished
     * activity reachable; messages that arrive after it is collected are dropped.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SecondHouseActivity activity = (SecondHouseActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what){
                case 1:
                    if(msg.obj != null){
                        IndexConfigBean mInfoBean = (IndexConfigBean) msg.obj;
                        // Only an OK code builds the filters; any other code shows the server
                        // message and leaves the filters unbuilt.
                        if(mInfoBean.getCode().equals("OK")){
                            activity.initScreenHolder(mInfoBean.getData());
                        }else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST,mInfoBean.getMesg());
                        }
                    }
                    break;
                // A null result is ignored, leaving the rows and page as they were.
                case 2:
                    if(msg.obj != null){
                        VideoBean videoBean = (VideoBean) msg.obj;
                        // Ends both the refresh and the load-more indicator, whatever the response
                        // code.
                        activity.mRcSecond.refreshComplete(1);
                        if(videoBean.getCode().equals("OK")){
                            // A first-page result replaces all rows; later pages are appended
                            // through the adapter.
                            if(activity.page == 0){
                                activity.mDataList.clear();
                            }
                            activity.mAddData.clear();
                            // Copies the response rows into mAddData before they are set or
                            // appended.
                            for(int i = 0;i< videoBean.getData().getList().size(); i++){
                                activity.mAddData.add(videoBean.getData().getList().get(i));
                            }
                            if(activity.page == 0){
                                activity.mDataList.addAll(activity.mAddData);
                                activity.secondHouseAdapter.setData(activity.mDataList);
                            }else {
                                activity.secondHouseAdapter.addData(activity.mAddData);
                            }
                            Log.e("length",""+videoBean.getData().getList());
                            // The adapter is told which page it now shows.
                            activity.secondHouseAdapter.setPage(activity.page);
                            // pageSize follows the server's reported size, which the item click
                            // handler divides by.
                            activity.pageSize = videoBean.getData().getSize();
                            // A full page means more may follow; a short one ends paging and shows
                            // the footer. For size 10, a reply of 10 rows keeps load-more on and 7
                            // rows turns it off.
                            if(videoBean.getData().getList().size() >= videoBean.getData().getSize()){
                                activity.footView.setVisibility(View.GONE);
                                activity.mRcSecond.setNoMore(false);
                            }else {
                                activity.footView.setVisibility(View.VISIBLE);
                                activity.mRcSecond.setNoMore(true);
                            }

                            // An empty list shows the no-data view and hides the footer.
                            if(activity.mDataList.size() == 0){
                                activity.footView.setVisibility(View.GONE);
                                activity.mLlNoData.setVisibility(View.VISIBLE);
                            }else {
                                activity.mLlNoData.setVisibility(View.GONE);
                            }
                        }else {
                            // A non-OK code shows the server message and steps a load-more page
                            // back, so the next load-more asks for the same page.
                            ToastUtil.show(activity, ToastUtil.WARDING_TOAST,videoBean.getMesg());
                            activity.mRcSecond.refreshComplete(1);
                            if(activity.page > 0){
                                activity.page--;
                            }
                        }
                    }
                    break;

                // Code 10 ends the refresh indicator and shows a toast. The list is left as it was,
                // and a failed load-more page is stepped back so that load-more asks for it again.
                case 10:
                    activity.mRcSecond.refreshComplete(1);
                    if(activity.page > 0){
                        activity.page--;
                    }
                    ToastUtil.show(activity,ToastUtil.WARDING_TOAST,activity.getResources().getString(R.string.wlbj));
                    break;

                case 3:

                    /**关键词搜索*/
                    SearchSuggestBean searchSuggestBean=(SearchSuggestBean)msg.obj;
                    // Suggestions replace the tip list; an empty result hides it and a non-empty
                    // one shows it.
                    if(searchSuggestBean.getCode().equals("OK")){

                        activity. tipAdapter.setNewData(searchSuggestBean.getData());
                        if(activity. tipAdapter.getData().size()==0){

                            if(activity.rvSearchTip.getVisibility()== View.VISIBLE){
                                activity.rvSearchTip.setVisibility(View.GONE);
                            }
                        }else {
                            if(activity.rvSearchTip.getVisibility()==View.GONE){
                                activity.rvSearchTip.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
            }
        }
    }

}
