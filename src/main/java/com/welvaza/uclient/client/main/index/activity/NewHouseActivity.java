/*
 * Shows a searchable, filterable, paged list of new-house sale listings for one city, and opens a
 * video player or a detail page when an item is tapped. main() wires the views and starts two
 * requests: a first list search and a filter-config fetch. Every network reply comes back through
 * MyHandle, keyed by message code: 1 is a list page, 2 is the filter config, 3 is search
 * suggestions, and 10 is a failed list request. The fields page, pageSize, priceRange, roomRange,
 * cityId and the text in tvSearch together define the current query, and searchKey() reads them
 * all. The price and room filter panels exist only after the config reply arrives, so the show and
 * hide helpers do nothing before that.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.CityListActivity;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.main.index.adpter.HistorySearchAdapter;
import com.welvaza.uclient.client.main.index.adpter.ScreenApartHolder;
import com.welvaza.uclient.client.main.index.adpter.ScreenSalePriceHolder;
import com.welvaza.uclient.client.main.index.adpter.SecondHouseAdapter;
import com.welvaza.uclient.client.main.index.adpter.TipAdapter;
import com.welvaza.uclient.client.main.index.bean.IndexConfigBean;
import com.welvaza.uclient.client.main.index.bean.SearchSuggestBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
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

public class NewHouseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivPrice;
    private ImageView ivRoomType;
    private TextView mPrice;
    private TextView mRoomtype;
    public LinearLayout mLlNoData;
    private RelativeLayout mAddScreen;
    public SecondHouseAdapter secondHouseAdapter;
    public View footView;
    public RecyclerView rvSearchTip;
    public TipAdapter tipAdapter;
    private RecyclerView mRcSeachAllHistory;
    private RelativeLayout mLlSearchHistory;
    private HistorySearchAdapter historySearchAdapter;
    private SearchListLayout searchListLayout;
    public RelativeLayout mRlSearch;
    public RelativeLayout mRlRoot;
    /**
     * Request code for the city picker, matched again in onActivityResult.
     */
    private int CHANGECITY = 0;
    private TextView mTvCity;
    private String city = SharedPreferencesUtil.getInstance().getCity();
    /**
     * searchKey sends this field. initData, the suggestion request and the video-play parameters
     * instead read the city code from SharedPreferencesUtil each time they run.
     */
    public String cityId = SharedPreferencesUtil.getInstance().getCityCode();
    private LRecyclerViewAdapter adapter;
    public LRecyclerView mRcSecond;
    /**
     * Zero-based index of the server page that holds the tapped item, computed in the item click
     * handler.
     */
    private int clickPage = 0;
    /**
     * Holds only the items of the page just received. The handler rebuilds it on every successful
     * list reply, then either copies it into mDataList or appends it through the adapter.
     */
    public ArrayList<VideoBean.DataBean.ListBean> mAddData = new ArrayList<>();
    public ArrayList<VideoBean.DataBean.ListBean> mDataList = new ArrayList<>();
    public Handler mHandle = new MyHandle(this);
    /**
     * Zero-based page index sent by searchKey. Refresh and new searches reset it to 0, and
     * load-more increments it. When a request fails the handler decrements it, so the next
     * load-more asks for the same page again.
     */
    public int page = 0;
    /**
     * Page size as reported by the last successful list reply. It stays 0 until the first reply
     * arrives.
     */
    public int pageSize = 0;
    public TextView tvSearch;
    private String keyWord;
    private ScreenApartHolder screenApartHolder;
    private ScreenSalePriceHolder screenSalePriceHolder;
    /**
     * The value "0" means no filter. isDissScreenHolder colours a filter label black for "0" and
     * yellow otherwise.
     */
    private String priceRange = "0", roomRange = "0";
    /**
     * Search history, with the most recent entry first. It is persisted through HistoryCache as a
     * JSON array.
     */
    private List<String> skills = new ArrayList<>();

    @Override
    public void main() {
        super.main();
        mTvCity = findViewById(R.id.tv_city);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.ll_city).setOnClickListener(this);
        mRcSecond = findViewById(R.id.rc_second);
        mRcSecond.setLayoutManager(new LinearLayoutManager(this));
        footView = View.inflate(this, R.layout.recycleview_foot_view, null);
        footView.setVisibility(View.GONE);
        secondHouseAdapter = new SecondHouseAdapter(this, mDataList);
        adapter = new LRecyclerViewAdapter(secondHouseAdapter);
        adapter.addFooterView(footView);
        mRcSecond.setAdapter(adapter);
        // Video items open the player with the page that contains them. Every other media type
        // opens the house detail page by its video id.
        secondHouseAdapter.setAdapterItemOnclik((position, clickType) -> {
            if ("video".equals(mDataList.get(position).getMediaType())) {
                // Example: with pageSize 10 and position 23, clickPage is 2, so the sublist covers
                // indices 20 to 30. If mDataList holds only 25 items, the end is clipped to 25.
                clickPage = position / pageSize;
                if (!FastClick.isFastClick()) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    hashMap.put("priceRange", priceRange);
                    hashMap.put("roomRange", roomRange);
                    hashMap.put("type", "sale");
                    hashMap.put("cate", "new");
                    // Passes the list URL and a parameter map that mirrors searchKey's city and
                    // filter values, with no keyword or page, together with the tapped item's
                    // video id.
                    VideoPlayActivity.forwardVideoPlay(this, clickPage, true,
                            ArrayListSubListToVideo.subListToArrayList(mDataList, clickPage * pageSize, (pageSize * (clickPage + 1)) > mDataList.size() ? mDataList.size() : pageSize * (clickPage + 1)), HttpUrls.SEARCH_VIDEOLIST.getUrl(), hashMap, mDataList.get(position).getVideoId());
                }
            } else {
                HouseDetailActivity.forwardHouseDetail(this, mDataList.get(position).getVideoId());
            }
        });
        rvSearchTip = findViewById(R.id.rv_search_tip);
        rvSearchTip.setLayoutManager(new LinearLayoutManager(this));
        tipAdapter = new TipAdapter(R.layout.history_search_item);
        rvSearchTip.setAdapter(tipAdapter);
        // A tapped suggestion becomes the keyword and moves to the front of the history. It closes
        // the search panel and reloads the list from page 0.
        tipAdapter.setOnItemClickListener((adapter, view, position) -> {
            rvSearchTip.setVisibility(View.GONE);
            keyWord = ((SearchSuggestBean.DataBean) tipAdapter.getData().get(position)).getAreaName();
            if (skills == null) {
                skills = new ArrayList<>();
            } else {
                // This removes any existing copy so the keyword appears only once. For example,
                // history ["a","b"] with "b" tapped becomes ["b","a"].
                if (skills.contains(keyWord)) {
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
            searchListLayout.setSearchText(keyWord);
        });
        // Pull-to-refresh resets page to 0. The handler then clears mDataList and replaces the
        // adapter data instead of appending.
        mRcSecond.setOnRefreshListener(() -> {
            page = 0;
            searchKey();
        });
        // Load-more asks for the next page. The reply is appended, and on failure page is rolled
        // back.
        mRcSecond.setOnLoadMoreListener(() -> {
            page++;
            searchKey();
        });
        mLlNoData = findViewById(R.id.ll_no_data);
        mRcSeachAllHistory = findViewById(R.id.rc_history_seachr);
        mRlSearch = findViewById(R.id.rl_search);
        mRlRoot = findViewById(R.id.rl_root);
        tvSearch = findViewById(R.id.et_search_result);
        mLlSearchHistory = findViewById(R.id.ll_history_seach);
        searchListLayout = findViewById(R.id.searchlayout);
        mPrice = findViewById(R.id.tv_price);
        mRoomtype = findViewById(R.id.tv_room_type);

        ivRoomType = findViewById(R.id.iv_room_type);
        ivPrice = findViewById(R.id.iv_price);
        mAddScreen = findViewById(R.id.add_screen);
        // The history is cleared only when the confirm view tv_del is tapped. Cancelling the
        // dialog changes nothing.
        findViewById(R.id.tv_clear_all).setOnClickListener(v -> {
                    BecomeAgentDialog becomeAgentDialog = new BecomeAgentDialog(this, R.layout.dialog_become_agent, new int[]{R.id.tv_canle, R.id.tv_del}, "删除历史记录");
                    becomeAgentDialog.setOnCenterItemClickListener((dialog, view1) -> {
                        if (view1.getId() == R.id.tv_del) {
                            HistoryCache.clear(getApplicationContext());
                            if (skills != null) {
                                skills.clear();
                            }
                            mLlSearchHistory.setVisibility(View.GONE);
                        }
                    });
                    becomeAgentDialog.show();
                }
        );
        // Opening the search panel reloads the history from the cache, so the panel shows entries
        // saved by other paths. The history block is shown only when entries exist.
        findViewById(R.id.ll_seach).setOnClickListener(v -> {
            skills = HistoryCache.toArray(getApplicationContext());
            if (skills != null && skills.size() > 0) {
                mLlSearchHistory.setVisibility(View.VISIBLE);
                historySearchAdapter.notifyDataSetChanged(skills);
            }
            mRlRoot.setVisibility(View.GONE);
            mRlSearch.setVisibility(View.VISIBLE);
        });
        // The adapter is created here, before any click on ll_seach can run the listener above, so
        // historySearchAdapter is set by the time that listener uses it.
        historySearchAdapter = new HistorySearchAdapter(this, skills);
        historySearchAdapter.setOnItemClickListener((o, position) -> {
            // A history tap searches for that text but does not reorder or save the history,
            // unlike the suggestion tap.
            tvSearch.setText(String.valueOf((Object) o));
            mRlRoot.setVisibility(View.VISIBLE);
            mRlSearch.setVisibility(View.GONE);
            page = 0;
            hideInput();
            searchKey();
        });

        mRcSeachAllHistory.setLayoutManager(new LinearLayoutManager(this));
        mRcSeachAllHistory.setAdapter(historySearchAdapter);
        //获取所有搜过的数据
        skills = HistoryCache.toArray(getApplicationContext());
        // The history block is shown only when the cache returned at least one entry.
        if (skills != null && skills.size() > 0) {
            mLlSearchHistory.setVisibility(View.VISIBLE);
        } else {
            mLlSearchHistory.setVisibility(View.GONE);
        }
        // The layout reports submit, back, text changes and history saves through these callbacks.
        searchListLayout.initData(skills, new onSearchCallBackListener() {
            @Override
            public void Search(String s) {
                // An empty submit only shows a toast and sends no request.
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.show(NewHouseActivity.this, ToastUtil.ERROR_TOAST, "请输入搜索内容");
                } else {
                    tvSearch.setText(s);
                    mRlRoot.setVisibility(View.VISIBLE);
                    mRlSearch.setVisibility(View.GONE);
                    page = 0;
                    hideInput();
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
            public void ClearOldData() {

            }

            @Override
            public void searchOnInput(String fdBackStr) {
                if (!TextUtils.isEmpty(fdBackStr)) {
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    paramsMap.put("keyword", fdBackStr);
                    OkHttpUtil.doPost(NewHouseActivity.this, HttpUrls.SEARCH_SUGGEST.getUrl(), paramsMap, SearchSuggestBean.class, mHandle, 3);
                } else {
                    if (rvSearchTip.getVisibility() == View.VISIBLE) {
                        rvSearchTip.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void SaveOldData(ArrayList<String> saveArray) {
                HistoryCache.saveHistory(getApplicationContext(), HistoryCache.toJsonArray(saveArray));
            }
        });
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.ll_price).setOnClickListener(this);
        findViewById(R.id.ll_room_type).setOnClickListener(this);
        mTvCity.setText(city);
        // First list request, with no filters. The config reply (message 2) later runs
        // initScreenHolder, which resets the filters and searches again, so two list requests go
        // out at startup.
        searchKey();

        initData();


    }

    /**
     * Fetches the filter options for the stored city. The reply arrives as message 2 and builds
     * the filter panels.
     */
    public void initData(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        OkHttpUtil.doPost(this, HttpUrls.INDEX_SEARCH_CONFIG.getUrl(), hashMap, IndexConfigBean.class, mHandle, 2);
    }

    /**
     * Builds one list request from the current query state and sends it as message 1. The keyword
     * is added only when the search text is non-empty, so an empty box lists everything that
     * matches the filters.
     */
    public void searchKey() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cityId", cityId);
        hashMap.put("page", String.valueOf(page));
        hashMap.put("priceRange", priceRange);
        hashMap.put("roomRange", roomRange);
        hashMap.put("type", "sale");
        hashMap.put("cate", "new");
        if (!TextUtils.isEmpty(tvSearch.getText().toString())) {
            hashMap.put("keyword", tvSearch.getText().toString());
        }
        OkHttpUtil.doPost(this, HttpUrls.SEARCH_VIDEOLIST.getUrl(), hashMap, VideoBean.class, mHandle, 1);
    }

    /*
     * 按钮列表
     */
    public void initScreenHolder(IndexConfigBean.DataBean bean) {
        // A config reply without data leaves any earlier panels and filters untouched.
        if (null == bean) {
            return;
        }
        // Both panels are rebuilt from the new config, so the filters and the page reset to match.
        priceRange = "0";
        roomRange = "0";
        page = 0;
        screenSalePriceHolder = new ScreenSalePriceHolder(this, mAddScreen, bean);
        screenApartHolder = new ScreenApartHolder(this, mAddScreen, bean);
        // A click listener is attached only when the holder created its item adapter. Otherwise
        // the panel stays without selection handling.
        if (null == screenSalePriceHolder.salePriceItemAdapter) {
        } else {
            screenSalePriceHolder.salePriceItemAdapter.setOnItemClickListenerNoBean(position -> {
                page = 0;
                // The filter value comes from the config entry at the tapped position. A value of
                // "0" restores the default label; any other value shows the entry's text.
                priceRange = bean.getSalePriceRange().get(position).getValue();
                if (priceRange.equals("0")) {
                    mPrice.setText(R.string.jg);
                } else {
                    mPrice.setText(bean.getSalePriceRange().get(position).getText());
                }
                isDissScreenHolder();
                searchKey();
            });

        }

        if (null == screenApartHolder.roomItemAdapter) {
        } else {
            // Same flow as the price panel, applied to roomRange and the room-type label.
            screenApartHolder.roomItemAdapter.setOnItemClickListenerNoBean(position -> {
                page = 0;
                roomRange = bean.getRoomRange().get(position).getValue();
                if (roomRange.equals("0")) {
                    mRoomtype.setText(R.string.hx);
                } else {
                    mRoomtype.setText(bean.getRoomRange().get(position).getText());
                }
                isDissScreenHolder();
                searchKey();
            });
        }
        // Closes any open panel and reloads the list with the reset filters.
        isDissScreenHolder();
        searchKey();
    }

    /**
     * Holds the activity only through a WeakReference, so a pending reply does not keep a finished
     * activity alive. Once the reference is cleared, the message is dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewHouseActivity newHouseActivity = (NewHouseActivity) weakReference.get();
            if (newHouseActivity == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        VideoBean videoBean = (VideoBean) msg.obj;
                        // Ends the refresh or load-more indicator as soon as a reply arrives,
                        // whether it succeeded or not.
                        newHouseActivity.mRcSecond.refreshComplete(1);
                        if (videoBean.getCode().equals("OK")) {
                            // Page 0 starts a new result set, so the old list is cleared before
                            // the new items are added.
                            if (newHouseActivity.page == 0) {
                                newHouseActivity.mDataList.clear();
                            }
                            newHouseActivity.mAddData.clear();

                            for (int i = 0; i < videoBean.getData().getList().size(); i++) {
                                newHouseActivity.mAddData.add(videoBean.getData().getList().get(i));
                            }
                            // Page 0 replaces the adapter data with the rebuilt list. Later pages
                            // are appended from mAddData.
                            if (newHouseActivity.page == 0) {
                                newHouseActivity.mDataList.addAll(newHouseActivity.mAddData);
                                newHouseActivity.secondHouseAdapter.setData(newHouseActivity.mDataList);
                            } else {
                                newHouseActivity.secondHouseAdapter.addData(newHouseActivity.mAddData);
                            }
                            newHouseActivity.secondHouseAdapter.setPage(newHouseActivity.page);
                            // Sets pageSize from the reply so that the video click handler can map
                            // a position to its page.
                            newHouseActivity.pageSize = videoBean.getData().getSize();
                            // A full page means more may follow. A short page disables load-more
                            // and shows the footer. For example, with size 10, receiving 7 items
                            // marks the end.
                            if (videoBean.getData().getList().size() >= videoBean.getData().getSize()) {
                                newHouseActivity.footView.setVisibility(View.GONE);
                                newHouseActivity.mRcSecond.setNoMore(false);
                            } else {
                                newHouseActivity.footView.setVisibility(View.VISIBLE);
                                newHouseActivity.mRcSecond.setNoMore(true);
                            }
                            // An empty list shows the no-data view and hides the footer, even
                            // though the short-page branch above just showed it.
                            if (newHouseActivity.mDataList.size() == 0) {
                                newHouseActivity.footView.setVisibility(View.GONE);
                                newHouseActivity.mLlNoData.setVisibility(View.VISIBLE);
                            } else {
                                newHouseActivity.mLlNoData.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show(newHouseActivity, ToastUtil.WARDING_TOAST, videoBean.getMesg());
                            newHouseActivity.mRcSecond.refreshComplete(1);
                            // A rejected page is rolled back so the next load-more requests it
                            // again. Page 0 stays at 0.
                            if (newHouseActivity.page > 0) {
                                newHouseActivity.page--;
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        IndexConfigBean indexConfigBean = (IndexConfigBean) msg.obj;
                        if (indexConfigBean.getCode().equals("OK")) {
                            newHouseActivity.initScreenHolder(indexConfigBean.getData());
                        } else {
                            ToastUtil.show(newHouseActivity, ToastUtil.ERROR_TOAST, indexConfigBean.getMesg());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        SearchSuggestBean searchSuggestBean = (SearchSuggestBean) msg.obj;
                        if (searchSuggestBean.getCode().equals("OK")) {
                            // Replaces the suggestions with the reply's data. The list is shown
                            // only when it has entries and hidden when the reply is empty.
                            newHouseActivity.tipAdapter.setNewData(searchSuggestBean.getData());
                            if (newHouseActivity.tipAdapter.getData().size() == 0) {
                                if (newHouseActivity.rvSearchTip.getVisibility() == View.VISIBLE) {
                                    newHouseActivity.rvSearchTip.setVisibility(View.GONE);
                                }
                            } else {
                                if (newHouseActivity.rvSearchTip.getVisibility() == View.GONE) {
                                    newHouseActivity.rvSearchTip.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    break;
                // Message 10 carries no object. It rolls back the page like the error branch of
                // message 1, ends the indicator and shows a warning string.
                case 10:
                    if (newHouseActivity.page > 0) {
                        newHouseActivity.page--;
                    }
                    newHouseActivity.mRcSecond.refreshComplete(1);
                    ToastUtil.show(newHouseActivity, ToastUtil.WARDING_TOAST, newHouseActivity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_house;
    }

    @Override
    public void onClick(View view) {
        // Handles the back button, the city picker and the two filter tabs. Tab 1 is price and tab
        // 2 is room type.
        switch (view.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.ll_city:
                // The chosen city comes back through onActivityResult with request code
                // CHANGECITY.
                startActivityForResult(new Intent(this, CityListActivity.class), CHANGECITY);
                break;
            case R.id.ll_price:
                isShowScreenHolder(1);
                break;
            case R.id.ll_room_type:
                isShowScreenHolder(2);
                break;
            default:
                break;
        }
    }

    /**
     * Closes both panels first, then opens the one for index: 1 for price, 2 for room type. The
     * opened tab gets an up arrow and yellow text, and MyApplication.isOpenPrice is set to true.
     */
    public void isShowScreenHolder(int index) {
        if (null == screenSalePriceHolder || null == screenApartHolder) {
            return;
        }
        // Resetting both panels first means at most one panel is attached at a time.
        isDissScreenHolder();
        if (index == 1) {
            if (!screenSalePriceHolder.mShowed) {
                screenSalePriceHolder.addToParent();
                screenSalePriceHolder.show();
                MyApplication.isOpenPrice = true;
                ivPrice.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mPrice.setTextColor(getResources().getColor(R.color.yellow));

            }
        }
        if (index == 2) {
            if (!screenApartHolder.mShowed) {
                screenApartHolder.addToParent();
                screenApartHolder.show();
                MyApplication.isOpenPrice = true;
                ivRoomType.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mRoomtype.setTextColor(getResources().getColor(R.color.yellow));
            }
        }

    }

    /**
     * Restores each tab's label colour from its filter value, with yellow marking an active
     * filter. It sets both arrows down, clears MyApplication.isOpenPrice and detaches any panel
     * that is showing.
     */
    public void isDissScreenHolder() {
        if (null == screenSalePriceHolder || null == screenApartHolder) {
            return;
        }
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
        ivPrice.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        ivRoomType.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        MyApplication.isOpenPrice = false;
        // Only a panel whose mShowed flag is set gets removed from the parent and hidden.
        if (screenSalePriceHolder.mShowed) {
            screenSalePriceHolder.removeParent();
            screenSalePriceHolder.hide();
        }

        if (screenApartHolder.mShowed) {
            screenApartHolder.removeParent();
            screenApartHolder.hide();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == CHANGECITY) {
                // Reads the chosen city from the "citybean" entry of the "bundle" extra.
                CityBean.DataBean bean = (CityBean.DataBean) data.getBundleExtra("bundle").getSerializable("citybean");
                city = bean.getCityName();
                // Updates only the fields of this screen, not SharedPreferencesUtil. The search
                // that follows restarts at page 0 in the new city, keeping the current filters and
                // keyword.
                cityId = bean.getCityId();
                mTvCity.setText(city);
                page = 0;
                searchKey();
            }
        }
    }
}
