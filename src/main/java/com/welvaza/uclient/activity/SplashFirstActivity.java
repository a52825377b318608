/*
 * Start-up screen that asks for phone-state and log permissions, then queries the one-key login
 * SDK for phone info and routes on its result code. A stored user id sends the user to the main
 * screen for their identity. Otherwise the result code chooses between one-click login and other
 * login, and the splash finishes once it has routed.
 */
package com.welvaza.uclient.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.util.SharedPreferencesUtil;

public class SplashFirstActivity extends BaseActivity {
    /**
     * Request code for the combined phone-state and log request; only this result continues the
     * flow.
     */
    private int MY_READ_PHONE_STATE = 0;//读取手机数据
    /**
     * Request code for the log-only request; its result is not acted on.
     */
    private int MY_READ_LOG = 1;//读取系统日志

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_first;
    }

    @Override
    protected void main() {
        super.main();

        requestPermission(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_LOGS);
    }
    /**
     * Three outcomes. If phone state is granted but logs are not, logs alone are requested and
     * getPhoneInfo also runs at once. If phone state is not granted, both are requested and the
     * flow waits for onRequestPermissionsResult. If both are granted, the flow proceeds directly.
     */
    private void requestPermission(String permission1, String permission2) {

        //读取系统日志
        if (ContextCompat.checkSelfPermission(this,permission2)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permission1) == PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{permission2},MY_READ_LOG);
        }

        //获取手机信息
        if (ContextCompat.checkSelfPermission(this, permission1) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission1, permission2}, MY_READ_PHONE_STATE);
        }else {
            OneKeyLoginManager.getInstance().getPhoneInfo(((code, result) -> gotoActivity(code)));
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // The flow continues whatever the user chose, since grantResults are not checked.
        if (requestCode == MY_READ_PHONE_STATE) {
            OneKeyLoginManager.getInstance().getPhoneInfo(((code, result) -> gotoActivity(code)));
        }
    }

    public void gotoActivity(int code){

        // The result code is stored as the one-click state, true only for 1022, and 1022 also
        // picks the one-click login screen below.
        if (code == 1022){
            SharedPreferencesUtil.getInstance().savaOneClickStateCode(true);
        }else {
            SharedPreferencesUtil.getInstance().savaOneClickStateCode(false);
        }

        // A non-empty stored user id counts as logged in. Identity 1 goes to MainActivity, 2 goes
        // to AgentMainActivity, and any other value starts nothing.
        if (!"".equals(SharedPreferencesUtil.getInstance().getUserid())){
            if ("1".equals(SharedPreferencesUtil.getInstance().getIndentity()))
                startActivity(new Intent(SplashFirstActivity.this, MainActivity.class));
            else if ("2".equals(SharedPreferencesUtil.getInstance().getIndentity()))
                startActivity(new Intent(SplashFirstActivity.this, AgentMainActivity.class));
        }else {
            if (code == 1022){
                OneClickLoginActivity.forwardOneClckLoginActivity(SplashFirstActivity.this);
            }else {
                OtherLoginActivity.forOtherLoginActivity(this);
            }
        }
        // Runs on every path, so the splash is removed from the back stack.
        finish();

    }
}
