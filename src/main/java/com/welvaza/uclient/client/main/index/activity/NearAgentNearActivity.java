/*
 * Shows a paged, searchable list of agents for the house passed in the intent and lets the user
 * entrust one of them for the given video. The first load, pull-to-refresh and every keystroke in
 * the search box request page 0, while load-more asks for the next page. Each list request gets
 * its own MyHandle that records the list generation and page it was sent for, so replies to a
 * superseded search or refresh are dropped. The entrust request uses the shared handler; when it
 * succeeds, the chosen agentId is returned as the activity result. Phone helpers format an
 * 11-character number and ask for CALL_PHONE before dialing.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.ContactBean;
import com.welvaza.uclient.client.main.index.adpter.AgentListNearAdapter;
import com.welvaza.uclient.client.main.index.bean.NearAgentBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NearAgentNearActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private EditText mEtKeyboard;
    private RecyclerView rvRankList;
    public SmartRefreshLayout smartRefreshLayout;
    AgentListNearAdapter agentListNearAdapter;
    private String houseId;
    private String videoId;
    /**
     * Id of the agent last sent for entrusting; the handler puts it in the result intent once the
     * server answers OK.
     */
    private String agentId = "";
    private String keyWord = "";
    private String phoneNum;
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    /**
     * Shared handler, used only for entrust replies (what 4); its listGen stays -1, so it never
     * passes the generation checks for list replies.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Zero-based page index; 0 means the reply replaces the list instead of appending to it.
     */
    private int mPage=0;
    /**
     * List generation, raised each time page 0 is requested; list replies carrying an older value
     * are ignored.
     */
    private int mListGen = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_near;
    }

    @Override
    protected void main() {
        super.main();
        // getStringExtra gives null when the extra is absent, and that null then goes into the
        // request maps unchanged.
        houseId = getIntent().getStringExtra("houseId");
        videoId = getIntent().getStringExtra("videoId");
        mTitle = findViewById(R.id.tv_title);
        mTitle.setText(getString(R.string.fjjjr));
        findViewById(R.id.rl_back).setOnClickListener(this);
        mEtKeyboard = findViewById(R.id.et_search);
        rvRankList = findViewById(R.id.lr_rank_list);
        smartRefreshLayout = findViewById(R.id.srl_refresh);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        rvRankList.setLayoutManager(new LinearLayoutManager(this));
        agentListNearAdapter = new AgentListNearAdapter(R.layout.agent_near_adapter_item);
        rvRankList.setAdapter(agentListNearAdapter);
        // The empty view is inflated without a parent, and its agent label is hidden for this
        // screen.
        View view = LayoutInflater.from(this).inflate(R.layout.item_empty_service, null);
        TextView agent_tv = view.findViewById(R.id.tv_agent);
        agent_tv.setVisibility(View.GONE);
        agentListNearAdapter.setEmptyView(view);
        // Going back to page 0 makes initData raise the generation, so load-more replies still in
        // flight are discarded.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 0;
            initData();
        });
        // The page is advanced before the request; the handler moves it back if that page fails.
        agentListNearAdapter.setOnLoadMoreListener(() -> {
            mPage++;
            initData();
        }, rvRankList);
        // The position is read from the adapter's current data when the user confirms, not when
        // the item was tapped.
        agentListNearAdapter.setOnItemChildClickListener((adapter, view1, position) -> DialogUitl.showCancelConfirm(NearAgentNearActivity.this, "是否确认委托经纪人", new DialogUitl.chooseModify() {
            @Override
            public void confirm() {
                ContactAction(agentListNearAdapter.getData().get(position).getAgentId());
            }

            @Override
            public void cancel() {

            }
        }));
        mEtKeyboard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change starts a fresh first-page search; an empty keyword shows a
                // warning but is still sent, which brings back the unfiltered list.
                keyWord = String.valueOf(s);
                if ("".equals(keyWord)){
                    ToastUtil.show(NearAgentNearActivity.this, ToastUtil.WARDING_TOAST,"请输入经纪人名字");
                }
                mPage = 0;
                initData();
            }

            @Override
            public void afterTextChanged(Editable s) {
                

            }
        });

        // Returning false leaves the default editor-action handling in place; the keyboard is
        // hidden only when a decor view exists.
        mEtKeyboard.setOnEditorActionListener((v, actionId, event) -> {
            // hide the soft keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view1 = getWindow().peekDecorView();
            if (null != view1) {
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
            return false;
        });
        initData();
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_back) {
            onBackPressed();
        }
    }
    /**
     * Builds the page, houseId and keyword parameters. For page 0 it raises mListGen before
     * sending. Example: mListGen is 3 and a page-2 request is pending; a refresh sets it to 4, so
     * the page-2 reply, tagged 3, is ignored.
     */
    private void initData() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("page", String.valueOf(mPage));
        maps.put("houseId", houseId);
        maps.put("keyword", keyWord);
        if (mPage == 0) {
            mListGen++;
        }
        // A new handler per request captures this request's generation and page, so a reply is
        // judged against what was asked for; the result code is 1.
        OkHttpUtil.doPost(this, HttpUrls.NEAR_RANK_LIST.getUrl(), maps, NearAgentBean.class, new MyHandle(this, mListGen, mPage), 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Holds the activity weakly, so a pending reply does not keep it alive; once the activity is
     * collected, messages are dropped.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;
        /**
         * mListGen starts at 0 and only increases, so -1 never matches a current generation.
         */
        private int listGen = -1;
        private int page;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        private MyHandle(Activity activity, int listGen, int page) {
            this(activity);
            this.listGen = listGen;
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NearAgentNearActivity agent = (NearAgentNearActivity) weakReference.get();
            if (agent == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Replies from an older generation, and replies with no body, are skipped
                    // entirely.
                    if (msg.obj != null && listGen == agent.mListGen) {
                        NearAgentBean nearAgentBean = (NearAgentBean) msg.obj;
                        // Only a first-page request came from a refresh or search, so only it ends
                        // the refresh animation.
                        if (page == 0){
                            agent.smartRefreshLayout.finishRefresh();
                        }
                        if (nearAgentBean.getCode().equals("OK")) {
                            if (page == 0){
                                agent.agentListNearAdapter.setNewData(nearAgentBean.getData().getList());
                            }else {
                                agent.agentListNearAdapter.addData(nearAgentBean.getData().getList());
                            }
                            // If more pages exist, load-more is re-armed; otherwise it is ended,
                            // and on page 0 the empty view is switched on so an empty result shows
                            // it.
                            if (nearAgentBean.getData().isHasMore()) {
                                agent.agentListNearAdapter.loadMoreComplete();
                            }else {
                                if (page == 0){
                                    agent.agentListNearAdapter.isUseEmpty(true);
                                }
                                agent.agentListNearAdapter.loadMoreEnd();
                            }
                        } else {
                            // On a non-OK code for a later page, the increment is undone so the
                            // next load-more asks for the same page. Example: page 2 fails, mPage
                            // goes back to 1, and the next scroll requests 2 again.
                            if (page > 0) {
                                agent.mPage--;
                                agent.agentListNearAdapter.loadMoreFail();
                            }
                            ToastUtil.show(agent, ToastUtil.ERROR_TOAST, nearAgentBean.getMesg());
                        }
                    }
                    break;
                case 10:
                    // What 10 carries no body here; for a later page of the current generation it
                    // rolls the page back the same way.
                    if (listGen == agent.mListGen && page > 0) {
                        agent.mPage--;
                        agent.agentListNearAdapter.loadMoreFail();
                    }
                    break;
                case 4:
                    // Entrust reply: on OK the activity finishes with RESULT_OK and the stored
                    // agentId; otherwise the server message is shown and the screen stays open.
                    if (msg.obj != null) {
                        ContactBean contactBean = (ContactBean) msg.obj;
                        if (contactBean.getCode().equals("OK")) {
                            Intent intent = new Intent();
                            intent.putExtra("agentId",agent.agentId);
                            agent.setResult(RESULT_OK,intent);
                            agent.finish();
                        } else {
                            ToastUtil.show(agent, ToastUtil.ERROR_TOAST, contactBean.getMesg());
                        }
                    }

                    break;
            }
        }
    }
    /**
     * Formats the number as 3-4-4 groups, for example "12345678901" becomes "123-4567-8901"; fewer
     * than 11 characters makes substring throw. On API 23 and above without CALL_PHONE, it only
     * requests the permission, and the confirm dialog is shown later from
     * onRequestPermissionsResult.
     */
    public void CheckCallPermisson(String phoneNum){
        // Kept in a field because the permission callback needs the number after this method has
        // returned.
        this.phoneNum = phoneNum;
        StringBuilder sb = new StringBuilder();
        sb.append(this.phoneNum.substring(0, 3) + "-");
        sb.append(this.phoneNum.substring(3, 7) + "-");
        sb.append(this.phoneNum.substring(7, 11));
        if (Build.VERSION.SDK_INT >= 23) {
            int check = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
            if (check == PackageManager.PERMISSION_GRANTED) {
                DialogUitl.showCancelConfirm(NearAgentNearActivity.this, sb.toString(), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        callPhone(NearAgentNearActivity.this.phoneNum);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_CALL_PHONE);
            }
        } else {
            DialogUitl.showCancelConfirm(NearAgentNearActivity.this, sb.toString(), new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    callPhone(NearAgentNearActivity.this.phoneNum);
                }

                @Override
                public void cancel() {
                }
            });
        }
    }
    /**
     * ACTION_CALL dials at once, without the dialer's confirmation, and needs the CALL_PHONE
     * permission to have been granted.
     */
    public void callPhone(String num) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        startActivity(intent);
    }
    /**
     * Stores the agent id for the handler to return, then posts through the shared handler with
     * result code 4.
     */
    public void ContactAction(String agentId) {
        this.agentId = agentId;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("videoId", videoId);
        maps.put("agentId", this.agentId);
        OkHttpUtil.doPost(this, HttpUrls.ENTRUST.getUrl(), maps, ContactBean.class, mHandle, 4);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // On grant, the stored number is re-formatted and the same confirm dialog is
                // shown; an empty result array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.phoneNum.substring(0, 3) + "-");
                    sb.append(this.phoneNum.substring(3, 7) + "-");
                    sb.append(this.phoneNum.substring(7, 11));
                    DialogUitl.showCancelConfirm(NearAgentNearActivity.this, sb.toString(), new DialogUitl.chooseModify() {
                        @Override
                        public void confirm() {
                            callPhone(phoneNum);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "打电话权限被禁止无法使用打电话");
                }
                break;
            // Other request codes are passed on to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
