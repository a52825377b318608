/*
 * Settings screen that shows the image cache size and app version, and offers cache clearing, an
 * about page in a web view, BlackActivity, and logout. Logout asks for confirmation, shows
 * mDialog, then logs out of the IM service. Whether that call succeeds or fails, the same local
 * cleanup runs: unset the push alias for the stored user id, clear saved preferences, and reset
 * the push token flag. It then records a one-click flag and forwards to OneClickLoginActivity.
 * Cache clearing re-reads the size after a two-second delay, and onDestroy cancels pending posts
 * and dismisses the dialog.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.welvaza.uclient.util.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private TextView mHcs;
    private TextView mLoginOut;
    /**
     * Runs the delayed follow-up of a cache clear; onDestroy empties its queue.
     */
    private Handler mHandle = new Handler();
    /**
     * Logout progress dialog; it is created in main, shown only after the user confirms, and
     * dismissed in onDestroy.
     */
    public Dialog mDialog;

    @Override
    protected void main() {
        super.main();
        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.rl_clear_hc).setOnClickListener(this);
        findViewById(R.id.rl_about_me).setOnClickListener(this);
        findViewById(R.id.rl_black).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mHcs = (TextView) findViewById(R.id.tv_hcs);
        mLoginOut = (TextView) findViewById(R.id.tv_login_out);
        mLoginOut.setOnClickListener(this);
        mHcs.setText(GlideCatchUtil.getInstance().getCacheSize());
        mTitle.setText("设 置");
        mDialog = DialogUitl.loadingDialog(this, "退出中..");
        TextView mVersion = (TextView) findViewById(R.id.tv_version);
        // localVersion stays null if the package lookup fails, and a null or empty version name
        // hides the view instead of showing blank text.
        String localVersion = null;
        try {
            //通过包管理器获得当前应用的包信息
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            //版本名
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(localVersion)) {
            mVersion.setVisibility(View.GONE);
        } else {
            mVersion.setText(localVersion);
        }
    }

    public void onClick(View v) {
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
                startActivity(new Intent(this,BlackActivity.class));
                break;
            case R.id.tv_login_out:
                DialogUitl.showCancelConfirm(SettingActivity.this, getString(R.string.sfqdtcdl), new DialogUitl.chooseModify() {
                    @Override
                    public void confirm() {
                        mDialog.show();
                        //云账号退出
                        TIMManager.getInstance().logout(new TIMCallBack() {
                            @Override
                            public void onError(int code, String errmsg) {

                                Log.d("im", "logout failed. code: " + code + " errmsg: " + errmsg);

                                ThirdPushTokenMgr.getInstance().mIsTokenSet = false;
                                //解绑推送 用户id
                                MiPushClient.unsetAlias(SettingActivity.this, SharedPreferencesUtil.getInstance().getUserid(), null);
                                SharedPreferencesUtil.getInstance().clear();
                                // The phone-info result decides the saved flag: code 1022 stores
                                // true and any other code stores false. The login screen opens
                                // only after the flag is saved.
                                OneKeyLoginManager.getInstance().getPhoneInfo((code21, result) -> {
                                    if (code21 == 1022){
                                        SharedPreferencesUtil.getInstance().savaOneClickStateCode(true);
                                    }else {
                                        SharedPreferencesUtil.getInstance().savaOneClickStateCode(false);
                                    }
                                    OneClickLoginActivity.forwardOneClckLoginActivity(SettingActivity.this);
                                });
                            }

                            @Override
                            public void onSuccess() {
                                //解绑推送 用户id
                                MiPushClient.unsetAlias(SettingActivity.this, SharedPreferencesUtil.getInstance().getUserid(), null);
                                SharedPreferencesUtil.getInstance().clear();
                                ThirdPushTokenMgr.getInstance().mIsTokenSet = false;
                                OneKeyLoginManager.getInstance().getPhoneInfo((code21, result) -> {
                                    if (code21 == 1022){
                                        SharedPreferencesUtil.getInstance().savaOneClickStateCode(true);
                                    }else {
                                        SharedPreferencesUtil.getInstance().savaOneClickStateCode(false);
                                    }
                                    OneClickLoginActivity.forwardOneClckLoginActivity(SettingActivity.this);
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
        // This local dialog is separate from the logout dialog field and is dismissed only by the
        // delayed callback below.
        Dialog mDialog = DialogUitl.loadingDialog(mContext, getString(R.string.clear_ing));
        mDialog.show();
        GlideCatchUtil.getInstance().clearImageAllCache();
        // The size is re-read after a fixed 2000 ms wait, not on any completion signal from the
        // clear.
        mHandle.postDelayed(() -> {
            if (mDialog != null) mDialog.dismiss();
            mHcs.setText(getCacheSize());
            ToastUtil.show(SettingActivity.this, ToastUtil.SUCCESS_TOAST, "清理完毕");
        }, 2000);
    }

    private String getCacheSize() {
        String cacheSize = GlideCatchUtil.getInstance().getCacheSize();
        // A size of "0.0Byte", in any letter case, is shown as "0MB"; any other string is passed
        // through unchanged.
        if ("0.0Byte".equalsIgnoreCase(cacheSize))
            return "0MB";
        return cacheSize;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending callbacks stops the cache-clear follow-up from touching views after
        // the activity is destroyed.
        mHandle.removeCallbacksAndMessages(null);
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 获取当前布局ID
     *
     * @return 布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
