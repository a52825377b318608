/*
 * Shows an agent's second-hand listings in a two-column grid that pages through the agent contact
 * list endpoint with cate "old". main sets up the adapter and sends the first request, and each
 * load-more bumps page and sends another. MyHandle takes each result and replaces the list for
 * page 0 or appends later pages, rolling page back when a request fails. The pageSize from the
 * latest good response cuts a tapped video's page slice for the player, and loadFresh restarts
 * from page 0.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

//经纪人工作室二手房
public class AgentStoreSecondHouseFragment extends BaseFragment {
    Unbinder unbinder;

    @BindView(R.id.rv_second_house_data)
    RecyclerView rvSecondHouseData;
    private AgentStoreSecondHouseAdapter adapter;
    /**
     * Zero-based page index sent with each request. It is incremented before load-more and
     * decremented on failure, so a retry fetches the same page.
     */
    private int page=0;
    /**
     * Page size from the last successful response. Items only appear after such a response, so
     * this is set before any item can be tapped.
     */
    private int pageSize=0;
    /**
     * Index of the page that contains the tapped item, passed to the video player.
     */
    private int clickPage=0;
    /**
     * Receives request results and keeps only a weak hold on this fragment.
     */
    private Handler mHandle=new MyHandle(this);
    private String agentId;
    @Override
    protected void main() {
        // Needs an arguments bundle with agentId, which goes into every request.
        agentId=getArguments().getString("agentId");
        adapter=new AgentStoreSecondHouseAdapter(R.layout.sale_item);
        rvSecondHouseData.setLayoutManager(new GridLayoutManager(getActivity(),2));
        rvSecondHouseData.setAdapter(adapter);
        // Bound before setEmptyView so the empty layout can inflate against this RecyclerView.
        adapter.bindToRecyclerView(rvSecondHouseData);
        adapter.setEmptyView(R.layout.item_no_house);
        adapter.isUseEmpty(true);
        adapter.setEnableLoadMore(true);
        initListener();
        // Initial request for page 0, whose result replaces the adapter data.
        getSecondHouseData();
    }

    private void initListener() {
        adapter.setOnLoadMoreListener(() -> {
            // Move to the next page before requesting it; MyHandle undoes this on failure.
            page++;
            getSecondHouseData();
        },rvSecondHouseData);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            VideoBean.DataBean.ListBean listBean= (VideoBean.DataBean.ListBean) adapter1.getData().get(position);
            int allCount=adapter1.getData().size();
            if("video".equals(listBean.getMediaType())){
                if(!FastClick.isFastClick()){
                    // Example: pageSize 10, position 7 and 12 items loaded give clickPage 0 and a
                    // slice from 0 to min(10, 12) = 10.
                    clickPage=position/pageSize;
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
                    params.put("pageCode", "001");
                    // Gives the player the page index, that page's slice of items, the video index
                    // endpoint with cityId and pageCode, and the tapped videoId.
                    VideoPlayActivity.forwardVideoPlay(
                            getActivity(),
                            clickPage,
                            true,
                            ArrayListSubListToVideo.subListToArrayList((ArrayList<VideoBean.DataBean.ListBean>) adapter1.getData(),clickPage*pageSize,(clickPage+1)*pageSize<=allCount?(clickPage+1)*pageSize:allCount),
                            HttpUrls.HOUSE_VIDEO_INDEX.getUrl(), params, listBean.getVideoId());
                }
            }else {
                // Any media type other than "video" opens the detail screen by videoId.
                HouseDetailActivity.forwardHouseDetail(getActivity(),listBean.getVideoId());

            }

        });
        rvSecondHouseData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Logs the list's height on every scroll event.
                Log.e("TAG",""+rvSecondHouseData.getHeight());
            }
        });
    }

    private void getSecondHouseData(){
        Map<String, String> parames=new HashMap<>();
        parames.put("page",""+page);
        parames.put("cate","old");
        parames.put("agentId",agentId);
        // The trailing 1 is the what value that case 1 in MyHandle handles.
        OkHttpUtil.doPost(getActivity(), HttpUrls.AGENT_CONTACT_LIST.getUrl(),parames,VideoBean.class,mHandle,1);
    }

    public void loadFresh(){
        // Back to page 0, so MyHandle replaces the whole list instead of appending.
        page=0;
        getSecondHouseData();
    }
    /**
     * Static with a WeakReference so a pending request does not keep the fragment alive. Results
     * that arrive after the fragment is collected or detached are ignored.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference=null;
        public MyHandle(Fragment fragment){
            weakReference=new WeakReference<Fragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentStoreSecondHouseFragment fragment= (AgentStoreSecondHouseFragment) weakReference.get();
            if(fragment==null||fragment.getActivity()==null){
                return;
            }
            switch (msg.what) {
                case 1:
                    ((ClientToAgentStoreActivity)fragment.getActivity()).pullUpdisss();
                    // With a null obj only the host is notified, and the load-more state stays as
                    // it was.
                    if(msg.obj!=null){
                        VideoBean videoBean= (VideoBean) msg.obj;
                        // getCode must be non-null.
                        if(videoBean.getCode().equals("OK")){
                            // Set before the data changes so that taps use the latest page size.
                            fragment.pageSize=videoBean.getData().getSize();
                            if(videoBean.getData().isHasMore()){//还有更多
                                fragment.adapter.loadMoreComplete();
                            }else{
                                fragment.adapter.loadMoreEnd();
                            }
                            // A page 0 result comes from the first load or loadFresh and replaces
                            // the list; other pages append.
                            if(fragment.page==0){
                                fragment.adapter.setNewData(videoBean.getData().getList());
                            }else{
                                fragment.adapter.addData(videoBean.getData().getList());
                            }

                        }else{
                            fragment.adapter.loadMoreFail();
                            // Roll back the load-more increment so the same page is requested
                            // again; page 0 stays at 0.
                            if(fragment.page>0){
                                fragment.page--;
                            }
                            ToastUtil.show(fragment.getActivity(),ToastUtil.WARDING_TOAST,videoBean.getMesg());
                        }
                    }
                    break;
                case 10://网络异常
                    ((ClientToAgentStoreActivity)fragment.getActivity()).pullUpdisss();
                    // Marks the load-more as failed and rolls page back as in a server error, then
                    // shows a fixed resource message.
                    fragment.adapter.loadMoreFail();
                    if(fragment.page>0){
                        fragment.page--;
                    }
                    ToastUtil.show(fragment.getActivity(),ToastUtil.WARDING_TOAST,fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must hold rv_second_house_data for the binding in onCreateView.
        return R.layout.fragment_agent_store_second_house;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Assigns rvSecondHouseData, which main needs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view after the view is destroyed. Calling this twice throws.
        unbinder.unbind();
    }
}
