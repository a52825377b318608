/*
 * Shows a paged list of search results for a keyword passed in by intent, with four filter panels
 * (sort, price, room type, publisher) that narrow the search. main wires the views and listeners,
 * then sends two requests: initData fetches the filter config and searchKey fetches one page of
 * results. Both replies reach MyHandle, which routes them by msg.what to initScreenHolder or to
 * the list update. The filter strings, keyWord, page and pageSize are shared by searchKey, the
 * handler and the item click. The filter bar does nothing until the config reply has built the
 * panel holders.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.adpter.ScreenApartHolder;
import com.welvaza.uclient.client.main.index.adpter.ScreenClientHolder;
import com.welvaza.uclient.client.main.index.adpter.ScreenSalePriceHolder;
import com.welvaza.uclient.client.main.index.adpter.ScreenSortHolder;
import com.welvaza.uclient.client.main.index.adpter.SearchResultAdapter;
import com.welvaza.uclient.client.main.index.bean.IndexConfigBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.index.inter.AdapterItemOnclik;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.inter.OnItemClickListenerNoBean;
import com.welvaza.uclient.util.ArrayListSubListToVideo;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:搜索结果
 */

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView mRcSearchResult;
    private RelativeLayout mLlSearchNoData;
    private EditText mEtSearch;
    /**
     * 下面筛选
     */
    private LinearLayout mLlPrice, mLlRoomType, mLlSort, mLlPublisher;
    private RelativeLayout mAddScreen;
    private TextView mPrice, mRoomtype, mSort, mPubliser;
    /**
     * Shared by reference with SearchResultAdapter; the handler clears or appends to this list,
     * then notifies the wrapping adapter.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mDataList;
    /**
     * 筛选参数
     */
    private String priceRange = "0";
    private String roomRange = "0";
    private String orderBy = "0";
    /**
     * Publisher uses the empty string as its no-filter value, unlike the other three filters,
     * which use "0".
     */
    private String clientType = "";

    private List<IndexConfigBean.DataBean.ClientsBean> clientsBeanList = new ArrayList<>();
    private ScreenSalePriceHolder screenSalePriceHolder;
    private ScreenApartHolder screenApartHolder;
    private ScreenSortHolder screenSortHolder;
    private ScreenClientHolder screenClientHolder;
    private ImageView mIvPrice, mIvRoomType, mIvSort, mIvPubliser;
    private String keyWord = "";
    /**
     * Zero-based page index sent as "page": reset to 0 for a new keyword, filter or
     * pull-to-refresh, incremented on load-more, and decremented again when that request fails.
     */
    private int page = 0;
    /**
     * Taken from the size field of the last successful reply, and used on item click to cut
     * mDataList into pages.
     */
    private int pageSize = 0;
    /**
     * Index of the page that holds the clicked item; the video player receives it as its start
     * page.
     */
    private int clickPage = 0;
    //适配器
    private SearchResultAdapter searchResultAdapter;
    private LRecyclerViewAdapter adapter;
    /**
     * Footer shown only when the last reply held fewer items than the page size, that is, when the
     * end of the results is reached.
     */
    private View footView;


    @Override
    protected void main() {
        super.main();
        Intent intent = getIntent();
        // Keyword extra set by gotoResultActivity; it becomes the first search term and the
        // initial text of the search box.
        keyWord = intent.getStringExtra("keyword");
        mDataList = new ArrayList<>();
        mRcSearchResult = (LRecyclerView) findViewById(R.id.rc_search_result);
        // Inflated without a parent and hidden until a search reply decides whether the list has
        // ended.
        footView = View.inflate(this, R.layout.recycleview_foot_view, null);
        footView.setVisibility(View.GONE);
        mRcSearchResult.setLayoutManager(new LinearLayoutManager(this));
        searchResultAdapter = new SearchResultAdapter(this, mDataList);
        // The LRecyclerViewAdapter wrapper carries the footer and the refresh and load-more
        // support, so the handler notifies this wrapper rather than searchResultAdapter.
        adapter = new LRecyclerViewAdapter(searchResultAdapter);
        adapter.addFooterView(footView);
        mRcSearchResult.setAdapter(adapter);
        //item点击事件
        searchResultAdapter.setAdapterItemOnclik(new AdapterItemOnclik() {
            @Override
            public void onItemClick(int position, int id) {
                // Items whose media type is "video" open the player; any other type opens the
                // house detail screen by the same videoId.
                if ("video".equals(mDataList.get(position).getMediaType())) {
                    if (!FastClick.isFastClick()) {
                        // Example: with pageSize 10, position 23 gives clickPage 2, and the slice
                        // passed runs from 20 to min(30, list size); with 25 items loaded the
                        // slice is 20 to 25.
                        clickPage = position / pageSize;
                        // Same parameters as searchKey except page, so the player can request
                        // further pages under the current keyword and filters.
                        HashMap<String,String> parseMap = new HashMap<>();
                        parseMap.put("cityId",SharedPreferencesUtil.getInstance().getCityCode());
                        parseMap.put("priceRange",priceRange);
                        parseMap.put("roomRange",roomRange);
                        parseMap.put("client",clientType);
                        parseMap.put("keyword",keyWord);
                        parseMap.put("orderBy",orderBy);
                        parseMap.put("cate","old");
                        VideoPlayActivity.forwardVideoPlay(SearchResultActivity.this, clickPage, true,
                                ArrayListSubListToVideo.subListToArrayList(mDataList,clickPage*pageSize,
                                        pageSize*(clickPage+1)> mDataList.size()?mDataList.size():pageSize*(clickPage+1)),
                                HttpUrls.SEARCH_VIDEOLIST.getUrl(), parseMap, mDataList.get(position).getVideoId());
                    }
                } else {
                    HouseDetailActivity.forwardHouseDetail(SearchResultActivity.this, mDataList.get(position).getVideoId());
                }
            }
        });
        //搜索无数据的布局
        mLlSearchNoData = (RelativeLayout) findViewById(R.id.rl_search_no_data);
        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        mLlRoomType = (LinearLayout) findViewById(R.id.ll_room_type);
        mLlSort = (LinearLayout) findViewById(R.id.ll_sort);
        mLlPublisher = (LinearLayout) findViewById(R.id.ll_publiser);
        mLlPrice.setOnClickListener(this);
        mLlRoomType.setOnClickListener(this);
        mLlSort.setOnClickListener(this);
        mLlPublisher.setOnClickListener(this);
        mPrice = (TextView) findViewById(R.id.tv_price);
        mRoomtype = (TextView) findViewById(R.id.tv_room_type);
        mSort = (TextView) findViewById(R.id.tv_sort);
        mPubliser = (TextView) findViewById(R.id.tv_publisher);
        mIvPrice = (ImageView) findViewById(R.id.iv_price);
        mIvRoomType = (ImageView) findViewById(R.id.iv_room_type);
        mIvSort = (ImageView) findViewById(R.id.iv_sort);
        mIvPubliser = (ImageView) findViewById(R.id.iv_publisher);
        mAddScreen = (RelativeLayout) findViewById(R.id.add_screen);
        mEtSearch = (EditText) findViewById(R.id.et_search_result);
        // The text is set before the watcher is added, so this does not start a search; the
        // explicit searchKey call at the end of main does.
        mEtSearch.setText(keyWord);
        findViewById(R.id.iv_left).setOnClickListener(this);
        //搜索
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts over at page 0, closes any open panel and searches with the new
                // text, so a request is sent on every change to the box.
                page = 0;
                isDissScreenHolder();
                keyWord = s.toString();
                searchKey();
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search action does the same as an edit and also hides the
                // keyboard; returning true consumes the action, while other actions fall through
                // to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    page = 0;
                    isDissScreenHolder();
                    keyWord = textView.getText().toString();
                    hideInput();
                    searchKey();
                    return true;
                }
                return false;
            }
        });
        //刷新
        mRcSearchResult.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page, and the handler then replaces the
                // list instead of appending.
                page=0;
                searchKey();
            }
        });
        //加载
        mRcSearchResult.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; the handler appends it, or rolls page back if
                // the request fails.
                page++;
                searchKey();
            }
        });
        // Both requests go out together and either reply may come first; filter taps are ignored
        // until the config reply arrives.
        initData();
        searchKey();
    }

    /**
     * Entry point for other screens: it puts the keyword extra that main reads.
     */
    public static void gotoResultActivity(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seach_result;
    }

    @Override
    public void onClick(View v) {
        // Tab ids map to panel types as sort 0, price 1, room type 2, publisher 3.
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.ll_price:
                changeContition(1);
                break;
            case R.id.ll_room_type:
                changeContition(2);
                break;
            case R.id.ll_sort:
                changeContition(0);
                break;
            case R.id.ll_publiser:
                changeContition(3);
                break;
        }
    }


    public void changeContition(int type) {
        isShowScreenHolder(type);
    }

    /**
     * 显示对应的类型筛选结果
     *
     * @param type 0 排序 1 价格 2 户型 3 发布者
     */
    public void isShowScreenHolder(int type) {
        // Until the config reply has created all four holders there is nothing to show, so the tap
        // is ignored.
        if (screenSalePriceHolder == null || screenApartHolder == null || screenSortHolder == null || screenClientHolder == null) {
            return;
        }
        // Every open panel is closed and all labels are recoloured first, so only the panel for
        // type is opened afterwards.
        isDissScreenHolder();
        if (type == 0) {
            if (!screenSortHolder.mShowed) {
                screenSortHolder.addToParent();
                screenSortHolder.show();
                // The global flag is set while a panel is open; isDissScreenHolder clears it when
                // the panels close.
                MyApplication.isOpenPrice = true;
                mIvSort.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mSort.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
        if (type == 1) {
            if (!screenSalePriceHolder.mShowed) {
                screenSalePriceHolder.addToParent();
                screenSalePriceHolder.show();
                MyApplication.isOpenPrice = true;
                mIvPrice.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mPrice.setTextColor(getResources().getColor(R.color.yellow));
            }
        }

        if (type == 2) {
            if (!screenApartHolder.mShowed) {
                screenApartHolder.addToParent();
                screenApartHolder.show();
                MyApplication.isOpenPrice = true;
                mIvRoomType.setBackground(getResources().getDrawable(R.mipmap.index_sjx_up));
                mRoomtype.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
        if (type == 3) {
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
     * Runs on each config reply: it resets all four filters to their defaults, builds the four
     * panel holders inside mAddScreen, and gives each panel an item listener that sets one filter,
     * resets page, updates the label, closes the panels and searches again.
     */
    public void initScreenHolder(final IndexConfigBean.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        //排序默认选中第一个
        orderBy = dataBean.getSortOrders().get(0).getValue();
        //价格默认不限0
        priceRange = "0";
        mPrice.setText(R.string.jg);
        //户型默认不限
        roomRange = "0";
        mRoomtype.setText(R.string.hx);
        mSort.setText("排序");
        //发布者默认不限
        clientType = "";
        mPubliser.setText(R.string.fbr);
        //重设页数
        page = 0;
        // Holders are recreated on each config reply and replace any earlier ones in the fields.
        screenSalePriceHolder = new ScreenSalePriceHolder(this, mAddScreen, dataBean);
        screenApartHolder = new ScreenApartHolder(this, mAddScreen, dataBean);
        screenSortHolder = new ScreenSortHolder(this, mAddScreen, dataBean);
        screenClientHolder = new ScreenClientHolder(this, mAddScreen, dataBean);
        //点击推荐排序方式
        if (screenSortHolder != null) {
            screenSortHolder.sortItemAdapter.setOnItemClickListenerNoBean(new OnItemClickListenerNoBean() {
                @Override
                public void onItemClick(int position) {
                    //重置页数
                    page = 0;
                    //记录参数
                    orderBy = dataBean.getSortOrders().get(position).getValue();
                    //刷新界面
                    if (orderBy.equals("0")) {
                        mSort.setText(R.string.px);
                    } else {
                        mSort.setText(dataBean.getSortOrders().get(position).getText());
                    }
                    isDissScreenHolder();
                    searchKey();
                }
            });
        }
        //点击价格
        if (screenSalePriceHolder.salePriceItemAdapter != null) {
            screenSalePriceHolder.salePriceItemAdapter.setOnItemClickListenerNoBean(new OnItemClickListenerNoBean() {
                @Override
                public void onItemClick(int position) {
                    //重置页数
                    page = 0;
                    //记录参数
                    priceRange = dataBean.getSalePriceRange().get(position).getValue();
                    //刷新界面
                    if (priceRange.equals("0")) {
                        mPrice.setText(R.string.jg);
                    } else {
                        mPrice.setText(dataBean.getSalePriceRange().get(position).getText());
                    }
                    isDissScreenHolder();
                    searchKey();
                }
            });
        }
        //点击户型
        if (screenApartHolder.roomItemAdapter != null) {
            screenApartHolder.roomItemAdapter.setOnItemClickListenerNoBean(new OnItemClickListenerNoBean() {
                @Override
                public void onItemClick(int position) {
                    //重置页数
                    page = 0;
                    //记录参数
                    roomRange = dataBean.getRoomRange().get(position).getValue();
                    //刷新界面
                    if (roomRange.equals("0")) {
                        mRoomtype.setText(R.string.hx);
                    } else {
                        mRoomtype.setText(dataBean.getRoomRange().get(position).getText());

                    }
                    isDissScreenHolder();
                    searchKey();
                }
            });
        }

        //点击客户端类型
        if (screenClientHolder != null) {
            screenClientHolder.clientItemAdapter.setOnItemClickListenerNoBean(new OnItemClickListenerNoBean() {
                @Override
                public void onItemClick(int position) {
                    //重置页数
                    page = 0;
                    //记录参数
                    clientType = dataBean.getClients().get(position).getValue();
                    //刷新界面
                    if (clientType.equals("")) {
                        mPubliser.setText(R.string.fbr);
                    } else {
                        mPubliser.setText(dataBean.getClients().get(position).getText());
                    }
                    isDissScreenHolder();
                    searchKey();
                }
            });
        }
        // Copies the publisher options from the config into the field list, replacing any earlier
        // copy.
        clientsBeanList.clear();
        for (int i = 0; i < dataBean.getClients().size(); i++) {
            clientsBeanList.add(dataBean.getClients().get(i));
        }

        // Closes the panels and recolours the labels from the fresh defaults; if the first sort
        // value is not "0", the sort label turns yellow.
        isDissScreenHolder();
    }

    /**
     * 隐藏所有筛选项
     */
    public void isDissScreenHolder() {
        // Guard for calls made before the config reply, such as from the text watcher, which would
        // otherwise use null holders.
        if (screenSalePriceHolder == null || screenApartHolder == null || screenSortHolder == null || screenClientHolder == null) {
            return;
        }
        // A filter that is not at its default ("0" for price, room and sort, "" for publisher) keeps
        // its label yellow after the panel closes. This shows that the filter is active.
        if (orderBy.equals("0")) {
            mSort.setTextColor(getResources().getColor(R.color.black));
        } else {
            mSort.setTextColor(getResources().getColor(R.color.yellow));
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
        if (clientType.equals("")) {
            mPubliser.setTextColor(getResources().getColor(R.color.black));
        } else {
            mPubliser.setTextColor(getResources().getColor(R.color.yellow));
        }
        // All four arrows are reset to point down whichever panel was open.
        mIvPrice.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        mIvRoomType.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        mIvSort.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        mIvPubliser.setBackground(getResources().getDrawable(R.mipmap.index_sjx_down));
        MyApplication.isOpenPrice = false;
        // Only panels currently marked as shown are removed from the container and hidden.
        if (screenSalePriceHolder.mShowed) {
            screenSalePriceHolder.removeParent();
            screenSalePriceHolder.hide();
        }
        if (screenApartHolder.mShowed) {
            screenApartHolder.removeParent();
            screenApartHolder.hide();
        }
        if (screenClientHolder.mShowed) {
            screenClientHolder.removeParent();
            screenClientHolder.hide();
        }
        if (screenSortHolder.mShowed) {
            screenSortHolder.removeParent();
            screenSortHolder.hide();
        }
    }

    /**
     * Requests the filter config for the stored city; the reply reaches MyHandle as what 1.
     */
    public void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        OkHttpUtil.doPost(this, HttpUrls.INDEX_SEARCH_CONFIG.getUrl(), map, IndexConfigBean.class, mHandle, 1);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 搜索关键字 方法
     */
    public void searchKey() {
        // Builds the full query from the shared state: city, page as a string, the four filters,
        // keyword and the fixed category "old". The reply arrives as what 2.
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        map.put("page", String.valueOf(page));
        map.put("priceRange", priceRange);
        map.put("roomRange", roomRange);
        map.put("client", clientType);
        map.put("keyword", keyWord);
        map.put("orderBy", orderBy);
        map.put("cate", "old");
        OkHttpUtil.doPost(this, HttpUrls.SEARCH_VIDEOLIST.getUrl(), map, VideoBean.class, mHandle, 2);
    }

    /**
     * The handler keeps the activity only through a weak reference, so a pending reply does not
     * keep it alive; replies that arrive after it is collected are dropped.
     */
    private Handler mHandle = new MyHandle(this);

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchResultActivity searchResultActivity = (SearchResultActivity) weakReference.get();
            if (searchResultActivity == null) {
                return;
            }
            switch (msg.what) {
                //筛选配置
                case 1:
                    // A reply with no object is ignored.
                    if (msg.obj != null) {
                        IndexConfigBean indexConfigBean = (IndexConfigBean) msg.obj;
                        // Only a code of "OK" builds the panels; any other code shows the server
                        // message as an error toast.
                        if (indexConfigBean.getCode().equals("OK")) {
                            searchResultActivity.initScreenHolder(indexConfigBean.getData());
                        } else {
                            ToastUtil.show(searchResultActivity, ToastUtil.ERROR_TOAST, indexConfigBean.getMesg());
                        }
                    }
                    break;
                //搜索结果
                case 2:
                    if (msg.obj != null) {
                        VideoBean videoBean = (VideoBean) msg.obj;
                        // The refresh or load-more indicator is stopped before the code is
                        // checked, so it ends on both success and failure.
                        searchResultActivity.mRcSearchResult.refreshComplete(1);
                        if (videoBean.getCode().equals("OK")) {
                            // Page 0 replaces the list, while any later page is appended.
                            if (searchResultActivity.page == 0) {
                                searchResultActivity.mDataList.clear();
                            }
                            for (int i = 0; i < videoBean.getData().getList().size(); i++) {
                                searchResultActivity.mDataList.add(videoBean.getData().getList().get(i));
                            }
                            Log.e("length",""+videoBean.getData().getList());
                            // The adapter is told the current page before the wrapper is notified
                            // to redraw.
                            searchResultActivity.searchResultAdapter.setPage(searchResultActivity.page);
                            searchResultActivity.adapter.notifyDataSetChanged();
                            // A full page (count at least size) means more may follow: the footer
                            // is hidden and load-more stays on. Example: with size 10, a reply of
                            // 7 items marks the end, so the footer is shown and setNoMore(true) is
                            // called.
                            if (videoBean.getData().getList().size()>=videoBean.getData().getSize()) {
                                searchResultActivity.footView.setVisibility(View.GONE);
                                searchResultActivity.mRcSearchResult.setNoMore(false);
                            } else {
                                searchResultActivity.footView.setVisibility(View.VISIBLE);
                                //没有更多
                                searchResultActivity.mRcSearchResult.setNoMore(true);
                            }
                            // pageSize is stored after the end-of-list check, so the item-click
                            // split uses the latest reply's size.
                            searchResultActivity.pageSize = videoBean.getData().getSize();
                            // When nothing has been loaded, the no-data layout is shown and the
                            // footer is hidden.
                            if (searchResultActivity.mDataList.size() == 0) {
                                searchResultActivity.footView.setVisibility(View.GONE);
                                searchResultActivity.mLlSearchNoData.setVisibility(View.VISIBLE);
                            } else {
                                searchResultActivity.mLlSearchNoData.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show(searchResultActivity, ToastUtil.WARDING_TOAST, videoBean.getMesg());
                            // The failed page is rolled back so the next load-more asks for it
                            // again. Example: page 3 fails, becomes 2, and the next load-more
                            // requests 3 again.
                            if (searchResultActivity.page > 0) {
                                searchResultActivity.page--;
                            }
                            searchResultActivity.mRcSearchResult.refreshComplete(1);
                        }
                    }
                    break;
                //网络异常
                case 10:
                    // Network failure (what 10) stops the indicator, rolls back page the same way
                    // and shows a network error toast.
                    searchResultActivity.mRcSearchResult.refreshComplete(1);
                    if (searchResultActivity.page > 0) {
                        searchResultActivity.page--;
                    }
                    ToastUtil.show(searchResultActivity, ToastUtil.WARDING_TOAST, searchResultActivity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

}
