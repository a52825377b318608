/*
 * Shows a paged list of courses in a pull-to-refresh list. Each page is requested by POST, and the
 * replies come back through a handler on the main thread. main() wires the views, the adapter, the
 * refresh and load-more listeners, then asks for page 0. MyHandle applies replies by message code:
 * 1 for a course page, 2 for agent status, and 10 to reset a stalled refresh or load-more. The
 * page field is shared state: refresh sets it to 0, load-more increments it before requesting, and
 * the handler rolls it back when a request fails. The fragment also listens on EventBus for
 * payment-success and refresh-list events.
 */
package com.welvaza.uclient.agent.main.find.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.main.find.activity.AgentStudyActivity;
import com.welvaza.uclient.agent.main.find.adpter.CouseListAdapter;
import com.welvaza.uclient.agent.main.find.bean.AgentStatuBean;
import com.welvaza.uclient.agent.main.find.bean.CouseListBean;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.event.PaySuccessEvent;
import com.welvaza.uclient.event.RefreshCouseListEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.BecomeAgentDialog;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouseListFragment extends BaseFragment {

    /**
     * The handler reaches the fragment only through a weak reference, so replies that arrive after
     * the fragment is collected are dropped.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Zero-based index of the page last requested; the handler reads it to choose between
     * replacing and appending the list.
     */
    private int page = 0;

    SmartRefreshLayout srlRefresh;
    RecyclerView rvCouseList;
    private CouseListAdapter couseListAdapter;

    @Override
    protected void main() {
        // Both subscriber methods below depend on this registration; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        srlRefresh = mRootView.findViewById(R.id.srl_refresh);
        rvCouseList = mRootView.findViewById(R.id.rv_couse_list);

        srlRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        rvCouseList.setLayoutManager(new LinearLayoutManager(getActivity()));

        couseListAdapter = new CouseListAdapter(R.layout.item_agent_study);
        rvCouseList.setAdapter(couseListAdapter);
        // The footer is added once and stays below every loaded item, whether the data is replaced
        // or appended.
        couseListAdapter.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_foot_delect_course, null));

        // Pull-to-refresh restarts from page 0, so the handler replaces the whole list rather than
        // appending.
        srlRefresh.setOnRefreshListener(refreshLayout -> {
            page = 0;
            getCouseList();
        });
        // The page is incremented before the request; on failure the handler decrements it. For
        // example, if page 2 fails, page returns to 1, so the next load-more asks for 2 again.
        couseListAdapter.setOnLoadMoreListener(() -> {
            page++;
            getCouseList();
        }, rvCouseList);


        couseListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.rl_play) {
                // A stored VIP value of "0" opens the VIP dialog instead; any other value opens
                // the study screen for the clicked item.
                if (SharedPreferencesUtil.getInstance().getVip().equals("0")) {
                    showVipEquity();
                } else {
                    // The cast relies on the handler having filled the adapter with
                    // CouseListBean.DataBean.ListBean items.
                    AgentStudyActivity.forwardActivity(getActivity(),
                            (CouseListBean.DataBean.ListBean) couseListAdapter.getData().get(position), "CouseListFragment");
                }
            }
        });

        // Initial load of page 0; the result lands in handler case 1.
        getCouseList();
    }

    //展示成为vip 弹窗
    public void showVipEquity() {
        // Only the tv_open_vip click is acted on in this listener; the other listed id gets no
        // action here.
        BecomeAgentDialog dialog = new BecomeAgentDialog(getActivity(), R.layout.dialog_vip_equity, new int[]{R.id.tv_open_vip, R.id.iv_close});
        dialog.setOnCenterItemClickListener((dialog1, view) -> {
            if (view.getId() == R.id.tv_open_vip) {
                WebViewActivity.launch(getActivity(), "开通会员", HttpUrls.WAPHOST + "/vippay");
            }
        });
        dialog.show();
    }

    private void getCouseList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // The request is tagged with what = 1, so its reply is handled by case 1 of MyHandle.
        OkHttpUtil.doPost(getActivity(), HttpUrls.COURSE_LIST.getUrl(), map, CouseListBean.class, mHandle, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(PaySuccessEvent event) {
        // After a payment, the agent status is fetched (what = 2) and the stored VIP flag is
        // updated, so later play clicks see the new value.
        OkHttpUtil.doGet(getActivity(), HttpUrls.AGENT_STATUS.getAgentUrl(), AgentStatuBean.class, mHandle, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCouseListEvent event) {
        // autoRefresh runs the refresh listener, which resets page to 0 and reloads.
        srlRefresh.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_couse_list;
    }

    private static class MyHandle extends Handler {

        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes the handler was built by CouseListFragment; fields are read
            // directly because MyHandle is nested in it.
            CouseListFragment fragment = (CouseListFragment) weakReference.get();
            // The reply is ignored once the fragment is gone or detached from its activity.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        CouseListBean couseListBean = (CouseListBean) msg.obj;
                        // 请求数据成功
                        if (couseListBean.getCode().equals("OK")) {
                            // Page 0 replaces the data and ends the pull-refresh animation; any
                            // later page is appended.
                            if (fragment.page == 0) {
                                fragment.srlRefresh.finishRefresh();
                                fragment.couseListAdapter.setNewData(couseListBean.getData().getList());
                            } else {
                                fragment.couseListAdapter.addData(couseListBean.getData().getList());
                            }
                            // hasMore keeps load-more active; otherwise load-more is ended so no
                            // further pages are requested.
                            if (couseListBean.getData().isHasMore()) {
                                fragment.couseListAdapter.loadMoreComplete();
                            } else {
                                fragment.couseListAdapter.loadMoreEnd(true);
                            }
                        } else {
                            // The failed page is rolled back, but never below 0, so a retry asks
                            // for the same page.
                            if (fragment.page > 0) {
                                fragment.page--;
                            }
                            fragment.srlRefresh.finishRefresh();
                            fragment.couseListAdapter.loadMoreFail();
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, couseListBean.getMesg());
                        }
                    }
                    break;

                case 2:
                    if (msg.obj != null) {
                        AgentStatuBean agentStatuBean = (AgentStatuBean) msg.obj;
                        if (agentStatuBean.getCode().equals("OK")) {
                            // The certification status and VIP flag are persisted for later reads,
                            // such as the VIP check on play clicks.
                            SharedPreferencesUtil.getInstance().savaAuthentication(agentStatuBean.getData().getCertifyStatus());
                            SharedPreferencesUtil.getInstance().savaVip(agentStatuBean.getData().getVip());
                        } else {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, agentStatuBean.getMesg());
                        }
                    }
                    break;

                case 10:
                    // Only the active operation is reset. The page is decremented only for a
                    // load-more, where it was already incremented to at least 1.
                    if (fragment.srlRefresh.isRefreshing()) {
                        fragment.srlRefresh.finishRefresh();
                    } else if (fragment.couseListAdapter.isLoading()) {
                        fragment.page--;
                        fragment.couseListAdapter.loadMoreFail();
                    }
                    // A warning toast is shown whichever state was reset.
                    ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

}
