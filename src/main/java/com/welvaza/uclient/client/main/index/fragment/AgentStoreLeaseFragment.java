/*
 * Lists an agent's lease listings in a two-column grid, paged from the agent-contact endpoint with
 * cate "lease" and the agentId argument. main() sets up the adapter with an empty view and
 * load-more, then fetches page 0. MyHandle replaces or appends the adapter data and records the
 * server's page size. Tapping a video item opens VideoPlayActivity with only the page of items
 * that holds it, while any other item opens the house detail screen. The request, the reply
 * handler and the click handler all share page and pageSize.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.HouseDetailActivity;
import com.welvaza.uclient.activity.VideoPlayActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.index.activity.ClientToAgentStoreActivity;
import com.welvaza.uclient.client.main.index.adpter.AgentStoreSecondHouseAdapter;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.ArrayListSubListToVideo;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AgentStoreLeaseFragment extends BaseFragment {

    /**
     * Holds this fragment weakly, so replies that arrive after the fragment is gone are ignored.
     */
    private Handler mHandle = new AgentStoreLeaseFragment.MyHandle(this);
    @BindView(R.id.rv_second_house_data)
    RecyclerView rvSecondHouseData;
    Unbinder unbinder;
    private int page = 0;//页数
    private String agentId;
    private AgentStoreSecondHouseAdapter adapter;
    // 每页数据大小
    private int pageSize = 0;
    /**
     * Zero-based index of the page that holds the last tapped video, worked out from its position
     * and pageSize.
     */
    private int clickPage = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_agent_store_second_house;
    }

    @Override
    protected void main() {
        // Requires an "agentId" argument; without any arguments getArguments() returns null and
        // this line throws.
        agentId = getArguments().getString("agentId");
        adapter = new AgentStoreSecondHouseAdapter(R.layout.sale_item);
        rvSecondHouseData.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvSecondHouseData.setAdapter(adapter);
        // Binding the adapter to the RecyclerView lets the empty view and load-more attach to it.
        adapter.bindToRecyclerView(rvSecondHouseData);
        adapter.setEmptyView(R.layout.item_no_house);
        adapter.isUseEmpty(true);
        adapter.setEnableLoadMore(true);
        initListener();
        getSecondHouseData();
    }
    private void initListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the page before fetching; a failed reply steps it back.
                page++;
                getSecondHouseData();
            }
        }, rvSecondHouseData);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoBean.DataBean.ListBean dataBean = ((VideoBean.DataBean.ListBean) (adapter.getData().get(position)));
                int tempSize = adapter.getData().size();
                // Only media type "video" opens the player; every other type goes to the house
                // detail screen, keyed by video id.
                if ("video".equals(dataBean.getMediaType())) {
                    // Repeated taps inside FastClick's time window are ignored.
                    if (!FastClick.isFastClick()) {
                        // Slices out the page that holds the tapped item. With pageSize 10, 25
                        // items and position 13, clickPage is 1, start is 10 and the end is 20;
                        // with only 15 items the end stays at 15.
                        clickPage = position / pageSize;
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                        map.put("pageCode", "001");
                        // 只传入所点击的那一页数据
                        int start = clickPage * pageSize;
                        if ((clickPage + 1) * pageSize <= tempSize) {
                            tempSize = (clickPage + 1) * pageSize;
                        }
                        // The player receives the page index, the sliced items, the video index
                        // URL, a map of city and page code, and the tapped video id.
                        VideoPlayActivity.forwardVideoPlay(getActivity(),  clickPage ,true, ArrayListSubListToVideo.subListToArrayList((ArrayList<VideoBean.DataBean.ListBean>)adapter.getData(), start, tempSize),HttpUrls.HOUSE_VIDEO_INDEX.getUrl(),map,dataBean.getVideoId());
                    }
                } else {
                    HouseDetailActivity.forwardHouseDetail(getActivity(), dataBean.getVideoId());
                }

            }

        });
    }
    // 获取出租房源数据
    private void getSecondHouseData() {
        // The page is sent as a string, and cate limits the results to lease listings; the result
        // comes back to mHandle as message 1.
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("cate", "lease");
        params.put("agentId",agentId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.AGENT_CONTACT_LIST.getUrl(), params, VideoBean.class, mHandle, 1);
    }

    public void loadFresh() {
        // With page back at 0, the reply calls setNewData, which replaces the whole list.
        page = 0;
        getSecondHouseData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the views once the base class has returned the inflated view; onDestroyView
        // releases the binding.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound RecyclerView field to null after the view is destroyed; calling
        // it a second time throws.
        unbinder.unbind();
    }

    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;
        public MyHandle(Fragment activity) {
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentStoreLeaseFragment fragment = (AgentStoreLeaseFragment) weakReference.get();
            // Drops the reply if the fragment is gone or no longer attached to an activity.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    ((ClientToAgentStoreActivity)fragment.getActivity()).pullUpdisss();
                    if (msg.obj != null) {
                        VideoBean bean = (VideoBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            // Stores the server's page size for the click handler's page slicing.
                            fragment.pageSize = bean.getData().getSize();
                            // hasMore decides whether load-more stays active or switches to its
                            // end state.
                            if (bean.getData().isHasMore()) {
                                fragment.adapter.loadMoreComplete();
                            } else {//没有了
                                fragment.adapter.loadMoreEnd();
                            }
                            // Page 0 replaces the adapter data; later pages append to it.
                            if(fragment.page == 0){
                                fragment.adapter.setNewData(bean.getData().getList());
                            }else{
                                fragment.adapter.addData(bean.getData().getList());
                            }
                        } else {
                            // Rolls the page back, never below 0, and marks load-more as failed so
                            // that it can be retried.
                            if (fragment.page > 0) {
                                fragment.page--;
                            }
                            fragment.adapter.loadMoreFail();
                            ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, bean.getMesg());
                        }
                    }
                    break;
                // Message 10 gets the same rollback and load-more failure as a failed response,
                // plus a warning string from the resources.
                case 10:
                    ((ClientToAgentStoreActivity)fragment.getActivity()).pullUpdisss();
                    if (fragment.page > 0) {
                        fragment.page--;
                    }
                    fragment.adapter.loadMoreFail();
                    ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }
}
