/*
 * Lets a signed-in user edit their profile: nickname, gender, avatar and WeChat account are loaded
 * from the server, changed on this screen, then posted back. main() wires the views and a
 * view-less ChooseImgFragment, then sends two posts whose replies come back through MyHandle by
 * what code: 1 fills the form via setValue, 2 stores OSS credentials and builds the shared OSS
 * client. Saving calls uploadData directly, or, when a new avatar file was picked, calls upload
 * first, whose success callback then calls uploadData. The form fields, type, mAvatarFile, ossBean
 * and mMeBean are state shared between the click handlers and these replies. A successful what 3
 * reply closes the screen with RESULT_OK.
 */
package com.welvaza.uclient.client.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.main.me.bean.EditBean;
import com.welvaza.uclient.client.main.me.bean.MeBean;
import com.welvaza.uclient.client.main.me.bean.OssBean;
import com.welvaza.uclient.client.main.me.fragment.ChooseImgFragment;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.inter.CommonCallback;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.wj.base.intent.PhotoPreviewIntent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class EditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for NickNameActivity; onActivityResult matches it to read back the
     * user_nicename extra.
     */
    public static int REQUEST_NICKNAME = 1;

    /**
     * Request code for UpdateWxActivity, whose reply carries the new account in the wxnum extra.
     */
    public static int WX_CODE = 0;

    private RoundedImageView mAvatar;

    private TextView mTitle, mNickname;
    //view
    private TextView mMan, mWomen, mTvPhoneNum, mTvWxNum;

    /**
     * Receives every network reply for this screen; handleMessage routes each one by its what
     * code.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Set only by an OK what 2 reply. It holds the bucket name and object path used by upload and,
     * as headerImg, by uploadData, and stays null until that reply arrives.
     */
    private OssBean ossBean;

    /**
     * Last user info reply (what 1), stored even when its code is not OK; ckdt reads its avatar
     * URL from here.
     */
    private MeBean mMeBean;

    /**
     * Avatar picked in this session through the fragment callback; when it is non-null, saving
     * goes through upload first.
     */
    private File mAvatarFile;

    private ChooseImgFragment mFragment;

    /**
     * Gender sent on save: male or female from the buttons, or whatever the server returned in
     * setValue. It stays empty until one of those sets it.
     */
    private String type = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.rl_left).setOnClickListener(this);
        mAvatar = (RoundedImageView) findViewById(R.id.ri_head);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mNickname = (TextView) findViewById(R.id.tv_nickname);
        mTitle.setText(getString(R.string.bjgrxx));
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.tv_man).setOnClickListener(this);
        findViewById(R.id.tv_women).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_wx_bd).setOnClickListener(this);
        findViewById(R.id.iv_confim_bc).setOnClickListener(this);
        mMan = (TextView) findViewById(R.id.tv_man);
        mWomen = (TextView) findViewById(R.id.tv_women);
        mTvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        mTvWxNum = (TextView) findViewById(R.id.tv_wx_num);
        findViewById(R.id.rl_head).setOnClickListener(this);
        // The fragment has no container and only runs the camera and album picks; the chosen file
        // comes back here, where it is shown and marked for upload on save.
        mFragment = new ChooseImgFragment();
        mFragment.setOnCompleted(new CommonCallback<File>() {
            @Override
            public void callback(File file) {
                mAvatarFile = file;
                ImgLoader.display(file, mAvatar);
            }
        });
        getSupportFragmentManager().beginTransaction().add(mFragment, "ChooseImgFragment").commit();
        // Both requests go out at once and their replies can arrive in either order. A save before
        // the what 2 reply finds ossBean null and stops in upload.
        initData();
        getBucket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read from preferences on every resume, not from the what 1 reply, so a number changed in
        // VerifyPhoneActivity shows on return.
        mTvPhoneNum.setText(SharedPreferencesUtil.getInstance().getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left://返回
                onBackPressed();
                break;
            case R.id.rl_nickname:
                Intent intent = new Intent(this, NickNameActivity.class);
                // The current nickname is passed in; the edited one comes back through
                // onActivityResult.
                intent.putExtra("user_nicename", mNickname.getText().toString());
                startActivityForResult(intent, REQUEST_NICKNAME);
                break;
            case R.id.tv_man:
                // Choosing a gender only updates type and the two backgrounds; nothing is sent
                // until save.
                type = "male";
                mMan.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mWomen.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                break;
            case R.id.tv_women:
                type = "female";
                mMan.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mWomen.setBackground(getResources().getDrawable(R.drawable.publish_house));
                break;
            case R.id.rl_phone:
                startActivity(new Intent(this, VerifyPhoneActivity.class));
                break;
            case R.id.rl_wx_bd://微信绑定
                forWardWxBdActivity();
                break;
            case R.id.rl_head:
                editAvatar();
                break;
            case R.id.iv_confim_bc://保存
                // Only the nickname is checked here; an empty type is sent as an empty gender.
                if (mNickname.getText().toString().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "昵称不能为空");
                } else {
                    // With a new avatar the profile post waits for the upload to finish; otherwise
                    // it goes out at once.
                    if (mAvatarFile != null) {
                        upload(mAvatarFile.getAbsolutePath());
                    } else {
                        uploadData(mNickname.getText().toString());
                    }
                }
                break;
        }

    }

    /**
     * Builds the form posted to ME_EDIT; the reply arrives as what 3.
     */
    private void uploadData(String nicName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", nicName);
        map.put("gender", type);
        // headerImg is the OSS path from getBucket, sent only when a new avatar file was chosen
        // (and uploaded) in this session; otherwise the server keeps the current avatar.
        if (mAvatarFile != null) {
            map.put("headerImg", ossBean.getData().getPath());
        }
        // An empty WeChat field leaves wechatAccount out. In that case setValue shows only a hint,
        // and the hint text is never read here.
        if (!"".equals(mTvWxNum.getText().toString().trim())) {
            map.put("wechatAccount", mTvWxNum.getText().toString().trim());
        }
        OkHttpUtil.doPost(this, HttpUrls.ME_EDIT.getUrl(), map, EditBean.class, mHandle, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is applied, whatever resultCode is; a result without data
        // leaves the field as it was.
        if (data != null) {
            if (requestCode == REQUEST_NICKNAME) {
                mNickname.setText(data.getStringExtra("user_nicename"));
            } else if (requestCode == WX_CODE)
                mTvWxNum.setText(data.getStringExtra("wxnum"));
        }
    }

    private void initData() {
        // With no saved user id no info request is made, so the form stays blank and mMeBean stays
        // null.
        if (SharedPreferencesUtil.getInstance().getUserid().equals("")) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(SharedPreferencesUtil.getInstance().getUserid()));
        OkHttpUtil.doPost(this, HttpUrls.MY_MESSAGE.getUrl(), map, MeBean.class, mHandle, 1);
    }

    private void editAvatar() {
        // Of the dialog's four callbacks, pyz and xcxz start the camera or the album in the
        // fragment, ckdt previews the avatar and cancel does nothing.
        DialogUitl.showChooseDialog(mContext, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void pyz() {
                // 调用摄像头
                mFragment.forwardCamera();
            }

            @Override
            public void xcxz() {
                mFragment.forwardAlumb();
            }

            @Override
            public void ckdt() {
                if (mAvatarFile == null) {
                    // With no new file picked, the preview shows the server avatar from mMeBean;
                    // nothing opens before the profile has loaded.
                    if (mMeBean == null || mMeBean.getData() == null) return;
                    ViewPicture(mMeBean.getData().getHeaderImg());
                } else {
                    // A file picked in this session takes precedence over the server image.
                    ViewPicture(mAvatarFile.getPath());
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Opens the full-screen preview for either a local file path or an image URL.
     */
    private void ViewPicture(String path) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setPhotoPath(path);
        startActivity(intent);
    }

    // what: 1 user info, 2 OSS credentials, 3 edit result
    private static class MyHandle extends Handler {

        /**
         * A weak reference keeps a late reply from holding the activity alive. Once the activity
         * has been collected, the message is dropped.
         */
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EditActivity activity = (EditActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 3:
                    if (msg.obj != null) {
                        EditBean bean = (EditBean) msg.obj;
                        // Only the code OK counts as success; the activity then returns RESULT_OK
                        // with an empty intent and closes.
                        if (bean.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "修改成功");
                            activity.setResult(Activity.RESULT_OK, new Intent());
                            activity.finish();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        OssBean bean = (OssBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            activity.ossBean = bean;
                            // Builds the static OSS client from these credentials; upload later
                            // reaches it through OssClientClass.oss.
                            new OssClientClass(activity, activity.ossBean).init();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                        break;
                    }
                case 1:
                    if (msg.obj != null) {
                        MeBean bean = (MeBean) msg.obj;
                        // Stored before the code check, so ckdt may read the data of a reply whose
                        // code was not OK.
                        activity.mMeBean = bean;
                        if (bean.getCode().equals("OK")) {
                            activity.setValue(bean.getData());
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
            }

        }
    }

    private void setValue(MeBean.DataBean data) {
        mNickname.setText(data.getNickname());
        // The server's gender becomes the value sent on save unless the user taps a button.
        type = data.getGender();
        // Any value other than male, including null or empty, highlights the female button.
        if ("male".equals(data.getGender())) {
            mMan.setBackground(getResources().getDrawable(R.drawable.publish_house));
            mWomen.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
        } else {
            mMan.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
            mWomen.setBackground(getResources().getDrawable(R.drawable.publish_house));
        }

        ImgLoader.display(data.getHeaderImg(), mAvatar);
        // Only an exact empty string shows the hint; any other value, null included, goes to
        // setText.
        if ("".equals(data.getWechatAccount())) {
            mTvWxNum.setHint(getString(R.string.djtj));
        } else {
            mTvWxNum.setText(data.getWechatAccount());
        }
    }

    private void getBucket() {
        HashMap map = new HashMap();
        // sign is the MD5 hex of the saved token followed by a fixed string. The suffix keeps the
        // input non-empty, so md5 does not take its empty-input branch here.
        map.put("sign", md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SALT"));
        OkHttpUtil.doPost(this, HttpUrls.OSS_KEY.getUrl(), map, OssBean.class, mHandle, 2);
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset: 32
     * characters. For null or empty input, or if MD5 is unavailable, it returns an empty string.
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps a negative byte into 0 to 255. For example, byte -1 gives
                // ff, and byte 10 gives a, which is padded below to 0a so every byte adds two
                // digits.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void upload(String path) {
        // The object key is the OSS path from the getBucket reply, and uploadData sends that same
        // path as headerImg. Until an "OK" what 2 reply has set ossBean, nothing can be uploaded.
        if (ossBean == null) {
            ToastUtil.show(this, ToastUtil.WARDING_TOAST, "头像上传失败");
            return;
        }
        // Bucket and object key come from ossBean; the local file at path is the upload source.
        PutObjectRequest put = new PutObjectRequest(ossBean.getData().getBucketName(), ossBean.getData().getPath(), path);
        // Uses the static client set up by OssClientClass.init() in the what 2 handler. The upload
        // runs in the background; its callbacks come back to the main thread for the views.
        OssClientClass.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult putResult) {
                // The profile is posted only after the upload succeeds. On a client or service
                // failure nothing is posted and a toast says so.
                runOnUiThread(() -> uploadData(mNickname.getText().toString()));

                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", putResult.getETag());
                Log.d("RequestId", putResult.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException e, ServiceException serviceException) {
                // Either argument may be null: ClientException covers local or network errors, and
                // ServiceException covers an error reply from OSS.
                if (e != null) {
                    e.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                runOnUiThread(() -> ToastUtil.show(EditActivity.this, ToastUtil.WARDING_TOAST, "头像上传失败"));
            }
        });
    }

    /**
     * 跳转至微信绑定页
     */
    public void forWardWxBdActivity() {
        // The current WeChat account goes in as wxnum; the new one returns under the same key with
        // request code WX_CODE.
        Intent intent = new Intent(this, UpdateWxActivity.class);
        intent.putExtra("wxnum", mTvWxNum.getText().toString().trim());
        startActivityForResult(intent, WX_CODE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
