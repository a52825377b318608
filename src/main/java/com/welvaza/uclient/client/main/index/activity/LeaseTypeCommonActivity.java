/*
 * Shows a searchable, filterable list of lease listings for the category passed in the "cate"
 * extra. main wires the views and listeners and then calls initData, which requests the filter
 * configuration. When that arrives, MyHandle calls initScreenHolder, which builds the four
 * dropdown filters, resets every filter and runs the first searchKey. Every filter choice, search
 * submission, pull-to-refresh or load-more sets page and calls searchKey, which posts the current
 * filter fields; MyHandle routes replies by what code: 1 for the config, 2 for the list, 3 for
 * suggestions. The filter fields are also read by the item click handler, which replays the same
 * query when it opens the video player.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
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
 * Also acts as the click listener for the back button and the four filter tabs; see onClick for
 * how each view id maps to a tab position.
 */
public class LeaseTypeCommonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result list with pull-to-refresh and load-more; both callbacks end up in searchKey.
     */
    private LRecyclerView mRcLease;

    /**
     * Tab labels show the chosen option's text, or the default string resource when the option's
     * value means "no filter"; isDissScreenHolder colours them.
     */
    private TextView mPrice;
    private TextView mRoomtype;
    private TextView mNear;
    private TextView mPubliser;

    /**
     * Clickable containers of the four filter tabs; onClick maps their ids to dropdown positions.
     */
    private LinearLayout mLlPrice;
    private LinearLayout mLlRoomType;
    private LinearLayout mLlNear;
    private LinearLayout mLlPublisher;

    /**
     * Arrow icons, switched to index_sjx_up while their dropdown is open and back to
     * index_sjx_down by isDissScreenHolder.
     */
    private ImageView mIvPrice;
    private ImageView mIvRoomType;
    private ImageView mIvNear;
    private ImageView mIvPubliser;
    /**
     * Shows the active keyword on the result screen once a search is submitted.
     */
    private TextView tvSearch;

    /**
     * Shared container into which each screen holder adds its dropdown view when shown.
     */
    private RelativeLayout mAddScreen;

    private ScreenLeasePriceHolder screenLeasePriceHolder;
    private ScreenApartHolder screenApartHolder;
    private ScreenAreaHolder screenAreaHolder;
    private ScreenClientHolder screenClientHolder;

    /**
     * Copy of the config's client options, refilled on every initScreenHolder call.
     */
    private List<IndexConfigBean.DataBean.ClientsBean> clientsBeanList = new ArrayList<>();

    /**
     * Rows accumulated across pages; SecondHouseAdapter is built on this same list, so the handler
     * mutates it and then notifies the wrapping adapter.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mDataList = new ArrayList<>();

    private SecondHouseAdapter leaseActivityAdapter;
    private LRecyclerViewAdapter adapter;
    /**
     * Footer that the list handler makes visible when a page comes back shorter than the server's
     * page size.
     */
    private View footView;
    private RecyclerView mRcSeachAllHistory;
    private RelativeLayout mLlSearchHistory;
    private RelativeLayout mLlSearchNoData;
    private HistorySearchAdapter historySearchAdapter;
    /**
     * Search history, newest first; it is replaced from HistoryCache on startup and when the
     * search screen opens, and reset by clear-all.
     */
    private List<String> skills = new ArrayList<>();
    /**
     * mRlSearch is the search screen and mRlRoot the result screen; every toggle in this class
     * shows one and hides the other.
     */
    private RelativeLayout mRlSearch;
    private RelativeLayout mRlRoot;

    /**
     * Zero-based page index sent to the server; 0 also tells the list handler to replace mDataList
     * rather than append.
     */
    private int page = 0;

    private SearchListLayout searchListLayout;

    /**
     * "0" means no region or block filter; isDissScreenHolder checks regionId against "0" to pick
     * the tab colour.
     */
    private String regionId = "0";
    private String blockId = "0";
    private String priceRange = "0";
    private String roomRange = "0";

    /**
     * lat, lng and metroDistance are sent only for metro filtering (mAreaType 1); distance is sent
     * for mAreaType 2 together with the stored location.
     */
    private String lat = "0";
    private String lng = "0";
    private String distance = "0";
    private String metroDistance = "0";

    /**
     * Empty string means no publisher filter, both for the label and the tab colour.
     */
    private String clientType = "";

    /**
     * Selects which location parameters searchKey sends: 0 region and block, 1 metro station
     * coordinates, 2 distance from the stored location.
     */
    private int mAreaType = 0;

    /**
     * keyWord is sent with every list request, empty until a search is made; cate comes from the
     * launching intent.
     */
    private String keyWord = "";
    private String cate = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lease_type_common;
    }

    /**
     * Page size reported by the last successful list response; it is used to cut mDataList into
     * the page containing a tapped video.
     */
    private int pageSize = 0;

    /**
     * Index of the page that holds the last tapped video item, derived from its position.
     */
    private int clickPage = 0;

    @Override
    protected void main() {
        super.main();
        // Expects the "cate" extra that forwardLeaseTypeCommonActivity puts; cate.equals near the
        // end of main needs it non-null.
        cate = getIntent().getStringExtra("cate");
        findViewById(R.id.rl_left).setOnClickListener(this);
        mRcLease = (LRecyclerView) findViewById(R.id.rc_lease);
        mLlSearchNoData = (RelativeLayout) findViewById(R.id.rl_search_no_data);
        mAddScreen = (RelativeLayout) findViewById(R.id.add_screen);
        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        mLlRoomType = (LinearLayout) findViewById(R.id.ll_room_type);
        mLlNear = (LinearLayout) findViewById(R.id.ll_near);
        mLlPublisher = (LinearLayout) findViewById(R.id.ll_publiser);
        mLlPrice.setOnClickListener(this);
        mLlRoomType.setOnClickListener(this);
        mLlNear.setOnClickListener(this);
        mLlPublisher.setOnClickListener(this);
        mLlPrice.setOnClickListener(this);
        mLlRoomType.setOnClickListener(this);
        mLlNear.setOnClickListener(this);
        mLlPublisher.setOnClickListener(this);

        mPrice = (TextView) findViewById(R.id.tv_price);
        mRoomtype = (TextView) findViewById(R.id.tv_room_type);
        mNear = (TextView) findViewById(R.id.tv_near);
        mPubliser = (TextView) findViewById(R.id.tv_publisher);
        mIvPrice = (ImageView) findViewById(R.id.iv_price);
        mIvRoomType = (ImageView) findViewById(R.id.iv_room_type);
        mIvNear = (ImageView) findViewById(R.id.iv_near);
        mIvPubliser = (ImageView) findViewById(R.id.iv_publisher);
        leaseActivityAdapter = new SecondHouseAdapter(this, mDataList);
        // The footer starts hidden and is added to the LRecyclerViewAdapter wrapper, not to
        // SecondHouseAdapter itself.
        footView = View.inflate(this,R.layout.recycleview_foot_view,null);
        footView.setVisibility(View.GONE);
        mRcLease.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LRecyclerViewAdapter(leaseActivityAdapter);
        adapter.addFooterView(footView);
        mRcLease.setAdapter(adapter);
        // Refresh resets page to 0 so the list handler clears mDataList before adding the new
        // first page.
        mRcLease.setOnRefreshListener(() -> {
            page = 0;
            searchKey();
        });
        // Load-more advances page before requesting; the handler steps page back if the request
        // fails, so the next load-more retries the same page.
        mRcLease.setOnLoadMoreListener(() -> {
            page++;
            searchKey();
        });
        rvSearchTip = (RecyclerView) findViewById(R.id.rv_search_tip);
        rvSearchTip.setLayoutManager(new LinearLayoutManager(this));
        tipAdapter = new TipAdapter(R.layout.history_search_item);
        rvSearchTip.setAdapter(tipAdapter);


        // Tapping a suggestion runs a search for its area name and moves that name to the front of
        // the history. For example, history [a, b, c] and a tap on b gives [b, a, c], which is
        // then saved.
        tipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                rvSearchTip.setVisibility(View.GONE);
                keyWord=tipAdapter.getData().get(position).getAreaName();
                // skills can be null here because HistoryCache.toArray results are treated as
                // nullable elsewhere in main.
                if (skills == null) {
                    skills = new ArrayList<>();
                }else{
                    if(skills.contains(keyWord)){
                        skills.remove(keyWord);
                    }
                }
                skills.add(0, keyWord);
                HistoryCache.saveHistory(getApplicationContext(), HistoryCache.toJsonArray(skills));

                tvSearch.setText(keyWord);
                mRlRoot.setVisibility(View.VISIBLE);
                mRlSearch.setVisibility(View.GONE);
                page = 0;
                hideInput();
                searchKey();
                // Keeps the search layout's own input text in step with the keyword just searched.
                searchListLayout.setSearchText(keyWord);
            }
        });

        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        mRcSeachAllHistory = (RecyclerView) findViewById(R.id.rc_history_seachr);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        tvSearch = (TextView) findViewById(R.id.et_search_result);
        mLlSearchHistory = (RelativeLayout) findViewById(R.id.ll_history_seach);
        searchListLayout = (SearchListLayout) findViewById(R.id.searchlayout);
        // Clears both the persisted cache and the in-memory list, then hides the history block.
        findViewById(R.id.tv_clear_all).setOnClickListener(v -> {
            HistoryCache.clear(getApplicationContext());
            skills = new ArrayList<>();
            mLlSearchHistory.setVisibility(View.GONE);
        });
        // Opening the search screen reloads history from the cache, so entries saved by
        // SaveOldData or a suggestion tap show up. historySearchAdapter is created later in main,
        // but this listener only runs on a click after main has finished.
        findViewById(R.id.ll_seach).setOnClickListener(v -> {
            skills = HistoryCache.toArray(getApplicationContext());
            if (skills != null && skills.size() > 0) {
                mLlSearchHistory.setVisibility(View.VISIBLE);
                historySearchAdapter.notifyDataSetChanged(skills);
            }
            mRlRoot.setVisibility(View.GONE);
            mRlSearch.setVisibility(View.VISIBLE);
        });
        historySearchAdapter = new HistorySearchAdapter(this, skills);
        // A history tap searches for that entry without reordering or saving the history, and
        // closes any open dropdown first.
        historySearchAdapter.setOnItemClickListener((o, i) -> {
            tvSearch.setText(String.valueOf(o));
            mRlRoot.setVisibility(View.VISIBLE);
            mRlSearch.setVisibility(View.GONE);
            isDissScreenHolder();
            hideInput();
            keyWord=String.valueOf(o);
            page = 0;
            searchKey();
        });
        mRcSeachAllHistory.setLayoutManager(new LinearLayoutManager(this));
        mRcSeachAllHistory.setAdapter(historySearchAdapter);
        // Startup read of the history, used only to decide whether the history block is visible.
        skills = HistoryCache.toArray(getApplicationContext());
        if (skills != null && skills.size() > 0) {
            mLlSearchHistory.setVisibility(View.VISIBLE);
        }else{
            mLlSearchHistory.setVisibility(View.GONE);
        }

        // SearchListLayout gets the current history and reports submit, back, history persistence
        // and per-keystroke input through this callback.
        searchListLayout.initData(skills, new onSearchCallBackListener() {
            @Override
            public void Search(String data) {
                // An empty submission only shows an error toast; otherwise the result screen
                // returns and the list restarts at page 0 with the new keyword.
                if (TextUtils.isEmpty(data)) {
                    ToastUtil.show(LeaseTypeCommonActivity.this, ToastUtil.ERROR_TOAST, "请输入搜索内容");
                } else {
                    tvSearch.setText(data);

                    mRlRoot.setVisibility(View.VISIBLE);
                    mRlSearch.setVisibility(View.GONE);
                    hideInput();
                    isDissScreenHolder();
                    keyWord=String.valueOf(data);
                    page = 0;
                    searchKey();
                }
            }

            @Override
            public void Back() {
                mRlRoot.setVisibility(View.VISIBLE);
                mRlSearch.setVisibility(View.GONE);
                hideInput();
            }

            @Override
            public void SaveOldData(ArrayList<String> oldDataList) {
                HistoryCache.saveHistory(getApplicationContext(), HistoryCache.toJsonArray(oldDataList));
            }

            @Override
            public void ClearOldData() {

            }

            @Override
            public void searchOnInput(String data) {
                if(!TextUtils.isEmpty(data)){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    map.put("keyword", data);
                    OkHttpUtil.doPost(LeaseTypeCommonActivity.this, HttpUrls.SEARCH_SUGGEST.getUrl(), map, SearchSuggestBean.class, mHandle, 3);
                }else{
                    if(rvSearchTip.getVisibility()==View.VISIBLE){
                        rvSearchTip.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Video items open the player, but only when no dropdown is open; with one open, the tap
        // just closes the dropdowns. FastClick filters out rapid repeat taps. Other media types
        // open the house detail page by video id.
        leaseActivityAdapter.setAdapterItemOnclik((position, object) -> {
            if ("video".equals(mDataList.get(position).getMediaType())) {
                if (!FastClick.isFastClick()) {
                    if (!screenLeasePriceHolder.mShowed && !screenApartHolder.mShowed && !screenAreaHolder.mShowed && !screenClientHolder.mShowed) {
                        // For example, with pageSize 10 a tap at position 23 gives clickPage 2.
                        clickPage = position / pageSize;
                        // Rebuilds the same filter parameters as searchKey, without "page", so the
                        // player can keep loading from the same query.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                        map.put("priceRange", priceRange);
                        map.put("roomRange", roomRange);
                        map.put("client", clientType);
                        map.put("type", "lease");
                        map.put("keyword", keyWord);
                        map.put("cate", cate);
                        if (mAreaType == 0) {
                            map.put("regionId", regionId);
                            map.put("blockId", blockId);
                        }

                        if (mAreaType == 1) {
                            map.put("lat", lat);
                            map.put("lng", lng);
                            map.put("distance", metroDistance);
                        }
                        if (mAreaType == 2) {
                            map.put("distance", distance);
                            map.put("lat", SharedPreferencesUtil.getInstance().getLat());
                            map.put("lng", SharedPreferencesUtil.getInstance().getLng());
                        }
                        // Passes only the tapped item's page: for clickPage 2 and pageSize 10 the
                        // sublist is 20 to 30, capped at mDataList.size(), so with 25 rows it is
                        // 20 to 25.
                        VideoPlayActivity.forwardVideoPlay(this, clickPage, true, ArrayListSubListToVideo.subListToArrayList(mDataList, clickPage * pageSize, pageSize * (clickPage + 1) > mDataList.size() ? mDataList.size() : pageSize * (clickPage + 1)), HttpUrls.SEARCH_VIDEOLIST.getUrl(), map, mDataList.get(position).getVideoId());
                    } else {
                        isDissScreenHolder();
                    }
                }
            } else {
                HouseDetailActivity.forwardHouseDetail(LeaseTypeCommonActivity.this, mDataList.get(position).getVideoId());
            }
        });
        // The room-type tab is made visible only for the "whole" category.
        if(cate.equals("whole")){
           mLlRoomType.setVisibility(View.VISIBLE);
        }
        initData();
    }

    /**
     * Called with each successful config response. It resets every filter and tab label to its
     * default, creates the four screen holders over the shared mAddScreen container, hooks their
     * selections, and ends with a first-page search. A null config leaves the screen unchanged.
     */
    public void initScreenHolder(IndexConfigBean.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        priceRange = "0";
        mPrice.setText(R.string.jg);
        roomRange = "0";
        mRoomtype.setText(R.string.hx);
        mAreaType = 0;
        mNear.setText("位置");
        regionId = "0";
        clientType = "";
        mPubliser.setText(R.string.fbr);
        page = 0;
        screenLeasePriceHolder = new ScreenLeasePriceHolder(this, mAddScreen, dataBean);
        screenApartHolder = new ScreenApartHolder(this, mAddScreen, dataBean);
        screenAreaHolder = new ScreenAreaHolder(this, mAddScreen, dataBean);
        screenClientHolder = new ScreenClientHolder(this, mAddScreen, dataBean);
        if (screenLeasePriceHolder.leasePriceItemAdapter != null) {
            screenLeasePriceHolder.leasePriceItemAdapter.setOnItemClickListener(new OnItemClickListenerNoBean() {
                @Override
                public void onItemClick(int position) {
                    page = 0;
                    // Each option carries a value and a display text; the value "0" means any
                    // price, so the tab shows the default R.string.jg label instead of the option
                    // text.
                    priceRange = dataBean.getLeasePriceRange().get(position).getValue();
                    if(priceRange.equals("0")){
                        mPrice.setText(R.string.jg);
                    }else{
                        mPrice.setText(dataBean.getLeasePriceRange().get(position).getText());
                    }
                    isDissScreenHolder();
                    searchKey();
                }
            });
        }
        if (screenApartHolder.roomItemAdapter != null) {
            screenApartHolder.roomItemAdapter.setOnItemClickListenerNoBean(position -> {
                page = 0;
                // Same scheme as price: the value "0" restores the R.string.hx label, anything
                // else shows the option text.
                roomRange = dataBean.getRoomRange().get(position).getValue();
                if(roomRange.equals("0")){
                    mRoomtype.setText(R.string.hx);
                }else{
                    mRoomtype.setText(dataBean.getRoomRange().get(position).getText());
                }
                isDissScreenHolder();
                searchKey();

            });
        }

        if (screenAreaHolder != null) {
            // The callback passes the chosen mode plus indexes: group01 into regions, group02 into
            // that region's blocks, group03 into metro lines, group04 into that line's stations,
            // and group05 into distances. Index 0 in each list is treated as "no filter" for the
            // label.
            screenAreaHolder.setOnInterfaceIndex((mAreaType, group01, group02, group03, group04, group05) -> {
                this.mAreaType = mAreaType;
                page = 0;

                if (mAreaType == 0) {

                    regionId = dataBean.getRegions().get(group01).getRegionId();

                    // A region without blocks sends blockId "0", so only the region filter
                    // applies.
                    if (dataBean.getRegions().get(group01).getBlocks().size() > 0) {
                        blockId = dataBean.getRegions().get(group01).getBlocks().get(group02).getBlockId();
                    } else {
                        blockId = "0";
                    }
                    if (group01 == 0) {
                        mNear.setText(R.string.wz);
                    } else {
                        if (dataBean.getRegions().get(group01).getBlocks().size() == 0) {
                            mNear.setText(dataBean.getRegions().get(group01).getRegionName());
                        } else {
                            mNear.setText(dataBean.getRegions().get(group01).getBlocks().get(group02).getBlockName());
                        }
                    }
                } else if (mAreaType == 1) {
                    // Line index 0 resets the coordinates to "0", and isDissScreenHolder reads lat
                    // "0" as the inactive metro filter.
                    if (group03 != 0) {
                        lat = dataBean.getMetroLines().get(group03).getStations().get(group04).getLat() + "";
                        lng = dataBean.getMetroLines().get(group03).getStations().get(group04).getLng() + "";
                        metroDistance = dataBean.getMetroLines().get(group03).getStations().get(group04).getDistance() + "";
                    } else {
                        lat = "0";
                        lng = "0";
                        metroDistance = "0";
                    }
                    if (group03 > 0) {
                        mNear.setText(dataBean.getMetroLines().get(group03).getStations().get(group04).getStationName());
                    } else {
                        mNear.setText(R.string.wz);
                    }

                } else if (mAreaType == 2) {
                    if (group05 == 0) {
                        mNear.setText(R.string.wz);
                    } else {
                        mNear.setText(dataBean.getDistances().get(group05).getText());
                    }

                    // The distance value is taken from the same group05 option whose text labels
                    // the tab.
                    distance = dataBean.getDistances().get(group05).getValue();
                    mNear.setText(dataBean.getDistances().get(group05).getText());
                }
                isDissScreenHolder();
                searchKey();
            });
        }
        if (screenClientHolder != null) {
            screenClientHolder.clientItemAdapter.setOnItemClickListenerNoBean(position -> {
                page = 0;
                // Empty value means any publisher and restores the R.string.fbr label.
                clientType = dataBean.getClients().get(position).getValue();
                if(clientType.equals("")){
                    mPubliser.setText(R.string.fbr);
                }else{
                    mPubliser.setText(dataBean.getClients().get(position).getText());
                }

                isDissScreenHolder();
                searchKey();
            });
        }
        // Copies the config's clients element by element, replacing any earlier copy.
        clientsBeanList.clear();
        for (int i = 0; i < dataBean.getClients().size(); i++) {
            clientsBeanList.add(dataBean.getClients().get(i));
        }
        // Recolours the tabs for the freshly reset filters before the first search of this config.
        isDissScreenHolder();
        searchKey();

    }

    /**
     * Posts the current filters with what 2. Location parameters depend on mAreaType, so for
     * example regionId stays set after switching to metro mode but is no longer sent. The reply
     * either replaces or appends rows depending on page.
     */
    public void searchKey() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        map.put("page", String.valueOf(page));
        map.put("priceRange", priceRange);
        map.put("roomRange", roomRange);
        map.put("client", clientType);
        map.put("type", "lease");
        map.put("keyword", keyWord);
        map.put("cate", cate);
        if (mAreaType == 0) {
            map.put("regionId", regionId);
            map.put("blockId", blockId);
        }

        if (mAreaType == 1) {
            map.put("lat", lat);
            map.put("lng", lng);
            map.put("distance", metroDistance);
        }
        if (mAreaType == 2) {
            map.put("distance", distance);
            map.put("lat", SharedPreferencesUtil.getInstance().getLat());
            map.put("lng", SharedPreferencesUtil.getInstance().getLng());
        }
        OkHttpUtil.doPost(this, HttpUrls.SEARCH_VIDEOLIST.getUrl(), map, VideoBean.class, mHandle, 2);
    }

    /**
     * Does nothing until all four screen holders exist. It colours each tab yellow when its filter
     * differs from the default and black otherwise, points all arrows down, clears
     * MyApplication.isOpenPrice, and detaches and hides every dropdown whose mShowed is set.
     */
    public void isDissScreenHolder() {
        if (screenLeasePriceHolder != null && screenApartHolder != null && screenAreaHolder != null && screenClientHolder != null) {
            if(priceRange.equals("0")){
                mPrice.setTextColor(getResources().getColor(R.color.black));
            }else{
                mPrice.setTextColor(getResources().getColor(R.color.yellow));
            }

            if(roomRange.equals("0")){
                mRoomtype.setTextColor(getResources().getColor(R.color.black));
            }else{
                mRoomtype.setTextColor(getResources().getColor(R.color.yellow));
            }

            // The location tab's "active" test depends on the mode: regionId for region, lat for
            // metro, distance for distance.
            if(mAreaType==0){
                if(regionId.equals("0")){
                    mNear.setTextColor(getResources().getColor(R.color.black));
                }else{
                    mNear.setTextColor(getResources().getColor(R.color.yellow));
                }
            }else if(mAreaType==1){
                if(lat.equals("0")){
                    mNear.setTextColor(getResources().getColor(R.color.black));
                }else{
                    mNear.setTextColor(getResources().getColor(R.color.yellow));
                }
            }else if(mAreaType==2){
                if(distance.equals("0")){
                    mNear.setTextColor(getResources().getColor(R.color.black));
                }else{
                    mNear.setTextColor(getResources().getColor(R.color.yellow));
                }
            }

            if(clientType.equals("")){
                mPubliser.setTextColor(getResources().getColor(R.color.black));
            }else{
                mPubliser.setTextColor(getResources().getColor(R.color.yellow));
            }
            mIvPrice.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
            mIvRoomType.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
            mIvNear.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
            mIvPubliser.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
            MyApplication.isOpenPrice = false;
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        }
    }

    public void changeContition(int position) {
        isShowScreenHolder(position);
    }

    /**
     * Ignored until the config has built all holders. It first closes every dropdown through
     * isDissScreenHolder, then opens the one for position if its mShowed is false, turning its
     * arrow up, its label yellow and setting MyApplication.isOpenPrice.
     */
    public void isShowScreenHolder(int position) {
        if (screenLeasePriceHolder == null || screenApartHolder == null || screenAreaHolder == null || screenClientHolder == null) {
            return;
        } else {
            isDissScreenHolder();
            if (position == 0) {
                if (!screenAreaHolder.mShowed) {
                    screenAreaHolder.addToParent();
                    screenAreaHolder.show();
                    MyApplication.isOpenPrice = true;
                    mIvNear.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                    mNear.setTextColor(getResources().getColor(R.color.yellow));
                }
            }
            if (position == 1) {
                if (!screenLeasePriceHolder.mShowed) {
                    screenLeasePriceHolder.addToParent();
                    screenLeasePriceHolder.show();
                    MyApplication.isOpenPrice = true;
                    mIvPrice.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                    mPrice.setTextColor(getResources().getColor(R.color.yellow));
                }
            }
            if (position == 2) {
                if (!screenApartHolder.mShowed) {
                    screenApartHolder.addToParent();
                    screenApartHolder.show();
                    MyApplication.isOpenPrice = true;
                    mIvRoomType.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                    mRoomtype.setTextColor(getResources().getColor(R.color.yellow));
                }
            }
            if (position == 3) {
                if (!screenClientHolder.mShowed) {
                    screenClientHolder.addToParent();
                    screenClientHolder.show();
                    MyApplication.isOpenPrice = true;
                    mIvPubliser.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                    mPubliser.setTextColor(getResources().getColor(R.color.yellow));
                }
            }
        }
    }

    /**
     * Requests the filter configuration for the city and category; the reply arrives as what 1 and
     * drives initScreenHolder.
     */
    public void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        map.put("cate", cate);
        OkHttpUtil.doPost(this, HttpUrls.INDEX_SEARCH_CONFIG.getUrl(), map, IndexConfigBean.class, mHandle, 1);
    }

    /**
     * Created at field initialisation, so it exists before main issues any request that names it.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Static handler holding the activity only through a WeakReference, so pending replies do not
     * keep it reachable; messages that arrive after it is collected are dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LeaseTypeCommonActivity activity = (LeaseTypeCommonActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // A config reply with code "OK" rebuilds the filters; any other code shows the
                // server's mesg.
                case 1:
                    if (msg.obj != null) {
                        IndexConfigBean indexConfigBean = (IndexConfigBean) msg.obj;
                        if (indexConfigBean.getCode().equals("OK")) {
                            activity.initScreenHolder(indexConfigBean.getData());
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, indexConfigBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        VideoBean videoBean = (VideoBean) msg.obj;
                        // Ends the refresh or load-more indicator before the code is checked, so
                        // it stops on both success and error replies.
                        activity.mRcLease.refreshComplete(1);
                        if (videoBean.getCode().equals("OK")) {
                            // Page 0 replaces the list; later pages append to it.
                            if (activity.page == 0) {
                                activity.mDataList.clear();
                            }
                            for (int i = 0; i < videoBean.getData().getList().size(); i++) {
                                activity.mDataList.add(videoBean.getData().getList().get(i));
                            }
                            Log.e("length", "" + videoBean.getData().getList());
                            activity.leaseActivityAdapter.setPage(activity.page);
                            activity.adapter.notifyDataSetChanged();
                            // Fewer rows than getSize() marks the last page. For example, size 10
                            // with 4 rows shows the footer and calls setNoMore(true); 10 rows hide
                            // it and allow more loads.
                            if (videoBean.getData().getList().size() >= videoBean.getData().getSize()) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mRcLease.setNoMore(false);
                            } else {
                                activity.footView.setVisibility(View.VISIBLE);
                                activity.mRcLease.setNoMore(true);
                            }
                            // Stored after the rows are added; the video click handler reads it to
                            // slice mDataList by page.
                            activity.pageSize=videoBean.getData().getSize();
                            // An empty list after this reply shows the no-data view and hides the
                            // footer.
                            if (activity.mDataList.size() == 0) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mLlSearchNoData.setVisibility(View.VISIBLE);
                            } else {
                                activity.mLlSearchNoData.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.WARDING_TOAST, videoBean.getMesg());
                            activity.mRcLease.refreshComplete(1);
                            // A failed page is stepped back so the next load-more asks for it
                            // again; page 0 stays 0.
                            if (activity.page > 0) {
                                activity.page--;
                            }
                        }
                    }
                    break;
                case 3:
                    // Suggestion reply: the list is shown only while it has entries and hidden
                    // when the server returns none.
                    SearchSuggestBean ss = (SearchSuggestBean) msg.obj;
                    if(ss.getCode().equals("OK")){
                        activity.tipAdapter.setNewData(ss.getData());
                        if(activity.tipAdapter.getData().size()==0){
                            if(activity.rvSearchTip.getVisibility()==View.VISIBLE){
                                activity.rvSearchTip.setVisibility(View.GONE);
                            }
                        }else {
                            if(activity.rvSearchTip.getVisibility()==View.GONE){
                                activity.rvSearchTip.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    break;
                // Code 10 ends the loading indicator, steps back a load-more page the same way as
                // a failed list reply, and shows the R.string.wlbj warning.
                case 10:
                    activity.mRcLease.refreshComplete(1);
                    if (activity.page > 0) {
                        activity.page--;
                    }
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
            }

        }
    }
    /**
     * Public so the static handler can update the suggestion list and its adapter.
     */
    public RecyclerView rvSearchTip;

    public TipAdapter tipAdapter;

    /**
     * Starts this screen for a category; the "cate" extra it sets is read in main and sent with
     * every config and list request.
     */
    public static void forwardLeaseTypeCommonActivity(Context context,String cate) {
        Intent intent = new Intent(context, LeaseTypeCommonActivity.class);
        intent.putExtra("cate",cate);
        context.startActivity(intent);
    }
}
