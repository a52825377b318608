/*
 * Shows a two-column grid of listings fetched page by page from HOUSE_VIDEO_INDEX with pageCode
 * 002, and sends taps to a simple player, the paged video player or a house detail screen. main
 * builds the list and issues the first request. loadMore and loadFresh move page and call
 * searchKey, which posts the request with mHandle as the reply target. MyHandle then appends to or
 * replaces the adapter data, records pageSize and rolls page back on failure. page and pageSize
 * are therefore state shared between the request side and the reply side.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.index.activity.SimplePlayerActivity;
import com.welvaza.uclient.client.main.index.adpter.SaleNewAdapter;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.event.ClientToSaleOrLeaseHouseEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.ArrayListSubListToVideo;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LeaseNewFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mSaleRecycleview;
    public SaleNewAdapter saleAdapter;

    /**
     * Index of the page block last handed to the video player; it is recomputed on every accepted
     * video tap.
     */
    private int clickPage = 0;

    /**
     * Created when the fragment is constructed, so it exists before main sends the first request,
     * and bound to the looper of the constructing thread.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * page is the zero-based page sent with each request. pageSize is overwritten with the size of
     * each successful response that reports a size above 0.
     */
    public int page = 0;
    public int pageSize = 0;

    @Override
    public void main() {
        mSaleRecycleview = (RecyclerView) mRootView.findViewById(R.id.lr_sale);
        mSaleRecycleview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mSaleRecycleview.setHasFixedSize(false);
        saleAdapter = new SaleNewAdapter(R.layout.sale_item);
        mSaleRecycleview.setAdapter(saleAdapter);

        // Its button posts ClientToSaleOrLeaseHouseEvent on the default EventBus; the reply
        // handler turns the empty view on when page 0 comes back with size 0.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_empty_sale,null);
        emptyView.findViewById(R.id.btn_guaipai).setOnClickListener(view -> {
                    EventBus.getDefault().post(new ClientToSaleOrLeaseHouseEvent());
                }
        );
        saleAdapter.setEmptyView(emptyView);

        // Glide image loads pause while the grid is being dragged or flung and resume only once
        // scrolling settles to idle.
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
        saleAdapter.setOnItemClickListener((adapter, view, i) -> {
            // This local pageSize is the number of loaded items and caps the sublist end;
            // this.pageSize is the page length from the last reply and is used to find the clicked
            // page.
            List<VideoBean.DataBean.ListBean> datas = saleAdapter.getData();
            int pageSize = datas.size();
            // Items without a videoId bypass the paged player and play their transcoded URL in
            // SimplePlayerActivity.
            if (TextUtils.isEmpty(datas.get(i).getVideoId())) {
                Intent intent = new Intent(getActivity(), SimplePlayerActivity.class);
                intent.putExtra("videoUrl",datas.get(i).getVideoTranscodeUrl());
                startActivity(intent);
            } else {

                // Putting the constant first means a null mediaType falls through to the house
                // detail branch instead of throwing.
                if ("video".equals(datas.get(i).getMediaType())) {
                    if (!FastClick.isFastClick()) {
                        // page that holds the clicked item; only that page is handed to the player
                        clickPage = (int) (i / this.pageSize);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("cityId",  SharedPreferencesUtil.getInstance().getCityCode());
                        params.put("pageCode","002");
                        // Example: with this.pageSize 20 and 52 loaded items, tapping i 45 gives
                        // clickPage 2 and the sublist [40, 52), because (2+1)*20 = 60 is more than
                        // 52. The params sent along carry cityId and pageCode but no page key.
                        VideoPlayActivity.forwardVideoPlay(getActivity(),
                                clickPage,
                                true,
                                ArrayListSubListToVideo.subListToArrayList((ArrayList<VideoBean.DataBean.ListBean>) saleAdapter.getData(), clickPage*this.pageSize, (((clickPage + 1) * this.pageSize) <= pageSize) ? ((clickPage + 1) * this.pageSize): pageSize),
                                HttpUrls.HOUSE_VIDEO_INDEX.getUrl(),
                                params,
                                datas.get(i).getVideoId());
                    }
                } else {
                    HouseDetailActivity.forwardHouseDetail(getActivity(),datas.get(i).getVideoId());
                }
            }
        });

        // The first request goes out with page 0, so its reply replaces the adapter contents.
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
        // page is advanced before the request; a failed reply steps it back, so the next loadMore
        // asks for the same page again.
        page += 1;
        searchKey();
    }

    public void loadFresh() {
        page = 0;
        searchKey();
    }

    public void searchKey() {
        // The adapter gets the stored location on every request, before any reply arrives.
        saleAdapter.setLocation(SharedPreferencesUtil.getInstance().getLat(), SharedPreferencesUtil.getInstance().getLng());
        HashMap<String, String> params = new HashMap<>();
        params.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        params.put("pageCode", "002");
        params.put("page", String.valueOf(page));
        // When the stored latitude is "0", lat and lng are left out of the request.
        if(!SharedPreferencesUtil.getInstance().getLat().equals("0")){
            params.put("lat", SharedPreferencesUtil.getInstance().getLat());
            params.put("lng", SharedPreferencesUtil.getInstance().getLng());
        }
        OkHttpUtil.doPost(getActivity(),
                HttpUrls.HOUSE_VIDEO_INDEX.getUrl(),
                params, VideoBean.class, mHandle, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static, holding only a weak reference, so a pending reply does not keep the fragment alive.
     * A reply is dropped if the fragment is gone, has no activity, or has no parent fragment,
     * which the HomeFragment cast below needs.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LeaseNewFragment fragment = (LeaseNewFragment) weakReference.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getParentFragment() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        VideoBean videoBean = (VideoBean) msg.obj;
                        ((HomeFragment) fragment.getParentFragment()).updiss();
                        if (videoBean.getCode().equals("OK")) {
                            boolean hasMore = videoBean.getData().isHasMore();
                            // hasMore alone decides whether the adapter's load-more state is
                            // completed or ended.
                            if (hasMore) {
                                fragment.saleAdapter.loadMoreComplete();
                            } else {
                                fragment.saleAdapter.loadMoreEnd();
                            }
                            // Pages after 0 append. Page 0 replaces the data, or, when the
                            // reported size is 0, clears it and enables the empty view.
                            if(fragment.page != 0){
                                fragment.saleAdapter.addData(videoBean.getData().getList());
                            }else{
                                if (videoBean.getData().getSize() == 0) {
                                    fragment.saleAdapter.isUseEmpty(true);
                                    fragment.saleAdapter.setNewData(null);
                                } else {
                                    fragment.saleAdapter.setNewData(videoBean.getData().getList());
                                }
                            }
                            // A reported size of 0 keeps the previous pageSize, so the tap
                            // arithmetic keeps the last positive value.
                            if (videoBean.getData().getSize() > 0) {
                                fragment.pageSize = videoBean.getData().getSize();
                            }

                        } else {
                            // On a failed code, page goes back to its value from before loadMore;
                            // page 0 stays 0.
                            if (fragment.page != 0) {
                                fragment.page--;
                            }
                            ToastUtil.show(fragment.getActivity(),ToastUtil.WARDING_TOAST,videoBean.getMesg());
                        }
                    }
                    break;
                // Same rollback as a failed code, but the toast shows R.string.wlbj instead of the
                // server message.
                case 10:
                    ((HomeFragment) fragment.getParentFragment()).updiss();
                    if (fragment.page != 0) {
                        fragment.page--;
                    }
                    ToastUtil.show(fragment.getActivity(),ToastUtil.WARDING_TOAST,fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    /**
     * The layout must contain lr_sale, which main looks up as a RecyclerView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_sale_new;
    }
}
