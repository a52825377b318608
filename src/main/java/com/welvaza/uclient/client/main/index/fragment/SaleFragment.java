/*
 * Shows a two-column grid of listings from HOUSE_VIDEO_INDEX with pageCode 001 on an
 * LRecyclerView, with an empty-state layout whose button posts ClientToSaleOrLeaseHouseEvent. main
 * wires up the view and makes the first request. loadMore and loadFresh change page and call
 * searchKey, and MyHandle applies each reply to mDataList and the adapter, records pageSize and
 * rolls page back on failure. The parent fragment is cast to IndexFrament, and its pullUpdisss
 * runs on every reply. Video taps pass only the page that holds the item to the video player;
 * other taps open house detail.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.index.adpter.SaleAdapter;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.event.ClientToSaleOrLeaseHouseEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.ArrayListSubListToVideo;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.ScreenUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SaleFragment extends BaseFragment implements View.OnClickListener {


    private LRecyclerView mSaleRecycleview;
    private SaleAdapter saleAdapter;
    private LRecyclerViewAdapter adapter;
    /**
     * List handed to saleAdapter's constructor. Page-0 replies clear and refill it, and the tap
     * handler indexes it by Position.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mDataList;
    private LinearLayout mLlNoData;

    /**
     * Scratch list refilled from each successful reply; the same instance is cleared and reused
     * every time.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mAddList = new ArrayList<>();

    /**
     * page is zero-based and sent with each request. pageSize takes the size of each successful
     * response that reports a size above 0.
     */
    private int page = 0;
    private int pageSize = 0;

    /**
     * Page block last passed to the video player.
     */
    private int clickPage = 0;

    /**
     * Created at construction, so replies to the first searchKey call in main have a target.
     */
    private Handler mHandle = new MyHandle(this);

    @Override
    protected void main() {
        mDataList = new ArrayList<>();
        mSaleRecycleview = (LRecyclerView) mRootView.findViewById(R.id.lr_sale);
        mSaleRecycleview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mSaleRecycleview.setHasFixedSize(true);
        saleAdapter = new SaleAdapter(getActivity(), mDataList);
        adapter = new LRecyclerViewAdapter(saleAdapter);
        mSaleRecycleview.setAdapter(adapter);

        // Glide requests pause while the grid moves and resume once scrolling is idle.
        mSaleRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequests();
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }

            }
        });

        mLlNoData = (LinearLayout) mRootView.findViewById(R.id.ll_no_data);
        // The button is part of the fragment layout itself. FastClick drops rapid repeat taps
        // before the event is posted on the default EventBus.
        mRootView.findViewById(R.id.btn_guaipai).setOnClickListener(view -> {
                    if(!FastClick.isFastClick()){


                    EventBus.getDefault().post(new ClientToSaleOrLeaseHouseEvent());
                    }

                }
        );


        // empty view height: screen height minus 410, converted from dp to px
        int height = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, ScreenUtil.getHeight() - 410, getResources().getDisplayMetrics());
        // Example: a ScreenUtil.getHeight() of 800 gives 390 dp, which becomes 780 px at a display
        // density of 2.
        ViewGroup.LayoutParams layoutParams = mLlNoData.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        mLlNoData.setLayoutParams(layoutParams);


        saleAdapter.setSaleAdapterItemOnclik((Position, ItemPosition) -> {
            // There is no videoId check here. Every tap is routed by mediaType, and a null
            // mediaType opens house detail.
            if ("video".equals(mDataList.get(Position).getMediaType())) {
                if (!FastClick.isFastClick()) {
                    // page that holds the clicked item; only that page is handed to the player
                    clickPage =  (int) (Position / pageSize);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("cityId",  SharedPreferencesUtil.getInstance().getCityCode());
                    params.put("pageCode","001");
                    // Example: with pageSize 20 and 52 items, tapping Position 45 gives clickPage
                    // 2 and the range [40, 52), because 60 is more than 52. The params carry
                    // cityId and pageCode but no page.
                    VideoPlayActivity.forwardVideoPlay(getActivity(),
                            clickPage,
                            true,
                            ArrayListSubListToVideo.subListToArrayList(mDataList,
                                    clickPage * pageSize,
                                    (pageSize * (clickPage + 1)) > mDataList.size() ? mDataList.size() : pageSize * (clickPage + 1)),
                            HttpUrls.HOUSE_VIDEO_INDEX.getUrl(),
                            params,
                            mDataList.get(Position).getVideoId());
                }
            } else {
                HouseDetailActivity.forwardHouseDetail(getActivity(),mDataList.get(Position).getVideoId());
            }

        });
        // Built-in refresh and load-more are off, so paging happens only through loadMore and
        // loadFresh.
        mSaleRecycleview.setPullRefreshEnabled(false);
        mSaleRecycleview.setLoadMoreEnabled(false);

        searchKey();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    public void loadMore() {
        // Advanced before the request; a failed reply subtracts 1 again, so the next loadMore
        // retries the same page.
        page += 1;
        searchKey();
    }

    public void loadFresh() {
        page = 0;
        searchKey();
    }

    public void searchKey() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        params.put("pageCode", "001");
        params.put("page", String.valueOf(page));
        // When the stored latitude is "0", the request goes out without lat and lng.
        if(!SharedPreferencesUtil.getInstance().getLat().equals("0")){
            params.put("lat", SharedPreferencesUtil.getInstance().getLat());
            params.put("lng", SharedPreferencesUtil.getInstance().getLng());
        }

        // The reply comes back to mHandle with what 1.
        OkHttpUtil.doPost(getActivity(),
                HttpUrls.HOUSE_VIDEO_INDEX.getUrl(),
                params, VideoBean.class, mHandle, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static, holding the fragment weakly, so pending replies do not keep it alive. Replies are
     * ignored once the fragment has no activity or no parent, because the parent is cast to
     * IndexFrament.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SaleFragment fragment = (SaleFragment) weakReference.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getParentFragment() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        VideoBean videoBean = (VideoBean) msg.obj;
                        // Ends the refresh state for every non-null reply before the code is
                        // checked.
                        fragment.mSaleRecycleview.refreshComplete(1);
                        ((IndexFrament) fragment.getParentFragment()).pullUpdisss();
                        if (videoBean.getCode().equals("OK")) {

                            boolean hasMore = videoBean.getData().isHasMore();

                            if(fragment.page == 0) {//请求普通数据
                                // The adapter's location is refreshed only when page 0 comes back.
                                fragment.saleAdapter.setLocation(SharedPreferencesUtil.getInstance().getLat(), SharedPreferencesUtil.getInstance().getLng());
                                fragment.mDataList.clear();
                            }

                            //获取视频数据
                            fragment.mAddList.clear();
                            // Copies the response's items into mAddList one at a time.
                            for (int i = 0; i < videoBean.getData().getList().size(); i++) {
                                fragment.mAddList.add(videoBean.getData().getList().get(i));
                            }
                            fragment.saleAdapter.setPage(fragment.page);
                            // Page 0 rebuilds mDataList and passes it to notiData; later pages
                            // give only the new items to addData, after setPage has told the
                            // adapter the current page.
                            if (fragment.page == 0) {
                                fragment.mDataList.addAll(fragment.mAddList);
                                fragment.saleAdapter.notiData(fragment.mDataList);
                            } else {
                                fragment.saleAdapter.addData(fragment.mAddList);
                            }
                            // A reported size of 0 keeps the last positive pageSize, which the tap
                            // arithmetic divides by.
                            if (videoBean.getData().getSize() > 0) {
                                fragment.pageSize = videoBean.getData().getSize();
                            }
                            // Example: a reported size of 20 with 20 items keeps loading open; 7
                            // items means a short page, so setNoMore(true).
                            if (videoBean.getData().getList().size() >= videoBean.getData().getSize()) {
                                fragment.mSaleRecycleview.setNoMore(false);
                            } else {
                                fragment.mSaleRecycleview.setNoMore(true);
                            }
                            // The empty layout depends on the accumulated mDataList, not on the
                            // latest page.
                            if (fragment.mDataList.size() == 0) {
                                fragment.mLlNoData.setVisibility(View.VISIBLE);
                            } else {
                                fragment.mLlNoData.setVisibility(View.GONE);
                            }
                        } else {
                            // On a failed code, the server's mesg is shown and page returns to its
                            // value from before loadMore.
                            ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, videoBean.getMesg());
                            fragment.mSaleRecycleview.refreshComplete(1);
                            if (fragment.page > 0) {
                                fragment.page -= 1;
                            }
                        }
                    }
                    break;
                // Calls pullUpdisss on the parent, then toasts R.string.wlbj.
                case 10:
                    // page is rolled back before the parent is updated, so a later loadMore
                    // refetches the same page.
                    if (fragment.page > 0) {
                        fragment.page -= 1;
                    }
                    ((IndexFrament) fragment.getParentFragment()).pullUpdisss();
                    ToastUtil.show(fragment.getActivity(),ToastUtil.WARDING_TOAST,fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;

            }
        }
    }


    /**
     * Shares fragment_sale with NewHouseFragment; this fragment also needs btn_guaipai in that
     * layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sale;
    }
}
