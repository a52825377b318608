/*
 * Lets the user share an invite. It fetches the invite code and URL, stores them in
 * SharedPreferencesUtil, and then fills in the name, the code and a QR code of the URL. WeChat
 * sharing runs on background threads in two forms: a screenshot of the rl_pyq layout sent as an
 * image to Moments, and a web page link with the app icon as thumbnail sent to a chat. Both shares
 * read the stored values, so before the fetch returns they use whatever was saved earlier.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.component.PopupList;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.bean.InviteCodeBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.ImageUtils;
import com.welvaza.uclient.util.QRCodeUtil;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

public class ShareActivity extends BaseActivity {
  /**
   * Container captured as the Moments image, so it has to be laid out before that share.
   */
  private RelativeLayout rlPyq;
  private ImageView ivCode;
  private IWXAPI wxAPI;

  /**
   * Receives the invite-code reply as message 1.
   */
  private Handler mHandle = new MyHandle(this);

  /**
   * Called from MyHandle after the code and URL are saved, so the texts and the QR code show the
   * new values; ivCode must already have been found by main().
   */
  public void setData() {
    TextView tvName = findViewById(R.id.tv_name);
    tvName.setText(SharedPreferencesUtil.getInstance().getNickName() + "邀请您使用全民优家app");
    TextView tvCode = findViewById(R.id.tv_code);
    tvCode.setText("邀请码：" + SharedPreferencesUtil.getInstance().getInviteCode());

    TextView tvInvite = findViewById(R.id.tv_invite);
    tvInvite.setText(SharedPreferencesUtil.getInstance().getInviteCode());

    //生成二维码
    PopupList popupList = new PopupList(this);
    int size = popupList.dp2px(60);
    // The QR bitmap is square, with width and height both 60 dp converted to pixels.
    ivCode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(SharedPreferencesUtil.getInstance().getInviteUrl(), size, size, "UTF-8", "H", "1", Color.BLACK, Color.WHITE));
  }

  @Override
  protected void main() {
    StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
    View rlLeft = findViewById(R.id.rl_left);
    rlLeft.setOnClickListener(view -> finish());
    rlPyq = findViewById(R.id.rl_pyq);
    View ivPyq = findViewById(R.id.iv_pyq);
    ivPyq.setOnClickListener(view -> sharePYQ());

    ivCode = findViewById(R.id.iv_code);

    PopupList popupList = new PopupList(this);
    int size = popupList.dp2px(60);

    View ivWx = findViewById(R.id.iv_wx);
    ivWx.setOnClickListener(view -> share());

    TextView tvTitle = findViewById(R.id.tv_title);
    tvTitle.setText("邀请分享");

    // The API object is created and registered here, before either share button can use it.
    wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    wxAPI.registerApp("YOUR_WECHAT_APP_ID");

    getMyInviteCode();
  }

  public void getMyInviteCode(){
    // Tag 1 is the what value MyHandle handles, and the reply arrives with an InviteCodeBean as
    // obj.
    OkHttpUtil.doGet(this, HttpUrls.MY_INVITE_CODE.getAgentUrl(), InviteCodeBean.class, mHandle, 1);

  }

  //朋友圈分享
  private void sharePYQ() {

    new Thread(() -> {
      try {
        Bitmap bmp = ImageUtils.activityScreenShot(rlPyq);

        WXImageObject imageObject = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The thumbnail is scaled to 100 x 100 pixels and then PNG-encoded by bmpToByteArray,
        // which also recycles it.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneTimeline posts to Moments, while share() uses WXSceneSession for a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxAPI.sendReq(req);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
  }

  //网页分享
  public void share() {
    new Thread(() -> {
      try {
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is the invite URL stored by MyHandle.
        webpage.webpageUrl = SharedPreferencesUtil.getInstance().getInviteUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = SharedPreferencesUtil.getInstance().getNickName() + "邀请您使用全民优家app";
        msg.description = "邀请码：" + SharedPreferencesUtil.getInstance().getInviteCode();
        // The launcher icon is decoded and scaled to the same 100 x 100 thumbnail.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxAPI.sendReq(req);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
  }

  /**
   * PNG is lossless, so the quality value 100 has no effect. When needRecycle is true the bitmap
   * is recycled after compression, so callers must not use it again.
   */
  public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
    if (needRecycle) {
      bitmap.recycle();
    }

    // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect on
    // them.
    byte[] result = output.toByteArray();
    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  public static void forwardActivity(Activity activity) {
    Intent intent = new Intent(activity, ShareActivity.class);
    activity.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_share;
  }


  /**
   * Holds the activity weakly, so a late reply does nothing once the activity is gone.
   */
  private static class MyHandle extends Handler {
    private WeakReference<Activity> weakReference = null;

    public MyHandle(Activity activity) {
      weakReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      ShareActivity shareActivity = (ShareActivity) weakReference.get();
      if (shareActivity == null) {
        return;
      }
      switch (msg.what) {
        case 1:
          //请求返回
          if (null != msg.obj) {
            InviteCodeBean inviteCodeBean = (InviteCodeBean) msg.obj;
            // On "OK" the values are saved before setData, so the screen and any later share use
            // the same code and URL.
            if (inviteCodeBean.getCode().equals("OK")) {
              SharedPreferencesUtil.getInstance().savaInviteCode(inviteCodeBean.getData().getCode());
              SharedPreferencesUtil.getInstance().savaInviteUrl(inviteCodeBean.getData().getInviteUrl());

              shareActivity.setData();
            } else {
              //请求失败，提示失败原因
              ToastUtil.show(shareActivity, ToastUtil.ERROR_TOAST, inviteCodeBean.getMesg());
            }
          }
          break;

      }
    }
  }

}
