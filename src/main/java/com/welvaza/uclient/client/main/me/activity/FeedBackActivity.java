/*
 * Lets the user type feedback, shows a running character count, and posts the trimmed text to the
 * server. The caller supplies a client type through forwardFeedBackActivity, and that type is sent
 * together with the content. The reply reaches MyHandle: what 1 closes the screen on success, and
 * what 10 shows a warning.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.me.bean.FeedBackBean;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 反馈内容
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private TextView mContentNum;
    private EditText mInput;
    /**
     * Replaced in main by the "clienttype" extra. It becomes null if the Intent lacks that extra.
     */
    private String clientType = "";
    /**
     * Handler that receives the submit reply; it holds the activity only weakly, so a late reply
     * is ignored.
     */
    private Handler mHandle=new MyHandle(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this,true);
        clientType = getIntent().getStringExtra("clienttype");
        findViewById(R.id.rl_left).setOnClickListener(this);
        mTitle = findViewById(R.id.tv_title);
        mContentNum = findViewById(R.id.tv_num_content);
        mInput = findViewById(R.id.et_input);
        mTitle.setText("反馈内容");
        findViewById(R.id.tv_submit).setOnClickListener(this);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length before any trimming; for example, 12 typed
                // characters give "12/300". It first updates on the first edit.
                mContentNum.setText(s.length()+"/"+"300");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_left:
                onBackPressed();
                break;
            case R.id.tv_submit:

                //提交反馈内容
                if (mInput.getText().toString().trim().equals("")){
                    ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, "内容不能为空");

                    return;
                }
                uploadData(mInput.getText().toString().trim());
                break;
                default:
                    break;
        }
    }

    /**
     * Entry point. clienttype is read back in main and sent by uploadData as the "client" field.
     */
    public static void forwardFeedBackActivity(Activity activity, String clienttype){
        Intent intent = new Intent(activity,FeedBackActivity.class);
        intent.putExtra("clienttype",clienttype);
        activity.startActivity(intent);
    }

    //提交反馈内容
    private void uploadData(String content){
        HashMap<String,String>hashMap = new HashMap<>();
        // client and content are the two form fields. A null clientType is put into the map
        // unchanged.
        hashMap.put("client",clientType);
        hashMap.put("content",content);
        OkHttpUtil.doPost(FeedBackActivity.this, HttpUrls.REPORT_VIDEO.getUrl(),hashMap, FeedBackBean.class,mHandle,1);
    }

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FeedBackActivity activity = (FeedBackActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                //提交反馈内容
                case 1:
                    if (msg.obj!=null){
                        FeedBackBean feedBackBean= (FeedBackBean) msg.obj;
                        // Success closes the screen. Any other code keeps it open with the text
                        // intact, so the user can submit again.
                        if (feedBackBean.getCode().equals("OK")){
                            ToastUtil.show(activity, ToastUtil.NORMAL_TOAST_WITHOUTICON, "提交成功");
                            activity.finish();
                        }else {
                            ToastUtil.show(activity,ToastUtil.ERROR_TOAST,feedBackBean.getMesg());
                        }
                    }
                    break;

                // Only a warning toast is shown; the screen and its input stay as they are.
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
