/*
 * Builds an invite card for the current user, screenshots it and offers the picture for sharing.
 * main() reads the type extra, posts it as client to the invite-card endpoint and registers for
 * EventBus. The handler fills the card, picks the agent or client panel, then screenshots
 * mRlLayout after a short delay and passes the bitmap to share(). A WeiXin event of type 2 closes
 * the screen for the success, cancel and refused codes.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.me.bean.InviteCardBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.event.WeiXin;
import com.welvaza.uclient.fragment.VideoSharePicFragment;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.ImageUtils;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InviteDetailActivity extends BaseActivity {
    /**
     * Set from the type extra; "agent" selects the agent panel and any other value, including a
     * missing extra (null), selects the client panel.
     */
    private String type="";
    private RoundedImageView ivUser;
    private TextView mTvFangshi;
    private TextView mTvNickname;
    private TextView tvName;
    private TextView tvType;

    private LinearLayout rlClient;
    private TextView tvClientTip2;

    private LinearLayout rlAgent;
    private TextView mTvContent;
    private TextView mTvCount;
    private TextView mTvCode;
    private TextView mTvTitle;
    private RelativeLayout mRlLayout;


    private TextView tvTip1;
    private TextView tvTip2;
    private VideoSharePicFragment mShareFragment;


    @Override
    protected void main() {
        super.main();
        type=getIntent().getStringExtra("type");
        mTvFangshi = findViewById(R.id.tv_fangshi);
        mTvNickname = findViewById(R.id.tv_nickname);
        tvName = findViewById(R.id.tv_name);
        tvType = findViewById(R.id.tv_type);


        ivUser = findViewById(R.id.iv_user);

        rlClient = findViewById(R.id.rl_client);
        tvClientTip2 = findViewById(R.id.tv_client_tip2);

        rlAgent = findViewById(R.id.rl_agent);
        mTvContent = findViewById(R.id.tv_content);
        mTvCount = findViewById(R.id.tv_count);
        mTvCode = findViewById(R.id.tv_code);
        mTvTitle = findViewById(R.id.tv_title);
        tvTip1 = findViewById(R.id.tv_tip1);
        tvTip2 = findViewById(R.id.tv_tip2);

        mRlLayout = findViewById(R.id.rl_layout);


        findViewById(R.id.rl_left).setOnClickListener(view -> {
            onBackPressed();
        });
        getGpPeopleCount();
        EventBus.getDefault().register(this);


        // Tapping the card area itself also leaves the screen.
        mRlLayout.setOnClickListener(view -> onBackPressed());
    }
    /**
     * Opens this screen and finishes the caller, so going back from here skips the caller.
     */
    public static void forwardInviteDetailActivity(Activity activity,String type){
        Intent intent=new Intent(activity,InviteDetailActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
        activity.finish();
    }
    /**
     * Same launch as the other overload, but the calling activity stays open.
     */
    public static void forwardInviteDetailActivity(Activity activity,String type,boolean b){
        Intent intent=new Intent(activity,InviteDetailActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts the type under the key client; the reply arrives as handler message 1.
     */
    public void getGpPeopleCount() {
        Map<String, String> map = new HashMap<>();
        map.put("client", type);
        OkHttpUtil.doPost(InviteDetailActivity.this, HttpUrls.MYINVITECARD.getAgentUrl(),
                map, InviteCardBean.class, mHandle,  1);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_inivite_detail;
    }
    /**
     * Handles the invite-card reply (1) and the warning toast (10), and also carries the delayed
     * screenshot post.
     */
    private Handler mHandle = new MyHandle(this);
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;
        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InviteDetailActivity activity = (InviteDetailActivity) weakReference.get();
            // Stops if the activity has been collected or is closing, so no views are touched
            // after finish().
            if (activity == null || activity.isFinishing()) return;
            switch (msg.what) {
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
                case 1:
                      InviteCardBean  peopleCount =  (InviteCardBean) msg.obj;
                        if (peopleCount.getCode().equals("OK")) {

                            // Header image, subtitles, titles and nickname are copied from the
                            // reply as they are.
                            ImgLoader.display(peopleCount.getData().getHeaderImg(), activity.ivUser);
                            activity.mTvCount.setText(peopleCount.getData().getSubTitle1());
                            activity.mTvContent.setText(peopleCount.getData().getSubTitle2());

                            activity.mTvNickname.setText(peopleCount.getData().getTitle1());
                            activity.mTvFangshi.setText(peopleCount.getData().getTitle2());
                            activity.tvName.setText(peopleCount.getData().getNicknameText());

                            // Both branches set the title and the type hint; agent shows rlAgent
                            // with both tips, and every other type shows rlClient with the second
                            // description.
                            if ("agent".equals(activity.type)){
                                activity.mTvTitle.setText(peopleCount.getData().getDesc1());
                                activity.tvType.setText("（登录时输入）");


                                activity.rlClient.setVisibility(View.GONE);
                                activity.tvTip1.setText(peopleCount.getData().getDesc1());
                                activity.tvTip2.setText(peopleCount.getData().getDesc2());

                                activity.rlAgent.setVisibility(View.VISIBLE);
                            }else {
                                activity.rlClient.setVisibility(View.VISIBLE);
                                activity.rlAgent.setVisibility(View.GONE);

                                activity.tvClientTip2.setText(peopleCount.getData().getDesc2());
                                activity.mTvTitle.setText(peopleCount.getData().getDesc1());
                                activity.tvType.setText("（发布房源时输入）");



                            }
                            // The first four characters of the code are spaced out, for example
                            // code AB12 shows as A B 1 2, so the code must have at least four
                            // characters.
                            activity.mTvCode.setText(
                                    peopleCount.getData().getCode().substring(0, 1) + " " +
                                            peopleCount.getData().getCode().substring(1, 2) + " " +
                                            peopleCount.getData().getCode().substring(2, 3) + " " +
                                            peopleCount.getData().getCode().substring(3, 4));
                            // delay the screenshot so the layout has been drawn with the new data
                            activity.mHandle.postDelayed(() -> {
                                // Checked again because the screen can close during the 100 ms
                                // wait.
                                if (activity.isFinishing()) return;
                                activity.share(ImageUtils.activityScreenShot(activity.mRlLayout));
                            }, 100);
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, peopleCount.getMesg());
                        }
                    break;
            }
        }
    }
    /**
     * 分享图片
     */
    public void share(Bitmap bitmap) {
        // A null screenshot shows no share sheet.
        if (bitmap==null) return;
        // An existing fragment that is not currently added is reused with a new bundle; in every
        // other case, including the first share, a new fragment is created.
        if (mShareFragment != null && !mShareFragment.isAdded()) {
            Bundle bundle = new Bundle();
            mShareFragment.setArguments(bundle);
            bundle.putParcelable("bitmap",bitmap);
            mShareFragment.show(getSupportFragmentManager(), "VideoShareFragment");
        } else {
            mShareFragment = new VideoSharePicFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("bitmap",bitmap);
            mShareFragment.setArguments(bundle);
            mShareFragment.show(getSupportFragmentManager(), "VideoShareFragment");
        }
    }
    @Subscribe
    public void onEventMainThread(WeiXin event) {
        Log.e("WeChat", "收到eventbus请求 type:" + event.getErrCode());
        // Only type 2 events are handled; codes 0, -2 and -4 close the screen, -2 also with a
        // toast, and any other code leaves it open.
        if (event.getType() == 2) {
            int i = event.getErrCode();
            switch (i) {
                case 0:
                    Log.i("ShareLog", "微信分享成功.....");
                    finish();
                    break;
                case -2:
                    Log.i("ShareLog", "微信分享取消.....");
                    ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, "分享失败");
                    finish();
                    break;
                case -4:
                    Log.i("ShareLog", "微信分享被拒绝.....");
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in main(), so WeiXin events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

}
