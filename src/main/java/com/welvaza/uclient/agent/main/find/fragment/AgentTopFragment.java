/*
 * Shows a paged list of top-news articles, and tapping an item opens its URL in the in-app web
 * view. initData posts the current page number, and MyHandle applies the reply: page 0 replaces
 * the list, and later pages are appended through the adapter. Refresh resets the page to 0 and
 * load-more increments it before requesting. A network failure (message 10) stops the indicator
 * and steps the page back. The handler and listeners share the page field and the item lists.
 */
package com.welvaza.uclient.agent.main.find.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.main.find.adpter.AgentTopAdapter;
import com.welvaza.uclient.agent.main.find.bean.AgentTopBean;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：全民头条
 */
public class AgentTopFragment extends BaseFragment {
    private LRecyclerView mRcTop;
    private LRecyclerViewAdapter adapter;
    private AgentTopAdapter agentTopAdapter;
    /**
     * Backing list given to the adapter and read by the item click listener; a page-0 reply clears
     * and refills it.
     */
    private ArrayList<AgentTopBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Holds only the latest reply's items, which are appended to the adapter when the page is
     * above 0.
     */
    private ArrayList<AgentTopBean.DataBean.ListBean> mAddList = new ArrayList<>();
    /**
     * Zero-based page number sent with each request; load-more increments it before requesting.
     */
    private int page = 0;
    private LinearLayout mLlData;
    private LinearLayout mLlNoData;
    private View footView;
    private Handler mHandle = new MyHandle(this);

    /**
     * Weakly references the fragment so a pending reply does not keep it alive; messages are
     * dropped once the fragment or its activity is gone.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            this.weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentTopFragment agentTopFragment = (AgentTopFragment) this.weakReference.get();
            if (agentTopFragment == null || agentTopFragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        AgentTopBean agentTopBean = (AgentTopBean) msg.obj;
                        // Ends the refresh or load-more indicator before the code check, so error
                        // replies stop it as well.
                        agentTopFragment.mRcTop.refreshComplete(1);
                        if (agentTopBean.getCode().equals("OK")) {
                            if ((agentTopFragment.page == 0)) {
                                agentTopFragment.mList.clear();
                            }
                            agentTopFragment.mAddList.clear();
                            for (int i = 0; i < agentTopBean.getData().getList().size(); i++) {
                                agentTopFragment.mAddList.add(agentTopBean.getData().getList().get(i));
                            }
                            if ((agentTopFragment.page == 0)) {
                                agentTopFragment.mList.addAll(agentTopFragment.mAddList);
                                agentTopFragment.agentTopAdapter.setData(agentTopFragment.mList);
                            } else {
                                agentTopFragment.agentTopAdapter.addData(agentTopFragment.mAddList);
                            }
                            // A reply shorter than the page size counts as the last page: with
                            // size 20, a reply of 7 disables load-more, while a full reply of 20
                            // leaves it enabled.
                            if (agentTopBean.getData().getList().size() >= agentTopBean.getData().getSize()) {
                                agentTopFragment.footView.setVisibility(View.GONE);
                                agentTopFragment.mRcTop.setNoMore(false);
                            } else {
                                agentTopFragment.footView.setVisibility(View.VISIBLE);
                                agentTopFragment.mRcTop.setNoMore(true);
                            }
                            // Tests the accumulated list, so the no-data view appears only when
                            // nothing has been loaded at all.
                            if (agentTopFragment.mList.size() == 0) {
                                agentTopFragment.footView.setVisibility(View.GONE);
                                agentTopFragment.mLlNoData.setVisibility(View.VISIBLE);
                                agentTopFragment.mLlData.setVisibility(View.GONE);
                            } else {
                                agentTopFragment.mLlNoData.setVisibility(View.GONE);
                                agentTopFragment.mLlData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-OK code only shows the server message; page keeps the value it
                            // was advanced to.
                            ToastUtil.show(agentTopFragment.getActivity(), ToastUtil.ERROR_TOAST, agentTopBean.getMesg());
                        }
                    }
                    break;
                // 网络请求失败
                case 10:
                    // Every failure message lands here, and the page is stepped back, for example
                    // from 3 to 2, so the next load-more requests page 3 again.
                    agentTopFragment.mRcTop.refreshComplete(1);
                    if (agentTopFragment.page > 0) {
                        agentTopFragment.page--;
                    }
                    ToastUtil.show(agentTopFragment.getActivity(), ToastUtil.WARDING_TOAST, agentTopFragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_top;
    }

    /**
     * 无参数的构造方法
     */
    public AgentTopFragment() {

    }

    @Override
    protected void main() {
        mRcTop = (LRecyclerView) mRootView.findViewById(R.id.rc_top);
        mLlData = (LinearLayout) mRootView.findViewById(R.id.ll_data);
        mLlNoData = (LinearLayout) mRootView.findViewById(R.id.ll_no_data);
        mRcTop.setLayoutManager(new LinearLayoutManager(getActivity()));
        footView = View.inflate(getActivity(), R.layout.recycleview_foot_view_ddl, null);
        footView.setVisibility(View.GONE);
        // The adapter is built on mList, and the wrapper adds refresh, load-more and item clicks
        // on top of it.
        agentTopAdapter = new AgentTopAdapter(getActivity(), mList);
        adapter = new LRecyclerViewAdapter(agentTopAdapter);
        mRcTop.setAdapter(adapter);
        // Refresh restarts from page 0, so the reply replaces the whole list.
        mRcTop.setOnRefreshListener(() -> {
            page = 0;
            initData();
        });
        mRcTop.setOnLoadMoreListener(() -> {
            page++;
            initData();
        });

        // The position indexes mList, opening that item's URL with the item title and the find
        // string as the screen label.
        adapter.setOnItemClickListener((view, position) -> {
            WebViewActivity.launchMore(getActivity(), getString(R.string.find),
                    mList.get(position).getUrl(), "1",mList.get(position).getTitle());
        });
        // Loads the first page once the views are ready.
        initData();
    }

    public void initData() {
        // Location status "0" skips the request entirely, so the handler receives nothing for this
        // call; any refresh or load-more indicator is stopped here instead.
        if ("0".equals(SharedPreferencesUtil.getInstance().getLoactionStatus())) {
            mRcTop.refreshComplete(1);
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        // The reply is delivered to MyHandle as message 1.
        OkHttpUtil.doPost(getActivity(), HttpUrls.TOPNEWS_LISTARTICLE.getUrl(), param,
                AgentTopBean.class, mHandle, 1);
    }
}
