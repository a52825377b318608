/*
 * Shows a searchable, paginated list of nearby agents and lets the user open an agent's store,
 * start a one-to-one chat, or switch the account to the agent identity. Typing, pull-to-refresh
 * and scrolling to the end each set mPage and keyword and then call initData. initData posts a
 * request whose reply comes back through mHandle, which replaces or appends adapter rows depending
 * on mPage. The identity switch logs out of IM and posts a change request. On an OK reply it
 * stores the returned session values and opens AgentMainActivity.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.adpter.ServiceMemberAdapter;
import com.welvaza.uclient.client.main.index.bean.AgentSearchBean;
import com.welvaza.uclient.client.main.me.bean.LoginBean;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.BecomeAgentDialog;
import com.welvaza.uclient.util.LoadingDialogUtils;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.WordUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AgentRankListActivity extends BaseActivity {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rv_agent_list)
    RecyclerView rvAgentList;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ve_line)
    View veLine;
    private Unbinder bind;

    /**
     * Shown by agentLogin and dismissed only in the message 5 handler, so it stays up until the
     * identity reply arrives.
     */
    public LoadingDialogUtils loadingDialogUtils;

    //经纪人列表适配器
    public ServiceMemberAdapter serviceMemberAdapter;
    /**
     * Overwritten on every text change in etSearch and sent unchanged as the keyword field of each
     * list request.
     */
    public String keyword = "";

    /**
     * Every list and identity reply is delivered here by OkHttpUtil, so all adapter and view
     * updates run on the handler's thread.
     */
    public Handler mHandle = new AgentRankListActivity.MyHandle(this);
    /**
     * Starts at 0. Page 0 replaces the rows and ends the refresh animation, while higher pages
     * append; failed later pages step it back by one.
     */
    public int mPage = 0;

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity alive. Dispatches on msg.what: 10 is a failed request and shows the R.string.wlbj
     * toast, 1 is the first agent list page, 2 a later page and 5 is the identity switch result.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;//弱引用

        public MyHandle(Activity activity) {
            weakReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentRankListActivity activity = (AgentRankListActivity) weakReference.get();
            // bind is nulled in onDestroy after the views are unbound, so a reply that arrives
            // after that is ignored instead of touching cleared fields.
            if (activity == null || activity.bind == null)
                return;
            switch (msg.what) {
                case 10:
                    // A failed first page only stops the refresh spinner. A failed later page
                    // rolls mPage back, so with mPage 3 failing it becomes 2 and the next
                    // load-more asks for page 3 again.
                    if (activity.mPage == 0)
                        activity.srlRefresh.finishRefresh();
                    else if (activity.serviceMemberAdapter.isLoading()) {
                        activity.mPage--;
                        activity.serviceMemberAdapter.loadMoreFail();
                    }
                    // The network warning toast is shown for every failure, whichever page was
                    // requested.
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
                case 2:
                    // A later-page reply that arrives after a reset to page 0 is dropped.
                    if (activity.mPage == 0)
                        break;
                // Case 2 falls through to here when mPage is not 0, so both replies share this
                // handling and mPage alone picks replace or append.
                case 1://搜索
                    if (activity.mPage == 0)
                        activity.srlRefresh.finishRefresh();
                    if (msg.obj != null) {
                        AgentSearchBean searchBean = (AgentSearchBean) msg.obj;
                        if (searchBean.getCode().equals("OK")) {
                            // On page 0 the old rows are dropped, which is how a new keyword or a
                            // pull-to-refresh clears earlier results.
                            if (activity.mPage == 0)
                                activity.serviceMemberAdapter.setNewData(searchBean.getData().getList());
                            else
                                activity.serviceMemberAdapter.addData(searchBean.getData().getList());
                            // An empty or missing list marks the end of paging. On page 0 it also
                            // turns on the empty view set in main.
                            if (searchBean.getData().getList() == null || searchBean.getData().getList().size() == 0) {//没有更多数据
                                if (activity.mPage == 0)
                                    activity.serviceMemberAdapter.isUseEmpty(true);

                                activity.serviceMemberAdapter.loadMoreEnd();
                            } else {
                                activity.serviceMemberAdapter.loadMoreComplete();
                            }
                        } else {
                            // A non-OK reply shows the server message. A later page is rolled back
                            // the same way as a network failure.
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, searchBean.getMesg());
                            if (activity.mPage > 0) {
                                activity.mPage--;
                                activity.serviceMemberAdapter.loadMoreFail();
                            }
                            return;
                        }
                    }
                    break;
                case 5:
                    if (msg.obj != null) {
                        activity.loadingDialogUtils.dismissLoadProgress();
                        LoginBean bean = (LoginBean) msg.obj;
                        // Only an OK reply saves the session; otherwise the user stays on this
                        // screen with the server message shown.
                        if (bean.getCode().equals("OK")) {
                            // Identity "2", certificate number, token, user and IM ids, signature,
                            // avatar, WeChat account, phone, nickname and location status are all
                            // stored before forwarding to AgentMainActivity.
                            SharedPreferencesUtil.getInstance().savaChooseIdentity("2");
                            SharedPreferencesUtil.getInstance().savaCernum(bean.getData().getCertnum());
                            SharedPreferencesUtil.getInstance().savaToken(bean.getData().getToken());
                            SharedPreferencesUtil.getInstance().savaUserId(bean.getData().getUserId());
                            SharedPreferencesUtil.getInstance().savaUsersin(bean.getData().getUserSig());
                            SharedPreferencesUtil.getInstance().savaImaHead(bean.getData().getHeaderImg());
                            SharedPreferencesUtil.getInstance().savaWxNum(bean.getData().getWechatAccount());
                            SharedPreferencesUtil.getInstance().savaPhone(bean.getData().getMobile());
                            SharedPreferencesUtil.getInstance().savaNickName(bean.getData().getNickname());
                            // The whole reply bean is also kept as JSON alongside the separate
                            // fields.
                            SharedPreferencesUtil.getInstance().savaUserBeanJson(new Gson().toJson(bean));
                            SharedPreferencesUtil.getInstance().savaLocationStatus(bean.getData().getLocationStatus());
                            SharedPreferencesUtil.getInstance().savaImUserId(bean.getData().getImUserId());
                            AgentMainActivity.forwardMainActivity(activity);
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agent_rank_list;
    }

    @Override
    public void main() {
        // The join button is not among the bound fields, so its listener is attached by a direct
        // lookup, before ButterKnife.bind runs.
        findViewById(R.id.tv_join).setOnClickListener(view -> JoinUsActivity.forwardActivity(AgentRankListActivity.this));

        loadingDialogUtils = new LoadingDialogUtils(this);

        // Binding must happen before tvTitle, veLine, etSearch, rvAgentList and srlRefresh are
        // used below; until then those fields are null.
        bind = ButterKnife.bind(this);

        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

        tvTitle.setText("附近经纪人");

        veLine.setVisibility(View.GONE);

        srlRefresh.setRefreshHeader(new ClassicsHeader(this));
        //列表布局
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvAgentList.setLayoutManager(manager);

        serviceMemberAdapter = new ServiceMemberAdapter(R.layout.item_service_member);

        rvAgentList.setAdapter(serviceMemberAdapter);

        // Inflated with no parent because the adapter takes ownership of it through setEmptyView.
        View empty = LayoutInflater.from(this).inflate(R.layout.item_empty_service, null);
        // When the stored agent-to-client flag is set, the become-agent link is hidden. Otherwise
        // tapping it opens a dialog whose tv_del button starts agentLogin, while tv_canle does
        // nothing here.
        if (SharedPreferencesUtil.getInstance().getAgentToClient()) {
            empty.findViewById(R.id.tv_agent).setVisibility(View.GONE);
        } else {
            empty.findViewById(R.id.tv_agent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BecomeAgentDialog becomeAgentDialog = new BecomeAgentDialog(AgentRankListActivity.this, R.layout.dialog_become_agent, new int[]{R.id.tv_canle, R.id.tv_del});
                    becomeAgentDialog.setOnCenterItemClickListener((dialog, v) -> {
                        if (v.getId() == R.id.tv_del)
                            agentLogin();
                    });
                    becomeAgentDialog.show();
                }
            });
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke resets to page 0 and sends a new request, so the list follows the
                // current text.
                mPage = 0;
                keyword = s.toString();
                initData();
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // peekDecorView returns null when the window's decor has not been created yet, and in
            // that case there is no keyboard to hide.
            View view = getWindow().peekDecorView();//获取当前窗口的View对象
            if (view != null) { //强制隐藏键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs after the keyboard is hidden.
            return false;
        });

        // Set once here, but it becomes visible only after the handler calls isUseEmpty(true) on
        // an empty first page.
        serviceMemberAdapter.setEmptyView(empty);

        // 下拉刷新
        srlRefresh.setOnRefreshListener(refreshlayout -> {
            // Pull-to-refresh keeps the current keyword and restarts at page 0.
            mPage = 0;
            initData();
        });

        serviceMemberAdapter.setOnLoadMoreListener(() -> {
            // The page is advanced before the request. The failure paths in MyHandle undo this so
            // pages are not skipped.
            mPage++;
            initData();
        }, rvAgentList);

        serviceMemberAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the adapter's current data, which holds all pages loaded so far.
            ClientToAgentStoreActivity.forwardActivity(AgentRankListActivity.this, serviceMemberAdapter.getData().get(position).getAgentId());
        });


        serviceMemberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The child click opens a chat with the agent's IM id as the C2C target and the user's
            // own stored WeChat number attached.
            AgentSearchBean.DataBean.ListBean dataBean = serviceMemberAdapter.getData().get(position);
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setType(TIMConversationType.C2C);//会话类型：单聊
            chatInfo.setToUserid(dataBean.getImAgentId());//会话用户的ID，如果是C2C，则是对方的IMUserId
            chatInfo.setChatName(dataBean.getName());//会话名称
            chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatInfo", chatInfo);
            // FLAG_ACTIVITY_NEW_TASK is added to the chat intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // The first load runs with mPage 0 and an empty keyword.
        initData();
    }

    /**
     * Both IM logout callbacks post the same identity-change request, so the switch goes ahead
     * whether the logout succeeds or fails. The reply arrives as message 5.
     */
    private void agentLogin() {
        loadingDialogUtils.showLoadProgress("切换客户端中...");
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                HashMap<String, String> m = new HashMap<>();
                // The sign field is the MD5 of the stored token followed by a fixed suffix.
                m.put("sign", WordUtil.md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT"));
                OkHttpUtil.doPost(AgentRankListActivity.this, HttpUrls.CHANGE_IDENTITY.getUrl(), m, LoginBean.class, mHandle, 5);
            }

            @Override
            public void onSuccess() {
                HashMap<String, String> m = new HashMap<>();
                m.put("sign", WordUtil.md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT"));
                OkHttpUtil.doPost(AgentRankListActivity.this, HttpUrls.CHANGE_IDENTITY.getUrl(), m, LoginBean.class, mHandle, 5);
            }
        });
    }

    /**
     * Builds the list query from the stored city and coordinates plus the current mPage and
     * keyword. The reply comes back as message 1, or 2 for a later page.
     */
    public void initData() {
        // City and coordinates are read from preferences on every call, so each page uses the
        // location last saved there.
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", SharedPreferencesUtil.getInstance().getCityCode());
        map.put("page", mPage + "");
        map.put("keyword", keyword);
        map.put("lat", SharedPreferencesUtil.getInstance().getLat());
        map.put("lng", SharedPreferencesUtil.getInstance().getLng());
        map.put("distance", "0");
        OkHttpUtil.doPost(this, HttpUrls.AGENT_LIST.getUrl(), map, AgentSearchBean.class, mHandle, mPage == 0 ? 1 : 2);
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields, and nulling bind is what makes MyHandle drop later
        // replies.
        if (bind != null) {
            bind.unbind();
            bind = null;
        }
    }
}
