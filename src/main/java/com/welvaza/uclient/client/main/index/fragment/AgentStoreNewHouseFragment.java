/*
 * Shows an agent's new-house listings in a two-column grid that pages through the agent contact
 * list endpoint with cate "new". main sets up the adapter and sends the first request, and each
 * load-more bumps page and sends another. MyHandle takes each result and either replaces the list
 * (page 0) or appends to it, stepping page back when a request fails. The pageSize from the latest
 * good response decides how a tapped video's page slice is cut for the player, and loadFresh
 * restarts paging from page 0.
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

//经纪人工作室新房
public class AgentStoreNewHouseFragment extends BaseFragment {
    Unbinder unbinder;

    @BindView(R.id.rv_second_house_data)
    RecyclerView rvSecondHouseData;
    private AgentStoreSecondHouseAdapter adapter;
    /**
     * Zero-based page index sent with each request. It goes up before a load-more request and back
     * down when that request fails, so the next try asks for the same page.
     */
    private int page=0;
    /**
     * Items per page as reported by the last successful response. List items only exist after such
     * a response, so this is set by the time an item can be tapped.
     */
    private int pageSize=0;
    /**
     * Index of the page that holds the tapped item, handed to the video player.
     */
    private int clickPage=0;
    /**
     * Receives the request results, holding this fragment only weakly.
     */
    private Handler mHandle=new MyHandle(this);
    private String agentId;
    @Override
    protected void main() {
        // The fragment must be created with an arguments bundle; agentId is sent with every
        // request.
        agentId=getArguments().getString("agentId");
        adapter=new AgentStoreSecondHouseAdapter(R.layout.sale_item);
        rvSecondHouseData.setLayoutManager(new GridLayoutManager(getActivity(),2));
        rvSecondHouseData.setAdapter(adapter);
        // Binding before setEmptyView lets the empty layout inflate against this RecyclerView. It
        // shows whenever the list has no items.
        adapter.bindToRecyclerView(rvSecondHouseData);
        adapter.setEmptyView(R.layout.item_no_house);
        adapter.isUseEmpty(true);
        adapter.setEnableLoadMore(true);
        initListener();
        // The first load uses page 0, so its result replaces the adapter data.
        getSecondHouseData();
    }

    private void initListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advance first so the request asks for the next page; the failure branches in
                // MyHandle step back.
                page++;
                getSecondHouseData();
            }
        },rvSecondHouseData);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoBean.DataBean.ListBean listBean= (VideoBean.DataBean.ListBean) adapter.getData().get(position);
                int allCount=adapter.getData().size();
                if("video".equals(listBean.getMediaType())){
                    if(!FastClick.isFastClick()){
                        // Example: pageSize 10, position 23 and 25 items loaded give clickPage 2
                        // and a slice from 20 to min(30, 25) = 25. The player then gets only the
                        // tapped item's page.
                        clickPage=position/pageSize;
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                        params.put("pageCode", "001");
                        // The player receives the page index, that page's slice of loaded items,
                        // the video index endpoint with cityId and pageCode, and the tapped item's
                        // videoId.
                        VideoPlayActivity.forwardVideoPlay(
                                getActivity(),
                                clickPage,
                                true,
                                ArrayListSubListToVideo.subListToArrayList((ArrayList<VideoBean.DataBean.ListBean>) adapter.getData(),clickPage*pageSize,(clickPage+1)*pageSize<=allCount?(clickPage+1)*pageSize:allCount),
                                HttpUrls.HOUSE_VIDEO_INDEX.getUrl(), params, listBean.getVideoId());
                    }
                }else {
                    // Non-video items open the detail screen keyed by the same videoId field.
                    HouseDetailActivity.forwardHouseDetail(getActivity(),listBean.getVideoId());

                }

            }
        });
    }

    private void getSecondHouseData(){
        Map<String, String> parames=new HashMap<>();
        parames.put("page",""+page);
        parames.put("cate","new");
        parames.put("agentId",agentId);
        // The trailing 1 is the message what value that MyHandle handles in case 1.
        OkHttpUtil.doPost(getActivity(), HttpUrls.AGENT_CONTACT_LIST.getUrl(),parames,VideoBean.class,mHandle,1);
    }

    /**
     * Static with a WeakReference so a pending response does not keep the fragment alive. Results
     * that arrive after the fragment is collected or detached are dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference=null;
        public MyHandle(Fragment fragment){
            weakReference=new WeakReference<Fragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentStoreNewHouseFragment fragment= (AgentStoreNewHouseFragment) weakReference.get();
            if(fragment==null||fragment.getActivity()==null){
                return;
            }
            switch (msg.what) {
                case 1:
                    ((ClientToAgentStoreActivity)fragment.getActivity()).pullUpdisss();
                    // A null obj only notifies the host and leaves the adapter's load-more state
                    // unchanged.
                    if(msg.obj!=null){
                        VideoBean videoBean= (VideoBean) msg.obj;
                        // getCode must not be null here.
                        if(videoBean.getCode().equals("OK")){
                            // Updated before the list changes so that taps slice by the latest
                            // page size.
                            fragment.pageSize=videoBean.getData().getSize();
                            if(videoBean.getData().isHasMore()){//还有更多
                                fragment.adapter.loadMoreComplete();
                            }else{
                                fragment.adapter.loadMoreEnd();
                            }
                            // Page 0 comes from the first load or from loadFresh, so the list is
                            // replaced; any later page is appended.
                            if(fragment.page==0){
                                fragment.adapter.setNewData(videoBean.getData().getList());
                            }else{
                                fragment.adapter.addData(videoBean.getData().getList());
                            }

                        }else{
                            // Undo the load-more increment so a retry requests the failed page
                            // again. Page never drops below zero.
                            if(fragment.page>0){
                                fragment.page--;
                            }
                            fragment.adapter.loadMoreFail();
                            ToastUtil.show(fragment.getActivity(),ToastUtil.WARDING_TOAST,videoBean.getMesg());
                        }
                    }
                    break;
                case 10://网络异常
                    ((ClientToAgentStoreActivity)fragment.getActivity()).pullUpdisss();
                    if(fragment.page>0){
                        fragment.page--;
                    }
                    fragment.adapter.loadMoreFail();
                    // Same rollback as a server error, but the toast text is a fixed string
                    // resource.
                    ToastUtil.show(fragment.getActivity(),ToastUtil.WARDING_TOAST,fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    /**
     * Restarts paging: MyHandle replaces the whole list with the page 0 response.
     */
    public void loadFresh(){
        page=0;
        getSecondHouseData();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain rv_second_house_data, which gets bound in onCreateView.
        return R.layout.fragment_agent_store_second_house;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills rvSecondHouseData, which main uses to set up the grid.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view once the view is gone. A second unbind throws.
        unbinder.unbind();
    }
}
