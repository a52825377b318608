/*
 * Shows the agent login screen, with a phone-number path and a WeChat path. Typing 11 characters
 * highlights the get-code button, and tapping it checks the number with isMobileNO before moving
 * to VerificationPhoneCodeActivity. The WeChat path sends a SendAuth request, and the response
 * comes back as a WeiXin EventBus event, which is acted upon only when the stored WeChat login
 * state is "1", the type is 1 and errCode is 1. The code is then posted with client "agent", and
 * MyHandle either stores the agent session or asks for phone binding. EventBus registration in
 * main is paired with the unregistration in onDestroy.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.welvaza.uclient.event.WeiXin;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 经纪人登录界面
 */
public class OtherAgentLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same id is given to createWXAPI and registerApp, and WeChat matches responses to it.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI wxAPI;
    private TextView mTvHqyzm, mTvFwxy, mTvYszc;
    private EditText mEtPhone;
    /**
     * Weakly held handler; replies arrive as msg.what 1, matching the tag passed in uploadCode.
     */
    private Handler mHandle = new MyHandle(this);


    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_login;
    }

    @Override
    protected void main() {
        super.main();
        // Clears the agent-to-client flag each time this screen opens, just as
        // OneClickLoginActivity does.
        SharedPreferencesUtil.getInstance().savaAgentToClient(false);
        findViewById(R.id.ll_wx_login).setOnClickListener(OtherAgentLoginActivity.this);
        findViewById(R.id.tv_fwxy).setOnClickListener(OtherAgentLoginActivity.this);
        findViewById(R.id.iv_close).setOnClickListener(OtherAgentLoginActivity.this);
        // Set only by the two-argument launcher; it hides the close icon, but the system back key
        // still calls onBackPressed.
        if (getIntent().getBooleanExtra("hideBack", false)) {
            findViewById(R.id.iv_close).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_yszc1).setOnClickListener(OtherAgentLoginActivity.this);
        findViewById(R.id.tv_yszc_2).setOnClickListener(OtherAgentLoginActivity.this);
        mTvFwxy = findViewById(R.id.tv_fwxy);
        mTvYszc = findViewById(R.id.tv_yszc1);
        mTvFwxy.setText("《" + getString(R.string.qmyjyhfwxy)+ "》");
        mTvYszc.setText(getString(R.string.qmyjy));
        mEtPhone = findViewById(R.id.et_input_phone_num);
        mTvHqyzm = findViewById(R.id.tv_hqyzm);
        mTvHqyzm.setOnClickListener(OtherAgentLoginActivity.this);

        // The third argument asks the WeChat SDK to check the app signature.
        wxAPI = WXAPIFactory.createWXAPI(OtherAgentLoginActivity.this, WX_APP_ID, true);
        wxAPI.registerApp(WX_APP_ID);

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only changes the look of the button; the length 11 matches the 11 digits that
                // isMobileNO requires, and the tap still validates on its own.
                if (s.length() == 11) {
                    mTvHqyzm.setTextColor(getResources().getColor(R.color.black));
                    mTvHqyzm.setBackgroundResource(R.mipmap.hqdxyz_bg_compelete);
                } else {
                    mTvHqyzm.setTextColor(getResources().getColor(R.color.ban_black));
                    mTvHqyzm.setBackgroundResource(R.mipmap.hqdxyz_bg);
                }
            }
        });

        // onEventMainThread drops WeiXin events unless this stored state reads "1" when they
        // arrive.
        SharedPreferencesUtil.getInstance().savaWeChatLoginState("1");
        //注册eventbus
        EventBus.getDefault().register(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.ll_wx_login:
                loginToWeiXin();
                break;
            case R.id.tv_hqyzm:
                // FastClick suppresses repeated taps, so one burst of taps opens the code screen
                // at most once.
                if (!FastClick.isFastClick()) {
                    if(isMobileNO(mEtPhone.getText().toString())) {
                        VerificationPhoneCodeActivity.forWardVerficationCodeActivity(OtherAgentLoginActivity.this, mEtPhone.getText().toString().trim(), "");
                    }else{
                        ToastUtil.show(this,ToastUtil.WARDING_TOAST,"手机号格式不正确");
                    }
                }
                break;
            case R.id.tv_fwxy:
                WebViewActivity.launch(this, "服务协议", HttpUrls.WAPHOST + "/about/user_agreement");
                break;
            case R.id.tv_yszc1:
            case R.id.tv_yszc_2:
                WebViewActivity.launch(this, "隐私协议", HttpUrls.WAPHOST + "/about/privacy_agreement");
                break;
            default:
                break;

        }
    }

    /**
     * Plain launcher; the close icon stays visible because "hideBack" defaults to false.
     */
    public static void forOtherAgentLoginActivity(Activity aty) {
        Intent intent = new Intent(aty, OtherAgentLoginActivity.class);
        aty.startActivity(intent);
    }

    public static void forOtherAgentLoginActivity(Activity aty, boolean hideBack) {
        Intent intent = new Intent(aty, OtherAgentLoginActivity.class);
        intent.putExtra("hideBack", hideBack);
        aty.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The state is the current time in milliseconds, so each request gets a new value; without
     * WeChat installed, only a toast is shown.
     */
    private void loginToWeiXin() {
        if (null != wxAPI && wxAPI.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = String.valueOf(System.currentTimeMillis());
            wxAPI.sendReq(req);
        } else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    //上传微信授权码
    public void uploadCode(String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("client", "agent");
        OkHttpUtil.doPost(this, HttpUrls.WxLogin.getUrl(), map, WeChatBean.class, mHandle, 1);
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event, whatever
     * the method name says.
     */
    @Subscribe
    public void onEventMainThread(WeiXin weiXin) {
        Log.i("WxLogin", "收到eventbus请求 type:" + weiXin.getType());
        if ("1".equals(SharedPreferencesUtil.getInstance().getWeChatLoginStatus()) && weiXin.getType() == 1) {
            // Only errCode 1 uploads the code; any other value is dropped without feedback.
            if (weiXin.getErrCode() == 1) {
                uploadCode(weiXin.getCode());
            }
        }
    }
    /**
     * 判断手机格式是否正确
     *
     * @param mobiles 手机号
     * @return boolean
     */
    public static boolean isMobileNO(String mobiles) {
        // The match must cover the whole input: a "1" followed by exactly ten digits, so
        // "12345678901" passes, while a 10-digit or 12-digit string, or one with spaces, fails.
        Pattern p = Pattern.compile("^((1))\\d{10}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OtherAgentLoginActivity activity = (OtherAgentLoginActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                if (msg.obj != null) {
                    WeChatBean weChatBean = (WeChatBean) msg.obj;
                    if (weChatBean.getCode().equals("OK")) {
                        // With bindStatus "1", the full agent session is stored, the identity is
                        // set to "2", the push alias is set to userId and the agent home opens.
                        // Any other status saves only the nickname and passes the unionid to the
                        // phone-binding screen.
                        if (weChatBean.getData().getBindStatus().equals("1")) {
                            SharedPreferencesUtil.getInstance().savaCernum(weChatBean.getData().getUser().getCertnum());
                            SharedPreferencesUtil.getInstance().savaToken(weChatBean.getData().getUser().getToken());
                            SharedPreferencesUtil.getInstance().savaUserId(weChatBean.getData().getUser().getUserId());
                            SharedPreferencesUtil.getInstance().savaUsersin(weChatBean.getData().getUser().getUserSig());
                            SharedPreferencesUtil.getInstance().savaImaHead(weChatBean.getData().getUser().getHeaderImg());
                            SharedPreferencesUtil.getInstance().savaWxNum(weChatBean.getData().getUser().getWechatAccount());
                            SharedPreferencesUtil.getInstance().savaPhone(weChatBean.getData().getUser().getMobile());
                            SharedPreferencesUtil.getInstance().savaNickName(weChatBean.getData().getUser().getNickname());
                            SharedPreferencesUtil.getInstance().savaUserBeanJson(new Gson().toJson(weChatBean.getData().getUser()));
                            SharedPreferencesUtil.getInstance().savaImUserId(weChatBean.getData().getUser().getImUserId());
                            SharedPreferencesUtil.getInstance().savaLocationStatus(weChatBean.getData().getUser().getLocationStatus());
                            SharedPreferencesUtil.getInstance().savaChooseIdentity("2");
                            MiPushClient.setAlias(activity, weChatBean.getData().getUser().getUserId(), null);
                            AgentMainActivity.forwardMainActivity(activity);
                        } else {
                            SharedPreferencesUtil.getInstance().savaNickName(weChatBean.getData().getUser().getNickname());
                            ThirdLoginNeedPhoneBdingActivity.forwardThirdLoginNeedPhoneBdingActivity(activity,
                                    weChatBean.getData().getUnionid());
                        }
                    } else {
                        ToastUtil.show(activity, ToastUtil.ERROR_TOAST, weChatBean.getMesg());
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters after the superclass call, which pairs with the register in main so that no
        // events reach a destroyed screen.
        super.onDestroy();
        //反注册eventbus
        EventBus.getDefault().unregister(this);
    }
}
