/*
 * Hosts the client's four-tab main screen and runs the startup work around it. main() adds the
 * home, find, message and user fragments in one transaction, and toggle() later shows one and
 * hides the rest, keeping the tab icons in step through lists that share the same 0–3 order.
 * Network requests go out through OkHttpUtil with a message code, and their replies come back to
 * the static MyHandle, which dispatches on codes 1 to 7. Those codes fill the city list, store
 * video ids, open the red packet, verification or house dialogs, or start video recording.
 * Location runs from the GPS check through the permission request to the AMap client, and either
 * its fix or a fixed default city is written to SharedPreferencesUtil before the home fragment is
 * refreshed. The activity also logs into the IM service, registers push, and handles EventBus
 * events that switch to the user tab or begin publishing.
 */
package com.welvaza.uclient.client;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.welvaza.uclient.Constants;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.IdentifityHouseDetailActivity;
import com.welvaza.uclient.activity.OneClickLoginActivity;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.main.index.bean.AgentHouseDetailBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.ActionsCollectionBean;
import com.welvaza.uclient.bean.CheckRedPacketBean;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.main.find.fragment.FindFragment;
import com.welvaza.uclient.client.main.index.bean.UploadLocationBean;
import com.welvaza.uclient.client.main.index.bean.VideoBean;
import com.welvaza.uclient.client.main.index.fragment.HomeFragment;
import com.welvaza.uclient.client.main.me.activity.IdentifyClientAuthticationActivity;
import com.welvaza.uclient.client.main.me.bean.RzResultBean;
import com.welvaza.uclient.client.main.me.fragment.UserFragment;
import com.welvaza.uclient.client.main.message.fragment.MessageFragment;
import com.welvaza.uclient.event.ClientToSaleOrLeaseHouseEvent;
import com.welvaza.uclient.event.FlashPublishFragment;
import com.welvaza.uclient.event.NeedGoToUserEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.im.HMSAgent;
import com.welvaza.uclient.im.util.DemoLog;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.thirdpush.ThirdPushTokenMgr;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.IdentifityDialog;
import com.welvaza.uclient.util.NotificationPageHelper;
import com.welvaza.uclient.util.RedPacketDialog;
import com.welvaza.uclient.util.SMRZDialog;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.vivo.push.PushClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as click listener for the tab bar, permission-result callback and unread-count watcher;
 * it registers itself with ConversationManagerKit in main() and removes itself in onDestroy().
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, ConversationManagerKit.MessageUnreadWatcher {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Tab keys. main() appends the fragments to mSparseArray under these keys in this order, so
     * keyAt(i) equals i, and index i also selects the matching button and icons in the three
     * lists.
     */
    private static final int INDEX = 0;
    private static final int FIND = 1;
    private static final int MSG = 2;
    private static final int ME = 3;

    private FindFragment findFragment;
    private HomeFragment indexFrament;
    private MessageFragment messageFragment;
    private UserFragment meFragment;
    private FragmentManager mFragmentManager;
    /**
     * Fragments by tab key; valueAt(i) and keyAt(i) are read in step with mButtonList and the two
     * icon lists, so all four must keep the same order.
     */
    private SparseArray<Fragment> mSparseArray;
    private List<ImageView> mButtonList;
    /**
     * Icon resources per tab index, unselected and selected; main() and toggle() set one of them
     * as each button's background.
     */
    private List<Integer> mMipmapUnselceList;
    private List<Integer> mMipmapselceList;
    /**
     * Key of the tab now shown. It comes from the "page" intent extra or INDEX, and toggle()
     * compares against it to skip a switch to the same tab.
     */
    private int mCurKey;

    private ImageView mBtnFind,mBtnIndex,mBtnMe,mBtnMsg;//四个按钮
    private TextView mMsgPoint;//消息角标

    /**
     * Receives replies to the requests sent through OkHttpUtil, keyed by msg.what: 1 city list, 2
     * favourite and like ids, 3 red packet check, 4 location upload, 5 opened red packet amount, 6
     * identity status, 7 house detail for the clipboard code. It holds the activity through a
     * WeakReference and drops a reply once the activity has been collected.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference=null;
        public MyHandle(Activity activity){
            weakReference=new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity mainActivity = (MainActivity) weakReference.get();
            if (mainActivity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    //加载 城市
                    if (msg.obj != null) {
                        CityBean cityBean = (CityBean) msg.obj;
                        if (mainActivity.getApplicationContext() == null) {
                            return;
                        }
                        if (cityBean.getCode().equals("OK")) {
                            // Clears before copying, so a repeated reply replaces the shared city
                            // list rather than appending to it.
                            MyApplication.mCityListBeans.clear();
                            for (int i = 0; i < cityBean.getData().size(); i++) {
                                MyApplication.mCityListBeans.add(cityBean.getData().get(i));
                            }
                        } else {
                            ToastUtil.show(mainActivity, ToastUtil.ERROR_TOAST, cityBean.getMesg());
                        }
                    }
                    break;
                case 2:
                    //加载收藏，点赞列表
                    if (msg.obj !=null){
                        ActionsCollectionBean actionsCollectionBean = (ActionsCollectionBean) msg.obj;
                        if (actionsCollectionBean.getCode().equals("OK")){
                            for (int i=0;i<actionsCollectionBean.getData().getFavoriteVideoIds().size();i++){
                                // Each favourite video id is passed to savaLocalId under
                                // "collectionId" and each liked id under "videoprasieId"; a reply
                                // whose code isn't "OK" only shows its message.
                                SharedPreferencesUtil.getInstance().savaLocalId("collectionId",actionsCollectionBean.getData().getFavoriteVideoIds().get(i));
                            }
                            for (int j=0;j<actionsCollectionBean.getData().getVideoLikesIds().size();j++) {
                                SharedPreferencesUtil.getInstance().savaLocalId("videoprasieId",actionsCollectionBean.getData().getVideoLikesIds().get(j));
                            }
                        } else {
                            ToastUtil.show(mainActivity,ToastUtil.ERROR_TOAST,actionsCollectionBean.getMesg());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        CheckRedPacketBean checkRedPacketBean = (CheckRedPacketBean) msg.obj;
                        if (checkRedPacketBean.getCode().equals("OK")) {
                            // Any OK reply except subCode "NOT_EXISTS" opens the red packet
                            // dialog; a non-OK reply is ignored.
                            if(!checkRedPacketBean.getSubCode().equals("NOT_EXISTS")){
                                //可以打开
                                mainActivity.showRedPacketDialog(checkRedPacketBean);
                            }
                        }
                    }
                    break;
                case 4:
                    {
                        UploadLocationBean uploadLocationBean = (UploadLocationBean) msg.obj;
                        if (uploadLocationBean.getCode().equals("OK")) {
                        } else {
                            ToastUtil.show(mainActivity, ToastUtil.ERROR_TOAST, uploadLocationBean.getMesg());
                        }
                    }
                    break;
                case 5:
                    if (msg.obj != null) {
                        CheckRedPacketBean node = (CheckRedPacketBean) msg.obj;
                        if (node.getCode().equals("OK")) {
                            //设置红包金额
                            mainActivity.redPacketDialog.setMoney("￥"+node.getData());
                        }
                    }
                    break;
                case 6:
                    if (msg.obj != null) {
                        RzResultBean rzResultBean = (RzResultBean) msg.obj;
                        if (rzResultBean.getCode().equals("OK")) {
                            // Publishing is gated by two status strings. agentStatus "0" with
                            // certifyStatus "0" asks for real-name verification; agentStatus "0"
                            // with any other certifyStatus goes on to the permission check and
                            // recording; any other agentStatus refuses with a toast. A non-OK
                            // reply does nothing.
                            if(rzResultBean.getData().getAgentStatus().equals("0")){
                                //未实名认证
                                if(rzResultBean.getData().getCertifyStatus().equals("0")){
                                    mainActivity.showSmrzDialog();
                                }else{
                                    mainActivity.checkVideoPermission();
                                }
                            }else{
                                //已是经纪人
                                ToastUtil.show(mainActivity, ToastUtil.ERROR_TOAST, "您已是经纪人，不可在用户端发布房源");
                            }
                        }
                    }
                    break;
                case 7:
                    if (msg.obj != null) {
                        AgentHouseDetailBean agentHouseDetailBean = (AgentHouseDetailBean) msg.obj;
                        if (agentHouseDetailBean.getCode().equals("OK")) {
                            mainActivity.showIdentifityDialog(agentHouseDetailBean.getData());
                        } else {
                            ToastUtil.show(mainActivity, ToastUtil.ERROR_TOAST, agentHouseDetailBean.getMesg());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread; every
     * request in this class passes this handler, so its reply lands in MyHandle.handleMessage.
     */
    private Handler mHandle = new MyHandle(this);


    /**
     * Matched in onActivityResult to rerun the GPS check when a result comes back with this code.
     */
    private int GPS_REQUEST_CODE = 1;
    private RedPacketDialog redPacketDialog;
    /**
     * Video id cut from the clipboard code in onResume and sent as "videoId" in the code-7
     * request.
     */
    private String substring;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Each resume checks the clipboard for a shared house code, but only for a user with a
        // non-empty stored id who isn't in the agent-to-client state.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        String userid = SharedPreferencesUtil.getInstance().getUserid();
        if(!"".equals(userid) && !SharedPreferencesUtil.getInstance().getAgentToClient()){
            if (!TextUtils.isEmpty(clipboardManager.getText())) {
                String content = clipboardManager.getText().toString();
                // A code is "#UHOME:CERT:" plus an id. After split(":") c[2] holds the id, and its
                // last character is dropped, so "#UHOME:CERT:12345X" gives "12345". The isEmpty
                // check keeps substring from getting a negative end index, and any text after a
                // further colon is ignored.
                if (content.startsWith("#UHOME:CERT:")) {
                    String c[] = content.split(":");
                    if (c.length < 3 || c[2].isEmpty()) {
                        return;
                    }
                    substring = c[2].substring(0, c[2].length() - 1);
                    // Clearing the clipboard before the request stops the same code from firing it
                    // again on the next resume.
                    clipboardManager.setText("");
                    //进行请求
                    HashMap<String, String> map = new HashMap<>();
                    map.put("videoId",substring);
                    OkHttpUtil.doPost(this, HttpUrls.HOUSE_VIDEO_DETAIL.getUrl(), map, AgentHouseDetailBean.class, mHandle, 7);

                }
            }
        }
    }

    @Override
    public void updateUnread(int count) {
        // Only visibility changes here; the count itself is not written into the badge.
        if (count > 0) {
            mMsgPoint.setVisibility(View.VISIBLE);
        } else {
            mMsgPoint.setVisibility(View.GONE);
        }
    }

    private IdentifityDialog identifityDialog;
    /**
     * Each reply builds the dialog anew with its house, closing the one before. Its identify button
     * uses the id from the latest clipboard read.
     */
    public void showIdentifityDialog(VideoBean.DataBean.ListBean listBean) {
        if (identifityDialog != null) {
            identifityDialog.dismiss();
        }
        identifityDialog = new IdentifityDialog(this, R.layout.dialog_idenify_house, new int[]{R.id.tv_identify, R.id.iv_canel}, listBean);
        identifityDialog.setOnCenterItemClickListener((dialog, view) -> {
            // Only the identify button is handled here; a click on iv_canel falls through the
            // switch.
            switch (view.getId()) {
                case R.id.tv_identify:
                    //房源详情
                    IdentifityHouseDetailActivity.forwardHouseDetail(this, substring);
                    break;
            }
        });
        identifityDialog.show();
    }

    @Override
    protected void main() {
        super.main();
        EventBus.getDefault().register(this);
        indexFrament = new HomeFragment();
        findFragment = new FindFragment();
        messageFragment = new MessageFragment();
        meFragment = new UserFragment();

        mBtnIndex = (ImageView) findViewById(R.id.btn_index);
        mBtnFind = (ImageView) findViewById(R.id.btn_find);
        mBtnMsg = (ImageView) findViewById(R.id.btn_msg);
        mBtnMe = (ImageView) findViewById(R.id.btn_me);
        mMsgPoint = (TextView) findViewById(R.id.tv_point);
        findViewById(R.id.rl_index).setOnClickListener(this);
        findViewById(R.id.rl_find).setOnClickListener(this);
        findViewById(R.id.rl_message).setOnClickListener(this);
        findViewById(R.id.rl_me).setOnClickListener(this);
        // rl_fb, the centre button, is not a tab; onClick sends the identity status request, and
        // the code-6 reply decides whether publishing may start.
        findViewById(R.id.rl_fb).setOnClickListener(this);//中间的按钮

        mSparseArray = new SparseArray<>();
        mButtonList = new ArrayList<>();

        mMipmapUnselceList = new ArrayList<>();
        mMipmapselceList = new ArrayList<>();
        mMipmapUnselceList.add(R.mipmap.main_index_unselect);
        mMipmapUnselceList.add(R.mipmap.main_find_unselect);
        mMipmapUnselceList.add(R.mipmap.main_message_unselect);
        mMipmapUnselceList.add(R.mipmap.main_me_unselect);

        mMipmapselceList.add(R.mipmap.main_index_select);
        mMipmapselceList.add(R.mipmap.main_find_select);
        mMipmapselceList.add(R.mipmap.main_message_select);
        mMipmapselceList.add(R.mipmap.main_me_select);

        // The "page" extra picks the first tab by key, so "2" opens the message tab. A non-numeric
        // value makes parseInt throw. A number outside 0–3 matches no key, so every fragment
        // starts hidden and every icon unselected.
        if (getIntent().getStringExtra("page") != null && !"".equals(getIntent().getStringExtra("page"))) {
            mCurKey = Integer.parseInt(getIntent().getStringExtra("page"));
        } else {
            mCurKey = INDEX;
        }

        //初始化界面，默认显示首页
        //初始化消息数量显示
        mMsgPoint.setVisibility(View.GONE);
        mSparseArray.append(INDEX, indexFrament);
        mSparseArray.append(FIND, findFragment);
        mSparseArray.append(MSG, messageFragment);
        mSparseArray.append(ME, meFragment);

        mButtonList.add(mBtnIndex);
        mButtonList.add(mBtnFind);
        mButtonList.add(mBtnMsg);
        mButtonList.add(mBtnMe);

        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // Every fragment is added to R.id.replaced once here and afterwards only shown or hidden,
        // so toggle() relies on them already being added.
        for (int i = 0, size = mSparseArray.size(); i < size; i++) {
            Fragment fragment = mSparseArray.valueAt(i);
            transaction.add(R.id.replaced, fragment);
            if (mSparseArray.keyAt(i) == mCurKey) {
                mButtonList.get(i).setBackgroundResource(mMipmapselceList.get(i));
                transaction.show(fragment);
            } else {
                mButtonList.get(i).setBackgroundResource(mMipmapUnselceList.get(i));
                transaction.hide(fragment);
            }
        }
        transaction.commit();

        // Starts the location chain: GPS check, then location permission, then a single AMap fix.
        // Each failure path stores the default city instead.
        openGPSSEtting();
        getCityConfig();
        getConfig();
        // The reply arrives as code 3 and may open the red packet dialog.
        OkHttpUtil.doGet(this, HttpUrls.CHECK_REDENVELOPE.getUrl(), CheckRedPacketBean.class, mHandle, 3);

        // IM login needs both a stored signature and a non-empty user id; otherwise it is skipped.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getUsersin()) && !SharedPreferencesUtil.getInstance().getUserid().equals("")) {
            loginIm(SharedPreferencesUtil.getInstance().getImUserId(), SharedPreferencesUtil.getInstance().getUsersin());
        }


        // Registration makes updateUnread receive unread counts; onDestroy removes it.
        ConversationManagerKit.getInstance().addUnreadWatcher(this);
        // Huawei devices connect to HMS and then ask for a push token; both results are only
        // logged.
        if (IMFunc.isBrandHuawei()) {
            HMSAgent.connect(this, errCode -> QLog.i(TAG, "huawei push HMS connect end:" + errCode));
            getHuaWeiPushToken();
        }

        // 注册接收消息的NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26, hence the version check and the @TargetApi on the
            // helper; this one is created with high importance under Constants.ANDROID_CHANNEL_ID.
            createNotificationChannel(Constants.ANDROID_CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_HIGH);
        }

        // When notifications are off the user is offered the settings page, and cancelling does
        // nothing.
        if (!getNotificationStatus(this)) {
            DialogUitl.showCancelConfirm(this, "为了收到聊天消息通知,去打开通知？", new DialogUitl.chooseModify() {
                @Override
                public void confirm() {
                    NotificationPageHelper.open(MainActivity.this);
                }

                @Override
                public void cancel() {

                }
            });
        }


    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        // The platform accepts an id that already exists, so running this on every startup doesn't
        // create duplicate channels.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    //跳转到个人中心
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void needGotoUser(NeedGoToUserEvent event) {
        if(SharedPreferencesUtil.getInstance().getUserid().equals("")){
            OneClickLoginActivity.forwardOneClckLoginActivity(this);
        }else{
            toggleMe();
        }

    }

    //跳转到卖房（发布）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saleOrleaseHouse(ClientToSaleOrLeaseHouseEvent event) {
        // Sends the same identity status request as the centre button; the code-6 reply decides
        // what follows.
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtil.doPost(this, HttpUrls.LOAD_STATUS.getUrl(), map, RzResultBean.class, mHandle, 6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_index:
                toggleHome();
                break;
            case R.id.rl_find:
                toggleFind();
                break;
            case R.id.rl_message:
                // The message, user and publish buttons ignore clicks that FastClick reports as
                // too quick, while home and find switch immediately.
                if (!FastClick.isFastClick()) {
                    toggleMsg();
                }
                break;
            case R.id.rl_me:
                if (!FastClick.isFastClick()) {
                    toggleMe();
                }
                break;
            case R.id.rl_fb:
                if (!FastClick.isFastClick()) {
                    HashMap<String, String> map = new HashMap<>();
                    OkHttpUtil.doPost(this, HttpUrls.LOAD_STATUS.getUrl(), map, RzResultBean.class, mHandle, 6);
                }
                break;
        }
    }

    private SMRZDialog SMRZDialog;
    /**
     * Built once and reused, so its click listener is set only on the first call; each show also
     * logs the "publish_press_id" analytics event.
     */
    private void showSmrzDialog() {
        if (SMRZDialog == null) {
            SMRZDialog = new SMRZDialog(this, R.layout.dialog_smrz, new int[]{R.id.iv_close, R.id.btn_to_smrz});
            SMRZDialog.setOnCenterItemClickListener((dialog, view) -> {
                if(view.getId() == R.id.btn_to_smrz){
                    IdentifyClientAuthticationActivity.forwardIndentifyAuthenticationActivity(this);
                }
            });
        }
        SMRZDialog.show();
        MobclickAgent.onEvent(this, "publish_press_id");
    }

    /**
     * Built on the first call only. The listener captures this first checkRedPacketBean, so later
     * calls show the same dialog and use the first bean's subCode when it is tapped.
     */
    private void showRedPacketDialog(CheckRedPacketBean checkRedPacketBean) {
        if (redPacketDialog == null) {
            redPacketDialog = new RedPacketDialog(this, R.layout.dialog_redpacket,
                    new int[]{R.id.iv_close, R.id.iv_red_packet, R.id.rl_red_packet_wechat}, checkRedPacketBean);
            redPacketDialog.setOnCenterItemClickListener((dialog, view, node) -> {
                switch (view.getId()) {
                    case R.id.iv_close:
                        redPacketDialog.dismiss();
                        break;
                    case R.id.iv_red_packet:
                        ImageView imageView = (ImageView) redPacketDialog.findViewById(R.id.iv_red_packet);
                        RelativeLayout relativeLayout = (RelativeLayout) redPacketDialog.findViewById(R.id.rl_red_packet_wechat);

                        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(imageView, "rotationY", 0.0f, 90f)
                                .setDuration(200);
                        /*
                        第一步动画:imageView从0度旋转到90度
                        第二步动画:relativeLayout从-90度到0度旋转
                        */
                        ObjectAnimator contentAnim2 = ObjectAnimator.ofFloat(relativeLayout, "rotationY",
                                -90, 0).setDuration(200);
                        // Starting the second rotation from onAnimationEnd makes the layout turn
                        // only after the image is edge-on, so the flip takes 400 ms in total.
                        contentAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                // Both views stop taking clicks when the flip starts, so a second
                                // tap can't restart it. Only the layout is made clickable again at
                                // the end, and the image stays unclickable.
                                imageView.setClickable(false);
                                relativeLayout.setClickable(false);
                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                contentAnim2.start();
                            }
                        });
                        contentAnim2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                relativeLayout.setClickable(true);
                            }
                        });

                        // 改变图片透视距离，以让旋转动画看起来逼真
                        float distance = 8000 * 2;
                        // Camera distance scales with screen density, e.g. density 3 gives 3 ×
                        // 16000 = 48000; a small distance would make the rotating views look
                        // strongly distorted.
                        float scale = getResources().getDisplayMetrics().density * distance;
                        imageView.setCameraDistance(scale);
                        relativeLayout.setCameraDistance(scale);
                        contentAnim.start();
                        // The open request is sent only when the check returned subCode "OK"; its
                        // code-5 reply writes the amount into this dialog.
                        if (checkRedPacketBean.getSubCode().equals("OK")) {
                            OkHttpUtil.doGet(this, HttpUrls.OPEN_WELCOME_RED_ENVELOPE.getUrl(), CheckRedPacketBean.class, mHandle, 5);
                        }

                        break;
                    case R.id.rl_red_packet_wechat:
                        redPacketDialog.dismiss();
                        WebViewActivity.launch(this, "我的红包", HttpUrls.WAPHOST + "/redenvelope");
                        break;
                }
            });
        }
        redPacketDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flash(FlashPublishFragment event) {
        toggleMe();
    }

    private void toggleHome() {
        toggle(INDEX);
    }

    private void toggleFind() {
        toggle(FIND);
    }

    private void toggleMsg() {
        toggle(MSG);
    }

    private void toggleMe() {
        toggle(ME);
    }

    private void toggle(int k) {
        // Reselecting the current tab returns at once, so no transaction runs.
        if (k == mCurKey) return;
        mCurKey = k;

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // Same loop as in main() but without add(). For example, toggle(MSG) from INDEX sets
        // mCurKey to 2, gives index 2 the selected icon and shows messageFragment, and hides the
        // other three with unselected icons.
        for (int i = 0, size = mSparseArray.size(); i < size; i++) {
            Fragment fragment = mSparseArray.valueAt(i);
            if (mSparseArray.keyAt(i) == mCurKey) {
                mButtonList.get(i).setBackgroundResource(mMipmapselceList.get(i));
                transaction.show(fragment);
            } else {
                mButtonList.get(i).setBackgroundResource(mMipmapUnselceList.get(i));
                transaction.hide(fragment);
            }
        }

        // commitAllowingStateLoss lets a switch that comes after the state was saved, such as one
        // from an EventBus event, go through instead of throwing. That switch can then be lost
        // when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Static, so the last back-press time is shared by every MainActivity instance.
     */
    static long time = 0;

    @Override
    public void onBackPressed() {

        // Two presses within 1000 ms leave the screen. A press at 10000 ms shows the toast and
        // stores 10000; a press at 10600 ms gives 600, which isn't over 1000, so
        // super.onBackPressed() runs.
        if (System.currentTimeMillis() - time > 1000) {
            time = System.currentTimeMillis();
            ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, getString(R.string.press_again));
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Asks before switching. On confirm, the chosen-city and located-city fields both get this
     * city and the fix's city code, plus its coordinates, and then the home tab reloads. Cancel
     * leaves everything unchanged.
     */
    public void cityChange(String city, AMapLocation aMapLocation) {
        DialogUitl.showCancelConfirm(this, "是否切换到当前城市" + city, new DialogUitl.chooseModify() {
            @Override
            public void confirm() {
                SharedPreferencesUtil.getInstance().savaCity(city);
                SharedPreferencesUtil.getInstance().savaLat(String.valueOf(aMapLocation.getLatitude()));
                SharedPreferencesUtil.getInstance().savaLng(String.valueOf(aMapLocation.getLongitude()));
                SharedPreferencesUtil.getInstance().savaCityCode(String.valueOf(aMapLocation.getCityCode()));

                SharedPreferencesUtil.getInstance().savaLocationCityCode(String.valueOf(aMapLocation.getCityCode()));
                SharedPreferencesUtil.getInstance().savaLocation(city);

                refreshFragment();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * All four permissions must be held. If any is missing, all four are requested together under
     * code 101, and onRequestPermissionsResult starts recording only if every one is granted.
     * Below API 23 they are granted at install, so recording starts directly.
     */
    public void checkVideoPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
                        , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else {
                startVideoRecord();
            }
        } else {
            startVideoRecord();

        }
    }

    private void startVideoRecord() {
        // Sale and lease each open the recorder with their own type and "user" as the second
        // argument; the third choice does nothing here.
        DialogUitl.showSaleOrLeaseChoose(this, false, new DialogUitl.chooseSaleOrLease() {
            @Override
            public void chooseSale() {
                VideoRecordActivity.forwardVideoRecord(MainActivity.this,"sale","user");
            }

            @Override
            public void chooseLease() {
                VideoRecordActivity.forwardVideoRecord(MainActivity.this,"lease","user");
            }

            @Override
            public void chooseSuipai() {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only when every permission was granted. An empty result array counts as not
        // granted. A denial shows a tip for the first denied permission and stops.
        if (grantResults.length > 0 && isAllGranted(permissions, grantResults)) {
            // Code 101 comes from checkVideoPermission and 103 from startLocation. For 103 the
            // chain reruns from the GPS check, which now finds the permission held and reaches
            // initGdAddress.
            switch (requestCode) {
                case 101:
                    startVideoRecord();
                    break;
                case 103:
                    openGPSSEtting();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stops at the first denial and shows the tip for that permission only. For example, results
     * [granted, denied, denied] toast for permissions[1] alone and return false.
     */
    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        boolean isAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                showTip(permissions[i]);
                break;
            }
        }
        return isAllGranted;
    }

    private void showTip(String permission) {
        // A denied location permission also stores 上海 with code 021 as both the city and the
        // located city, then refreshes the home tab. This is the same default used when GPS is off
        // or the fix fails.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                ToastUtil.show(this, ToastUtil.WARDING_TOAST, getString(R.string.storage_permission_refused));
                break;
            case Manifest.permission.CAMERA:
                ToastUtil.show(this, ToastUtil.WARDING_TOAST, getString(R.string.camera_permission_refused));
                break;
            case Manifest.permission.RECORD_AUDIO:
                ToastUtil.show(this, ToastUtil.WARDING_TOAST, getString(R.string.record_audio_permission_refused));
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                ToastUtil.show(this, ToastUtil.WARDING_TOAST, getString(R.string.location_permission_refused));
                SharedPreferencesUtil.getInstance().savaCity("上海");
                SharedPreferencesUtil.getInstance().savaCityCode("021");
                SharedPreferencesUtil.getInstance().savaLocation("上海");
                SharedPreferencesUtil.getInstance().savaLocationCityCode("021");
                refreshFragment();
                break;
            default:
                break;
        }
    }


    /**
     * The reply arrives as code 1 and replaces MyApplication.mCityListBeans.
     */
    public void getCityConfig() {
        OkHttpUtil.doGet(this, HttpUrls.CITY_LIST.getUrl(), CityBean.class, mHandle, 1);
    }

    /**
     * The reply arrives as code 2 and stores the favourite and liked video ids.
     */
    public void getConfig() {
        OkHttpUtil.doGet(this, HttpUrls.GET_CONFIG.getUrl(), ActionsCollectionBean.class, mHandle, 2);
    }


    /**
     * Only the coarse location permission is checked. A missing one is requested under code 103,
     * and a grant comes back through onRequestPermissionsResult.
     */
    public void startLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 103);
            } else {
                initGdAddress();
            }
        } else {
            initGdAddress();
        }
    }

    /**
     * Kept as fields so onDestroy can release the client; both stay null until initGdAddress runs.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    @Override
    protected void onDestroy() {
        // Releases what main() and initGdAddress set up: the unread watcher, the location client,
        // and, after super, the EventBus registration.
        ConversationManagerKit.getInstance().removeUnreadWatcher(this);
        //销毁定位客户端，同时销毁本地定位服务。
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    /**
     * 检查GPS是否打开(系统设置界面)
     * @return
     */
    private boolean checkGpsIsOpen() {
        // Only the GPS provider is checked, so a device with network positioning alone counts as
        // off here.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    /**
     * GPS开启时开始定位，否则使用默认城市
     */
    private void openGPSSEtting() {
        // Called from main(), from onActivityResult with GPS_REQUEST_CODE, and after the location
        // permission is granted. When GPS is off it stores 上海/021 and refreshes instead of
        // locating.
        if (checkGpsIsOpen()) {
            startLocation();
        } else {
            ToastUtil.show(MyApplication.sInstance, ToastUtil.WARDING_TOAST, "定位失败,请开启GPS再试");
            SharedPreferencesUtil.getInstance().savaCity("上海");
            SharedPreferencesUtil.getInstance().savaCityCode("021");
            SharedPreferencesUtil.getInstance().savaLocation("上海");
            SharedPreferencesUtil.getInstance().savaLocationCityCode("021");
            refreshFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with request code 1 reruns the GPS check, whatever resultCode is.
        if (requestCode == GPS_REQUEST_CODE) {
            openGPSSEtting();
        }
    }

    private void getHuaWeiPushToken() {
        HMSAgent.Push.getToken(rtnCode -> DemoLog.i(TAG, "huawei push get token: end" + rtnCode));
    }

    public void loginIm(String imUserId, String sig) {

        // The result arrives on the callback. Retries use the stored credentials, not the
        // arguments passed in.
        TUIKit.login(imUserId, sig, new IUIKitCallBack() {
            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                MainActivity.this.runOnUiThread(() -> {
                    Log.e("LoginIm","失败");
                });
                // Retries are counted by times against MAXLOGINIMTIEMES. Failures seen with times
                // 0 to 4 each start a new login, so at most five retries follow the first attempt.
                // times grows even when no credentials are stored and no retry starts.
                if (times<MAXLOGINIMTIEMES){
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getUsersin()) && !SharedPreferencesUtil.getInstance().getUserid().equals("")) {
                        loginIm(SharedPreferencesUtil.getInstance().getImUserId(), SharedPreferencesUtil.getInstance().getUsersin());
                    }
                    times++;
                }

            }

            @Override
            public void onSuccess(Object data) {
                // On success, offline push is switched on before the push token is sent, and the
                // block list is loaded into local storage.
                TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                Log.e("TAG", "====================" + settings.isEnabled());

                settings.setEnabled(true);
                TIMManager.getInstance().setOfflinePushSettings(settings);
                loadBlackListData();
                // On vivo devices the regId is read and handed to ThirdPushTokenMgr only after
                // turnOnPush reports state 0. Other brands call setPushTokenToTIM directly.
                if (IMFunc.isBrandVivo()) {
                    // vivo机型需要先开启推送再上报regId
                    PushClient.getInstance(getApplicationContext()).turnOnPush(state -> {
                        if (state == 0) {
                            String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                            QLog.i(TAG, "vivopush open vivo push success regId = " + regId);
                            ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                            ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                        } else {
                            QLog.i(TAG, "vivopush open vivo push fail state = " + state);
                        }
                    });
                } else {
                    ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

                }
                Log.e("LoginIm","成功");
                Log.e("userId","userId"+SharedPreferencesUtil.getInstance().getUserid());
            }
        });
    }

    private void loadBlackListData() {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                TUIKitLog.i("WeChat", "getFriendGroups success");
                // An empty list only logs. Otherwise each blocked friend's identifier is saved
                // through saveBlackList, and errors are ignored.
                if (timFriends.size() == 0) {
                    TUIKitLog.i("WeChat", "getFriendGroups success but no data");
                    return;
                }
                for (TIMFriend friend : timFriends) {
                    SharedPreferenceUtils.getInstance().saveBlackList(friend.getIdentifier());
                }
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Upper bound for IM login retries; times is per instance, so a new activity counts from zero.
     */
    private static int MAXLOGINIMTIEMES = 5;
    private int times=0;
    /**
     * Sends the fix as lat, lng and cityId; the reply arrives as code 4 and shows a toast only on
     * failure.
     */
    public void uploadLocation(String lat,String lng,String cityId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("cityId", cityId);
        OkHttpUtil.doPost(this, HttpUrls.UPLOAD_LOCATION.getUrl(), map, UploadLocationBean.class, mHandle, 4);
    }

    //判断通知是否打开
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean getNotificationStatus(Context context) {
        // Starts as true, so an exception counts as enabled and no prompt appears.
        boolean isOpened = true;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    public static void forwardMainActivity(Activity activity) {
        // The empty bundle goes under "bundle". main() reads only the "page" extra, so a start
        // through here opens the home tab.
        Intent mIntent = new Intent(activity, MainActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtra("bundle", mBundle);
        activity.startActivity(mIntent);
        // Starts the new screen before closing the one-key login page and calling
        // MyApplication.finishAllActivity.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        MyApplication.finishAllActivity();
    }


    public void initGdAddress() {
        // Asks AMap for a single fix using the latest result; the listener below handles it, and
        // the client stays in locationClient for onDestroy.
        locationClient = new AMapLocationClient(this);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

        AMapLocationListener mLocationListener;
        mLocationListener = amapLocation -> {
            // Compares the fix with the stored values as strings. The fix is ignored only when
            // city code, latitude and longitude all match; any change saves the fix, refreshes the
            // home tab and uploads.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                //城市与经纬度未变化时不处理
                if (SharedPreferencesUtil.getInstance().getCityCode().equals(amapLocation.getCityCode()) && SharedPreferencesUtil.getInstance().getLat().equals(String.valueOf(amapLocation.getLatitude())) && SharedPreferencesUtil.getInstance().getLng().equals(String.valueOf(amapLocation.getLongitude()))) {
                    //城市，经纬度一致
                } else {
                    //不一致，保存定位结果并上传经纬度
                    String city = amapLocation.getCity();
                    // Drops the city's last character, so "上海市" becomes "上海"; an empty or null
                    // city is stored as "".
                    String cityName = TextUtils.isEmpty(city) ? "" : city.substring(0, city.length() - 1);
                    SharedPreferencesUtil.getInstance().savaCity(cityName);
                    SharedPreferencesUtil.getInstance().savaLocation(cityName);
                    SharedPreferencesUtil.getInstance().savaLocationCityCode(String.valueOf(amapLocation.getCityCode()));
                    SharedPreferencesUtil.getInstance().savaLat(String.valueOf(amapLocation.getLatitude()));
                    SharedPreferencesUtil.getInstance().savaLng(String.valueOf(amapLocation.getLongitude()));
                    SharedPreferencesUtil.getInstance().savaCityCode(String.valueOf(amapLocation.getCityCode()));
                    refreshFragment();
                    uploadLocation(String.valueOf(amapLocation.getLatitude()), String.valueOf(amapLocation.getLongitude()), amapLocation.getCityCode());
                }
            } else {
                //定位失败，使用默认城市
                ToastUtil.show(MyApplication.sInstance, ToastUtil.WARDING_TOAST, "定位失败,请开启GPS再试");
                // A null fix or a non-zero error code falls back to 上海/021, the same default as
                // when GPS is off.
                SharedPreferencesUtil.getInstance().savaCity("上海");
                SharedPreferencesUtil.getInstance().savaCityCode("021");
                SharedPreferencesUtil.getInstance().savaLocation("上海");
                SharedPreferencesUtil.getInstance().savaLocationCityCode("021");
                refreshFragment();
            }
        };
        locationClient.setLocationListener(mLocationListener);
    }

    /**
     * Does nothing until the home fragment is added. Then it writes the stored city into its
     * tvCity and calls getMarketSynchro and flash on it.
     */
    public void refreshFragment() {
        if (indexFrament.isAdded()) {
            indexFrament.tvCity.setText(SharedPreferencesUtil.getInstance().getCity());
            indexFrament.getMarketSynchro();
            indexFrament.flash();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume for analytics session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
