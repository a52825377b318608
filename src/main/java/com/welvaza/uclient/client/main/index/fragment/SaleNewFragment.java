/*
 * Shows a two-column grid of items fetched page by page from the HOUSE_VIDEO_INDEX endpoint, and
 * opens a tapped item in a player or a detail screen. main builds the grid and adapter, then calls
 * searchKey for the first page. loadMore and loadFresh change page and call searchKey again. Each
 * request is posted through OkHttpUtil with mHandle, and the static MyHandle applies the reply to
 * the fragment: it replaces or appends rows, updates pageSize, and rolls page back when a later
 * page fails. page and pageSize are shared between that handler and the item-click code.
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

import org.greenrobot.eventbus.EventBus;

public class SaleNewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Public so MyHandle can switch it between load-more states and replace or append its rows.
     */
    public SaleNewAdapter saleAdapter;
    private RecyclerView mSaleRecycleview;
    /**
     * Zero-based page of the last video item opened. It is recomputed on each accepted click and
     * passed on to forwardVideoPlay.
     */
    private int clickPage = 0;
    /**
     * Built at field initialisation with this fragment, so every searchKey reply arrives here from
     * the first request on.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Zero-based index of the page last requested. loadMore raises it before requesting, loadFresh
     * sets it to 0, and MyHandle lowers it again when a later page fails. A value of 0 makes the
     * reply replace the rows instead of appending them.
     */
    public int page = 0;
    /**
     * Taken from the size field of page 0's successful response, or of a later one that reports
     * more. Item clicks use it to find which page a tapped item belongs to.
     */
    public int pageSize = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sale_new;
    }

    @Override
    public void main() {
        mSaleRecycleview = mRootView.findViewById(R.id.lr_sale);
        // Two items per row.
        mSaleRecycleview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mSaleRecycleview.setHasFixedSize(false);
        saleAdapter = new SaleNewAdapter(R.layout.sale_item);
        mSaleRecycleview.setAdapter(saleAdapter);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_empty_sale, null);
        // The empty view's button only posts a ClientToSaleOrLeaseHouseEvent to the default
        // EventBus; whatever subscribes decides what happens next.
        view.findViewById(R.id.btn_guaipai).setOnClickListener(v -> {
            EventBus.getDefault().post(new ClientToSaleOrLeaseHouseEvent());
        });
        saleAdapter.setEmptyView(view);
        mSaleRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so image requests are paused while
                // the list is dragged or settling and resumed once it stops.
                if (newState == 0) {
                    Glide.with(getActivity()).resumeRequests();
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });
        saleAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // An item with an empty videoId opens SimplePlayerActivity with its transcode URL and
            // returns before the media-type check.
            if (TextUtils.isEmpty(saleAdapter.getData().get(position).getVideoId())) {
                Intent intent = new Intent(getActivity(), SimplePlayerActivity.class);
                intent.putExtra("videoUrl", saleAdapter.getData().get(position).getVideoTranscodeUrl());
                startActivity(intent);
                return;
            }
            if (!"video".equals(saleAdapter.getData().get(position).getMediaType())) {//普通发布
                HouseDetailActivity.forwardHouseDetail(getActivity(),saleAdapter.getData().get(position).getVideoId());
            } else {//抖音视频发布
                // When FastClick.isFastClick() reports true the tap is dropped, so nothing is
                // opened.
                if (!FastClick.isFastClick()) {
                    // Example: pageSize 10, 25 rows loaded, tap at position 23 gives clickPage 2
                    // and end = min(30, 25) = 25. Rows from 20 up to 25 go to the player together
                    // with clickPage and the tapped videoId.
                    clickPage = position / pageSize;
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    paramsMap.put("pageCode", "001");
                    // only the page containing the clicked item is handed to the player
                    int end = pageSize * (clickPage + 1) > saleAdapter.getData().size() ? saleAdapter.getData().size() : pageSize * (clickPage + 1);
                   VideoPlayActivity.forwardVideoPlay(getActivity(),clickPage, true, ArrayListSubListToVideo.subListToArrayList((ArrayList<VideoBean.DataBean.ListBean>) saleAdapter.getData(), clickPage * pageSize, end), HttpUrls.HOUSE_VIDEO_INDEX.getUrl(), paramsMap, saleAdapter.getData().get(position).getVideoId());

                }
            }
        });
        // The first request uses page as it stands, which is 0 on a new fragment.
        searchKey();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }
    }


    public void loadMore() {
        // Raised before the request. MyHandle lowers it again if the reply is not OK, so the next
        // call asks for the same page.
        page++;
        searchKey();

    }

    public void loadFresh() {
        // With page at 0, MyHandle replaces the rows with the reply instead of appending them.
        page = 0;
        searchKey();
    }

    public void searchKey() {
        // The adapter receives the current stored coordinates on every request, whether or not
        // they are sent to the server.
        saleAdapter.setLocation(SharedPreferencesUtil.getInstance().getLat(),SharedPreferencesUtil.getInstance().getLng());
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("cityId",SharedPreferencesUtil.getInstance().getCityCode());
        paramsMap.put("pageCode", "001");
        // Sent as a decimal string, for example "2" for the third page.
        paramsMap.put("page", String.valueOf(page));
        // Coordinates are added only when the stored latitude string is not exactly "0". A stored
        // lat of "0" sends cityId, pageCode and page alone.
        if (!SharedPreferencesUtil.getInstance().getLat().equals("0")){
            paramsMap.put("lat", SharedPreferencesUtil.getInstance().getLat());
            paramsMap.put("lng", SharedPreferencesUtil.getInstance().getLng());
        }

        // The 1 passed here is the msg.what that MyHandle's first case handles.
        OkHttpUtil.doPost(getActivity(), HttpUrls.HOUSE_VIDEO_INDEX.getUrl(), paramsMap, VideoBean.class, mHandle, 1);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Static and holding the fragment through a WeakReference, so a queued reply does not keep the
     * fragment reachable.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SaleNewFragment selectedFragment = (SaleNewFragment) weakReference.get();
            // Replies are dropped if the fragment was collected, has no activity, or has no parent
            // fragment. The later cast and toast need the parent and the activity.
            if (selectedFragment == null || selectedFragment.getActivity() == null || selectedFragment.getParentFragment() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        VideoBean bean = (VideoBean) msg.obj;
                        ((HomeFragment) selectedFragment.getParentFragment()).updiss();
                        if (bean.getCode().equals("OK")) {
                            // hasMore decides whether the adapter's load-more state is reset for
                            // another page or marked as ended.
                            if (bean.getData().isHasMore()) {
                                selectedFragment.saleAdapter.loadMoreComplete();
                            } else {
                                selectedFragment.saleAdapter.loadMoreEnd();
                            }
                            // Pages after 0 are appended. On page 0, a size of 0 turns the empty
                            // view on and clears the list.
                            if (selectedFragment.page != 0) {
                                selectedFragment.saleAdapter.addData(bean.getData().getList());
                            } else {
                                if (bean.getData().getSize() == 0) {
                                    selectedFragment.saleAdapter.isUseEmpty(true);
                                    selectedFragment.saleAdapter.setNewData(new ArrayList<VideoBean.DataBean.ListBean>());
                                } else {
                                    selectedFragment.saleAdapter.setNewData(bean.getData().getList());
                                }
                            }
                            // Stored after the data is applied, and only when the code is "OK": on
                            // page 0, or when larger than the size already stored.
                            if (selectedFragment.page == 0 || bean.getData().getSize() > selectedFragment.pageSize) {
                                selectedFragment.pageSize = bean.getData().getSize();
                            }
                        } else {
                            // A non-OK reply for a later page lowers page so the next loadMore
                            // retries it. A failed page 0 keeps page at 0, and only the toast is
                            // shown.
                            if (selectedFragment.page != 0) {
                                selectedFragment.page--;
                                selectedFragment.saleAdapter.loadMoreFail();
                            }
                            ToastUtil.show(selectedFragment.getActivity(), ToastUtil.WARDING_TOAST, bean.getMesg());
                        }
                    }
                    break;

                // Code 10 gets the same parent call and rollback as a non-OK reply, but the toast
                // text comes from R.string.wlbj.
                case 10:
                    ((HomeFragment) selectedFragment.getParentFragment()).updiss();
                    if (selectedFragment.page != 0) {
                        selectedFragment.page--;
                        selectedFragment.saleAdapter.loadMoreFail();
                    }
                    ToastUtil.show(selectedFragment.getActivity(), ToastUtil.WARDING_TOAST, selectedFragment.getActivity().getResources().getString(R.string.wlbj));
                    break;


            }
        }
    }
}
