/*
 * Collects an account string and sends it as the "account" parameter to the agent URL of
 * HttpUrls.WIDTH_DRAW. The submit button is enabled only while the field holds text, and the click
 * handler disables it before posting. MyHandle takes the reply: success posts a RedpacketEvent and
 * replaces this screen with WidthDrawSuccessActivity, while an error code or case 10 re-enables
 * the button and shows a toast.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.WidthDrawBean;
import com.welvaza.uclient.event.RedpacketEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:提现
 */
public class WithDrawActivity extends BaseActivity {

    private Button btnWithDraw;
    /**
     * Receives the withdrawal reply; it reaches the activity through a WeakReference, so a reply
     * that arrives after the activity is collected touches no views.
     */
    private Handler mHandle = new MyHandle(this);

    public static void forwardActivity(Activity activity) {
        Intent intent = new Intent(activity, WithDrawActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        findViewById(R.id.rl_left).setOnClickListener(v -> onBackPressed());
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText("提现");
        TextView tvName = (TextView)findViewById(R.id.tv_name);
        // Shows the payee label followed by the stored nickname, or nothing at all when no
        // nickname is stored.
        tvName.setText(TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getNickName())?"":"收款人    "+SharedPreferencesUtil.getInstance().getNickName());
        EditText etAlipay=(EditText)findViewById(R.id.et_alipay);
        btnWithDraw = findViewById(R.id.btn_withdraw);
        // The button follows the field's length on every edit: empty disables and dims it, and any
        // text enables it.
        etAlipay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    btnWithDraw.setEnabled(false);
                    btnWithDraw.setTextColor(Color.parseColor("#80333333"));
                } else {
                    btnWithDraw.setEnabled(true);
                    btnWithDraw.setTextColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnWithDraw.setOnClickListener(v -> {
            // Disabled before posting so another tap during the request sends nothing more.
            // MyHandle re-enables it on any failure, and editing the field also re-enables it.
            btnWithDraw.setEnabled(false);
            btnWithDraw.setTextColor(Color.parseColor("#80333333"));
            Map<String, String> map = new HashMap<>();
            // The field text is sent as typed, without trimming; the reply reaches mHandle with
            // what 1.
            map.put("account",etAlipay.getText().toString());
            OkHttpUtil.doPost(this, HttpUrls.WIDTH_DRAW.getAgentUrl(), map, WidthDrawBean.class, mHandle, 1);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already be null, so each branch checks it before touching views.
            WithDrawActivity activity = (WithDrawActivity) weakReference.get();
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        WidthDrawBean widthDrawBean = (WidthDrawBean)msg.obj;
                        if (widthDrawBean.getCode().equals("OK")) {
                            // Posted before the null check, so subscribers hear of the withdrawal
                            // even when this screen has already gone.
                            EventBus.getDefault().post(new RedpacketEvent());
                            if (activity != null) {
                                // Finishing after starting the success screen removes this form
                                // from the back stack, so backing out of the success screen skips
                                // it.
                                WidthDrawSuccessActivity.forwardActivity(activity);
                                activity.finish();
                            }
                        } else if (activity != null) {
                            activity.btnWithDraw.setEnabled(true);
                            activity.btnWithDraw.setTextColor(Color.parseColor("#333333"));
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,widthDrawBean.getMesg());
                        }
                    }
                    break;
                case 10:
                    // Restores the button and shows the R.string.wlbj warning, leaving the entered
                    // account in place for a retry.
                    if (activity != null) {
                        activity.btnWithDraw.setEnabled(true);
                        activity.btnWithDraw.setTextColor(Color.parseColor("#333333"));
                        ToastUtil.show(activity,ToastUtil.WARDING_TOAST,activity.getResources().getString(R.string.wlbj));
                    }
                    break;
                    default:
                        break;
            }
        }
    }
}
