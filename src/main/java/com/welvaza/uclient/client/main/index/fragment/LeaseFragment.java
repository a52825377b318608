/*
 * Fetches lease listings for the city stored in SharedPreferencesUtil, one zero-based page at a
 * time, and shows them through LeaseAdapter wrapped for LRecyclerView. The parent calls loadFresh
 * or loadMore, and the handler either replaces the list (page 0) or hands the new items to the
 * adapter. Tapping a video item opens the player with the slice of the list that belongs to that
 * item's page, while any other media type opens the house detail screen. The built-in
 * pull-to-refresh and load-more are turned off, so paging depends entirely on those two public
 * methods.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.index.adpter.LeaseAdapter;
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

/**
 * Lease listing tab shown as a two-column grid and loaded page by page from HOUSE_VIDEO_INDEX.
 * Responses arrive through MyHandle. Its parent fragment must be an IndexFrament, because the
 * handler casts it.
 */
public class LeaseFragment extends BaseFragment implements View.OnClickListener {

    private LRecyclerViewAdapter adapter;
    private LeaseAdapter leaseAdapter;
    /**
     * Backs the adapter. It is replaced in main before the adapter is built, so the adapter and
     * the handler work on that same instance.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mDataList = new ArrayList<>();
    /**
     * A scratch list refilled from each successful response before being merged or appended.
     */
    private ArrayList<VideoBean.DataBean.ListBean> mAddList = new ArrayList<>();
    private int page = 0; //翻页
    /**
     * Receives OkHttpUtil results: what 1 carries a parsed VideoBean, and what 10 rolls back the
     * page and shows a warning.
     */
    private Handler mHandle = new MyHandle(this);
    private LRecyclerView mLeaseRecycleview;
    /**
     * The page size reported by the server. It stays 0 until the first successful response, and
     * item clicks fall back to the list size while it is 0.
     */
    private int pageSize = 0;
    private int clickPage = 0;
    private LinearLayout mLlNoData;
    private View footView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lease;
    }

    @Override
    protected void main() {
        mLeaseRecycleview = mRootView.findViewById(R.id.lr_lease);
        mDataList = new ArrayList<>();
        mLeaseRecycleview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        leaseAdapter = new LeaseAdapter(getActivity(), mDataList);
        adapter = new LRecyclerViewAdapter(leaseAdapter);

        mLeaseRecycleview.setAdapter(adapter);
        mLlNoData = mRootView.findViewById(R.id.ll_no_data);
        ViewGroup.LayoutParams layoutParams = mLlNoData.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The value ScreenUtil.getHeight() minus 410 is taken as dp and converted to pixels. For
        // example, 800 gives 390 dp, which is 780 px at density 2.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ScreenUtil.getHeight() - 410, getResources().getDisplayMetrics());
        mLlNoData.setLayoutParams(layoutParams);
        // The button does not navigate itself. It posts an event for whichever subscriber handles
        // listing a house, guarded against rapid repeat taps.
        mRootView.findViewById(R.id.btn_guaipai).setOnClickListener(v -> {
            if (!FastClick.isFastClick()) {
                EventBus.getDefault().post(new ClientToSaleOrLeaseHouseEvent());
            }
        });


        leaseAdapter.setLeaseAdapterItemOnclik((position, itemType) -> {
            if ("video".equals(mDataList.get(position).getMediaType())) {
                if (!FastClick.isFastClick()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    map.put("pageCode", "002");
                    // Falling back to the list size avoids division by zero before pageSize is
                    // known.
                    int size = pageSize > 0 ? pageSize : mDataList.size();
                    // The page index is derived from the tapped position. With pageSize 10,
                    // position 23 gives page 2, so the slice is items 20 to 30, clamped to 25 if
                    // only 25 are loaded.
                    clickPage = position / size;
                    VideoPlayActivity.forwardVideoPlay(getActivity(), clickPage, true, ArrayListSubListToVideo.subListToArrayList(mDataList, clickPage * size, size * (clickPage + 1) > mDataList.size() ? mDataList.size() : size * (clickPage + 1)), HttpUrls.HOUSE_VIDEO_INDEX.getUrl(), map, mDataList.get(position).getVideoId());
                }
            } else {
                HouseDetailActivity.forwardHouseDetail(getActivity(), mDataList.get(position).getVideoId());
            }
        });
        //拉刷新

        mLeaseRecycleview.setPullRefreshEnabled(false);
        // The list paging is driven from outside through loadMore and loadFresh, not by the list's
        // own gestures.
        mLeaseRecycleview.setLoadMoreEnabled(false);
        searchKey();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }


    public void loadMore() {
        // page is advanced before the request is sent. It is rolled back if the request fails.
        page++;

        searchKey();
    }


    /**
     * Resetting page to 0 makes the handler clear the list and refresh the adapter's location on
     * the next success.
     */
    public void loadFresh() {
        page = 0;
        searchKey();
    }


    public void searchKey() {
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        mHashMap.put("pageCode", "002");
        mHashMap.put("page", String.valueOf(page));
        // A stored latitude of "0" is treated as no known location, so the coordinates are left
        // out of the request.
        if (!SharedPreferencesUtil.getInstance().getLat().equals("0")) {
            mHashMap.put("lat", SharedPreferencesUtil.getInstance().getLat());
            mHashMap.put("lng", SharedPreferencesUtil.getInstance().getLng());
        }

        // The trailing 1 becomes msg.what for a successful result, which selects the first handler
        // case.
        OkHttpUtil.doPost(getActivity(), HttpUrls.HOUSE_VIDEO_INDEX.getUrl(), mHashMap, VideoBean.class, mHandle, 1);
    }


    /**
     * Static and weakly referenced, so queued responses do not keep a destroyed fragment alive.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;


        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LeaseFragment mFragment = (LeaseFragment) weakReference.get();
            // Messages are dropped once the fragment is gone, detached from its parent or without
            // an activity. Both cases below cast the parent to IndexFrament.
            if (mFragment == null || mFragment.getParentFragment() == null || mFragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        VideoBean bean = (VideoBean) msg.obj;
                        ((IndexFrament) mFragment.getParentFragment()).pullUpdisss();
                        if (bean.getCode().equals("OK")) {
                            if (mFragment.page == 0) {
                                mFragment.leaseAdapter.setLocation(SharedPreferencesUtil.getInstance().getLat(), SharedPreferencesUtil.getInstance().getLng());
                                mFragment.mDataList.clear();
                            }
                            mFragment.mAddList.clear();
                            for (int i = 0; i < bean.getData().getList().size(); i++) {
                                mFragment.mAddList.add(bean.getData().getList().get(i));
                            }
                            // Only page 0 fills mDataList here. Later pages are passed to the
                            // adapter through addData.
                            if (mFragment.page == 0) {
                                mFragment.mDataList.addAll(mFragment.mAddList);
                                mFragment.leaseAdapter.notiData(mFragment.mDataList);
                            } else {
                                mFragment.leaseAdapter.addData(mFragment.mAddList);
                            }
                            // The size stored from each success is the one used later when an item
                            // click computes its page slice.
                            mFragment.pageSize = bean.getData().getSize();
                            mFragment.leaseAdapter.setPage(mFragment.page);
                            if (bean.getData().getList().size() < bean.getData().getSize()) {

                            }
                            // The empty-state panel follows the size of mDataList after this
                            // response.
                            if (mFragment.mDataList.size() == 0) {
                                mFragment.mLlNoData.setVisibility(View.VISIBLE);
                            } else {
                                mFragment.mLlNoData.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-OK code undoes the increment made by loadMore, so the next
                            // request asks for the same page again.
                            if (mFragment.page > 0) {
                                mFragment.page--;
                            }
                            ToastUtil.show(mFragment.getActivity(), ToastUtil.ERROR_TOAST, bean.getMesg());
                        }

                    }

                    break;

                // Rolls the page back like a non-OK response, also calls the parent's pullUpdisss,
                // and shows the wlbj string as a warning.
                case 10:
                    if (mFragment.page > 0) {
                        mFragment.page--;
                    }
                    ((IndexFrament) mFragment.getParentFragment()).pullUpdisss();
                    ToastUtil.show(mFragment.getActivity(), ToastUtil.WARDING_TOAST, mFragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
