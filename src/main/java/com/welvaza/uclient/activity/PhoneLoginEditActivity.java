/*
 * Lets a user who has just signed in by phone set a nickname, gender, avatar and optional invite
 * code, then saves them and opens the main screen for the chosen identity. On start it fills in
 * the stored nickname and avatar, copies an invite code from the clipboard, and asks the server
 * for upload settings through getBucket. The reply sets ossBean and sets up the shared OSS client.
 * After that, a picked image is uploaded at once through upload, which records its object key in
 * headPath. Every network reply reaches MyHandle as what 1, 2, 3 or 10. A successful save writes
 * the returned profile to SharedPreferencesUtil before moving on.
 */
package com.welvaza.uclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.me.activity.OssClientClass;
import com.welvaza.uclient.client.main.me.bean.LoginBean;
import com.welvaza.uclient.client.main.me.bean.OssBean;
import com.welvaza.uclient.client.main.me.fragment.ChooseImgFragment;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.inter.CommonCallback;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.PasswordInputView;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.wj.base.intent.PhotoPreviewIntent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/*
* 手机号登录的编辑页面
 */
public class PhoneLoginEditActivity extends BaseActivity implements View.OnClickListener {
    private RoundedImageView mHead;
    private TextView mMan;
    private TextView mWomen;
    private EditText mInputNickName;
    private TextView mTvBtn;
    /**
     * Either "male" or "female", sent to the server exactly as stored. It starts as "male",
     * matching the boy default avatar shown when the screen opens.
     */
    private String gender = "male";
    private ChooseImgFragment mFragment;
    /**
     * Non-null once the user has picked or captured an image. From then on, gender taps no longer
     * swap in a default avatar, and the preview option is allowed.
     */
    private File mAvatarFile;
    /**
     * Null until a what 1 reply with code "OK" arrives; upload returns without doing anything
     * while it is null.
     */
    private OssBean ossBean;
    /**
     * Object key of the most recently started upload. When it is null or empty, both save paths
     * send "" as headerImg.
     */
    private String headPath;
    private PasswordInputView mPsInviteCodeInpout;
    private RelativeLayout mRlInviteCode;

    /**
     * Kept up to date by the PasswordInputView listener; while it is "", no "code" parameter is
     * sent.
     */
    private String inviteCode = "";
    private String certifystatus = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login_edit;
    }

    @Override
    protected void main() {
        super.main();
        // "1" for a customer and "2" for a housekeeper, as passed by
        // forwardPhoneLoginEditActivity. It picks the default avatar, what tv_btn submits (EDIT or
        // AGENT_REGISTER), and which main screen follows a successful save.
        certifystatus = getIntent().getStringExtra("certifystatus");
        mHead = (RoundedImageView) findViewById(R.id.ri_head);
        mMan = (TextView) findViewById(R.id.tv_man);
        mWomen = (TextView) findViewById(R.id.tv_women);
        mInputNickName = (EditText) findViewById(R.id.et_nickname);
        mRlInviteCode = (RelativeLayout) findViewById(R.id.rl_invite_code);
        mTvBtn = (TextView) findViewById(R.id.tv_btn);
        mInputNickName.setText(SharedPreferencesUtil.getInstance().getNickName());
        // Puts the cursor after the prefilled nickname so the user can keep typing.
        mInputNickName.setSelection(mInputNickName.getText().toString().length());
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getImgHead())) {
            ImgLoader.display(SharedPreferencesUtil.getInstance().getImgHead(),mHead);
        } else {
            // With no stored avatar URL, a bundled default image is shown, chosen by
            // certifystatus.
            mHead.setImageBitmap(BitmapFactory.decodeResource(getResources(),certifystatus.equals("1") ?R.mipmap.default_boy_head:R.mipmap.default_user_boy_head));
        }
        if ("1".equals(certifystatus)) { //客户
            mRlInviteCode.setVisibility(View.VISIBLE);
        } else { //管家
            mRlInviteCode.setVisibility(View.VISIBLE);
        }
        // Once the stored certify status is true, the nickname can no longer be edited.
        if (SharedPreferencesUtil.getInstance().getCertifyStatus()) {
            mInputNickName.setEnabled(false);
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_btn).setOnClickListener(this);
        findViewById(R.id.rl_head).setOnClickListener(this);

        // The fragment carries out the camera and album actions for editAvatar. It is attached
        // further down, with no view, under the tag "ChooseImgFragment".
        mFragment = new ChooseImgFragment();
        // The picked or captured file is uploaded straight away. If that upload fails, a toast
        // says so and headPath goes back to what it was.
        mFragment.setOnCompleted(new CommonCallback<File>() {
            @Override
            public void callback(File file) {
                mAvatarFile = file;
                // upload reads ossBean, which is set only after the getBucket reply (what 1) comes
                // back "OK"; before that it uploads nothing.
                upload(mAvatarFile.getAbsolutePath());
                ImgLoader.display(file, mHead);
            }
        });
        findViewById(R.id.tv_man).setOnClickListener(this);
        findViewById(R.id.tv_women).setOnClickListener(this);

        mPsInviteCodeInpout = (PasswordInputView)findViewById(R.id.pi_input_invite_code);
        // Each change in the code input overwrites inviteCode. A partly typed code is therefore
        // what gets sent if the user saves early.
        mPsInviteCodeInpout.setInputListener(inviteCode -> PhoneLoginEditActivity.this.inviteCode = inviteCode);

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager.getText() != null) {
            // Only clipboard text starting with "UHOME" is used, and substring(5) drops exactly
            // that prefix. For example, "UHOME123456" fills the input with "123456".
            if (clipboardManager.getText().toString().startsWith("UHOME")) {
                mPsInviteCodeInpout.setText(clipboardManager.getText().toString().substring(5));
            }
        }

        // The fragment has to be attached before editAvatar can call forwardCamera or forwardAlumb
        // on it.
        getSupportFragmentManager().beginTransaction().add(mFragment,
                "ChooseImgFragment").commit();
        // Requested while the screen opens, so that ossBean is usually ready by the time the user
        // picks an image.
        getBucket();
        mInputNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background changes here; the button stays enabled either way, and
                // onClick rejects an empty name itself.
                if (s.toString().length() > 0) {
                    mTvBtn.setBackgroundResource(R.mipmap.hqdxyz_bg_compelete);
                } else {
                    mTvBtn.setBackgroundResource(R.mipmap.hqdxyz_bg);
                }

            }


        });

        mTvBtn.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.rl_head:
                editAvatar();
                break;
            case R.id.tv_btn:
                String nickName = mInputNickName.getText().toString();
                // The check is exact, so a name made only of spaces passes and is sent.
                if (nickName.equals("")) {
                    ToastUtil.show(PhoneLoginEditActivity.this, ToastUtil.WARDING_TOAST, "昵称不能为空");
                    return;
                }
                // "1" posts to EDIT, with the reply as what 2; any other value posts to
                // AGENT_REGISTER, with the reply as what 3.
                if ("1".equals(certifystatus)) {
                    uploadData(mInputNickName.getText().toString(), gender, !TextUtils.isEmpty(headPath) ? headPath : "");
                } else {
                    uploadAgentData(mInputNickName.getText().toString(), gender, !TextUtils.isEmpty(headPath) ? headPath : "");
                }
                // Blocks further taps while the submit is out; the handler enables it again when
                // the save fails. The empty-name return above happens before this line, so the
                // button stays usable in that case.
                mTvBtn.setEnabled(false);
                break;
            case R.id.tv_man:
                // The default avatar is swapped only when no image has been picked and the gender
                // actually changes. For example, going from male to female with certifystatus "2"
                // shows default_girl_head.
                if (mAvatarFile == null) {
                    if (!gender.equals("male") && certifystatus.equals("2")) {
                        mHead.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.default_boy_head));
                    } else if (!gender.equals("male") && certifystatus.equals("1")) {
                        mHead.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.default_user_boy_head));
                    }
                }
                gender = "male";
                mMan.setBackground(getResources().getDrawable(R.drawable.publish_house));
                mWomen.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                break;
            case R.id.tv_women:
                if (mAvatarFile == null) {
                    if (!gender.equals("female") && certifystatus.equals("2")) {
                        mHead.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.default_girl_head));
                    } else if (!gender.equals("female") && certifystatus.equals("1")) {
                        mHead.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.default_user_girl_head));
                    }
                }
                gender = "female";
                mMan.setBackground(getResources().getDrawable(R.drawable.publish_house_unselect));
                mWomen.setBackground(getResources().getDrawable(R.drawable.publish_house));
                break;
        }
    }

    /**
     * Opens the chooser dialog; its callbacks map to camera, album, a preview of the picked file,
     * and cancel.
     */
    private void editAvatar() {
        DialogUitl.showChooseDialog(mContext, new DialogUitl.StringArrayDialogCallback() {

            @Override
            public void pyz() {
                mFragment.forwardCamera();
            }

            @Override
            public void xcxz() {
                mFragment.forwardAlumb();
            }

            @Override
            public void ckdt() {
                // A preview needs a locally picked file. A remote avatar loaded from preferences
                // cannot be previewed here.
                if (mAvatarFile == null) {
                    ToastUtil.show(PhoneLoginEditActivity.this,ToastUtil.WARDING_TOAST,"头像不能为空");
                    return;
                }
                ViewPicture(mAvatarFile.getPath());
            }

            @Override
            public void cancel() {

            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * @describe 获取bucket的名称
     */
    private void getBucket() {
        HashMap<String, String> map = new HashMap<>();
        // The sign is the MD5 hex of the stored token followed by a fixed suffix. The reply comes
        // back to mHandle as what 1.
        map.put("sign", md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SECRET"));
        OkHttpUtil.doPost(this, HttpUrls.OSS_KEY.getUrl(), map, OssBean.class, mHandle, 1);
    }

    /**
     * @describe 上传昵称和头像
     */
    private void uploadData(String nickname, String gender, String headerImg) {
        // The body sends nickname, gender and headerImg every time; "code" is added only when an
        // invite code has been entered.
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("gender", gender);
        map.put("headerImg", headerImg);
        if (!"".equals(inviteCode)) {
            map.put("code", inviteCode);
        }
        OkHttpUtil.doPost(this, HttpUrls.EDIT.getUrl(), map, LoginBean.class, mHandle, 2);
    }

    /**
     * @describe 管家上传昵称和头像
     */
    private void uploadAgentData(String nickname, String gender, String headerImg) {
        // Builds the same body as uploadData but posts it to AGENT_REGISTER. The reply is what 3,
        // which also saves the location status.
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("gender", gender);
        map.put("headerImg", headerImg);
        if (!"".equals(inviteCode)) {
            map.put("code", inviteCode);
        }
        OkHttpUtil.doPost(this, HttpUrls.AGENT_REGISTER.getUrl(), map, LoginBean.class, mHandle, 3);
    }

    /**
     * @param activity
     * @param certifyStatus 1 客户 2管家
     */
    public static void forwardPhoneLoginEditActivity(Activity activity, String certifyStatus) {
        // Finishes the calling activity, so going back from this screen does not return to it.
        Intent intent = new Intent(activity, PhoneLoginEditActivity.class);
        intent.putExtra("certifystatus", certifyStatus);
        activity.startActivity(intent);
        activity.finish();
    }

    private void ViewPicture(String url) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(PhoneLoginEditActivity.this);
        intent.setPhotoPath(url);
        startActivity(intent);
    }

    /**
     * Returns "" for null or empty input, or when MD5 is unavailable. Otherwise each digest byte
     * becomes two lowercase hex digits, giving 32 characters in all.
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = instance.digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            int k;
            for (byte byt : bytes) {
                // Masking turns the signed byte into 0–255: byte -1 becomes 255, which is "ff",
                // and byte 10 becomes "a", which is padded to "0a".
                k = byt & 0xff;
                String sk = Integer.toHexString(k);
                if (sk.length() == 1) {
                    sk = "0" + sk;
                }
                sb.append(sk);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void upload(String uploadFilePath) {
        if (ossBean == null) {
            return;
        }
        // The bucket and the object key both come from the single ossBean fetched while the screen
        // opens. Every upload from this screen therefore writes to the same key.
        PutObjectRequest put = new PutObjectRequest(ossBean.getData().getBucketName(), ossBean.getData().getPath(), uploadFilePath);
        // headPath is set as the upload starts in the background, so a save tapped meanwhile still
        // sends the key. A failed upload puts the earlier headPath back and says so.
        String lastPath = headPath;
        headPath = ossBean.getData().getPath();
        // OssClientClass.oss is the client that init() prepares in the what 1 branch of MyHandle.
        // onSuccess does nothing because headPath already holds the key.
        OssClientClass.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                // The failure callback may run off the main thread. Restoring headPath and showing
                // the toast are posted to the UI thread.
                runOnUiThread(() -> {
                    headPath = lastPath;
                    ToastUtil.show(PhoneLoginEditActivity.this, ToastUtil.WARDING_TOAST, "头像上传失败");
                });
            }
        });
    }

    /**
     * @describe 网络请求结果处理
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneLoginEditActivity activity = (PhoneLoginEditActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        OssBean bean = (OssBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            activity.ossBean = bean;
                            // Builds the upload client from the returned credentials; upload
                            // depends on this having run.
                            OssClientClass initClass = new OssClientClass(activity, activity.ossBean);
                            initClass.init();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        LoginBean bean = (LoginBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            // On "OK", the returned credentials and profile, plus the whole bean
                            // as JSON, are stored before the screen moves on. On any other code,
                            // the server message is shown and the save button is enabled again.
                            SharedPreferencesUtil.getInstance().savaCernum(bean.getData().getCertnum());
                            SharedPreferencesUtil.getInstance().savaToken(bean.getData().getToken());
                            SharedPreferencesUtil.getInstance().savaUserId(bean.getData().getUserId());
                            SharedPreferencesUtil.getInstance().savaUsersin(bean.getData().getUserSig());
                            SharedPreferencesUtil.getInstance().savaImaHead(bean.getData().getHeaderImg());
                            SharedPreferencesUtil.getInstance().savaPhone(bean.getData().getMobile());
                            SharedPreferencesUtil.getInstance().savaWxNum(bean.getData().getWechatAccount());
                            SharedPreferencesUtil.getInstance().savaNickName(bean.getData().getNickname());
                            Gson gson = new Gson();
                            String json = gson.toJson(bean);
                            SharedPreferencesUtil.getInstance().savaUserBeanJson(json);
                            SharedPreferencesUtil.getInstance().savaImUserId(bean.getData().getImUserId());
                            // Stores certifystatus as the chosen identity, so later launches can
                            // tell customer from housekeeper.
                            SharedPreferencesUtil.getInstance().savaChooseIdentity(activity.certifystatus);
                            if ("1".equals(activity.certifystatus)) {
                                MainActivity.forwardMainActivity(activity);
                            } else {
                                AgentMainActivity.forwardMainActivity(activity);
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                            activity.mTvBtn.setEnabled(true);
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        LoginBean bean = (LoginBean) msg.obj;
                        if (bean.getCode().equals("OK")) {
                            SharedPreferencesUtil.getInstance().savaCernum(bean.getData().getCertnum());
                            SharedPreferencesUtil.getInstance().savaToken(bean.getData().getToken());
                            SharedPreferencesUtil.getInstance().savaUserId(bean.getData().getUserId());
                            SharedPreferencesUtil.getInstance().savaUsersin(bean.getData().getUserSig());
                            SharedPreferencesUtil.getInstance().savaImaHead(bean.getData().getHeaderImg());
                            SharedPreferencesUtil.getInstance().savaPhone(bean.getData().getMobile());
                            SharedPreferencesUtil.getInstance().savaWxNum(bean.getData().getWechatAccount());
                            SharedPreferencesUtil.getInstance().savaNickName(bean.getData().getNickname());
                            Gson gson = new Gson();
                            String json = gson.toJson(bean);
                            SharedPreferencesUtil.getInstance().savaUserBeanJson(json);
                            SharedPreferencesUtil.getInstance().savaImUserId(bean.getData().getImUserId());
                            SharedPreferencesUtil.getInstance().savaChooseIdentity(activity.certifystatus);
                            // Location status is saved only on the AGENT_REGISTER path; what 2
                            // does not save it.
                            SharedPreferencesUtil.getInstance().savaLocationStatus(bean.getData().getLocationStatus());
                            if ("1".equals(activity.certifystatus)) { //客户
                                MainActivity.forwardMainActivity(activity);
                            } else { //管家
                                AgentMainActivity.forwardMainActivity(activity);
                            }
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                            activity.mTvBtn.setEnabled(true);
                        }
                    }
                    break;
                case 10:
                    // OkHttpUtil reports a failed request as what 10.
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getString(R.string.wlbj));
                    activity.mTvBtn.setEnabled(true);
                    break;

            }
        }
    }

    /**
     * Created when the activity is constructed, before main runs, so getBucket can pass it as the
     * reply target straight away.
     */
    private Handler mHandle = new MyHandle(this);
}
