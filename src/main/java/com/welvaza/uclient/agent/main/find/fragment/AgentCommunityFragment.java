/*
 * Shows a paged feed of agent community posts, where each post can be praised or un-praised,
 * images can be previewed and videos open the study screen. initData posts the current page
 * number, and the reply reaches MyHandle as message 1: page 0 replaces the list, and any later
 * page is appended through the adapter. Praise and cancel-praise requests reply as messages 2 and
 * 3, and any network failure arrives as message 10. Fields page and loadingPage are shared between
 * the listeners, initData and the handler, so they decide whether a failure rolls back the page
 * number.
 */
package com.welvaza.uclient.agent.main.find.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.activity.AgentStudyActivity;
import com.welvaza.uclient.agent.main.find.adpter.AgentCommunityAdapter;
import com.welvaza.uclient.agent.main.find.bean.AgentCommunityNewBean;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.me.bean.PraiseBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.wj.base.intent.PhotoPreviewIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：经纪人社区
 */
public class AgentCommunityFragment extends BaseFragment {
    private LRecyclerView mRcCommunity;
    private LRecyclerViewAdapter adapter;
    private AgentCommunityAdapter agentCommunityAdapter;
    /**
     * Backing list handed to the adapter at construction; the handler clears and refills it only
     * when a page-0 reply arrives.
     */
    private ArrayList<AgentCommunityNewBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Scratch list reused for each reply: cleared, then filled with just that reply's items, which
     * are appended to the adapter for pages after 0.
     */
    private List<AgentCommunityNewBean.DataBean.ListBean> mAddList = new ArrayList<>();
    /**
     * Zero-based page number sent with each list request; refresh resets it to 0, load-more
     * increments it before the call, and failure paths step it back so the same page is requested
     * again.
     */
    private int page = 0;
    /**
     * True while a list page request is waiting for its reply.
     */
    private boolean loadingPage = false;
    private LinearLayout mLlData;
    private LinearLayout mLlNoData;
    private View footView;
    /**
     * Ids of the item last tapped for praise; the praise calls send both, and the praise and
     * cancel replies store or remove videoId in the local id list, so both are set before either
     * call.
     */
    private String videoId = "";
    private String agentId = "";

    /**
     * Receives every reply for this fragment: what 1 is a list page, 2 a praise, 3 a cancel-praise
     * and 10 a failed request.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Static and holding only a weak reference, so a pending reply does not keep the fragment
     * alive; messages are dropped once the fragment is gone or detached from its activity.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            this.weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentCommunityFragment agentCommunityFragment = (AgentCommunityFragment) this.weakReference.get();
            if (agentCommunityFragment == null || agentCommunityFragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        AgentCommunityNewBean agentCommunityNewBean = (AgentCommunityNewBean) msg.obj;
                        // Stops the refresh or load-more indicator before the code is checked, so
                        // it ends on error replies too.
                        agentCommunityFragment.mRcCommunity.refreshComplete(1);
                        agentCommunityFragment.loadingPage = false;
                        if (agentCommunityNewBean.getCode().equals("OK")) {
                            // Page 0 comes from a refresh or the first load, so earlier items are
                            // discarded.
                            if ((agentCommunityFragment.page == 0)) {
                                agentCommunityFragment.mList.clear();
                            }
                            agentCommunityFragment.mAddList.clear();
                            for (int i = 0; i < agentCommunityNewBean.getData().getList().size(); i++) {
                                agentCommunityFragment.mAddList.add(agentCommunityNewBean.getData().getList().get(i));
                            }
                            if ((agentCommunityFragment.page == 0)) {
                                agentCommunityFragment.mList.addAll(agentCommunityFragment.mAddList);
                                agentCommunityFragment.agentCommunityAdapter.setData(agentCommunityFragment.mList);
                            } else {
                                agentCommunityFragment.agentCommunityAdapter.addData(agentCommunityFragment.mAddList);
                            }
                            // A reply holding fewer items than the page size is taken as the last
                            // page: with size 10, a reply of 4 shows the footer and disables
                            // load-more, while a reply of 10 keeps load-more open.
                            if (agentCommunityNewBean.getData().getList().size() >= agentCommunityNewBean.getData().getSize()) {
                                agentCommunityFragment.footView.setVisibility(View.GONE);
                                agentCommunityFragment.mRcCommunity.setNoMore(false);
                            } else {
                                agentCommunityFragment.footView.setVisibility(View.VISIBLE);
                                agentCommunityFragment.mRcCommunity.setNoMore(true);
                            }
                            // Checks the whole list rather than the reply, so an empty later page
                            // still keeps existing items visible.
                            if (agentCommunityFragment.mList.size() == 0) {
                                agentCommunityFragment.footView.setVisibility(View.GONE);
                                agentCommunityFragment.mLlNoData.setVisibility(View.VISIBLE);
                                agentCommunityFragment.mLlData.setVisibility(View.GONE);
                            } else {
                                agentCommunityFragment.mLlNoData.setVisibility(View.GONE);
                                agentCommunityFragment.mLlData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Rolls back the page that was just requested, for example 2 back to
                            // 1, so the next load-more asks for page 2 again.
                            if (agentCommunityFragment.page > 0) {
                                agentCommunityFragment.page--;
                            }
                            ToastUtil.show(agentCommunityFragment.getActivity(), ToastUtil.ERROR_TOAST, agentCommunityNewBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        PraiseBean praiseBean = (PraiseBean) msg.obj;
                        if (praiseBean.getCode().equals("OK")) {
                            ToastUtil.show(agentCommunityFragment.getActivity(), ToastUtil.SUCCESS_TOAST, "点赞成功");
                            // Recording the id makes the next onPraise tap on this video take the
                            // cancel path.
                            SharedPreferencesUtil.getInstance().savaLocalId("videoprasieId", agentCommunityFragment.videoId);
                        } else {
                            ToastUtil.show(agentCommunityFragment.getActivity(), ToastUtil.ERROR_TOAST, praiseBean.getMesg());
                        }

                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        PraiseBean praiseBean = (PraiseBean) msg.obj;
                        if (praiseBean.getCode().equals("OK")) {
                            // Removing the id makes the next tap on this video praise it again.
                            SharedPreferencesUtil.getInstance().removeLocalId("videoprasieId", agentCommunityFragment.videoId);
                            ToastUtil.show(agentCommunityFragment.getActivity(), ToastUtil.SUCCESS_TOAST, "取消点赞成功");
                        } else {
                            ToastUtil.show(agentCommunityFragment.getActivity(), ToastUtil.ERROR_TOAST, praiseBean.getMesg());
                        }

                    }
                    break;
                // 网络请求失败
                case 10:
                    // Code 10 is shared by list, praise and cancel requests; the flag limits the
                    // page rollback and indicator stop to a failed list request, while the warning
                    // toast shows for every failure.
                    if (agentCommunityFragment.loadingPage) {
                        agentCommunityFragment.loadingPage = false;
                        agentCommunityFragment.mRcCommunity.refreshComplete(1);
                        if (agentCommunityFragment.page > 0) {
                            agentCommunityFragment.page--;
                        }
                    }
                    ToastUtil.show(agentCommunityFragment.getActivity(), ToastUtil.WARDING_TOAST, agentCommunityFragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_agent_community;
    }

    /**
     * 无参数的构造方法
     */
    public AgentCommunityFragment() {

    }

    @Override
    protected void main() {
        mRcCommunity = (LRecyclerView) mRootView.findViewById(R.id.rc_community);
        mLlData = (LinearLayout) mRootView.findViewById(R.id.ll_data);
        mLlNoData = (LinearLayout) mRootView.findViewById(R.id.ll_no_data);
        mRcCommunity.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The footer starts hidden and is shown only when a reply marks the last page.
        footView = View.inflate(getActivity(), R.layout.recycleview_foot_view_ddl, null);
        footView.setVisibility(View.GONE);
        agentCommunityAdapter = new AgentCommunityAdapter(getActivity(), mList);
        agentCommunityAdapter.setOnClickOrPraise(new AgentCommunityAdapter.OnClickOrPraise() {
            @Override
            public void onImgOnclick(List<String> imageUrls, int index) {
                ViewPicture(imageUrls, index);
            }

            @Override
            public void onVideoOnclick(int position) {
                getActivity().startActivity(new Intent(getActivity(), AgentStudyActivity.class));
            }

            @Override
            public void onPraise(int position) {
                // Copies the tapped item's ids into the fields the request and its reply read,
                // then chooses cancel or praise by whether the stored local ids contain this video
                // id.
                videoId = mList.get(position).getVideoId();
                agentId = mList.get(position).getAgentId();
                if (SharedPreferencesUtil.getInstance().getLocalId("videoprasieId").contains(mList.get(position).getVideoId())) {
                    videoCancelPraise();
                } else {
                    videoPraise();
                }
            }
        });
        // The wrapper lets the footer sit below the items and carries the refresh and load-more
        // behaviour of the list view.
        adapter = new LRecyclerViewAdapter(agentCommunityAdapter);
        adapter.addFooterView(footView);
        mRcCommunity.setAdapter(adapter);
        mRcCommunity.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                initData();
            }
        });
        mRcCommunity.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                initData();
            }
        });

        // Loads page 0 as soon as the views are set up.
        initData();
    }

    /**
     * 视频点赞
     */
    private void videoPraise() {
        // The reply arrives as message 2, where success records videoId as praised.
        HashMap<String, String> param = new HashMap<>();
        param.put("videoId", videoId);
        param.put("agentId", agentId);
        OkHttpUtil.doPost(getActivity(), HttpUrls.AGENT_PRAISE.getUrl(), param,
                PraiseBean.class, mHandle, 2);
    }

    /**
     * 取消点赞
     */
    private void videoCancelPraise() {
        HashMap<String, String> param = new HashMap<>();
        param.put("videoId", videoId);
        param.put("agentId", agentId);
        // The reply arrives as message 3, where success removes videoId from the praised ids.
        OkHttpUtil.doPost(getActivity(), HttpUrls.CANCEL_AGENT_PRAISE.getUrl(), param,
                PraiseBean.class, mHandle, 3);
    }

    public void initData() {
        // Location status "0" skips the request entirely, so the handler receives nothing for this
        // call; any refresh or load-more indicator is stopped here instead.
        if ("0".equals(SharedPreferencesUtil.getInstance().getLoactionStatus())) {
            mRcCommunity.refreshComplete(1);
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        // Set before the post so that a failure message arriving for this request is recognised as
        // a list failure.
        loadingPage = true;

        OkHttpUtil.doPost(getActivity(), HttpUrls.TOPNEWS_LISTVIDEO.getUrl(), param,
                AgentCommunityNewBean.class, mHandle, 1);
    }

    /**
     * Opens the photo preview on the given list with the tapped image index selected.
     */
    private void ViewPicture(List<String> imageUrls, int pic) {
        PhotoPreviewIntent photoPreviewIntent = new PhotoPreviewIntent(getActivity());
        photoPreviewIntent.setPhotoPaths(imageUrls);
        photoPreviewIntent.setCurrentItem(pic);
        startActivity(photoPreviewIntent);
    }
}
