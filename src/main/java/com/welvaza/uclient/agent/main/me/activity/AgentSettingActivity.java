/*
 * Settings screen for an agent account, with actions for back, clearing the image cache, an about
 * page, a blocked-user list and logout. main() fills in the app version and current cache size,
 * and builds the loading dialog that the logout flow shows later. Logout asks for confirmation and
 * then logs out of the IM SDK. Whether that logout succeeds or fails, it unsets the push alias,
 * wipes stored preferences and hands the user to one-click login. A static MD5 hex helper sits
 * alongside.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.glide.GlideCatchUtil;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.thirdpush.ThirdPushTokenMgr;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @desc 经纪人设置界面
 */
public class AgentSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    /**
     * Cache-size label, set once in main() and refreshed two seconds after each cache clear.
     */
    private TextView mHcs;
    /**
     * Created in main(), which runs before any click can reach clearCache(), so postDelayed there
     * always has a handler.
     */
    private Handler mHandler;
    private TextView mLoginOut;
    /**
     * Loading dialog built once in main() and shown when logout is confirmed; onDestroy()
     * dismisses it and sets it to null.
     */
    public Dialog mDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_setting;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.rl_clear_hc).setOnClickListener(this);
        findViewById(R.id.rl_about_me).setOnClickListener(this);
        findViewById(R.id.rl_black).setOnClickListener(this);
        // Created without a Looper argument, so it binds to the thread running main() and delayed
        // tasks run back on that thread.
        mHandler = new Handler();
        mTitle = (TextView) findViewById(R.id.tv_title);
        TextView mVersion = (TextView) findViewById(R.id.tv_version);
        //应用版本号
        String mVersionName = null;
        // Looks up this app's own package; on NameNotFoundException mVersionName stays null and
        // the check below hides the label.
        try {
            mVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // isEmpty covers both null and "", so a failed lookup and a blank version name both hide
        // the version view.
        if (TextUtils.isEmpty(mVersionName))
            mVersion.setVisibility(View.GONE);
        else
            mVersion.setText(mVersionName);

        mHcs = (TextView) findViewById(R.id.tv_hcs);
        mLoginOut = (TextView) findViewById(R.id.tv_login_out);
        mLoginOut.setOnClickListener(this);

        // Shows the helper's raw string; only the refresh after clearing goes through
        // getCacheSize(), which turns "0.0Byte" into "0MB".
        mHcs.setText(GlideCatchUtil.getInstance().getCacheSize());
        mTitle.setText("设 置");
        // Built here rather than inside confirm() so the same dialog instance exists for
        // onDestroy() to dismiss.
        mDialog = DialogUitl.loadingDialog(this, "退出中..");
    }

    @Override
    public void onClick(View v) {
        // Only the five ids wired in main() are handled; any other view id falls through the
        // switch and nothing happens.
        switch (v.getId()) {
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.rl_clear_hc:
                clearCache();
                break;
            case R.id.rl_about_me:
                WebViewActivity.launch(this, "关于我们", HttpUrls.WAPHOST + "/about");
                break;
            case R.id.rl_black:
                Intent intent = new Intent(this, AgentBlackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_out:
                // Nothing is logged out until the user confirms; cancel() is empty, so cancelling
                // leaves all state untouched.
                DialogUitl.showCancelConfirm(this, getString(R.string.sfqdtcdl), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        mDialog.show();
                        // Logout is asynchronous, and both callbacks run the same teardown, so a
                        // failed IM logout still signs the user out locally.
                        TIMManager.getInstance().logout(new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                Log.d("im", "logout failed. code: " + i + " errmsg: " + s);
                                ThirdPushTokenMgr.getInstance().mIsTokenSet = false;
                                //小米平台注销推送别名
                                MiPushClient.unsetAlias(AgentSettingActivity.this, SharedPreferencesUtil.getInstance().getUserid(), null);
                                SharedPreferencesUtil.getInstance().clear();
                                // Forwarding waits for this async callback; result code 1022 saves
                                // true and every other code saves false before opening one-click
                                // login.
                                OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
                                    if (code == 1022) {
                                        SharedPreferencesUtil.getInstance().savaOneClickStateCode(true);
                                    } else {
                                        SharedPreferencesUtil.getInstance().savaOneClickStateCode(false);
                                    }
                                    OneClickLoginActivity.forwardOneClckLoginActivity(AgentSettingActivity.this);
                                });
                            }

                            @Override
                            public void onSuccess() {
                                //小米平台注销推送别名
                                MiPushClient.unsetAlias(AgentSettingActivity.this, SharedPreferencesUtil.getInstance().getUserid(), null);
                                SharedPreferencesUtil.getInstance().clear();
                                ThirdPushTokenMgr.getInstance().mIsTokenSet = false;

                                OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
                                    if (code == 1022) {
                                        SharedPreferencesUtil.getInstance().savaOneClickStateCode(true);
                                    } else {
                                        SharedPreferencesUtil.getInstance().savaOneClickStateCode(false);
                                    }
                                    OneClickLoginActivity.forwardOneClckLoginActivity(AgentSettingActivity.this);
                                });
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
        }
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        // A separate dialog from mDialog; it lives only for this one clearing run.
        final Dialog dialog = DialogUitl.loadingDialog(mContext, getString(R.string.clear_ing));
        dialog.show();
        // Nothing waits for the clear to report completion; the size is simply re-read after a
        // fixed 2000 ms delay.
        GlideCatchUtil.getInstance().clearImageAllCache();
        mHandler.postDelayed(() -> {
                if (dialog != null)
                    dialog.dismiss();
            // Goes through getCacheSize() so an empty cache shows as "0MB" instead of the helper's
            // raw text.
            mHcs.setText(getCacheSize());
            ToastUtil.show(AgentSettingActivity.this, ToastUtil.SUCCESS_TOAST, "清理完毕");
        }, 2000);
    }

    /**
     * 获取缓存大小
     *
     * @return 缓存大小
     */
    private String getCacheSize() {
        String size = GlideCatchUtil.getInstance().getCacheSize();
        // The comparison ignores case, so "0.0BYTE" also becomes "0MB"; every other size string is
        // returned unchanged.
        if ("0.0Byte".equalsIgnoreCase(size)) {
            size = "0MB";
        }
        return size;
    }

    /**
     * Lower-case hex MD5 of the text's bytes in the platform default charset; null or empty input
     * returns "", as does a missing MD5 provider.
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        msgDigest.update(text.getBytes());

        byte[] bytes = msgDigest.digest();

        String md5Str = new String();

        for (byte bt : bytes) {
            // Masking turns the signed byte into 0..255, so a byte of -1 becomes 255 and then
            // "ff", not a negative hex value.
            int bb = (bt & 0xFF);
            // Pads one-digit values, so byte 10 becomes "0a"; every byte gives two characters and
            // the result is always 32 characters long.
            if (bb < 16) {
                md5Str += '0';
            }
            md5Str += Integer.toHexString(bb);
        }
        return md5Str;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog and drops the reference.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
