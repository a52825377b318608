/*
 * Lets the user report an agent whose id comes from the launching intent. main() builds a list
 * with a header and a footer, then fetches the reason options by GET from AGENT_REPORT_CONFIG with
 * request code 1. Tapping an option stores its value in type and marks it through setDefItem. The
 * footer holds a free-text field with a character counter. Submitting needs a reason or some text;
 * it posts agentId, the text and any chosen type to REPORT_AGENT with code 2. MyHandle closes the
 * screen when the code is "OK" and shows the server message otherwise.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.index.adpter.ReportAgentAdapter;
import com.welvaza.uclient.client.main.index.bean.ReportBean;
import com.welvaza.uclient.client.main.me.bean.FeedBackBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ReportActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * type stays null until a reason is tapped; agentId is set once from the intent in main().
     */
    private String type, agentId;
    private ReportAgentAdapter reportAgentAdapter;
    private EditText editText;
    private TextView tvNum;
    /**
     * The no-argument Handler binds to the constructing thread's looper, where the GET and POST
     * results arrive.
     */
    private Handler mHandle = new MyHandle(this);

    @Override
    protected void main() {
        super.main();
        agentId = getIntent().getStringExtra("agentId");
        TextView title = findViewById(R.id.tv_title);
        title.setText("举报");
        findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.rv_introduce);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClick.isFastClick()){
                    return;
                }
                // The check blocks only when both are empty, so a reason alone or text alone is
                // enough.
                if (TextUtils.isEmpty(type) && TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.show(ReportActivity.this, ToastUtil.WARDING_TOAST, "请选择原因或填写举报说明");
                    return;
                }
                submitReport();

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        reportAgentAdapter = new ReportAgentAdapter(R.layout.item_report);
        recyclerView.setAdapter(reportAgentAdapter);
        // The header and footer are inflated with no parent. The text field and counter are looked
        // up in the footer view because they are not in the activity layout.
        reportAgentAdapter.addHeaderView(View.inflate(this, R.layout.item_head_report, null));
        View view = View.inflate(this, R.layout.item_foot_report, null);
        editText = view.findViewById(R.id.et_report_introduce);
        tvNum = view.findViewById(R.id.tv_num);
        reportAgentAdapter.addFooterView(view);
        // Must come after the footer lookup, since initListener adds a watcher to editText, which
        // is assigned only there.
        initListener();
        getReportData();

    }

    private void getReportData() {
        OkHttpUtil.doGet(this, HttpUrls.AGENT_REPORT_CONFIG.getUrl(), ReportBean.class, mHandle, 1);

    }

    private void initListener() {

        reportAgentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping another reason overwrites type, so only one reason is sent.
                type = reportAgentAdapter.getData().get(position).getValue();
                reportAgentAdapter.setDefItem(position);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against 100, for example "37/100" for 37
                // characters. This watcher does not itself enforce the limit.
                tvNum.setText(editText.getText().toString().length() + "/100");

            }
        });

    }

    public static void forwardActivity(Context activity, String agentId) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("agentId", agentId);
        activity.startActivity(intent);
    }

    private void submitReport() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("agentId", agentId);
        // content is always sent, even when empty and only a reason was chosen.
        paramMap.put("content", editText.getText().toString());

        // type is added only when a reason was picked, so a text-only report omits the key.
        if (!TextUtils.isEmpty(type)) {
            paramMap.put("type", type);
        }
        OkHttpUtil.doPost(this, HttpUrls.REPORT_AGENT.getUrl(), paramMap, FeedBackBean.class, mHandle, 2);

    }

    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A collected activity yields null, and the reply is then dropped.
            ReportActivity activity = (ReportActivity) weakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 2:
                    if (null == msg.obj) {
                        return;
                    }
                    FeedBackBean submitFormBean = (FeedBackBean) msg.obj;
                    if (submitFormBean.getCode().equals("OK")) {
                        ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "举报成功");
                        activity.finish();
                    } else {
                        // A code other than "OK" keeps the screen open and shows the server's
                        // message.
                        ToastUtil.show(activity, ToastUtil.ERROR_TOAST, submitFormBean.getMesg());
                    }
                    break;
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
                case 1:
                    if (null == msg.obj) {
                        return;
                    }
                    ReportBean reportBean = (ReportBean) msg.obj;
                    if (reportBean.getCode().equals("OK")) {
                        // setNewData replaces the adapter's items with the fetched reasons; the
                        // header and footer stay in place.
                        activity.reportAgentAdapter.setNewData(reportBean.getData());
                    } else {
                        // Failing to load the reasons only shows a warning. Submitting still works
                        // with free text alone.
                        ToastUtil.show(activity, ToastUtil.WARDING_TOAST, reportBean.getMesg());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_report_agent;
    }
}
