/*
 * Lets the user bind a new phone number. The screen asks the server to send an SMS code to the
 * typed number, then posts the number, the code and a verify token back to the server. The token
 * is the one the verify-old-number screen passed in. Server replies arrive on a static Handler
 * that holds the activity only weakly. Message 1 reports the SMS send and starts a 60-second
 * countdown on the code button; message 2 reports the bind, saves the new number to shared
 * preferences and closes the screen. Two text watchers keep isPhone and isYzm in step and enable
 * the next button only when both are true.
 */
package com.welvaza.uclient.client.main.me.activity;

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
import com.welvaza.uclient.client.main.me.bean.SmsBean;
import com.welvaza.uclient.client.main.me.bean.UpdatePhoneBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.CountDownTimerUtils;
import com.welvaza.uclient.util.Md5Utils;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更换绑定手机号
 */
public class UpdataPhoneActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTitle;
    private TextView mHqYzm;
    /**
     * Created only after a send succeeds, so it stays null until then and onDestroy must check it
     * before cancelling.
     */
    private CountDownTimerUtils countDownTimerUtils;
    private EditText mInputPhoneNum;
    private EditText mInputYzm;
    private TextView mTvNext;
    /**
     * True only while the phone field holds exactly 11 characters.
     */
    private boolean isPhone;
    /**
     * True only while the code field holds exactly 6 characters; the next button is enabled only
     * when this and isPhone are both true.
     */
    private boolean isYzm;
    /**
     * Built during field initialisation, so it exists before main() can send any request; the what
     * values 1 and 2 match the last argument of the two doPost calls.
     */
    private Handler mHandle=new MyHandle(this);
    /**
     * Replaced in main() by the "verifytoken" extra, which getStringExtra returns as null when the
     * extra is absent.
     */
    private String verifyToken="";
    private static class MyHandle extends Handler {
        /**
         * Held weakly so a reply that is still pending does not keep a finished activity alive.
         */
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdataPhoneActivity activity = (UpdataPhoneActivity) weakReference.get();
            if (activity == null) {
                // With the activity gone, a successful bind reply still has its data saved as the
                // phone, so local state follows the server; every other late reply is dropped.
                if (msg.what == 2 && msg.obj != null && ((UpdatePhoneBean) msg.obj).getCode().equals("OK")) {
                    SharedPreferencesUtil.getInstance().savaPhone(((UpdatePhoneBean) msg.obj).getData());
                }
                return;
            }

            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        SmsBean smsBean = (SmsBean) msg.obj;
                        if (smsBean.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "发送成功");
                            // Runs 60000 ms in 1000 ms steps on the code button; each successful
                            // send replaces the previous timer reference.
                            activity.countDownTimerUtils = new CountDownTimerUtils(activity, activity.mHqYzm, 60000, 1000);
                            activity.countDownTimerUtils.start();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, smsBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        UpdatePhoneBean bean = (UpdatePhoneBean) msg.obj;
                        if(bean.getCode().equals("OK")){
                            ToastUtil.show(activity,ToastUtil.SUCCESS_TOAST,"修改成功");
                            // The reply's data is stored as the bound phone before the screen
                            // finishes.
                            SharedPreferencesUtil.getInstance().savaPhone(bean.getData());
                            activity.finish();
                        }else{
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,bean.getMesg());
                        }
                    }
                    break;
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_phone;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mHqYzm = (TextView) findViewById(R.id.tv_hqyzm);
        mTitle.setText("更改绑定手机号");
        verifyToken=getIntent().getStringExtra("verifytoken");
        mHqYzm.setOnClickListener(this);
        mInputPhoneNum = (EditText) findViewById(R.id.et_input_phonenum);
        mInputYzm = (EditText) findViewById(R.id.et_input_yzm);
        findViewById(R.id.rl_left).setOnClickListener(this);
        mTvNext = (TextView) findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(this);
        // Starts disabled; only the two watchers below can enable it.
        mTvNext.setClickable(false);

        mInputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here, so "12345678901" enables the button; the format
                // check happens in isMobileNO when the button is tapped.
                if (s.length() == 11) {
                    isPhone = true;
                    if (isYzm) {
                        mTvNext.setClickable(true);
                        mTvNext.setBackground(getResources().getDrawable(R.drawable.login_check));
                    }
                } else {
                    // Any other length disables the button at once, even if the code field is
                    // already complete.
                    isPhone = false;
                    mTvNext.setClickable(false);
                    mTvNext.setBackground(getResources().getDrawable(R.drawable.login_uncheck));
                }
            }
        });

        mInputYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    isYzm = true;
                    if (isPhone) {
                        mTvNext.setClickable(true);
                        mTvNext.setBackground(getResources().getDrawable(R.drawable.login_check));
                    }

                } else {
                    isYzm = false;
                    mTvNext.setClickable(false);
                    mTvNext.setBackground(getResources().getDrawable(R.drawable.login_uncheck));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hqyzm:
                hqYzm();
                break;
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.tv_next:
                updatePhone();
                break;
        }

    }


    public void hqYzm() {
        // The raw, untrimmed text is tested, and the anchored pattern rejects surrounding spaces,
        // so the trimmed value signed below equals the value sent as mobile.
        if (isMobileNO(mInputPhoneNum.getText().toString())) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", mInputPhoneNum.getText().toString());
            // The sign is the MD5 of the number followed by a fixed key string.
            map.put("sign", Md5Utils.md5(mInputPhoneNum.getText().toString().trim() + "YOUR_SIGN_KEY"));
            OkHttpUtil.doPost(this, HttpUrls.SEND_MSM.getUrl(), map, SmsBean.class, mHandle, 1);
        } else {
            ToastUtil.show(this,ToastUtil.WARDING_TOAST,"手机号格式不正确");
        }

    }


    public void updatePhone() {
        if (isMobileNO(mInputPhoneNum.getText().toString())) {
            // Only emptiness is rejected here; the 6-character rule exists only in the watcher
            // that gates the button.
            if (mInputYzm.getText().toString().trim().equals("")) {
                ToastUtil.show(this,ToastUtil.WARDING_TOAST,"验证码不能为空");
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", mInputPhoneNum.getText().toString().trim());
            map.put("code",mInputYzm.getText().toString().trim());
            map.put("client", "user");
            // The token came from the verify screen's successful reply and is sent with the new
            // number and its code.
            map.put("verifyToken", verifyToken);
            OkHttpUtil.doPost(this, HttpUrls.UPDATE_PHONE.getUrl(), map, UpdatePhoneBean.class, mHandle, 2);
        } else {
            ToastUtil.show(this, ToastUtil.WARDING_TOAST, "手机号格式不正确");
        }
    }


    /**
     * 判断手机号的合法性
     */
    public static boolean isMobileNO(String mobileNums) {
        // Requires exactly 11 digits with a leading 1, e.g. "12345678901" passes while
        // "22345678901" and the 10-digit "1234567890" fail.
        Pattern p = Pattern.compile("^((1))\\d{10}$");
        Matcher m = p.matcher(mobileNums);
        System.out.println(m.matches() + "---");
        return m.matches();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the code button after the screen is
        // destroyed.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
