/*
 * Lets the user enter an account string, checks it against a character pattern and posts it to the
 * server, finishing with RESULT_OK once the server reports success. A caller opens the screen
 * through forwardBdWxActivity and reads the outcome in its own onActivityResult. The save button
 * runs isWeixin on the trimmed field text. If the text passes, uploadWx stores it in wxNum and
 * sends the request with mHandle, and MyHandle later reads wxNum back to persist the value that
 * was sent.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.index.bean.UploadSuccessBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.LastInputEditText;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 绑定微信
 */
public class BdWxActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mLeft;
    private TextView mTitle;
    private String wxNum = "";
    private LastInputEditText mEtInput;
    private TextView mTvBc;
    /**
     * Built per instance with only a weak reference back to this activity, so a reply that arrives
     * after the screen is gone does not keep it in memory.
     */
    private Handler mHandle = new MyHandle(this);
    private ImageView mDelete;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_wx;
    }

    @Override
    protected void main() {
        super.main();
        //修改状态栏字体颜色
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        mLeft = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mEtInput = (LastInputEditText) findViewById(R.id.et_nickname);
        mDelete = (ImageView) findViewById(R.id.iv_delete);
        mDelete.setOnClickListener(this);
        mTitle.setText("填写微信号");
        mLeft.setOnClickListener(this);
        mTvBc = (TextView) findViewById(R.id.tv_confirm);
        mTvBc.setOnClickListener(this);
        mTvBc.setText("保存");
        mTvBc.setVisibility(View.VISIBLE);
        mEtInput.setHint("未填写");
    }

    /**
     * The requestCode comes back unchanged to the caller's onActivityResult, and this screen sets
     * RESULT_OK only after a successful save.
     */
    public static void forwardBdWxActivity(int requestCode, Activity activity) {
        activity.startActivityForResult(new Intent(activity, BdWxActivity.class), requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_confirm:
               // The text is trimmed before both the check and the upload, so leading or trailing
               // spaces never cause a rejection.
               if (isWeixin(mEtInput.getText().toString().trim())){
                   uploadWx(mEtInput.getText().toString().trim());
               }else {
                   ToastUtil.show(this,ToastUtil.WARDING_TOAST,"微信号格式不正确");
               }


                break;
            case R.id.iv_delete:
                mEtInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Matches the whole string against 1 to 20 letters, digits, hyphens or underscores. "ab_12-x"
     * passes, while "ab.12" (dot), an empty string or a 21-character string fail.
     */
    public boolean isWeixin(String logic){
        String regex = "[a-zA-Z0-9\\-_]{1,20}";
        return Pattern.compile(regex).matcher(logic).matches();
    }

    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns quietly if the activity has already been collected.
            BdWxActivity thisActivity = (BdWxActivity) weakReference.get();
            if (thisActivity == null) {
                return;
            }
            //接口返回成功
            if (msg.what == 1 && msg.obj != null) {
                UploadSuccessBean bean = (UploadSuccessBean) msg.obj;
                if (bean.getCode().equals("OK")) {
                    // Saves the string that was sent, not the field's text as it is when the
                    // response arrives.
                    SharedPreferencesUtil.getInstance().savaWxNum(thisActivity.wxNum);
                    ToastUtil.show(thisActivity, ToastUtil.SUCCESS_TOAST, "添加成功");
                    Intent intent = new Intent();
                    thisActivity.setResult(RESULT_OK, intent);
                    thisActivity.finish();
                } else {
                    ToastUtil.show(thisActivity, ToastUtil.ERROR_TOAST, ((UploadSuccessBean) msg.obj).getMesg());
                }
            }
        }
    }

    /**
     * wxNum is assigned before the request goes out because the handler reads it when the reply
     * comes back. A second save before the first reply overwrites it.
     */
    public void uploadWx(String wxNum){
        this.wxNum = wxNum;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("wechatAccount", wxNum);
        OkHttpUtil.doPost(this, HttpUrls.WXCHAT_ACCOUNT.getUrl(), param, UploadSuccessBean.class, mHandle, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
