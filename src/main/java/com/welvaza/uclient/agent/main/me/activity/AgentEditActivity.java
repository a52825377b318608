/*
 * Lets an agent view and edit their profile: nickname, gender, avatar, WeChat account, company
 * name, service city and main property location. main() binds the views, adds a ChooseImgFragment
 * for camera and album picks, and requests the current profile (initData) and the OSS upload
 * credentials (getBucket). onResume refreshes the phone number and certification status. Each
 * network reply arrives on MyHandle, keyed by msg.what (1 profile, 2 OSS credentials, 3 save
 * result, 4 certification status), and fills shared fields such as mMeBean, ossBean, cityId and
 * aid. Child screens return edits through onActivityResult by request code, and the save button
 * validates the form before uploadData posts every field at once.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.CityListActivity;
import com.welvaza.uclient.agent.main.find.bean.AgentStatuBean;
import com.welvaza.uclient.agent.main.me.bean.AgentEditBean;
import com.welvaza.uclient.agent.main.me.bean.AgentUserInfoBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.main.me.activity.CompanyNameActivity;
import com.welvaza.uclient.client.main.me.activity.NickNameActivity;
import com.welvaza.uclient.client.main.me.activity.OssClientClass;
import com.welvaza.uclient.client.main.me.activity.UpdateWxActivity;
import com.welvaza.uclient.client.main.me.activity.VerifyPhoneActivity;
import com.welvaza.uclient.client.main.me.bean.OssBean;
import com.welvaza.uclient.client.main.me.fragment.ChooseImgFragment;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.inter.CommonCallback;
import com.welvaza.uclient.record.activity.AddAddRessGdActivity;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.wj.base.intent.PhotoPreviewIntent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class AgentEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the child screens. WX_CODE is not assigned here, so it keeps the default
     * 0. The five codes matched in onActivityResult (1, 5, 0, 3, 4) are all different, which keeps
     * its branches apart.
     */
    public static int REQUEST_NICKNAME = 1;
    public static int REQUEST_COMPANYNAME = 5;
    public static int WX_CODE;
    private TextView mTitle;
    private TextView mMan;
    private TextView mWomen;
    private TextView mTvPhoneNum;
    private TextView mTvWxNum;
    private TextView mTvCity;

    private TextView mTvShopName;
    private TextView mTvQsm;
    private RoundedImageView mAvatar;

    private TextView mNickname;
    private ChooseImgFragment mFragment;
    /**
     * Absolute path of the newly picked avatar file. Null or empty means there is no new avatar:
     * uploadData then sends an empty headerImg, and the viewer falls back to the server image.
     */
    private String headPath;
    private AgentUserInfoBean mMeBean;
    private String type = "";
    private ImageView mLeft;
    /**
     * city and shopName hold the values loaded from the server. The save check compares them
     * against what the views show now.
     */
    private String city;
    private String shopName;
    private TextView tvGsjc;
    private int CHANGECITY = 3;
    private int CHANGESHOPNAME = 4;
    /**
     * lat, lng and aid are set both from the server profile and from the location picker, while
     * address and regionId come only from the picker. All of them are posted as they are, and an
     * aid of "0" blocks saving.
     */
    private String lat = "";
    private String lng = "";
    private String address = "";
    private String aid = "";
    private String regionId = "";
    private String cityId = "";
    private ImageView mIvRightQsm;
    /**
     * Every HTTP reply from OkHttpUtil is delivered here, tagged with the what code passed in the
     * request.
     */
    private Handler mHandle = new MyHandle(this);


    protected void main() {
        super.main();
        this.mLeft = (ImageView) this.findViewById(R.id.iv_left);
        this.mAvatar = (RoundedImageView) this.findViewById(R.id.ri_head);
        this.mTitle = (TextView) this.findViewById(R.id.tv_title);
        this.mNickname = (TextView) this.findViewById(R.id.tv_nickname);
        this.tvGsjc = (TextView) this.findViewById(R.id.tv_gsjc);
        this.mTitle.setText(this.getString(R.string.bjgrxx));
        this.findViewById(R.id.rl_nickname).setOnClickListener(this);
        this.findViewById(R.id.tv_man).setOnClickListener(this);
        this.findViewById(R.id.tv_women).setOnClickListener(this);
        this.findViewById(R.id.rl_phone).setOnClickListener(this);
        this.findViewById(R.id.rl_wx_bd).setOnClickListener(this);
        this.findViewById(R.id.iv_confim_bc).setOnClickListener(this);
        this.findViewById(R.id.tv_qsm).setOnClickListener(this);
        this.findViewById(R.id.rl_gsjc).setOnClickListener(this);
        this.mMan = (TextView) this.findViewById(R.id.tv_man);
        this.mWomen = (TextView) this.findViewById(R.id.tv_women);
        this.mTvPhoneNum = (TextView) this.findViewById(R.id.tv_phone_num);
        this.mTvWxNum = (TextView) this.findViewById(R.id.tv_wx_num);
        this.mTvCity = (TextView) this.findViewById(R.id.tv_city);
        this.mTvShopName = (TextView) this.findViewById(R.id.tv_shop_name);
        this.mTvQsm = (TextView) this.findViewById(R.id.tv_qsm);
        this.mIvRightQsm = (ImageView) this.findViewById(R.id.iv_right_qsm);
        this.findViewById(R.id.ll_city).setOnClickListener(this);
        this.findViewById(R.id.ll_mdwz).setOnClickListener(this);
        this.mLeft.setOnClickListener(this);
        this.findViewById(R.id.rl_head).setOnClickListener(this);
        this.mFragment = new ChooseImgFragment();
        // Once the fragment hands back the chosen file, the path is stored, the OSS upload starts
        // and the avatar preview is shown at once, before the upload has finished.
        this.mFragment.setOnCompleted(new CommonCallback<File>() {
            public void callback(File bean) {
                AgentEditActivity.this.headPath = bean.getAbsolutePath();
                AgentEditActivity.this.upload(bean.getAbsolutePath());
                ImgLoader.display(bean, AgentEditActivity.this.mAvatar);
            }
        });
        // Added by tag with no container view, so the fragment only handles picking and has no UI
        // of its own.
        this.getSupportFragmentManager().beginTransaction().add(this.mFragment, "ChooseImgFragment").commit();
        this.initData();
        // The credentials load in parallel with the profile. Until reply 2 arrives, ossBean is
        // null and upload() drops any picked avatar.
        this.getBucket();
    }

    protected void onResume() {
        super.onResume();
        // Read again on every resume because the phone screen is started without a result. A
        // changed number only shows up through this refresh.
        this.mTvPhoneNum.setText(SharedPreferencesUtil.getInstance().getPhone());
        if (!"".equals(SharedPreferencesUtil.getInstance().getUserid())) {
            this.getAgentStatus();
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_confim_bc:
                // The checks run in order, and the first failure shows a warning and stops the
                // save. They reject an empty nickname, an empty shop name, a shop name still equal
                // to the loaded one while the city view no longer equals the loaded city, and an
                // aid of "0". Example: the loaded city is A with shop S; the user picks city B but
                // no new shop, so the shop text is still S and the save is refused.
                if (this.mNickname.getText().toString().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "昵称不能为空");
                    return;
                }

                if (this.mTvShopName.getText().toString().equals("")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "主营楼盘位置不能为空");
                    return;
                }

                if (this.mTvShopName.getText().toString().equals(this.shopName) && !this.mTvCity.getText().equals(this.city)) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请选择与服务城市对应的主营楼盘");
                    return;
                }

                // An aid of "0", whether loaded or picked, forces the user to pick the location
                // again before saving.
                if (this.aid.equals("0")) {
                    ToastUtil.show(this, ToastUtil.WARDING_TOAST, "请重新选择主营楼盘位置");
                    return;
                }
                this.uploadData(this.mNickname.getText().toString());
                break;
            case R.id.iv_left:
                this.onBackPressed();
                break;
            case R.id.ll_city:
                Intent intent = new Intent(this, CityListActivity.class);
                startActivityForResult(intent, CHANGECITY);
                break;
            case R.id.ll_mdwz:
                Intent intent_address = new Intent(this, AddAddRessGdActivity.class);
                // The picker receives the city currently shown and its cityId, so the shop
                // location is chosen within the selected city.
                intent_address.putExtra("city", this.mTvCity.getText().toString());
                intent_address.putExtra("cityId", cityId);
                intent_address.putExtra("addressgdtitle", "主营楼盘");
                intent_address.putExtra("addressgdtype", "");
                this.startActivityForResult(intent_address, this.CHANGESHOPNAME);
                break;
            case R.id.rl_gsjc:
                Intent intent2 = new Intent(this, CompanyNameActivity.class);
                intent2.putExtra("agent_company_name", this.tvGsjc.getText().toString());
                startActivityForResult(intent2, REQUEST_COMPANYNAME);
                break;
            case R.id.rl_head:
                this.editAvatar();
                break;
            case R.id.rl_nickname:
                // A cached certification value of "1" locks the nickname, and the tap is ignored.
                if ("1".equals(SharedPreferencesUtil.getInstance().getAuthentication())) {
                    return;
                }

                Intent intent1 = new Intent(this, NickNameActivity.class);
                intent1.putExtra("user_nicename", this.mNickname.getText().toString());
                this.startActivityForResult(intent1, REQUEST_NICKNAME);
                break;
            case R.id.rl_phone:
                this.startActivity(new Intent(this, VerifyPhoneActivity.class));
                break;

            case R.id.rl_wx_bd:
                this.forWardWxBdActivity();
                break;
            case R.id.tv_man:
                // Gender is held in type as "male" or "female". The two backgrounds mark which
                // button is selected.
                this.type = "male";
                this.mMan.setBackground(this.getResources().getDrawable(R.drawable.publish_house));
                this.mWomen.setBackground(this.getResources().getDrawable(R.drawable.publish_house_unselect));
                break;
            case R.id.tv_qsm:
                //认证签署名
                IdentifyAuthticationActivity.forwardIndentifyAuthenticationActivity(this);

                break;
            case R.id.tv_women:
                this.type = "female";
                this.mMan.setBackground(this.getResources().getDrawable(R.drawable.publish_house_unselect));
                this.mWomen.setBackground(this.getResources().getDrawable(R.drawable.publish_house));
                break;
        }

    }

    /**
     * Builds a single POST containing every field. headerImg is the OSS object path whenever
     * headPath is set, since that is where upload() puts the file. wechatAccount, aid and
     * companyName are sent only when non-empty; every other field is always sent, even when empty.
     * The reply comes back to the handler as message 3.
     */
    private void uploadData(String s) {
        HashMap<String, String> params = new HashMap();
        params.put("nickname", s);
        params.put("gender", this.type);
        params.put("headerImg", TextUtils.isEmpty(this.headPath) ? "" : this.ossBean.getData().getPath());
        if (!"".equals(this.mTvWxNum.getText().toString().trim())) {
            params.put("wechatAccount", this.mTvWxNum.getText().toString().trim());
        }

        if (!"".equals(this.aid)) {
            params.put("aid", this.aid);
        }

        if (!TextUtils.isEmpty(this.tvGsjc.getText().toString())) {
            params.put("companyName", this.tvGsjc.getText().toString());
        }

        params.put("cityId", this.cityId);
        params.put("regionId", this.regionId);
        params.put("shopName", this.mTvShopName.getText().toString().trim());
        params.put("address", this.address);
        params.put("lat", this.lat);
        params.put("lng", this.lng);
        OkHttpUtil.doPost(this, HttpUrls.AGENT_EDIT_INFO.getAgentUrl(), params, AgentEditBean.class, this.mHandle, 3);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as when the child screen is closed with back, leaves every field
        // unchanged.
        if (data != null) {
            if (requestCode == REQUEST_NICKNAME) {
                this.mNickname.setText(data.getStringExtra("user_nicename"));
            } else if (requestCode == REQUEST_COMPANYNAME) {
                this.tvGsjc.setText(data.getStringExtra("agent_company_name"));
            } else if (requestCode == WX_CODE) {
                this.mTvWxNum.setText(data.getStringExtra("wxnum"));
            } else if (requestCode == CHANGECITY) {
                Bundle bundle = data.getBundleExtra("bundle");
                CityBean.DataBean mCityBean = (CityBean.DataBean) bundle.getSerializable("citybean");
                // Picking the city that is already selected changes nothing. Otherwise the city
                // text and cityId change, but the shop name text is kept and only its hint is set.
                // The save checks then reject the old shop for the new city.
                if (cityId.equals(mCityBean.getCityId())) {
                    return;
                }
                this.mTvCity.setText(mCityBean.getCityName());
                this.cityId = mCityBean.getCityId();
                this.mTvShopName.setHint("请选择主营楼盘");
            } else if (requestCode == CHANGESHOPNAME) {
                // The location picker result replaces the coordinates, address, shown shop name,
                // regionId and aid together, so they always describe the same pick.
                this.lat = data.getStringExtra("lat");
                this.lng = data.getStringExtra("lng");
                this.address = data.getStringExtra("address");
                this.mTvShopName.setText(data.getStringExtra("mAuare"));
                this.regionId = data.getStringExtra("regionId");
                this.aid = data.getStringExtra("aid");
            }
        }

    }

    /**
     * Skipped when no user id is stored. Otherwise the reply comes back as message 1.
     */
    private void initData() {
        if (SharedPreferencesUtil.getInstance().getUserid().equals("")) {
            return;
        }
        OkHttpUtil.doGet(this, HttpUrls.AGENT_USER_INFO.getAgentUrl(), AgentUserInfoBean.class, this.mHandle, 1);
    }

    private void editAvatar() {
        // The dialog offers camera, album or viewing the current avatar. Viewing prefers the newly
        // picked local file, falls back to the server image in mMeBean, and does nothing if the
        // profile has not loaded yet.
        DialogUitl.showChooseDialog(this.mContext, new DialogUitl.StringArrayDialogCallback() {
            public void cancel() {
            }

            public void pyz() {
                AgentEditActivity.this.mFragment.forwardCamera();
            }

            public void xcxz() {
                AgentEditActivity.this.mFragment.forwardAlumb();
            }

            public void ckdt() {
                if (TextUtils.isEmpty(AgentEditActivity.this.headPath)) {
                    if (AgentEditActivity.this.mMeBean == null || AgentEditActivity.this.mMeBean.getData() == null) {
                        return;
                    }
                    AgentEditActivity.this.ViewPicture(AgentEditActivity.this.mMeBean.getData().getHeaderImg());
                } else {
                    AgentEditActivity.this.ViewPicture(AgentEditActivity.this.headPath);
                }

            }
        });
    }

    private void ViewPicture(String headImg) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setPhotoPath(headImg);
        this.startActivity(intent);
    }

    /**
     * Copies the server profile into the fields and views. Any gender other than "male" selects
     * the female button. An empty WeChat account shows a placeholder string instead, and a certify
     * status of "1" hides the signing entry.
     */
    private void setValue(AgentUserInfoBean.DataBean data) {
        this.cityId = data.getCityId();
        this.lat = data.getLat();
        this.lng = data.getLng();
        this.mNickname.setText(data.getName());
        this.tvGsjc.setText(data.getCompanyName());
        this.mTvCity.setText(data.getCityName());
        // These keep the loaded values for the city and shop check done on save.
        this.city = data.getCityName();
        this.shopName = data.getShopName();
        this.mTvShopName.setText(data.getShopName());
        this.type = data.getGender();
        this.aid = data.getAid();
        if ("male".equals(data.getGender())) {
            this.mMan.setBackground(this.getResources().getDrawable(R.drawable.publish_house));
            this.mWomen.setBackground(this.getResources().getDrawable(R.drawable.publish_house_unselect));
        } else {
            this.mMan.setBackground(this.getResources().getDrawable(R.drawable.publish_house_unselect));
            this.mWomen.setBackground(this.getResources().getDrawable(R.drawable.publish_house));
        }

        ImgLoader.display(data.getHeaderImg(), this.mAvatar);
        if ("".equals(data.getWechatAccount())) {
            this.mTvWxNum.setText(this.getString(R.string.djtj));
        } else {
            this.mTvWxNum.setText(data.getWechatAccount());
        }

        if ("1".equals(data.getCertifyStatus())) {
            this.mTvQsm.setVisibility(View.GONE);
        } else {
            this.mTvQsm.setVisibility(View.VISIBLE);
        }

    }

    // Requests the OSS upload credentials, signed with the token and a shared secret
    private void getBucket() {
        HashMap<String, String> params = new HashMap();
        String singTxt = SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_SECRET";
        params.put("sign", md5(singTxt));
        OkHttpUtil.doPost(this, HttpUrls.OSS_KEY.getUrl(), params, OssBean.class, this.mHandle, 2);
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the default charset. It returns ""
     * for null or empty input, or when MD5 is unavailable. Each byte is masked with 255 to give 0
     * to 255, then padded to two hex digits; for example, byte -1 becomes "ff" and byte 10 becomes
     * "0a". A 16-byte digest therefore yields 32 characters.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            MessageDigest md5 = null;

            try {
                md5 = MessageDigest.getInstance("MD5");
                byte[] bytes = md5.digest(string.getBytes());
                StringBuilder result = new StringBuilder();

                for (byte b : bytes) {
                    String temp = Integer.toHexString(b & 255);
                    if (temp.length() == 1) {
                        temp = "0" + temp;
                    }

                    result.append(temp);
                }

                return result.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Puts the file into the credential's bucket under the credential's path, which is the same
     * path uploadData sends as headerImg. Without credentials, headPath is cleared so the pick is
     * left out of the save. Success needs no action. On failure, headPath is cleared and a warning
     * is shown through runOnUiThread.
     */
    private void upload(String filePath) {
        if (this.ossBean == null) {
            this.headPath = null;
            return;
        }
        PutObjectRequest put = new PutObjectRequest(this.ossBean.getData().getBucketName(), this.ossBean.getData().getPath(), filePath);

        OssClientClass.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException e, ServiceException serviceException) {
                if (e != null) {
                    e.printStackTrace();
                }
                AgentEditActivity.this.runOnUiThread(() -> {
                    AgentEditActivity.this.headPath = null;
                    ToastUtil.show(AgentEditActivity.this, ToastUtil.WARDING_TOAST, "头像上传失败");
                });
            }
        });

    }


    /**
     * Passes the current WeChat text to the edit screen. The new value comes back under "wxnum"
     * with request code WX_CODE.
     */
    public void forWardWxBdActivity() {
        Intent bind_wx_intent = new Intent(this, UpdateWxActivity.class);
        bind_wx_intent.putExtra("wxnum", this.mTvWxNum.getText().toString().trim());
        this.startActivityForResult(bind_wx_intent, WX_CODE);
    }

    protected int getLayoutId() {
        return R.layout.activity_agent_edit;
    }

    /**
     * Fetches the certification and vip status; the reply arrives as message 4.
     */
    public void getAgentStatus() {
        OkHttpUtil.doGet(this, HttpUrls.AGENT_STATUS.getAgentUrl(), AgentStatuBean.class, this.mHandle, 4);
    }

    private OssBean ossBean;

    /**
     * A certification status of "1" hides the signing entry and makes its arrow INVISIBLE, which
     * keeps the arrow's space in the layout. Any other value shows both.
     */
    public void setValue(String certifyStatus) {
        if ("1".equals(certifyStatus)) {
            this.mTvQsm.setVisibility(View.GONE);
            this.mIvRightQsm.setVisibility(View.INVISIBLE);
        } else {
            this.mTvQsm.setVisibility(View.VISIBLE);
            this.mIvRightQsm.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Holds the activity through a WeakReference so a pending reply does not keep a finished
     * activity in memory. Replies that arrive after the activity is collected are ignored.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            this.weakReference = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentEditActivity activity = (AgentEditActivity) this.weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        AgentUserInfoBean iMeBean = (AgentUserInfoBean) msg.obj;
                        // mMeBean is stored even when the code is not "OK", so the avatar viewer
                        // checks its data for null.
                        activity.mMeBean = iMeBean;
                        if (iMeBean.getCode().equals("OK")) {
                            activity.setValue(iMeBean.getData());
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, iMeBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        OssBean ossBean = (OssBean) msg.obj;
                        if (ossBean.getCode().equals("OK")) {
                            // Only an "OK" reply stores the credentials and builds an
                            // OssClientClass from them; until then upload() drops picks.
                            activity.ossBean = ossBean;
                            (new OssClientClass(activity, activity.ossBean)).init();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, ossBean.getMesg());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        AgentEditBean editBean = (AgentEditBean) msg.obj;
                        if (editBean.getCode().equals("OK")) {
                            ToastUtil.show(activity, ToastUtil.SUCCESS_TOAST, "修改成功");
                            // A successful save returns RESULT_OK with an empty intent to the
                            // caller, then closes the screen.
                            activity.setResult(Activity.RESULT_OK, new Intent());
                            activity.finish();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, editBean.getMesg());
                        }
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        AgentStatuBean statuBean = (AgentStatuBean) msg.obj;
                        if (statuBean.getCode().equals("OK")) {
                            activity.setValue(statuBean.getData().getCertifyStatus());
                            // The status reply updates the screen and caches vip and certification
                            // in preferences. The cached certification is what locks the nickname
                            // row.
                            SharedPreferencesUtil.getInstance().savaVip(statuBean.getData().getVip());
                            SharedPreferencesUtil.getInstance().savaAuthentication(statuBean.getData().getCertifyStatus());
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, statuBean.getMesg());
                        }
                    }
                    break;
                case 10:
                    // Message 10 carries no payload and shows a fixed warning string from
                    // resources.
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
            }

        }
    }
}
