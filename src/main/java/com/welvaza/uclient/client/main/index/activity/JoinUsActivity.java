/*
 * Collects a name, mobile number, last job and optional remark, posts them to the join-us endpoint
 * and closes the screen on success. isClick blocks repeat submits: the click handler clears it
 * just before posting, and MyHandle sets it back when the what-1 response arrives. The handler
 * holds the activity weakly. onDestroy hides the soft keyboard before teardown.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.bean.BaseData;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class JoinUsActivity extends BaseActivity {
    private EditText etName;
    private EditText etPhone;
    private EditText etJob;
    private EditText etMessage;
    private TextView tvMessageTip;
    private Button btnJoin;

    public static void forwardActivity(Context context) {
        Intent intent = new Intent(context, JoinUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_us;
    }


    @Override
    protected void main() {
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        ((TextView) findViewById(R.id.tv_title)).setText("加入我们");
        findViewById(R.id.rl_left).setOnClickListener(v -> {
            finish();
        });

        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etJob = findViewById(R.id.et_job);
        etMessage = findViewById(R.id.et_message);
        tvMessageTip = findViewById(R.id.tv_message_tip);
        btnJoin = findViewById(R.id.btn_join);

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length out of 20, for example "5/20"; the watcher only updates
                // the counter and does not trim the input.
                tvMessageTip.setText(s.length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnJoin.setOnClickListener(v -> {
            // While a request is in flight isClick is false, so further taps do nothing.
            if (isClick) {
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    ToastUtil.show(this, ToastUtil.ERROR_TOAST, "请输入姓名");
                    return;
                }

                // Only the length is checked; the number must be exactly 11 characters.
                if (etPhone.getText().toString().length() != 11) {
                    ToastUtil.show(this, ToastUtil.ERROR_TOAST, "请输入11位手机号码");
                    return;
                }

                if (TextUtils.isEmpty(etJob.getText().toString())) {
                    ToastUtil.show(this, ToastUtil.ERROR_TOAST, "请输入上一份工作经历");
                    return;
                }
                // Cleared only after every check passes, so a rejected form leaves the button
                // usable.
                isClick = false;
                HashMap<String, String> map = new HashMap<>();
                map.put("lastJob", etJob.getText().toString());
                map.put("mobile", etPhone.getText().toString());
                map.put("name", etName.getText().toString());
                // The remark is sent only when the user typed one.
                if(!TextUtils.isEmpty(etMessage.getText().toString())){
                    map.put("remark", etMessage.getText().toString());
                }
                OkHttpUtil.doPost(this, HttpUrls.REPORT_JOINUS.getUrl(), map,
                        BaseData.class, mHandle, 1);
            }
        });
    }

    // 请求结果处理
    private Handler mHandle = new MyHandle(this);

    /**
     * Starts true so the first tap can submit.
     */
    private boolean isClick = true;

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JoinUsActivity activity = (JoinUsActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Re-enabled before the result is checked, so a server error still lets the
                    // user submit again.
                    activity.isClick = true;
                    BaseData baseData = (BaseData) msg.obj;
                    if (baseData.getCode().equals("OK")) {
                        ToastUtil.show(activity, ToastUtil.ERROR_TOAST, "提交成功，稍后会有工作人员联系您");
                        activity.finish();
                    } else {
                        ToastUtil.show(activity, ToastUtil.ERROR_TOAST, baseData.getMesg());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // peekDecorView returns null if the window has no decor view yet; in that case there is no
        // window token and the keyboard step is skipped.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // 关闭软键盘
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.onDestroy();
    }
}
