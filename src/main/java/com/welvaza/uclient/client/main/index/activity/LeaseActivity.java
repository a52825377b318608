/*
 * Shows a paged, filterable list of lease listings with keyword search, search history and
 * typed-ahead suggestions. main wires the views and calls initData, which requests the filter
 * configuration; when the handler receives it, initScreenHolder builds four filter panels (price,
 * room type, location, publisher), attaches their selection listeners and runs the first
 * searchKey. Every filter pick, search, history or suggestion tap and pull-to-refresh sets page to
 * 0 and calls searchKey, which posts the current filter fields, while load-more advances page
 * instead. All network replies come back through MyHandle, keyed by message code, and update
 * mDataList, the footer, the empty view or the suggestion list on the activity.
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
import com.welvaza.uclient.client.main.index.adpter.ScreenLeasePriceHolder;
import com.welvaza.uclient.client.main.index.adpter.SecondHouseAdapter;
import com.welvaza.uclient.client.main.index.adpter.TipAdapter;
import com.welvaza.uclient.client.main.index.bean.IndexConfigBean;
import com.welvaza.uclient.client.main.index.bean.SearchSuggestBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.inter.OnItemClickListenerNoBean;
import com.welvaza.uclient.util.ArrayListSubListToVideo;
import com.welvaza.uclient.util.BecomeAgentDialog;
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
 * Registers itself as the click listener for the back button, the four filter tabs and the whole
 * and part shortcuts, and dispatches on view id in onClick.
 */
public class LeaseActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlPrice, mLlRoomType, mLlNear, mLlPublisher;
    private TextView mPrice, mRoomtype, mNear, mPubliser;
    private RelativeLayout mAddScreen;
    private RelativeLayout mLlSearchNoData;
    private LRecyclerView mRcLease;
    private RecyclerView mRcSeachAllHistory;
    private ImageView mIvPrice, mIvRoomType, mIvNear, mIvPubliser;
    private ScreenLeasePriceHolder screenLeasePriceHolder; //租金条件框
    private ScreenApartHolder screenApartHolder;  //户型
    private ScreenAreaHolder screenAreaHolder;  //区域
    private ScreenClientHolder screenClientHolder; //发布方
    private SecondHouseAdapter leaseActivityAdapter; //二手房适配器
    private LRecyclerViewAdapter adapter;

    private View footView;


    /**
     * Current filter values sent by searchKey and the video player request; "0" means no filter
     * for the region, block, price, room and distance values, while clientType uses the empty
     * string for any publisher, and isDissScreenHolder reads these same defaults to colour each
     * tab black (unset) or yellow (set).
     */
    private String regionId = "0",blockId = "0",//用于区域商圈id
            priceRange ="0",//用于价格区间
            roomRange="0",//户型选择
            lat = "0",lng = "0", distance = "0", metroDistance ="0", //用于地铁的lat，lng以及区域选中的距离
            clientType="";//用于发布方选中的 client

    /**
     * Index of the page block that contains the tapped video, computed as item position divided by
     * pageSize before opening the player.
     */
    private int clickPage = 0;
    /**
     * Accumulates every loaded page of listings; it is cleared only when a page 0 response
     * succeeds, so load-more appends and refresh replaces.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mDataList = new ArrayList<>();
    private List<IndexConfigBean.DataBean.ClientsBean> clientsBeanList = new ArrayList<>();// 用于选中的

    /**
     * Zero-based page number sent with each list request; load-more increments it and a failed
     * response decrements it again so the same page is retried.
     */
    private int page = 0;

    private RelativeLayout mLlSearchHistory,mRlSearch,
            mRlRoot;

    /**
     * Selects which location parameters are sent: 0 sends regionId and blockId, 1 sends the metro
     * station lat, lng and metroDistance, 2 sends distance with the stored user coordinates.
     */
    private int mAreaType = 0;
    private SearchListLayout searchListLayout;
    private String keyWord = "";
    private TextView tvSearch;
    private HistorySearchAdapter historySearchAdapter;
    /**
     * Page size copied from each successful list response; used to slice mDataList into the page
     * handed to the video player.
     */
    private int pageSize = 0;

    /**
     * Search history strings, newest first; replaced by the cached list whenever the search pane
     * opens and written back through HistoryCache after changes.
     */
    private List<String> skills = new ArrayList<>();
    public RecyclerView rvSearchTip;
    public TipAdapter tipAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lease;
    }

    @Override
    protected void main() {
        super.main();

        // Back arrow goes through onClick, which calls onBackPressed.
        findViewById(R.id.rl_left).setOnClickListener(this);

        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);

        mRcSeachAllHistory = findViewById(R.id.rc_history_seachr);

        mRlSearch = findViewById(R.id.rl_search);
        mRlRoot = findViewById(R.id.rl_root);
        tvSearch = findViewById(R.id.et_search_result);
        mLlSearchHistory = findViewById(R.id.ll_history_seach);
        searchListLayout = findViewById(R.id.searchlayout);

        // Clearing history asks for confirmation first; only the tv_del button wipes the stored
        // history, empties the in-memory list and hides the history panel.
        findViewById(R.id.tv_clear_all).setOnClickListener(view -> {
            BecomeAgentDialog dialog = new BecomeAgentDialog(LeaseActivity.this, R.layout.dialog_become_agent,
                new int[]{R.id.tv_canle, R.id.tv_del}, "删除历史记录");
            dialog.setOnCenterItemClickListener((dialog1, view1) -> {
                if (view1.getId() == R.id.tv_del) {
                    HistoryCache.clear(getApplicationContext());
                    if (skills != null) {
                        skills.clear();
                    }
                    mLlSearchHistory.setVisibility(View.GONE);
                }
            });
            dialog.show();
        });

        // Reloads history from the cache each time the search pane opens, so entries saved by
        // other searches appear; the panel is shown only when at least one entry exists, then the
        // results view is swapped for the search pane.
        findViewById(R.id.ll_seach).setOnClickListener(view -> {
            skills = HistoryCache.toArray(getApplicationContext());
            if (skills != null && skills.size() > 0) {
                mLlSearchHistory.setVisibility(View.VISIBLE);
                historySearchAdapter.notifyDataSetChanged(skills);
            }
            mRlRoot.setVisibility(View.GONE);
            mRlSearch.setVisibility(View.VISIBLE);
        });

        rvSearchTip = findViewById(R.id.rv_search_tip);
        rvSearchTip.setLayoutManager(new LinearLayoutManager(this));
        tipAdapter = new TipAdapter(R.layout.history_search_item);
        rvSearchTip.setAdapter(tipAdapter);
        // Tapping a suggestion moves that area name to the front of the history without
        // duplicates, for example history [a, b, c] and a tap on b gives [b, a, c], saves it as
        // JSON, closes the search pane and runs a fresh page 0 search with it as keyword.
        tipAdapter.setOnItemClickListener((adapter, view, position) -> {
            rvSearchTip.setVisibility(View.GONE);
            keyWord = tipAdapter.getData().get(position).getAreaName();
            if (skills == null) {
                skills = new ArrayList<>();
            } else if (skills.contains(keyWord)) {
                skills.remove(keyWord);
            }
            skills.add(0, keyWord);
            HistoryCache.saveHistory(getApplicationContext(), HistoryCache.toJsonArray(skills));
            tvSearch.setText(keyWord);
            mRlRoot.setVisibility(View.VISIBLE);
            mRlSearch.setVisibility(View.GONE);
            page = 0;
            hideInput();
            searchKey();
            searchListLayout.setSearchText(keyWord);
        });

        // History taps use the tapped entry as the keyword, close any open filter panel and
        // restart the list from page 0.
        historySearchAdapter = new HistorySearchAdapter(this, skills);
        historySearchAdapter.setOnItemClickListener((o, i) -> {
            tvSearch.setText(String.valueOf(o));
            mRlRoot.setVisibility(View.VISIBLE);
            mRlSearch.setVisibility(View.GONE);
            isDissScreenHolder();
            hideInput();
            keyWord = String.valueOf(o);
            page = 0;
            searchKey();
        });

        //设置布局管理器
        mRcSeachAllHistory.setLayoutManager(new LinearLayoutManager(this));
        mRcSeachAllHistory.setAdapter(historySearchAdapter);
        // Sets the initial history panel visibility from the cached entries before the search
        // layout receives them.
        skills = HistoryCache.toArray(getApplicationContext());
        if (skills != null && skills.size() > 0) {
            mLlSearchHistory.setVisibility(View.VISIBLE);
        } else {
            mLlSearchHistory.setVisibility(View.GONE);
        }
        // Callbacks from the search input layout; Search ignores empty text with a toast and
        // otherwise runs a page 0 keyword search, while Back leaves the activity entirely.
        searchListLayout.initData(skills, new onSearchCallBackListener() {
            @Override
            public void Search(String str) {
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.show(LeaseActivity.this, ToastUtil.ERROR_TOAST, "请输入搜索内容");
                    return;
                }
                tvSearch.setText(str);
                mRlRoot.setVisibility(View.VISIBLE);
                mRlSearch.setVisibility(View.GONE);
                hideInput();
                isDissScreenHolder();
                keyWord = String.valueOf(str);
                page = 0;
                searchKey();
            }

            @Override
            public void Back() {
                mRlRoot.setVisibility(View.VISIBLE);
                mRlSearch.setVisibility(View.GONE);
                hideInput();
                finish();
            }

            @Override
            public void SaveOldData(ArrayList<String> arrayList) {
                // Persists the history list the layout hands over, in the same JSON form
                // HistoryCache.toArray reads back.
                HistoryCache.saveHistory(getApplicationContext(), HistoryCache.toJsonArray(arrayList));
            }

            @Override
            public void ClearOldData() {

            }

            @Override
            public void searchOnInput(String charSequence) {
                // Each non-empty input change posts a suggestion request answered under handler
                // code 3; clearing the input hides any visible suggestion list instead.
                if (!TextUtils.isEmpty(charSequence)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    params.put("keyword", charSequence);
                    OkHttpUtil.doPost(LeaseActivity.this, HttpUrls.SEARCH_SUGGEST.getUrl(),
                            params, SearchSuggestBean.class, mHandle, 3);
                } else if (rvSearchTip.getVisibility() == View.VISIBLE) {
                    rvSearchTip.setVisibility(View.GONE);
                }
            }
        });

        mRcLease = findViewById(R.id.rc_lease);
        mLlSearchNoData = findViewById(R.id.rl_search_no_data);
        mAddScreen = findViewById(R.id.add_screen);
        mLlPrice = findViewById(R.id.ll_price);
        mLlRoomType = findViewById(R.id.ll_room_type);
        mLlNear = findViewById(R.id.ll_near);
        mLlPublisher = findViewById(R.id.ll_publiser);

        mLlPrice.setOnClickListener(this);
        mLlRoomType.setOnClickListener(this);
        mLlNear.setOnClickListener(this);
        mLlPublisher.setOnClickListener(this);

        mLlPrice.setOnClickListener(this);
        mLlRoomType.setOnClickListener(this);
        mLlNear.setOnClickListener(this);
        mLlPublisher.setOnClickListener(this);

        findViewById(R.id.ll_whole).setOnClickListener(this);
        findViewById(R.id.ll_part).setOnClickListener(this);

        mPrice = findViewById(R.id.tv_price);
        mRoomtype = findViewById(R.id.tv_room_type);
        mNear = findViewById(R.id.tv_near);
        mPubliser = findViewById(R.id.tv_publisher);
        mIvPrice = findViewById(R.id.iv_price);
        mIvRoomType = findViewById(R.id.iv_room_type);
        mIvNear = findViewById(R.id.iv_near);
        mIvPubliser = findViewById(R.id.iv_publisher);

        mAddScreen= findViewById(R.id.add_screen);

        //初始化列表
        leaseActivityAdapter = new SecondHouseAdapter(this,mDataList);
        //加上footview
        footView = View.inflate(this, R.layout.recycleview_foot_view, null);
        footView.setVisibility(View.GONE);
        mRcLease.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LRecyclerViewAdapter(leaseActivityAdapter);
        adapter.addFooterView(footView);
        mRcLease.setAdapter(adapter);

        //列表刷新事件
        mRcLease.setOnRefreshListener(()-> {
            page = 0;
            searchKey();
        });
        mRcLease.setOnLoadMoreListener(()-> {
                page = page + 1;
                searchKey();
        });

        // Called last so that every view, adapter and the footer exist before the configuration
        // reply reaches initScreenHolder.
        initData();

    }
    /**
     * @method 初始化
     */
    public void initScreenHolder(IndexConfigBean.DataBean configBean) {
        // A null configuration leaves all four holders unbuilt, so isDissScreenHolder and
        // isShowScreenHolder return early and the filter tabs do nothing.
        if(configBean == null){
            return;
        }
        // Resets the price, room, region, area type and publisher filters with their tab labels to
        // the defaults before the panels are rebuilt.
        priceRange = "0";
        mPrice.setText(R.string.jg);
        roomRange = "0";
        mRoomtype.setText(R.string.hx);
        mAreaType = 0;
        mNear.setText("位置");
        regionId = "0";
        clientType="";
        mPubliser.setText(R.string.fbr);
        page = 0;
        // All four panels share mAddScreen as the container they are added to and removed from.
        screenLeasePriceHolder = new ScreenLeasePriceHolder(this,mAddScreen,configBean);
        screenApartHolder = new ScreenApartHolder(this,mAddScreen,configBean);
        screenAreaHolder = new ScreenAreaHolder(this,mAddScreen,configBean);
        screenClientHolder = new ScreenClientHolder(this,mAddScreen,configBean);


        // Price pick: the option value becomes priceRange; a value of "0" restores the default tab
        // text, any other shows the option label, then the panels close and a page 0 search runs.
        if (screenLeasePriceHolder.leasePriceItemAdapter != null){
            screenLeasePriceHolder.leasePriceItemAdapter.setOnItemClickListener(new OnItemClickListenerNoBean() {
                @Override
                public void onItemClick(int position) {
                    page = 0;
                    priceRange = configBean.getLeasePriceRange().get(position).getValue();
                    if(priceRange.equals("0")){
                        mPrice.setText(R.string.jg);
                    } else {
                        mPrice.setText(configBean.getLeasePriceRange().get(position).getText());
                    }
                    isDissScreenHolder();
                    searchKey();
                }
            });
        }

        // Room-type pick works like the price pick, with "0" restoring the default room tab text.
        if (screenApartHolder.roomItemAdapter!= null){
            screenApartHolder.roomItemAdapter.setOnItemClickListenerNoBean(new OnItemClickListenerNoBean() {
                @Override
                public void onItemClick(int position) {
                    page = 0;
                    roomRange = configBean.getRoomRange().get(position).getValue();
                    if(roomRange.equals("0")){
                        mRoomtype.setText(R.string.hx);
                    } else {
                        mRoomtype.setText(configBean.getRoomRange().get(position).getText());
                    }
                    isDissScreenHolder();
                    searchKey();
                }
            });
        }
        if (screenAreaHolder != null){
            screenAreaHolder.setOnInterfaceIndex(new ScreenAreaHolder.onInterfaceIndex() {
                @Override
                public void returnData(int areaType, int regions, int block, int Line, int station, int distances) {
                    mAreaType = areaType;
                    page = 0;
                    if(areaType == 0) {
                        //区域选择
                        regionId = configBean.getRegions().get(regions).getRegionId();
                        if (configBean.getRegions().get(regions).getBlocks().size() > 0) {
                            blockId = configBean.getRegions().get(regions).getBlocks().get(block).getBlockId();
                        } else {
                            blockId = "0";
                        }
                        if (regions == 0) {
                            mNear.setText(R.string.wz);
                        } else {
                            if(configBean.getRegions().get(regions).getBlocks().size() == 0){
                                mNear.setText(configBean.getRegions().get(regions).getRegionName());
                            } else {
                                mNear.setText(configBean.getRegions().get(regions).getBlocks().get(block).getBlockName());
                            }
                        }
                    } else if(areaType == 1){
                        // Metro line index 0 means no station: coordinates and metroDistance fall
                        // back to "0", which isDissScreenHolder reads through lat as unset.
                        if(Line != 0) {
                            lat = String.valueOf(configBean.getMetroLines().get(Line).getStations().get(station).getLat());
                            lng = String.valueOf(configBean.getMetroLines().get(Line).getStations().get(station).getLng());
                            metroDistance = String.valueOf(configBean.getMetroLines().get(Line).getStations().get(station).getDistance());
                        } else {
                            lat = "0";
                            lng = "0";
                            metroDistance = "0";
                        }
                        if (Line > 0) {
                            mNear.setText(configBean.getMetroLines().get(Line).getStations().get(station).getStationName());
                        } else {
                            mNear.setText(R.string.wz);
                        }
                    } else if(areaType == 2){
                        // Distance index 0 shows the default label, yet the value is still taken
                        // from entry 0 of the distance list.
                        if(distances == 0){
                            mNear.setText(R.string.wz);
                        } else {
                            mNear.setText(configBean.getDistances().get(distances).getText());
                        }
                        distance = configBean.getDistances().get(distances).getValue();
                    }
                    //点击之后收起
                    isDissScreenHolder();
                    searchKey();
                }
            });
        }

        if (screenClientHolder != null) {
            // Publisher pick; an empty value means any publisher and restores the default tab
            // text.
            screenClientHolder.clientItemAdapter.setOnItemClickListenerNoBean(new OnItemClickListenerNoBean() {
                @Override
                public void onItemClick(int position) {

                    page = 0;
                    clientType = configBean.getClients().get(position).getValue();
                    if(clientType.equals("")){
                        mPubliser.setText(R.string.fbr);
                    } else {
                        mPubliser.setText(configBean.getClients().get(position).getText());
                    }
                    isDissScreenHolder();
                    searchKey();
                }
            });
        }

        // Keeps a separate copy of the publisher options from this configuration.
        clientsBeanList.clear();
        for (int i = 0;i <configBean.getClients().size();i++){
            clientsBeanList.add(configBean.getClients().get(i));
        }

        // The first argument is the tapped item's index in mDataList. For a video, a fast repeat
        // tap is ignored and, if any panel is open, the tap only closes it; otherwise the page
        // block around the item is sliced out, for example pageSize 10, index 23 and 25 items
        // gives clickPage 2 and items 20 to 25, and passed with the current query (no page key) so
        // the player can continue the list. Other media types open the detail screen.
        leaseActivityAdapter.setAdapterItemOnclik((type, position) -> {
            if("video".equals(mDataList.get(type).getMediaType())){
                if(!FastClick.isFastClick()){
                    if (screenLeasePriceHolder.mShowed || screenApartHolder.mShowed || screenAreaHolder.mShowed || screenClientHolder.mShowed) {
                        isDissScreenHolder();
                    }else{
                        clickPage = (type / pageSize);
                        HashMap<String,String> vParams = new HashMap<>();
                        vParams.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                        vParams.put("priceRange", priceRange);
                        vParams.put("roomRange", roomRange);
                        vParams.put("client", clientType);
                        vParams.put("type", "lease");
                        vParams.put("keyword", keyWord);
                        if (mAreaType == 0) {
                            vParams.put("regionId",regionId);
                            vParams.put("blockId",blockId);
                        }
                        if (mAreaType == 1) {
                            vParams.put("lat",lat);
                            vParams.put("lng",lng);
                            vParams.put("distance", metroDistance);

                        }
                        if (mAreaType == 2) {
                            vParams.put("distance", distance);
                            vParams.put("lat",SharedPreferencesUtil.getInstance().getLat());
                            vParams.put("lng",SharedPreferencesUtil.getInstance().getLng());
                        }
                        VideoPlayActivity.forwardVideoPlay(LeaseActivity.this,clickPage,true,ArrayListSubListToVideo.subListToArrayList(mDataList,clickPage * pageSize, pageSize * (clickPage  + 1) > mDataList.size() ? mDataList.size() :pageSize * (clickPage  + 1)),HttpUrls.SEARCH_VIDEOLIST.getUrl(),vParams,mDataList.get(type).getVideoId());
                    }
                }
            }else{
                HouseDetailActivity.forwardHouseDetail(LeaseActivity.this, mDataList.get(type).getVideoId());
            }
        });

        // Panels built and filters reset, so the first list request runs with default filters.
        isDissScreenHolder();
        searchKey();

    }

    /**
     * @method 租房列表接口调用
     */
    public void searchKey() {

        // Builds the list query from the shared filter fields; keyword is empty when no search has
        // been made, and only the location keys for the current mAreaType are added.
        HashMap<String,String> params = new HashMap<>();
        params.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        params.put("page", String.valueOf(page));
        //筛选条件
        params.put("priceRange", priceRange);
        params.put("roomRange", roomRange);
        params.put("client", clientType);
        params.put("type", "lease");
        params.put("keyword", keyWord);
        if (mAreaType == 0) {
            params.put("regionId",regionId);
            params.put("blockId",blockId);
        }
        if (mAreaType == 1) {
            params.put("lat",lat);
            params.put("lng",lng);
            params.put("distance", metroDistance);

        }
        // Distance mode searches around the coordinates stored in SharedPreferencesUtil rather
        // than the metro station fields.
        if (mAreaType == 2) {
            params.put("distance", distance);
            params.put("lat",SharedPreferencesUtil.getInstance().getLat());
            params.put("lng",SharedPreferencesUtil.getInstance().getLng());
        }

        // The reply is handled under code 2, which clears or appends depending on page at the time
        // it arrives.
        OkHttpUtil.doPost(this, HttpUrls.SEARCH_VIDEOLIST.getUrl(), params, VideoBean.class, mHandle, 2);

    }

    /**
     * @method 点击筛选框弹框消失
     */
    public void isDissScreenHolder(){

        // Before the configuration arrives the holders are null, so there is nothing to close or
        // recolour.
        if (screenLeasePriceHolder == null || screenApartHolder == null || screenAreaHolder == null || screenClientHolder == null) {
            return;
        }
        // Each tab turns yellow when its filter holds a non-default value and black otherwise; the
        // location tab checks the field that matches mAreaType.
        if (priceRange.equals("0")) {
            mPrice.setTextColor(getResources().getColor(R.color.black));
        } else {
            mPrice.setTextColor(getResources().getColor(R.color.yellow));
        }
        if (roomRange.equals("0")) {
            mRoomtype.setTextColor(getResources().getColor(R.color.black));
        } else {
            mRoomtype.setTextColor(getResources().getColor(R.color.yellow));
        }
        if (mAreaType == 0) {
            if (regionId.equals("0")) {
                mNear.setTextColor(getResources().getColor(R.color.black));
            } else {
                mNear.setTextColor(getResources().getColor(R.color.yellow));
            }
        } else if (mAreaType == 1) {
            if (lat.equals("0")) {
                mNear.setTextColor(getResources().getColor(R.color.black));
            } else {
                mNear.setTextColor(getResources().getColor(R.color.yellow));
            }
        } else if (mAreaType == 2) {
            if (distance.equals("0")) {
                mNear.setTextColor(getResources().getColor(R.color.black));
            } else {
                mNear.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
        if (clientType.equals("")) {
            mPubliser.setTextColor(getResources().getColor(R.color.black));
        } else {
            mPubliser.setTextColor(getResources().getColor(R.color.yellow));
        }
        // All arrows point down again and the shared open flag is cleared, since no panel stays
        // open after this call.
        mIvPrice.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        mIvRoomType.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        mIvNear.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        mIvPubliser.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        MyApplication.isOpenPrice = false;
        // Each shown panel is detached from mAddScreen and hidden.
        if (screenLeasePriceHolder.mShowed) {
            screenLeasePriceHolder.removeParent();
            screenLeasePriceHolder.hide();
        }
        if (screenApartHolder.mShowed) {
            screenApartHolder.removeParent();
            screenApartHolder.hide();
        }
        if (screenClientHolder.mShowed) {
            screenClientHolder.removeParent();
            screenClientHolder.hide();
        }
        if (screenAreaHolder.mShowed) {
            screenAreaHolder.removeParent();
            screenAreaHolder.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Tab tags are 0 location, 1 price, 2 room type, 3 publisher; the whole and part shortcuts
        // open the lease type screen with that type string.
        switch (v.getId()){
            case R.id.rl_left:
                onBackPressed();
                break;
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
            case  R.id.ll_whole:
                LeaseTypeCommonActivity.forwardLeaseTypeCommonActivity(LeaseActivity.this, "whole");
                break;
            case  R.id.ll_part:
                LeaseTypeCommonActivity.forwardLeaseTypeCommonActivity(LeaseActivity.this, "part");
                break;
            default:
                break;
        }
    }

    /**
     * @method  点击筛选条件切换弹框
     */
    public void changeContition(int tag) {
            // Only forwards the tag to isShowScreenHolder.
            isShowScreenHolder(tag);

    }

    /**
     * @method  显示筛选条件
     */

    public void isShowScreenHolder(int tag){

        // Does nothing until the configuration has built all four panels.
        if (screenLeasePriceHolder == null || screenApartHolder == null || screenAreaHolder == null || screenClientHolder == null) {
            return;
        }
        // Closes any shown panel and resets arrows and colours first, then opens the panel for the
        // tag if its mShowed flag is false, setting the up arrow, the yellow label and the shared
        // open flag.
        isDissScreenHolder();
        if (tag == 0) {

            //未展开时，点击展开
            if (!screenAreaHolder.mShowed) {
                screenAreaHolder.addToParent();
                screenAreaHolder.show();
                MyApplication.isOpenPrice = true;
                mIvNear.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mNear.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
        if (tag == 1) {

            //未展开时，点击展开
            if (!screenLeasePriceHolder.mShowed) {
                screenLeasePriceHolder.addToParent();
                screenLeasePriceHolder.show();
                MyApplication.isOpenPrice = true;
                mIvPrice.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mPrice.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
        if (tag == 2) {
            //未展开时，点击展开
            if (!screenApartHolder.mShowed) {
                screenApartHolder.addToParent();
                screenApartHolder.show();
                MyApplication.isOpenPrice = true;
                mIvRoomType.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mRoomtype.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
        if (tag == 3) {
            //未展开时，点击展开
            if (!screenClientHolder.mShowed) {
                screenClientHolder.addToParent();
                screenClientHolder.show();
                MyApplication.isOpenPrice = true;
                mIvPubliser.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mPubliser.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
    }

    /**
     * @method  请求筛选配置
     */

    public void initData(){

        // Only the city code is sent; the reply is handled under code 1 and feeds
        // initScreenHolder.
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        OkHttpUtil.doPost(this, HttpUrls.INDEX_SEARCH_CONFIG.getUrl(), map, IndexConfigBean.class, mHandle, 1);

    }

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it is bound
     * to the Looper of the thread that builds the activity.
     */
    private Handler mHandle = new MyHandle(this);

    private static class MyHandle extends Handler {
        /**
         * Holds the activity weakly so queued replies do not keep a finished activity alive; a
         * collected activity makes handleMessage return without work.
         */
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<> (activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LeaseActivity activity = (LeaseActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                //配置条件
                case 1:
                    // A configuration with code "OK" rebuilds the filter panels and reruns the
                    // search; any other code shows the server message.
                    if (msg.obj != null) {
                        IndexConfigBean config = (IndexConfigBean) msg.obj;
                        if (config.getCode().equals("OK")) {
                            activity.initScreenHolder(config.getData());
                        }else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, config.getMesg());
                        }
                    }
                    break;
                //视频接口
                case 2:
                    if (msg.obj != null) {
                        VideoBean videoBean = (VideoBean) msg.obj;
                        // Stops the refresh indicator before the result code is checked.
                        activity.mRcLease.refreshComplete(1);
                        if(videoBean.getCode().equals("OK")){
                            // A page 0 reply replaces the list, so refresh and new filters never
                            // mix with older results.
                            if(activity.page == 0){
                                activity.mDataList.clear();
                            }
                            for(int i = 0;i<videoBean.getData().getList().size();i++){
                                activity.mDataList.add(videoBean.getData().getList().get(i));
                            }
                            Log.e("length", "" + videoBean.getData().getList());
                            activity.leaseActivityAdapter.setPage(activity.page);
                            activity.adapter.notifyDataSetChanged();
                            // A full page, for example 10 items with size 10, hides the footer and
                            // allows more loading; a short page, such as 7 of 10, shows the footer
                            // and marks the end.
                            if(videoBean.getData().getList().size() >= videoBean.getData().getSize()){
                                activity.footView.setVisibility(View.GONE);
                                activity.mRcLease.setNoMore(false);
                            }else{
                                activity.footView.setVisibility(View.VISIBLE);
                                activity.mRcLease.setNoMore(true);
                            }
                            // Updated on every successful reply, so the video slicing uses the
                            // latest server page size.
                            activity.pageSize = videoBean.getData().getSize();

                            // An empty result, after any page, shows the no-data view and hides
                            // the footer.
                            if (activity.mDataList.size() == 0) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mLlSearchNoData.setVisibility(View.VISIBLE);
                            } else {
                                activity.mLlSearchNoData.setVisibility(View.GONE);
                            }

                        }else{
                            ToastUtil.show(activity, ToastUtil.WARDING_TOAST, videoBean.getMesg());
                            activity.mRcLease.refreshComplete(1);
                            // Rolling page back means the next load-more requests the same page
                            // again, for example a failed page 3 leaves page 2, so the next
                            // attempt asks for 3.
                            if (activity.page > 0) {
                                activity.page--;
                            }
                        }
                    }
                    break;

                case 3:
                    // Suggestion reply: the tip list is replaced and shown only when it holds
                    // entries, and hidden when the new data is empty.
                    SearchSuggestBean bean = (SearchSuggestBean) msg.obj;
                    if (bean.getCode().equals("OK")) {
                        activity.tipAdapter.setNewData(bean.getData());
                        if (activity.tipAdapter.getData().size() == 0) {
                            if (activity.rvSearchTip.getVisibility() == View.VISIBLE) {
                                activity.rvSearchTip.setVisibility(View.GONE);
                            }
                        } else {
                            if (activity.rvSearchTip.getVisibility() == View.GONE) {
                                activity.rvSearchTip.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 10:
                    // Same rollback as a failed list reply, followed by a network toast.
                    activity.mRcLease.refreshComplete(1);
                    if (activity.page > 0) {
                        activity.page--;
                    }
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;

                default:
                    break;

            }
        }
    }
}
