/*
 * Runs the SMS verification step for the phone number passed in the Intent, requesting a code as
 * soon as the screen opens and again whenever the resend text is tapped. When the code input
 * completes, it sends either a plain login or a WeChat binding request, depending on the unionid
 * extra. Every network reply arrives on MyHandle, keyed by the request code passed to OkHttpUtil:
 * 1 for SMS, 2 for login, 3 for binding. The handler shows toasts, restarts the 60-second resend
 * countdown, writes session fields through SharedPreferencesUtil and opens the profile-edit screen
 * or one of two main screens.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.me.bean.LoginBean;
import com.welvaza.uclient.client.main.me.bean.SmsBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.CountDownTimerUtils;
import com.welvaza.uclient.util.Md5Utils;
import com.welvaza.uclient.util.PasswordInputView;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VerificationPhoneCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A static nested handler holds the activity only through a WeakReference, so replies still
     * queued do not keep a finished activity strongly reachable; all three request types report
     * here.
     */
    private Handler mHandle = new MyHandle(this);
    private TextView mTvYfsz;   // 验证码已发送
    private TextView mTvCxhq;   // 重新获取
    private PasswordInputView mPsPhoneCodeInput;
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * The empty default is replaced in main by getStringExtra, which returns null when the caller
     * supplied no extra.
     */
    private String phoneNum = "";    //手机号
    /**
     * An empty string selects plain login, and anything else, including null, selects the binding
     * request.
     */
    private String unionid = "";        //微信unionid
    @Override
    protected void main() {
        super.main();
        //验证码已发送
        mTvYfsz = (TextView) findViewById(R.id.tv_yfsz);
        mTvCxhq = (TextView) findViewById(R.id.tv_cxhq);
        mTvCxhq.setOnClickListener(this);

        // The keys "phonenum" and "unionid" must match those written by
        // forWardVerficationCodeActivity.
        phoneNum = getIntent().getStringExtra("phonenum");
        unionid = getIntent().getStringExtra("unionid");
        findViewById(R.id.rl_left).setOnClickListener(this);
        // The timer is created here but not started: 60000 ms total with a 1000 ms tick gives 60
        // ticks, and it only starts once the server confirms the SMS was sent.
        countDownTimerUtils = new CountDownTimerUtils(this, mTvCxhq, 60000, 1000);
        mTvYfsz.setText(getString(R.string.yzmyfsz) + phoneNum);
        mPsPhoneCodeInput = (PasswordInputView) findViewById(R.id.ps_phone_code);
        // The listener receives the entered code; "".equals(unionid) is false for null, so a
        // missing unionid extra goes through wxBdPhone rather than login.
        mPsPhoneCodeInput.setInputListener(code -> {
            if ("".equals(unionid)) {
                login(phoneNum, code);
            } else {
                wxBdPhone(phoneNum, code);
            }
        });

        // Requests the first code as soon as the screen opens, so the user does not have to tap
        // resend.
        hqYzm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left://返回
                onBackPressed();
                break;
            case R.id.tv_cxhq://重新获取
                hqYzm();
                break;
            default:
                break;
        }
    }

    /**
     * 输入手机号界面跳转
     * @param activity
     * @param phoneNum 手机号
     * @param unionId 微信unionid
     */
    public static void forWardVerficationCodeActivity(Activity activity, String phoneNum, String unionId) {
        // The phone number and unionid travel as extras and are read back in main under the same
        // key names.
        Intent intent = new Intent(activity, VerificationPhoneCodeActivity.class);
        intent.putExtra("phonenum", phoneNum);
        intent.putExtra("unionid", unionId);
        activity.startActivity(intent);
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;
        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is fetched from the weak reference and cast back to its concrete type
            // so the handler can reach its private timer and view fields.
            VerificationPhoneCodeActivity activity = (VerificationPhoneCodeActivity) weakReference.get();
            switch (msg.what) {
                case 1:     //1:获取验证码
                    if (msg.obj != null) {
                        SmsBean smsBean = (SmsBean) msg.obj;
                        // Only the string "OK" counts as success; any other code shows the
                        // server's mesg text as an error toast and leaves the countdown untouched.
                        if (smsBean.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "发送成功");
                            //开启倒计时
                            activity.countDownTimerUtils.cancel();
                            activity.countDownTimerUtils = new CountDownTimerUtils(activity, activity.mTvCxhq, 60000, 1000);
                            activity.countDownTimerUtils.start();
                        }
                        else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, smsBean.getMesg());
                        }
                    }
                    break;
                case 2:     //2:登录
                    if (msg.obj != null) {
                        LoginBean loginBean = (LoginBean) msg.obj;
                        if (loginBean.getCode().equals("OK")) {
                            // When needInitUser is "1", only the token, certnum, certify status
                            // and nickname are stored before the profile-edit screen opens; the
                            // full session set is saved only in the other branch.
                            if (loginBean.getData().getNeedInitUser().equals("1")) {
                                SharedPreferencesUtil.getInstance().savaToken(loginBean.getData().getToken());
                                SharedPreferencesUtil.getInstance().savaCernum(loginBean.getData().getCertnum());
                                // Certify status is stored as a boolean that is true only when the
                                // server sends "1".
                                SharedPreferencesUtil.getInstance().savaCertifyStatus(loginBean.getData().getCertifyStatus().equals("1"));
                                SharedPreferencesUtil.getInstance().savaNickName(loginBean.getData().getNickname());
                                // The client value maps to an identity string: "user" becomes "1"
                                // and any other value becomes "2".
                                PhoneLoginEditActivity.forwardPhoneLoginEditActivity(activity, loginBean.getData().getClient().equals("user") ? "1" : "2");
                            } else {
                                SharedPreferencesUtil.getInstance().savaCernum(loginBean.getData().getCertnum());
                                SharedPreferencesUtil.getInstance().savaToken(loginBean.getData().getToken());
                                SharedPreferencesUtil.getInstance().savaUserId(loginBean.getData().getUserId());
                                SharedPreferencesUtil.getInstance().savaUsersin(loginBean.getData().getUserSig());
                                SharedPreferencesUtil.getInstance().savaImaHead(loginBean.getData().getHeaderImg());
                                SharedPreferencesUtil.getInstance().savaWxNum(loginBean.getData().getWechatAccount());
                                SharedPreferencesUtil.getInstance().savaPhone(loginBean.getData().getMobile());
                                SharedPreferencesUtil.getInstance().savaNickName(loginBean.getData().getNickname());
                                // The whole LoginBean is also stored as Gson JSON, alongside the
                                // individual fields saved above.
                                SharedPreferencesUtil.getInstance().savaUserBeanJson(new Gson().toJson(loginBean));
                                SharedPreferencesUtil.getInstance().savaImUserId(loginBean.getData().getImUserId());
                                // The identity string saved here uses the same "user"-to-"1"
                                // mapping as the navigation choice below, so the stored identity
                                // and the opened screen agree.
                                SharedPreferencesUtil.getInstance().savaChooseIdentity(loginBean.getData().getClient().equals("user") ? "1" : "2");
                                SharedPreferencesUtil.getInstance().savaLocationStatus(loginBean.getData().getLocationStatus());

                                //选择个人身份
                                if ("1".equals(loginBean.getData().getClient().equals("user") ? "1" : "2")) {
                                    MainActivity.forwardMainActivity(activity);
                                    //选择服务商身份
                                } else if ("2".equals(loginBean.getData().getClient().equals("user") ? "1" : "2")) {
                                    AgentMainActivity.forwardMainActivity(activity);
                                }
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, loginBean.getMesg());
                        }
                    }
                    break;
                // The binding reply is handled like login, except that the header image is also
                // saved in the needInitUser branch and a "登录成功" toast is shown before the full
                // session is stored.
                case 3://3:微信绑定手机号
                    if (msg.obj != null) {
                        LoginBean loginBean = (LoginBean) msg.obj;
                        if (loginBean.getCode().equals("OK")) {
                            if (loginBean.getData().getNeedInitUser().equals("1")) {
                                SharedPreferencesUtil.getInstance().savaToken(loginBean.getData().getToken());
                                SharedPreferencesUtil.getInstance().savaCernum(loginBean.getData().getCertnum());
                                SharedPreferencesUtil.getInstance().savaCertifyStatus(loginBean.getData().getCertifyStatus().equals("1"));
                                SharedPreferencesUtil.getInstance().savaNickName(loginBean.getData().getNickname());
                                SharedPreferencesUtil.getInstance().savaImaHead(loginBean.getData().getHeaderImg());
                                PhoneLoginEditActivity.forwardPhoneLoginEditActivity(activity, loginBean.getData().getClient().equals("user") ? "1" : "2");
                            } else {
                                ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "登录成功");
                                SharedPreferencesUtil.getInstance().savaCernum(loginBean.getData().getCertnum());
                                SharedPreferencesUtil.getInstance().savaToken(loginBean.getData().getToken());
                                SharedPreferencesUtil.getInstance().savaUserId(loginBean.getData().getUserId());
                                SharedPreferencesUtil.getInstance().savaImaHead(loginBean.getData().getHeaderImg());
                                SharedPreferencesUtil.getInstance().savaUsersin(loginBean.getData().getUserSig());
                                SharedPreferencesUtil.getInstance().savaWxNum(loginBean.getData().getWechatAccount());
                                SharedPreferencesUtil.getInstance().savaPhone(loginBean.getData().getMobile());
                                SharedPreferencesUtil.getInstance().savaNickName(loginBean.getData().getNickname());
                                SharedPreferencesUtil.getInstance().savaUserBeanJson(new Gson().toJson(loginBean));
                                SharedPreferencesUtil.getInstance().savaImUserId(loginBean.getData().getImUserId());
                                SharedPreferencesUtil.getInstance().savaChooseIdentity(loginBean.getData().getClient().equals("user") ? "1" : "2");
                                SharedPreferencesUtil.getInstance().savaLocationStatus(loginBean.getData().getLocationStatus());


                                //选择个人身份
                                if ("1".equals(loginBean.getData().getClient().equals("user") ? "1" : "2")) {
                                    MainActivity.forwardMainActivity(activity);
                                    //选择服务商身份
                                } else if ("2".equals(loginBean.getData().getClient().equals("user") ? "1" : "2")) {
                                    AgentMainActivity.forwardMainActivity(activity);
                                }
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, loginBean.getMesg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 获取验证码
     */
    public void hqYzm() {
        HashMap<String, String> mDatas = new HashMap<>();
        mDatas.put("mobile", phoneNum);
        // The sign is the MD5 of the phone number with a fixed suffix appended, so it changes
        // whenever the number does.
        String sign = phoneNum + "YOUR_SIGN_SECRET";
        mDatas.put("sign", Md5Utils.md5(sign));
        // Request code 1 routes the reply to the handler case that casts msg.obj to SmsBean and
        // restarts the countdown.
        OkHttpUtil.doPost(this, HttpUrls.SEND_MSM.getUrl(), mDatas, SmsBean.class, mHandle, 1);
    }

    /**
     * 登录
     */
    public void login(String phone, String code) {
        HashMap<String, String> loginParamsMap = new HashMap<>();
        loginParamsMap.put("mobile", phone);
        loginParamsMap.put("code", code);
        // The client field is always sent as "user"; the screen opened afterwards follows the
        // client value in the response, not this one.
        loginParamsMap.put("client", "user");
        OkHttpUtil.doPost(this, HttpUrls.LOGIN.getUrl(), loginParamsMap, LoginBean.class, mHandle, 2);
    }

    /**
     * 微信绑定手机号
     */
    public void wxBdPhone(String phone, String code) {
        HashMap<String, String> loginParamsMap = new HashMap<>();
        loginParamsMap.put("mobile", phone);
        loginParamsMap.put("code", code);
        loginParamsMap.put("client", "user");
        loginParamsMap.put("unionid", unionid);

        // This goes to the same LOGIN URL as login, but through doPostBdPhone, with the extra
        // unionid and request code 3.
        OkHttpUtil.doPostBdPhone(this, HttpUrls.LOGIN.getUrl(), loginParamsMap, LoginBean.class, mHandle, 3);
    }

    @Override
    protected void onDestroy() {
        // The timer may still be counting when the activity closes; cancelling it stops further
        // ticks from updating mTvCxhq after teardown.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain tv_yfsz, tv_cxhq, ps_phone_code and rl_left, because main looks
        // up each of them by id and calls methods on the result.
        return R.layout.activity_verification_phone_code;
    }
}
