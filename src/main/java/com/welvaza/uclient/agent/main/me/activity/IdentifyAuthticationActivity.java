/*
 * Runs a screen where the user enters a name and an ID number and passes a liveness check to
 * become certified. On creation it asks the server for the current certification status. The reply
 * arrives on MyHandle, and setValue then either shows the certified image or shows the form and
 * starts CLLC SDK initialisation once storage permission is held. The submit button checks the
 * input and the SDK flag, asks for camera permission, then opens LivenessActivity for a result.
 * That result, a handled server reply and onResume for a "uhome" intent all feed back into
 * setValue, SharedPreferences and an EventBus event.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.cllc.CLLCSDKManager;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.bean.AgentStatuBean;
import com.welvaza.uclient.agent.main.me.bean.CheckCettifyBean;
import com.welvaza.uclient.agent.main.me.bean.IdentifyAuthenticationBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.chuanglan.activity.LivenessActivity;
import com.welvaza.uclient.event.IndentifityEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证
 */
public class IdentifyAuthticationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Two alternatives, anchored by String.matches, with 2 to 30 characters counted over the whole
     * name: Latin-letter words joined by '.', '·' or a space, or CJK ideographs in U+4E00–U+9FA5
     * joined by '·'. A single name cannot mix the two scripts.
     */
    public static String NAME = "^(?=.{2,30}$)(([a-zA-Z]+([\\.\\· ][a-zA-Z]+)*)|([\\u4e00-\\u9fa5]+(\\·[\\u4e00-\\u9fa5]+)*))$";
    /**
     * Two alternatives. The first matches an 18-character number: a 6-digit prefix not starting
     * with 0, a century of 18, 19 or 20–39, a 2-digit year, a month 01–12 and a day from 01–31,
     * then 3 digits and a final digit, X or x. The second matches a 15-character number with a
     * 2-digit year and 2 digits before the final digit, X or x. The day part accepts 01–09, 11–19,
     * 21–29, 10, 20, 30 and 31, so "32" or "00" fails.
     */
    public static String CARD_ID = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)"
            + "|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
    private EditText mEtName;
    private EditText mEtIdNum;
    private ImageView mIvBtn;
    private ImageView mIvRzcg;
    private LinearLayout mLlNeedRz;
    /**
     * Set only by the text watchers and true while the field is non-empty, even if it holds only
     * spaces; used only to pick the button image.
     */
    private boolean isName;
    private boolean isIdNum;
    /**
     * Set only by the initSDK callback; onClick ignores the submit button until it is true.
     */
    private boolean isChuanglanInit = false;
    /**
     * CAMERA and WRITE_STORAGE are permission request codes told apart in
     * onRequestPermissionsResult; REQUEST_CODE_TO_IDENTIFY is passed to startActivityForResult.
     */
    private final int CAMERA = 1;
    private final int WRITE_STORAGE = 2;
    private final int REQUEST_CODE_TO_IDENTIFY = 10001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idntify_authtication;
    }

    public static void forwardIndentifyAuthenticationActivity(Activity activity) {
        activity.startActivity(new Intent(activity, IdentifyAuthticationActivity.class));
    }

    /**
     * Receives the network replies posted by OkHttpUtil, tagged with the what codes used in
     * getAgentStatus and getAgentStatusCheck.
     */
    private Handler mHandle = new MyHandle(this);

    private static class MyHandle extends Handler {
        /**
         * A weak reference lets a reply that arrives after the activity is gone find null and be
         * dropped, instead of keeping the activity alive.
         */
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final IdentifyAuthticationActivity activity = (IdentifyAuthticationActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            // what 1 is the status query, 3 is the certify check, 2 carries a URL string to open,
            // and 10 has no payload and only shows a warning toast.
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        AgentStatuBean bean = (AgentStatuBean) msg.obj;
                        // On "OK" the status goes to three places: the views through setValue,
                        // SharedPreferences, and an EventBus IndentifityEvent for other screens.
                        if (bean.getCode().equals("OK")) {
                            activity.setValue(bean.getData().getCertifyStatus());
                            SharedPreferencesUtil.getInstance().savaAuthentication(bean.getData().getCertifyStatus());
                            EventBus.getDefault().post(new IndentifityEvent(bean.getData().getCertifyStatus()));
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        IdentifyAuthenticationBean bean = (IdentifyAuthenticationBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            try {
                                // If no installed app handles the URL, startActivity throws, so
                                // the catch shows a dialog whose positive button opens the install
                                // page. The activity is finished only when the launch succeeds.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getData())));
                                activity.finish();
                            } catch (Exception e) {
                                new AlertDialog.Builder(activity).setMessage("未检测到支付宝客户端，请安装后重试。")
                                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                                activity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                            }
                                        }).setNegativeButton("取消", null).show();
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        CheckCettifyBean bean = (CheckCettifyBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            // Only an empty subCode counts as success here; it triggers
                            // checkStatus, so case 1 then refreshes the shown status.
                            if ("".equals(bean.getSubCode())) {
                                activity.checkStatus();
                            } else {
                                ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtIdNum = (EditText) findViewById(R.id.et_id_num);
        mIvBtn = (ImageView) findViewById(R.id.iv_zfb_authentication);
        mIvBtn.setOnClickListener(this);
        mIvRzcg = (ImageView) findViewById(R.id.iv_agent_rzcg);
        mLlNeedRz = (LinearLayout) findViewById(R.id.ll_need_rz);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.sfrz));

        // Both watchers only swap the button image: yellow when both fields are non-empty, gray
        // otherwise. The real checks happen in onClick.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    isName = true;
                } else {
                    isName = false;
                }
                if (isName && isIdNum) {
                    mIvBtn.setBackgroundResource(R.mipmap.zfb_rz_yellow);
                } else {
                    mIvBtn.setBackgroundResource(R.mipmap.zfb_rz_gray);
                }
            }
        });

        mEtIdNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    isIdNum = true;
                } else {
                    isIdNum = false;
                }
                if (isName && isIdNum) {
                    mIvBtn.setBackgroundResource(R.mipmap.zfb_rz_yellow);
                } else {
                    mIvBtn.setBackgroundResource(R.mipmap.zfb_rz_gray);
                }
            }
        });
        // Runs after the views are bound, because the reply reaches setValue, which changes
        // mIvRzcg and mLlNeedRz.
        checkStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.iv_zfb_authentication:
                // Returns without any message until the SDK init callback has reported success.
                if (!isChuanglanInit) return;
                String name = mEtName.getText().toString();
                String idnum = mEtIdNum.getText().toString();
                // Blank checks come first and use the trimmed text, so a field of only spaces gets
                // the "enter" prompt rather than a format error.
                if (mEtName.getText().toString().trim().length() == 0) {
                    ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, getString(R.string.qsrzjdzsxm));
                    return;
                }
                if (mEtIdNum.getText().toString().trim().length() == 0) {
                    ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, getString(R.string.qsredsfzhm));
                    return;
                }
                // Both patterns are matched against the untrimmed text, so a leading or trailing
                // space makes the name or number fail.
                if (!name.matches(NAME)) {
                    Toast.makeText(getApplicationContext(), "身份证姓名不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!idnum.matches(CARD_ID)) {
                    Toast.makeText(getApplicationContext(), "身份证号码格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 1）申请动态权限，如果没有相机权限则进一步申请
                requestPermission(Manifest.permission.CAMERA);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an intent whose URI scheme is "uhome" runs the certify check. A normal launch from
        // forwardIndentifyAuthenticationActivity has no data URI, so its scheme is null.
        if ("uhome".equals(getIntent().getScheme())) {
            getAgentStatusCheck();
        }
    }

    public void checkStatus() {
        // The status query runs only when a user id is stored; otherwise the views keep their
        // layout defaults.
        if (!"".equals(SharedPreferencesUtil.getInstance().getUserid())) {
            getAgentStatus();
        }
    }

    public void getAgentStatus() {
        // The reply is posted to mHandle with what 1 and parsed into AgentStatuBean.
        OkHttpUtil.doGet(this, HttpUrls.AGENT_STATUS.getAgentUrl(), AgentStatuBean.class, mHandle, 1);
    }

    public void getAgentStatusCheck() {
        // The reply is posted to mHandle with what 3 and parsed into CheckCettifyBean.
        OkHttpUtil.doGet(this, HttpUrls.QUARY_CERTIFY.getAgentUrl(), CheckCettifyBean.class, mHandle, 3);
    }

    public void setValue(String isAuthentication) {
        // Only the string "1" counts as certified. Any other value, including null, shows the form
        // and leads to SDK initialisation.
        if ("1".equals(isAuthentication)) {
            mIvRzcg.setVisibility(View.VISIBLE);
            mLlNeedRz.setVisibility(View.GONE);
        } else {
            mIvRzcg.setVisibility(View.GONE);
            mLlNeedRz.setVisibility(View.VISIBLE);
            // 申请存储权限，已有权限则直接初始化创蓝SDK
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE);
            } else {
                // With storage permission already granted, the SDK is started here. Otherwise
                // initSDK waits for the WRITE_STORAGE result in onRequestPermissionsResult.
                initSDK();
            }
        }
    }

    private void requestPermission(String permission_to_request) {
        // Below API 23 permissions are granted at install time, so the liveness screen opens at
        // once.
        if (isMarshmallow()) {
            if (ContextCompat.checkSelfPermission(this,
                    permission_to_request)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission_to_request},
                        CAMERA);
            } else {
                // 2）拥有动态申请的权限等操作
                startLiveness();
            }
        } else {
            // 2）拥有动态申请的权限等操作
            startLiveness();
        }
    }

    // 设置参数后跳转到活体检测界面
    private void startLiveness() {
        Bundle bundle = new Bundle();
        // 设置场景类型为视频流场景：fullvideo
        bundle.putString("outType", "fullvideo");
        bundle.putString("com.linkface.liveness.motionSequence", "BLINK");   //眨眼
        // 是否播放语音提示
        bundle.putBoolean("soundNotice", false);
        // 设置难度系数
        bundle.putString("complexity", "easy");
        bundle.putBoolean("isHack", false);
        // 3）通过上述方法设置相应参数后跳转到自带无源检测界面
        Intent intent_to_liveness = new Intent(IdentifyAuthticationActivity.this, LivenessActivity.class);
        // Besides the liveness options, the entered name and number go along as typed, untrimmed,
        // together with the stored token and cert number.
        startActivityForResult(intent_to_liveness.putExtras(bundle)
                .putExtra("name", mEtName.getText().toString())
                .putExtra("cardNo", mEtIdNum.getText().toString())
                .putExtra("token", SharedPreferencesUtil.getInstance().getToken())
                .putExtra("certnum", SharedPreferencesUtil.getInstance().getCerNum()), REQUEST_CODE_TO_IDENTIFY);
    }

    // 创蓝SDK init操作
    private void initSDK() {
        // The callback treats code 1000 as success. Any other code clears the flag and shows a
        // toast, so the submit button stays inert.
        CLLCSDKManager.getInstance().init(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_KEY", (code, desc) -> {
            if (code == 1000) {
                isChuanglanInit = true;
            } else {
                isChuanglanInit = false;
                Toast.makeText(getApplicationContext(), "SDK初始化失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA:
                // grantResults is empty when the permission request is interrupted, so the length
                // check comes before reading element 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLiveness();
                }
                break;
            case WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initSDK();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result is handled this way. The extra "result" is a JSON string whose
        // "subCode" of "OK" marks the user certified, with the same three updates as the server
        // status path.
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");   //result为检测结果信息
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when "subCode" or "mesg" is missing; the
                    // catch only prints the stack trace, and the views stay unchanged.
                    if (jsonObject.getString("subCode").equals("OK")) {
                        setValue("1");
                        SharedPreferencesUtil.getInstance().savaAuthentication("1");
                        EventBus.getDefault().post(new IndentifityEvent("1"));
                    } else {
                        ToastUtil.show(this, ToastUtil.WARDING_TOAST, jsonObject.getString("mesg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断当前系统版本是否需要动态申请权限
     * api 大于 22
     */

    private static boolean isMarshmallow() {
        // API 23 is the first level where dangerous permissions must be requested at runtime.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the CLLC SDK through remove() when the activity is destroyed.
        CLLCSDKManager.getInstance().remove();
    }
}
