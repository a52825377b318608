/*
 * Complaint form against an agent. It uses the same layout as the video report, and takes its
 * title and agentId from the intent. Submit posts the agent id and the trimmed text to
 * REPORT_AGENT. MyHandle receives the reply: "OK" shows a success toast and closes the screen, and
 * any other code shows the server message.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.me.bean.FeedBackBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/*
*举报意见界面
 */
public class ReportAgentActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private TextView mContentNum;
    private TextView mSubmit;
    private EditText mInput;

    /**
     * Set from the "agentId" intent extra in main; it is null if the caller did not supply one.
     */
    private String agentId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        // The back control here is iv_left, not the rl_left that the video report uses.
        findViewById(R.id.iv_left).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mContentNum = (TextView) findViewById(R.id.tv_num_content);
        mSubmit = (TextView) findViewById(R.id.tv_submit);
        mInput = (EditText) findViewById(R.id.et_input);
        mTitle.setText(getIntent().getStringExtra("title"));
        agentId = getIntent().getStringExtra("agentId");
        findViewById(R.id.tv_submit).setOnClickListener(this);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live length, for example "45/300". The code here does not cap the
                // input.
                mContentNum.setText(s.length() + "/" + "300");
                // Only the style changes; submit stays clickable and checks for empty input
                // itself.
                if (s.length() > 0) {
                    mSubmit.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
                    mSubmit.setTextColor(getResources().getColor(R.color.black));
                } else {
                    mSubmit.setBackground(getResources().getDrawable(R.drawable.login_btn_bg_gray));
                    mSubmit.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_submit:
                // The text is trimmed before both the check and the send, so input made only of
                // spaces is refused with a warning.
                if (mInput.getText().toString().trim().equals("")){
                    ToastUtil.show(ReportAgentActivity.this,ToastUtil.WARDING_TOAST,"内容不能为空");
                    return;
                }
                uploadData(mInput.getText().toString().trim());
                break;
        }
    }

    private void uploadData(String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("agentId", agentId);
        map.put("content", content);
        // Posts agentId exactly as received, with no check that it is non-empty; the reply reaches
        // mHandle as what 1.
        OkHttpUtil.doPost(this, HttpUrls.REPORT_AGENT.getUrl(), map, FeedBackBean.class, mHandle, 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Holds the activity weakly so that a late reply cannot keep a finished screen alive; the
     * reply is ignored once the activity is gone.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReportAgentActivity activity = (ReportAgentActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            // Only what 1 is handled, so any other message code has no effect on this screen.
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        FeedBackBean bean = (FeedBackBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            ToastUtil.show(activity,ToastUtil.SUCCESS_TOAST,"投诉成功");
                            activity.finish();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Created when the activity is constructed, so it exists before any submit can pass it to
     * OkHttpUtil.
     */
    private Handler mHandle = new MyHandle(this);
}
