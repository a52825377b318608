/*
 * Runs the carrier one-tap login for the user side of the app, and falls back to
 * OtherLoginActivity when the stored flag says one-tap is unavailable. Otherwise main sets a
 * ShanYanUIConfig built by getCJSConfig and then opens the SDK authorization page. That page
 * carries a hidden loading overlay and a custom view with links to the other login screens. When
 * the SDK returns a token, passWordFree posts it, and MyHandle receives the LoginBean, stores the
 * session in SharedPreferencesUtil and routes to the matching home or setup screen. The
 * view_dialog field is shared by the config, the SDK callback and the handler, and each of them
 * hides it.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.google.gson.Gson;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.me.bean.LoginBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录
 */
public class OneClickLoginActivity extends BaseActivity {

    /**
     * MyHandle keeps only a weak reference to this activity, so network replies queued on it
     * cannot keep a finished activity alive; it is built during construction on the main thread,
     * so replies are handled there.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * FLAG_ACTIVITY_NEW_TASK lets any Context, including a non-Activity one, start this screen;
     * finishAllActivity is called only after the start request has been made.
     */
    public static void forwardOneClckLoginActivity(Context context) {
        Intent intent = new Intent(context, OneClickLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        MyApplication.finishAllActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_click_login;
    }

    @Override
    protected void main() {
        super.main();
        // When the stored flag is false, no SDK page is opened and this activity finishes straight
        // away after handing off.
        if (!SharedPreferencesUtil.getInstance().getOneClickStateCode()) {
            //一键登录不可用时打开其他登录界面
            OtherLoginActivity.forOtherLoginActivity(this);
            finish();
        } else {
            // The theme config is applied before openLoginAuth so that the authorization page
            // opens with this layout.
            SharedPreferencesUtil.getInstance().savaAgentToClient(false);
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getCJSConfig(getApplicationContext()));
            openLoginActivity();

        }

    }

    /**
     * Builds the layout of the SDK page: the logo, the number, the slogan and the login button are
     * placed by their vertical offsets, and the loading overlay and the custom link view are
     * attached. It also saves the overlay in view_dialog as a side effect, so it must run before
     * openLoginAuth for the callbacks to find it.
     */
    public ShanYanUIConfig getCJSConfig(Context context) {

        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_launcher_round);
        context.getResources().getDrawable(R.mipmap.login_return);

        // Full-screen and GONE at first; the SDK receives it through setLoadingView, and this
        // class only ever hides it.
        view_dialog = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_layout, null);//自定义加载框布局
        RelativeLayout.LayoutParams layoutParams_dialog = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        view_dialog.setLayoutParams(layoutParams_dialog);
        view_dialog.setVisibility(View.GONE);


        // 自定义控件集合
        final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.relative_item_view, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The links row sits 410 dp below the top of its parent, centred horizontally, and is
        // passed to addCustomView below.
        layoutParams.setMargins(0, DpUtil.dip2px(410), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParams);
        otherLogin(relativeLayout);


        // The two agreement links use the same WAPHOST paths that the web view opens in
        // OtherAgentLoginActivity, and the setPrivacyText pieces are joined around the two
        // agreement names.
        return new ShanYanUIConfig.Builder()
                .setNavColor(context.getResources().getColor(R.color.white))
                .setNavText("")
                .setNavTextColor(-16250872)
                .setNavReturnImgPath(null)
                .setNavReturnBtnWidth(15)//左边返回图标长宽
                .setNavReturnBtnHeight(15)
                .setNavReturnImgHidden(false)//是否隐藏返回按钮
                .setLogoImgPath(drawable)
                .setLogoWidth(84)
                .setLogoHeight(84)
                .setLogoOffsetY(150)
                .setLogoHidden(false)
                .setNumberColor(context.getResources().getColor(R.color.white))
                .setNumFieldOffsetY(270)
                .setNumberSize(17)//设置手机号码字体大小
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(context.getResources().getColor(R.color.black))
                .setLogBtnImgPath(context.getResources().getDrawable(R.mipmap.login_sq_bg))
                .setLogBtnOffsetY(350)
                .setLogBtnTextSize(16)
                .setLogBtnHeight(45)
                .setLogBtnWidth(250)
                .setSloganTextColor(context.getResources().getColor(R.color.white))
                .setSloganOffsetY(305)
                .setSloganTextSize(12)
                .setLoadingView(view_dialog)//加载框
                .setAppPrivacyOne(getString(R.string.qmyjyhfwxy), HttpUrls.WAPHOST + "/about/user_agreement")
                .setAppPrivacyTwo(getString(R.string.qmyjyszc), HttpUrls.WAPHOST + "/about/privacy_agreement")
                .setAppPrivacyColor(context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.yellow))
                .setPrivacyOffsetBottomY(31)//隐私条款相对于授权页面底部的偏移
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyState(true)
                .setCheckBoxHidden(true)//隐藏隐私条款勾选框
                .setPrivacyOffsetX(30)
                .setPrivacyText("登录即同意", "、", "和", "", "并使用本机号码登录")
                .addCustomView(relativeLayout, false, false, null)
                .setAuthBGImgPath(getResources().getDrawable(com.welvaza.uclient.R.mipmap.yjdl_bg))
                .build();
    }

    /**
     * Null until getCJSConfig runs; both callbacks check for null before hiding it.
     */
    RelativeLayout view_dialog;

    /**
     * "other_login" replaces this screen with OtherLoginActivity and finishes it. "tv_jjd_login"
     * opens the agent login without finishing, so going back from there returns here.
     */
    private void otherLogin(RelativeLayout relativeLayout) {
        View view = relativeLayout.findViewById(R.id.other_login);
        view.setOnClickListener(view1 ->
        {
            OtherLoginActivity.forOtherLoginActivity(OneClickLoginActivity.this);
            finish();
        });
        View viewById = relativeLayout.findViewById(R.id.tv_jjd_login);
        viewById.setOnClickListener(view12 -> OtherAgentLoginActivity.forOtherAgentLoginActivity(OneClickLoginActivity.this));
    }

    /**
     * 打开授权页
     */
    private void openLoginActivity() {

        // The first callback reports whether the page opened: code 1000 finishes this host
        // activity, and any other code falls back to OtherLoginActivity. The second callback
        // reports the login attempt: the overlay is hidden first, then 1011 is ignored, 1000 has
        // its "token" read from the JSON result, and other codes do nothing further.
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> {
            if (1000 == code) {
                Log.e("VVV", "拉起授权页成功： code==" + code + "   result==" + result);
                finish();
            } else {
                //拉起授权页失败，跳转到其他登录界面
                Log.e("VVV", "拉起授权页失败： code==" + code + "   result==" + result);
                OtherLoginActivity.forOtherLoginActivity(this);
                finish();

            }
        }, (code, result) -> {
            if (view_dialog != null) {
                //隐藏加载框
                view_dialog.setVisibility(View.GONE);
            }
            if (1011 == code) {
                //1011时不做处理
            } else {
                if (1000 == code) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String token = jsonObject.getString("token");
                        passWordFree(token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the SDK token with client "user"; the trailing 2 is the msg.what that MyHandle checks
     * before it casts msg.obj to LoginBean.
     */
    public void passWordFree(String accessToken) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        map.put("client", "user");
        OkHttpUtil.doPost(this, HttpUrls.PASSWORDFREE.getUrl(), map, LoginBean.class, mHandle, 2);
    }

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns early once the activity has been collected, so a late reply touches no views
            // and no preferences.
            OneClickLoginActivity activity = (OneClickLoginActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 2) {
                if (activity.view_dialog != null) {
                    //隐藏加载框
                    activity.view_dialog.setVisibility(View.GONE);
                }
                if (msg.obj != null) {
                    LoginBean loginBean = (LoginBean) msg.obj;
                    // Any code other than "OK" only shows mesg as an error toast and leaves this
                    // screen open.
                    if (loginBean.getCode().equals("OK")) {
                        SharedPreferencesUtil.getInstance().savaToken(loginBean.getData().getToken());
                        SharedPreferencesUtil.getInstance().savaCernum(loginBean.getData().getCertnum());
                        SharedPreferencesUtil.getInstance().savaNickName(loginBean.getData().getNickname());
                        // When needInitUser is "1", only the token, certnum and nickname are saved
                        // before going to profile setup, which receives "1" for a "user" client
                        // and "2" for any other client.
                        if (loginBean.getData().getNeedInitUser().equals("1")) {
                            PhoneLoginEditActivity.forwardPhoneLoginEditActivity(activity, loginBean.getData().getClient().equals("user") ? "1" : "2");
                        } else {
                            SharedPreferencesUtil.getInstance().savaUserId(loginBean.getData().getUserId());
                            SharedPreferencesUtil.getInstance().savaUsersin(loginBean.getData().getUserSig());
                            SharedPreferencesUtil.getInstance().savaImaHead(loginBean.getData().getHeaderImg());
                            SharedPreferencesUtil.getInstance().savaWxNum(loginBean.getData().getWechatAccount());
                            SharedPreferencesUtil.getInstance().savaPhone(loginBean.getData().getMobile());
                            SharedPreferencesUtil.getInstance().savaUserBeanJson(new Gson().toJson(loginBean));
                            SharedPreferencesUtil.getInstance().savaImUserId(loginBean.getData().getImUserId());
                            // A client value that is neither "user" nor "agent" stores the session
                            // without a chosen identity, opens no home screen, and still finishes.
                            if (loginBean.getData().getClient().equals("user")) {
                                SharedPreferencesUtil.getInstance().savaChooseIdentity("1");
                                MainActivity.forwardMainActivity(activity);
                            } else if (loginBean.getData().getClient().equals("agent")) {
                                SharedPreferencesUtil.getInstance().savaChooseIdentity("2");
                                SharedPreferencesUtil.getInstance().savaLocationStatus(loginBean.getData().getLocationStatus());
                                AgentMainActivity.forwardMainActivity(activity);
                            }
                        }
                        // Reached on every "OK" reply, so this screen never stays under the next
                        // one.
                        activity.finish();
                    } else {
                        ToastUtil.show(activity, ToastUtil.ERROR_TOAST, loginBean.getMesg());
                    }
                }
            }
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
