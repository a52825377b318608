/*
 * Runs an identity check for the signed-in client. On start it asks the server for the current
 * verification status, and the reply arrives through the weakly referenced handler. If the client
 * is not yet verified, it requests storage permission and then starts the liveness SDK. The button
 * does nothing until the SDK reports successful initialization. After the name and ID number pass
 * the patterns and camera permission is granted, it launches LivenessActivity, and the JSON result
 * that activity returns decides whether the verified state is saved and broadcast.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.cllc.CLLCSDKManager;
import com.chuanglan.cllc.listener.InitStateListener;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.chuanglan.activity.LivenessActivity;
import com.welvaza.uclient.client.main.me.bean.RzResultBean;
import com.welvaza.uclient.event.ClientInentityUpdateEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创蓝活体身份认证
 */

public class IdentifyClientAuthticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Either pattern must cover the whole input, because String.matches requires a full match. The
     * first branch is for Latin names and the second for Chinese names, each 2 to 30 characters
     * counted over the whole name.
     */
    public static String NAME ="^(?=.{2,30}$)(([a-zA-Z]+([\\.\\· ][a-zA-Z]+)*)|([\\u4e00-\\u9fa5]+(\\·[\\u4e00-\\u9fa5]+)*))$";
    /**
     * Accepts an 18-character ID or a 15-character ID. In the 18-character form, the six-digit
     * area code must not start with 0. It is followed by a century of 18, 19 or 2x/3x, a two-digit
     * year, a month from 01 to 12, a day, three digits and a final digit or X/x. For example,
     * "19900307" splits as century 19, year 90, month 03, day 07. The day branch rejects 00 but
     * allows 01 to 31. The 15-character form drops the century and has two digits before the check
     * character.
     */
    public static String CARD_ID="(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";

    private EditText mEtName;
    private EditText mEtIdNum;
    private ImageView mIvBtn;
    private ImageView mIvRzcg;
    private LinearLayout mLlNeedRz;

    /**
     * Both flags only track whether each field is non-empty, and they only switch the button
     * background. The real validation happens in onClick.
     */
    private boolean isName;
    private boolean isIdNum;
    /**
     * Set only by the SDK init callback and read in onClick. While it is false, the verify button
     * returns silently.
     */
    private boolean isChuanglanInit = false;

    /**
     * The two request codes separate camera results from storage results in
     * onRequestPermissionsResult.
     */
    private final int CAMERA = 1;
    private final int WRITE_STORAGE = 2;
    /**
     * Passed to startActivityForResult when launching LivenessActivity.
     */
    private final int REQUEST_CODE_TO_IDENTIFY = 10001;//识别身份请求码

    private Handler mHandle = new MyHandle(this);

    /**
     * Static with a weak reference, so queued network replies do not keep a finished activity
     * alive. Messages that arrive after the activity has been collected are dropped.
     */
    private static class MyHandle extends Handler{

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity){
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The cast assumes the handler was built with this activity, which is how the field
            // initializer constructs it.
            IdentifyClientAuthticationActivity activity = (IdentifyClientAuthticationActivity) weakReference.get();
            if(activity == null){
                return;
            }

            switch (msg.what){

                // The what value 1 matches the tag passed to OkHttpUtil.doPost in
                // getAgentStatusCheck. Any status other than "1" is treated as unverified.
                case 1://状态查询
                    if(msg.obj != null){
                        RzResultBean result = (RzResultBean)msg.obj;
                        if(result.getCode().equals("OK")){
                            //验证身份
                            if(result.getData().getCertifyStatus().equals("1")){//已验证
                               activity.setValue("1");
                            }else{//未验证
                                activity.setValue("0");
                            }
                        }else{
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,result.getMesg());
                        }
                    }
                    break;
                // What 10 is never used by the shown requests. It only shows a warning toast built
                // from a string resource.
                case 10:
                    ToastUtil.show(activity,ToastUtil.WARDING_TOAST,activity.getResources().getString(R.string.wlbj));
                    break;
            }
        }
    }

    public static void forwardIndentifyAuthenticationActivity(Activity context){
        Intent intent = new Intent(context,IdentifyClientAuthticationActivity.class);
        context.startActivity(intent);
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
        ((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.sfrz));

        // Each watcher recomputes its own flag and then repaints the button from both flags. This
        // keeps the look in sync no matter which field changed last.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    isName = true;
                }else{
                    isName = false;
                }
                if(isName && isIdNum){
                    mIvBtn.setBackgroundResource(R.mipmap.zfb_rz_yellow);
                }else{
                    mIvBtn.setBackgroundResource(R.mipmap.zfb_rz_gray);
                }
            }
        });

        mEtIdNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    isIdNum = true;
                }else{
                    isIdNum = false;
                }



                if(isName && isIdNum){
                    mIvBtn.setBackgroundResource(R.mipmap.zfb_rz_yellow);
                }else{
                    mIvBtn.setBackgroundResource(R.mipmap.zfb_rz_gray);
                }
            }
        });



        getAgentStatusCheck();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_zfb_authentication:
                // Guards against launching liveness before SDK init has succeeded. If storage
                // permission was denied, init never runs, so this check always returns.
                if(!isChuanglanInit){
                    return;
                }

                String name = mEtName.getText().toString();
                String idNum = mEtIdNum.getText().toString();

                // The trimmed checks reject whitespace-only input. The pattern checks below run on
                // the untrimmed text, so a leading or trailing space makes the name or ID fail to
                // match.
                if(mEtName.getText().toString().trim().length() == 0){
                    ToastUtil.show(this,ToastUtil.NORMAL_TOAST_WITHOUTICON,getString(R.string.qsrzjdzsxm));
                    return;
                }
                if(mEtIdNum.getText().toString().trim().length() == 0){
                    ToastUtil.show(this,ToastUtil.NORMAL_TOAST_WITHOUTICON,getString(R.string.qsredsfzhm));
                    return;
                }
                boolean nameMatches = name.matches(NAME);
                if(!nameMatches){
                    Toast.makeText(getApplicationContext(),"身份证姓名不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean numMatches = idNum.matches(CARD_ID);
                if(!numMatches){
                    Toast.makeText(getApplicationContext(),"身份证号码格式不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Liveness starts only after every check passes. If permission is missing, it
                // starts later from onRequestPermissionsResult.
                requestPermission(Manifest.permission.CAMERA);
                break;
            case R.id.rl_left://返回
                onBackPressed();
                break;
        }
    }

    /**
     * 查询认证状态
     */
    public void getAgentStatusCheck(){
        // Sends an empty parameter map. The reply is parsed into RzResultBean and delivered to
        // mHandle with tag 1.
        HashMap urlParams = new HashMap();
        OkHttpUtil.doPost(this, HttpUrls.LOAD_STATUS.getUrl(), urlParams, RzResultBean.class, mHandle, 1);
    }

    /**
     * 根据认证状态切换界面，未认证时准备初始化SDK
     */
    public void setValue(String certifyStatus){
        // Comparing the constant first means a null status falls through to the unverified branch
        // instead of throwing.
        if("1".equals(certifyStatus)){
            mIvRzcg.setVisibility(View.VISIBLE);
            mLlNeedRz.setVisibility(View.GONE);
        }else{
            mIvRzcg.setVisibility(View.GONE);
            mLlNeedRz.setVisibility(View.VISIBLE);

            // The SDK is initialized only after write-storage permission is granted. When the
            // permission is missing, initSDK is deferred to the WRITE_STORAGE result.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_STORAGE);
            } else {
                initSDK();
            }
        }
    }

    private void requestPermission(String permission) {
        // Below API 23, permissions are granted at install time, so liveness starts at once.
        if (isMarshmallow()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, CAMERA);
            } else {
                startLiveness();
            }

        } else {
            startLiveness();
        }
    }

    private void startLiveness() {
        // These bundle keys configure the liveness screen: full video output, a blink motion, no
        // voice prompts, easy complexity and no re-capture detection.
        Bundle optionalConfiguration = new Bundle();
        optionalConfiguration.putString("outType", "fullvideo");
        optionalConfiguration.putString("com.linkface.liveness.motionSequence", "BLINK");
        optionalConfiguration.putBoolean("soundNotice", false); //是否开启语音提示
        optionalConfiguration.putString("complexity", "easy");//活体识别精度参数
        optionalConfiguration.putBoolean("isHack", false); //是否开启防翻拍检测
        // Passes the raw field text, together with the stored token and cert number, for
        // LivenessActivity to submit.
        Intent intent = new Intent(this, LivenessActivity.class).putExtras(optionalConfiguration)
                .putExtra("name",mEtName.getText().toString())
                .putExtra("cardNo",mEtIdNum.getText().toString())
                .putExtra("token", SharedPreferencesUtil.getInstance().getToken())
                .putExtra("certnum",SharedPreferencesUtil.getInstance().getCerNum());
        startActivityForResult(intent, REQUEST_CODE_TO_IDENTIFY);
    }

    private void initSDK(){
        CLLCSDKManager.getInstance().init(getApplicationContext(), "YOUR_APP_ID","YOUR_APP_KEY" ,
                new InitStateListener() {
                    @Override
                    public void getInitStatus(int code, String result) {
                        // Only code 1000 counts as success. Any other code clears the flag and
                        // shows a toast, so a later successful init can set the flag again.
                        if(code == 1000){//初始化成功
                            isChuanglanInit = true;
                        }else{
                            isChuanglanInit = false;
                            Toast.makeText(getApplicationContext(),"SDK初始化失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // In both cases, only a grant of the first requested permission continues the flow. A
        // denial leaves the screen unchanged with no message.
        switch (requestCode) {
            case CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLiveness();
                }
                break;
            case WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initSDK();
                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK return is handled without checking requestCode; LivenessActivity is the
        // only activity started for a result here. A missing intent or missing "result" extra is
        // reported as a failed check.
        if(resultCode == RESULT_OK){//成功
            if(data == null || data.getStringExtra("result") == null){
                ToastUtil.show(this,ToastUtil.WARDING_TOAST,"认证失败，请重新尝试");
                return;
            }

            String result = data.getStringExtra("result");
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when subCode or mesg is missing. The catch only
                // prints the stack, so no toast appears in that case.
                String subCode = jsonObject.getString("subCode");
                if(subCode.equals("OK")){
                    // On success, the flag is saved locally, the verified view is shown, and an
                    // update event is posted so other screens can refresh.
                    SharedPreferencesUtil.getInstance().savaClientAuthentication("1");
                    mIvRzcg.setVisibility(View.VISIBLE);
                    mLlNeedRz.setVisibility(View.GONE);
                    EventBus.getDefault().post(new ClientInentityUpdateEvent());
                }else{
                    String mesg = jsonObject.getString("mesg");
                    ToastUtil.show(this,ToastUtil.WARDING_TOAST,mesg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK manager when the screen is destroyed, which pairs with the init done in
        // initSDK.
        CLLCSDKManager.getInstance().remove();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idntify_client_authtication;
    }


}
