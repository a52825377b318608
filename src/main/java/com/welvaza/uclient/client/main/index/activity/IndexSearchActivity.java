/*
 * Runs a keyword search over videos and house listings and lets the user refine it. The screen
 * switches between a result panel (mRlRoot) and an input panel (mRlSearch) that holds saved
 * history and live suggestions. Each way of starting a search (suggestion tap, history tap, search
 * callback, pull-to-refresh, load-more and the first load) sets keyWord and page and then calls
 * searchKey. searchKey posts a paged request whose response comes back on mHandle with what 2;
 * suggestion responses arrive with what 1. The handler holds the activity weakly and updates
 * mDataList, page and pageSize, which item clicks later use to cut out the page handed to the
 * video player.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.adpter.HistorySearchAdapter;
import com.welvaza.uclient.client.main.index.adpter.SearchResultAdapter;
import com.welvaza.uclient.client.main.index.adpter.TipAdapter;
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

/**
 * 主页搜索
 */
public class IndexSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Search history, most recent first. It is reloaded from HistoryCache when the input panel
     * opens, and the code guards it against null before use.
     */
    private List<String> skills = new ArrayList<>();
    private TextView mEtSearch;
    private RecyclerView mRcSeachAllHistory;
    private HistorySearchAdapter historySearchAdapter;
    RelativeLayout mLlSearchHistory;
    private RelativeLayout mLlSearchNoData;

    private LRecyclerView mRcSearchResult;
    private LRecyclerViewAdapter adapter;
    private View footView;
    private SearchResultAdapter searchResultAdapter;
    private RelativeLayout mRlRoot;
    private RelativeLayout mRlSearch;
    private SearchListLayout searchListLayout;
    public TipAdapter tipAdapter;
    public RecyclerView rvSearchTip;

    private String keyWord = "";
    private String type = "";
    /**
     * Sent with the query only when non-null; it stays null when the screen is opened through the
     * three-argument forward method.
     */
    private String aid;
    /**
     * Index of the page that holds the tapped item, computed as position / pageSize.
     */
    private int clickPage =0;
    //视频开始的页[分页查询0表示第一页]
    private int page = 0;
    //视频和房源的每页大小
    private int pageSize = 0;
    /**
     * Every loaded page, appended in order; it is cleared when a page-0 response arrives and is
     * the list given to searchResultAdapter.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mDataList;
    /**
     * Opens the search without an aid, so searchKey sends only cityId, page, keyword and type.
     */
    public static void forwardIndexSearchActivity(Context context, String keyword, String type) {
        Intent intent = new Intent(context, IndexSearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    /**
     * Same as the overload above, but searchKey also adds the aid to every request.
     */
    public static void forwardIndexSearchActivity(Context context, String keyword, String type, String aid) {
        Intent intent = new Intent(context, IndexSearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", type);
        intent.putExtra("aid", aid);
        context.startActivity(intent);
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        mDataList=new ArrayList<>();
        //获取传递过来搜索的内容
        keyWord = getIntent().getStringExtra("keyword");
        //获取传递过来的类别
        type = getIntent().getStringExtra("type");
        aid = getIntent().getStringExtra("aid");

        mRcSearchResult =findViewById(R.id.rc_search_result);
        // The footer stays hidden until a response returns fewer items than the page size.
        footView = View.inflate(this, R.layout.recycleview_foot_view, null);
        footView.setVisibility(View.GONE);
        mRcSearchResult.setLayoutManager(new LinearLayoutManager(this));
        searchResultAdapter = new SearchResultAdapter(this, mDataList);
        //搜索按钮
        mRlRoot = findViewById(R.id.rl_root);
        // Opening the input panel reloads history so entries saved since startup appear; the
        // history area is shown only when there is at least one entry, otherwise it keeps its
        // current visibility.
        findViewById(R.id.ll_seach).setOnClickListener(view -> {
            //获取保存的历史记录
            skills = HistoryCache.toArray(getApplicationContext());
            if (skills != null && skills.size() > 0) {
                mLlSearchHistory.setVisibility(View.VISIBLE);
                historySearchAdapter.notifyDataSetChanged(skills);
            }
            mRlRoot.setVisibility(View.GONE);
            mRlSearch.setVisibility(View.VISIBLE);
        });
        // Assigned after the click listener above is registered; that is fine because the listener
        // reads mRlSearch only when it is clicked.
        mRlSearch = findViewById(R.id.rl_search);
        searchListLayout = findViewById(R.id.searchlayout);
        rvSearchTip = findViewById(R.id.rv_search_tip);
        rvSearchTip.setLayoutManager(new LinearLayoutManager(this));
        tipAdapter = new TipAdapter(R.layout.history_search_item);
        rvSearchTip.setAdapter(tipAdapter);
        // Tapping a suggestion moves its text to the front of history, dropping any earlier copy,
        // so [a, b] plus a tap on b gives [b, a]. It then saves the history, shows the results
        // panel and searches from page 0.
        tipAdapter.setOnItemClickListener((adapter,view,position)->{
            rvSearchTip.setVisibility(View.GONE);
            keyWord = tipAdapter.getData().get(position).getAreaName();
            if (skills == null) {
                skills = new ArrayList<>();
            } else {
                if (skills.contains(keyWord)) {
                    skills.remove(keyWord);
                }
            }
            skills.add(0, keyWord);
            HistoryCache.saveHistory(getApplicationContext(), HistoryCache.toJsonArray(skills));
            mEtSearch.setText(keyWord);
            mRlRoot.setVisibility(View.VISIBLE);
            mRlSearch.setVisibility(View.GONE);
            page = 0;
            /* 隐藏软键盘 */
            hideInput();
            //加载视频
            searchKey();
            // Copies the chosen text into the search layout's own input so both views show the
            // same keyword.
            searchListLayout.setSearchText(keyWord);
        });
        mLlSearchHistory = findViewById(R.id.ll_history_seach);
        mRcSeachAllHistory = findViewById(R.id.rc_history_seachr);

        //搜索完的结果
        adapter=new LRecyclerViewAdapter(searchResultAdapter);
        adapter.addFooterView(footView);
        mRcSearchResult.setAdapter(adapter);
        // Videos open the player with only the page that contains the tapped item; any other media
        // type opens house details using the item's videoId.
        searchResultAdapter.setAdapterItemOnclik((position, viewId) -> {
            if ("video".equals(mDataList.get(position).getMediaType())) {
                //如果是视频，则跳转到播放页
                if (!FastClick.isFastClick()) {
                    // Example: with pageSize 10, position 23 gives clickPage 2 and a slice from 20
                    // to 30, clipped to mDataList.size(), so 25 items give 20 to 25.
                    clickPage = position / pageSize;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    map.put("keyword", keyWord);
                    VideoPlayActivity.forwardVideoPlay(this
                            , clickPage
                            , true
                            , ArrayListSubListToVideo.subListToArrayList(mDataList,clickPage * pageSize, pageSize * (clickPage + 1) > mDataList.size() ? mDataList.size() : pageSize * (clickPage + 1))
                            , HttpUrls.SEARCH_VIDEOLIST.getUrl()
                            , map
                            , mDataList.get(position).getVideoId());
                }
            } else {
                //房源详情
                HouseDetailActivity.forwardHouseDetail(this, mDataList.get(position).getVideoId());
            }
        });

        //历史记录列表
        skills = HistoryCache.toArray(getApplicationContext());
        historySearchAdapter = new HistorySearchAdapter(this, skills);
        // Tapping history searches straight away but, unlike a suggestion tap, does not reorder or
        // save the history list.
        historySearchAdapter.setOnItemClickListener((o, position) -> {
            keyWord = o + "";
            mEtSearch.setText(keyWord);
            mRlRoot.setVisibility(View.VISIBLE);
            mRlSearch.setVisibility(View.GONE);
            page = 0;
            /* 隐藏软键盘 */
            hideInput();
            //加载视频
            searchKey();
        });
        mRcSeachAllHistory.setLayoutManager(new LinearLayoutManager(this));
        mRcSeachAllHistory.setAdapter(historySearchAdapter);

        if (skills != null && skills.size() > 0) {
            mLlSearchHistory.setVisibility(View.VISIBLE);
            historySearchAdapter.notifyDataSetChanged(skills);
        } else {
            mLlSearchHistory.setVisibility(View.GONE);
        }

        //删除搜索
        findViewById(R.id.tv_clear_all).setOnClickListener(view -> {
            // A confirmation dialog; only the tv_del button clears both the stored cache and the
            // in-memory list, and any other button leaves history as it is.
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
        });

        // The layout receives the history list as loaded at this point, along with callbacks for
        // searching, going back, saving and typing.
        searchListLayout.initData(skills, new onSearchCallBackListener() {
            @Override
            public void ClearOldData() {
            }

            //根据返回的值然后进行搜索
            @Override
            public void Search(String str) {
                // Empty input shows an error toast and sends no request.
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.show(IndexSearchActivity.this, ToastUtil.ERROR_TOAST, "请输入搜索内容");
                } else {
                    //获取到点击的数据
                    keyWord = str;
                    mEtSearch.setText(keyWord);
                    mRlRoot.setVisibility(View.VISIBLE);
                    mRlSearch.setVisibility(View.GONE);
                    page = 0;
                    /* 隐藏软键盘 */
                    hideInput();
                    //加载视频
                    searchKey();
                }
            }

            //点击取消后，然后关闭当前页面
            @Override
            public void Back() {
                hideInput();
                finish();
            }

            //保存点击的数据
            @Override
            public void SaveOldData(ArrayList<String> list) {
                // Stores whatever list the layout hands back, replacing the saved history.
                HistoryCache.saveHistory(getApplicationContext(), HistoryCache.toJsonArray(list));
                Log.e("点击", "保存数据");
            }

            @Override
            public void searchOnInput(String str) {
                // Each non-empty change in the input sends a suggestion request answered with what
                // 1; clearing the input hides the suggestion list without a request.
                if (!TextUtils.isEmpty(str)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    map.put("keyword", str);
                    OkHttpUtil.doPost(IndexSearchActivity.this, HttpUrls.SEARCH_SUGGEST.getUrl(), map, SearchSuggestBean.class, mHandle, 1);
                } else {
                    if (rvSearchTip.getVisibility() == View.VISIBLE) {
                        rvSearchTip.setVisibility(View.GONE);
                    }
                }
            }
        });
        //搜索无搜索结果页面
        mLlSearchNoData = findViewById(R.id.rl_search_no_data);
        mEtSearch = findViewById(R.id.et_search_result);
        // Pre-fills the results header with the keyword passed in by the caller.
        if (!"".equals(keyWord)) {
            mEtSearch.setText(keyWord);
        }
        findViewById(R.id.rl_left).setOnClickListener(this);

        //下拉刷新
        mRcSearchResult.setOnRefreshListener(() -> {
            // Resetting page to 0 makes the handler clear mDataList before adding the new results.
            page = 0;
            searchKey();
        });
        //上拉加载
        mRcSearchResult.setOnLoadMoreListener(() -> {
            // The page is advanced before the request; the handler steps it back on failure, so
            // the next load-more asks for the same page again.
            page++;
            searchKey();
        });

        // The first search runs at once with the intent's keyword and type, starting at page 0.
        searchKey();


        // With a keyword from the caller the results panel is shown; otherwise the layout's
        // default visibility stays.
        if (!TextUtils.isEmpty(keyWord)) {
            mRlRoot.setVisibility(View.VISIBLE);
            mRlSearch.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds the request from the current fields, so callers must set keyWord and page first; the
     * reply is delivered to mHandle as what 2.
     */
    public void searchKey() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        map.put("page", String.valueOf(page));
        map.put("keyword", keyWord);
        map.put("type", type);
        if(aid!=null){
            map.put("aid", aid);
        }
        OkHttpUtil.doPost(this, HttpUrls.SEARCH_VIDEOLIST.getUrl(), map, VideoBean.class, mHandle, 2);

    }

    /**
     * A field initializer runs when the activity is constructed, before main(), so mHandle is
     * already set when the callbacks in main() send requests.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Holds the activity through a WeakReference and drops the message if the activity has been
     * collected.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IndexSearchActivity activity = (IndexSearchActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    SearchSuggestBean searchSuggestBean = (SearchSuggestBean) msg.obj;
                    // Suggestions are replaced only on an "OK" code; the suggestion list is then
                    // shown or hidden according to whether the new data is empty.
                    if (searchSuggestBean.getCode().equals("OK")) {
                        activity.tipAdapter.setNewData(searchSuggestBean.getData());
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
                case 2:
                    // A null result is skipped entirely, so refreshComplete is not called in that
                    // case.
                    if (msg.obj != null) {
                        VideoBean videoBean = (VideoBean) msg.obj;
                        // refreshComplete(1) ends the pull-to-refresh or load-more indicator
                        // before the data is applied.
                        activity.mRcSearchResult.refreshComplete(1);
                        if (videoBean.getCode().equals("OK")) {
                            // A page-0 response replaces the list; later pages are appended after
                            // the existing items.
                            if (activity.page == 0) {
                                activity.mDataList.clear();
                            }
                            // 如果请求成功展示数据
                            for (int i = 0; i < videoBean.getData().getList().size(); i++) {
                                activity.mDataList.add(videoBean.getData().getList().get(i));
                            }
                            Log.e("length", "" + videoBean.getData().getList());

                            activity.searchResultAdapter.setPage(activity.page);
                            activity.adapter.notifyDataSetChanged();

                            // A full page (returned count at least the reported size) leaves
                            // loading enabled. A short page, for example 7 items with size 10,
                            // shows the footer and marks that there is no more.
                            if (videoBean.getData().getList().size() >= videoBean.getData().getSize()) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mRcSearchResult.setNoMore(false);
                            } else {
                                activity.footView.setVisibility(View.VISIBLE);
                                activity.mRcSearchResult.setNoMore(true);
                            }

                            // Set after the list update, so the page size applies to item clicks
                            // from now on.
                            activity.pageSize = videoBean.getData().getSize();
                            //无数据时显示无搜索结果页面
                            if (activity.mDataList.size() == 0) {
                                activity.footView.setVisibility(View.GONE);
                                activity.mLlSearchNoData.setVisibility(View.VISIBLE);
                            } else {
                                activity.mLlSearchNoData.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-"OK" code shows the server message and steps page back, so a
                            // failed load-more does not skip a page.
                            ToastUtil.show(activity, ToastUtil.WARDING_TOAST, videoBean.getMesg());
                            activity.mRcSearchResult.refreshComplete(1);
                            if (activity.page > 0) {
                                activity.page--;
                            }
                        }
                    }
                    break;
                // what 10 ends the indicator, steps page back the same way and shows a warning
                // string.
                case 10:
                    activity.mRcSearchResult.refreshComplete(1);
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
