/*
 * Login screen that offers WeChat sign-in, a switch to agent login, and phone-number entry that
 * leads to a verification-code screen. Tapping WeChat sends a SendAuth request through the WeChat
 * SDK, and the result comes back as a WeiXin event on EventBus. If that event passes the gate in
 * onEventMainThread, uploadCode posts the code to the WxLogin endpoint with mHandle and message id
 * 1. MyHandle then stores the returned user fields and opens the home screen for that user's
 * client type, or sends the user to phone binding. main registers the activity with EventBus and
 * onDestroy unregisters it, so events only arrive while the screen exists.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.WeChatBean;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.event.WeiXin;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtherLoginActivity extends BaseActivity implements View.OnClickListener {



    /**
     * Receives the WxLogin response; doPost in uploadCode is given this handler with message id 1,
     * which handleMessage checks for.
     */
    private Handler mHandle = new MyHandle(this);

    private IWXAPI wxAPI;

    private TextView tvAgreement;

    private EditText mEtPhone;
    private TextView mTvHqyzm;
    /**
     * Written only by MyHandle when a WxLogin response arrives; it keeps the last parsed response.
     */
    private WeChatBean bean;

    @Override
    protected void main() {
        super.main();
        tvAgreement = findViewById(R.id.tv_agreement);
        setAgreement();
        // Sets the agent-to-client flag to false each time this screen is built.
        SharedPreferencesUtil.getInstance().savaAgentToClient(false);
        findViewById(R.id.ll_wx_login).setOnClickListener(this);
        findViewById(R.id.ll_jjd_login).setOnClickListener(this);

        mEtPhone = (EditText) findViewById(R.id.et_input_phone_num);
        mTvHqyzm = (TextView) findViewById(R.id.tv_hqyzm);
        mTvHqyzm.setOnClickListener(this);
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // The SDK client must be registered before loginToWeiXin can send an auth request through
        // it.
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");

        //手机号输入满11位时，获取验证码按钮切换为可用样式
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here, and it only changes the button's look; the
                // button can still be tapped at any length, and isMobileNO in onClick decides
                // whether to proceed.
                if (s.length() == 11) {
                    mTvHqyzm.setTextColor(getResources().getColor(R.color.black));
                    mTvHqyzm.setBackgroundResource(R.mipmap.hqdxyz_bg_compelete);
                } else {
                    mTvHqyzm.setTextColor(getResources().getColor(R.color.ban_black));
                    mTvHqyzm.setBackgroundResource(R.mipmap.hqdxyz_bg);
                }
            }
        });
        // Sets the WeChat login state to "0", which is the value onEventMainThread requires before
        // it uploads a code.
        SharedPreferencesUtil.getInstance().savaWeChatLoginState("0");
        EventBus.getDefault().register(this);
    }

    /**
     * 设置协议文字，其中服务协议和隐私政策部分可点击
     */
    private void setAgreement() {
        SpannableString spannableString = new SpannableString("我已同意《全民优家用户服务协议》及《全民优家隐私政策》");

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FECB3A"));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View view) {
                WebViewActivity.launch(OtherLoginActivity.this, "服务协议", HttpUrls.WAPHOST + "/about/user_agreement");
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FECB3A"));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View view) {
                WebViewActivity.launch(OtherLoginActivity.this, "隐私协议", HttpUrls.WAPHOST + "/about/privacy_agreement");
            }
        };

        // Span indices follow the 27-character text: index 4 is the first opening bracket and
        // index 15 its closing one, so the range 4 to 16 covers the first bracketed title; 17 to
        // 27 covers the second, ending at the last character.
        spannableString.setSpan(clickableSpan1, 4, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 17, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //在textview中拼接
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        tvAgreement.append(spannableString);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }


    public static void forOtherLoginActivity(Activity from) {
        Intent intent = new Intent(from, OtherLoginActivity.class);
        from.startActivity(intent);
    }


    //其它方式登陆，微信登陆等
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //经纪人登陆
            case R.id.ll_jjd_login:
                OtherAgentLoginActivity.forOtherAgentLoginActivity(this);
                break;

            //微信登陆
            case R.id.ll_wx_login:
                loginToWeiXin();
                break;

            //服务协议
            case R.id.tv_fwxy:
                WebViewActivity.launch(this,"服务协议",HttpUrls.WAPHOST+"/about/user_agreement");

                break;

            case R.id.tv_hqyzm:

                // The untrimmed text is validated, so input with a leading or trailing space fails
                // here even though the trimmed value is what gets passed on.
                if (isMobileNO(mEtPhone.getText().toString())){

                    VerificationPhoneCodeActivity.forWardVerficationCodeActivity(this, mEtPhone.getText().toString().trim(), "");

                }else {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "手机号格式不正确");
                }


        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private static class MyHandle extends Handler {

        /**
         * A weak reference lets the activity be collected while a response is still pending;
         * handleMessage then returns without acting.
         */
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OtherLoginActivity activity = (OtherLoginActivity) weakReference.get();
            if (activity == null) {
                return;
            }

            if (msg.what == 1) {

                // A null obj is ignored without any message to the user.
                if (msg.obj != null) {
                    activity.bean = (WeChatBean) msg.obj;
                    if (activity.bean.getCode().equals("OK")) {

                        // A bind status of "1" means the account is already linked; any other
                        // value opens phone binding with the unionid.
                        if (activity.bean.getData().getBindStatus().equals("1")){//是否已绑定

                            SharedPreferencesUtil.getInstance().savaCernum(activity.bean.getData().getUser().getCertnum());
                            SharedPreferencesUtil.getInstance().savaToken(activity.bean.getData().getUser().getToken());
                            SharedPreferencesUtil.getInstance().savaUserId(activity.bean.getData().getUser().getUserId());
                            SharedPreferencesUtil.getInstance().savaUsersin(activity.bean.getData().getUser().getUserSig());
                            SharedPreferencesUtil.getInstance().savaImaHead(activity.bean.getData().getUser().getHeaderImg());
                            SharedPreferencesUtil.getInstance().savaWxNum(activity.bean.getData().getUser().getWechatAccount());
                            SharedPreferencesUtil.getInstance().savaPhone(activity.bean.getData().getUser().getMobile());
                            SharedPreferencesUtil.getInstance().savaNickName(activity.bean.getData().getUser().getNickname());
                            SharedPreferencesUtil.getInstance().savaUserBeanJson(new Gson().toJson(activity.bean.getData().getUser()));
                            SharedPreferencesUtil.getInstance().savaImUserId(activity.bean.getData().getUser().getImUserId());

                            // The saved identity is "1" for "user" and "2" for "agent". Any other
                            // client value still saves the user fields but opens no screen.
                            if (activity.bean.getData().getUser().getClient().equals("user")){
                                SharedPreferencesUtil.getInstance().savaChooseIdentity("1");
                                MainActivity.forwardMainActivity(activity);
                            } else if (activity.bean.getData().getUser().getClient().equals("agent")){
                                SharedPreferencesUtil.getInstance().savaChooseIdentity("2");
                                SharedPreferencesUtil.getInstance().savaLocationStatus(activity.bean.getData().getUser().getLocationStatus());
                                AgentMainActivity.forwardMainActivity(activity);

                            }

                        }else {
                            ThirdLoginNeedPhoneBdingActivity.forwardThirdLoginNeedPhoneBdingActivity(activity,activity.bean.getData().getUnionid());
                        }

                    } else {
                        // Any code other than "OK" shows the server's message in an error toast.
                        ToastUtil.show(activity, ToastUtil.ERROR_TOAST, activity.bean.getMesg());
                    }


                }
            }


        }
    }


    /*
          微信登陆
     */
    private void loginToWeiXin() {
        if (wxAPI != null && wxAPI.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The current time in milliseconds is sent as the request state, so each auth request
            // carries a different value.
            req.state = String.valueOf(System.currentTimeMillis());
            wxAPI.sendReq(req);
        } else {
            // This message is also shown when wxAPI is null, not only when the WeChat app is
            // missing.
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The response goes to mHandle as message 1. The "user" client value is fixed here, while
     * MyHandle still checks the returned client for "user" or "agent".
     */
    public void uploadCode(String code) {
        HashMap<String, String> param = new HashMap<>();
        param.put("code", code);
        param.put("client", "user");
        OkHttpUtil.doPost(this, HttpUrls.WxLogin.getUrl(), param, WeChatBean.class, mHandle, 1);
    }

    @Subscribe
    public void onEventMainThread(WeiXin weiXin) {
        Log.i("ansen", "收到eventbus请求 type:" + weiXin.getType());
        // Uploads only when three conditions hold: the stored WeChat login state is "0", the event
        // type is 1, and its error code is 1. Events that fail any of these are only logged.
        if ("0".equals(SharedPreferencesUtil.getInstance().getWeChatLoginStatus()) && weiXin.getType() == 1 && weiXin.getErrCode() == 1) {
            uploadCode(weiXin.getCode());
        }
    }

    /**
     * 验证手机号：以1开头的11位数字
     * @param number
     */
    public static boolean isMobileNO(String number) {
        // Matches a 1 followed by exactly ten digits: "13800000000" passes, while "23800000000"
        // and the ten-digit "1380000000" fail.
        String num = "^((1))\\d{10}$";

        Pattern p = Pattern.compile(num);
        Matcher m = p.matcher(number);
        System.out.println(m.matches() + "---");
        // matches() is evaluated a second time here; the printed value and the returned value come
        // from separate calls on the same matcher.
        return m.matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in main, so no WeiXin events reach this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
