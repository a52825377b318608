/*
 * Agent home screen that hosts four tab fragments in one container, switches between them by show
 * and hide, and has a centre button that opens video recording. main adds all four fragments and
 * selects tab 0. It then requests the city list, logs into IM when stored credentials exist and
 * registers for unread counts. On Android O and later it also creates the chat notification
 * channel. The city-list reply comes back through MyHandle as what 1 and refills the shared
 * MyApplication.mCityListBeans. Leaving by back takes two presses within a second.
 */
package com.welvaza.uclient.agent;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.welvaza.uclient.Constants;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;
import com.welvaza.uclient.agent.main.find.fragment.AgentFindFragment;
import com.welvaza.uclient.agent.main.index.fragment.AgentIndexFragment;
import com.welvaza.uclient.agent.main.index.fragment.AgentStoreShareFragment;
import com.welvaza.uclient.agent.main.me.fragment.AgentMeFragment;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.bean.CityBean;
import com.welvaza.uclient.client.main.message.fragment.MessageFragment;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.record.activity.VideoRecordActivity;
import com.welvaza.uclient.thirdpush.ThirdPushTokenMgr;
import com.welvaza.uclient.util.FastClick;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 经纪人端首页: 首页、发现、消息、我的四个标签, 中间按钮发随拍
 */
public class AgentMainActivity extends BaseActivity implements View.OnClickListener, ConversationManagerKit.MessageUnreadWatcher {

    /**
     * Public fields assigned in main; they are null until main has run.
     */
    public View mLlBottom;
    public View mRlFb;
    private TextView mMsgPoint;
    /**
     * Index i is tab i throughout toggle, UNSELECT, SELECT and mButtons: 0 index, 1 find, 2
     * message, 3 me.
     */
    private final Fragment[] mFragments = new Fragment[4];
    private ImageView[] mButtons;
    private static final int[] UNSELECT = {R.mipmap.main_index_unselect, R.mipmap.main_find_unselect, R.mipmap.main_message_unselect, R.mipmap.main_me_unselect};
    private static final int[] SELECT = {R.mipmap.main_index_select, R.mipmap.main_find_select, R.mipmap.main_message_select, R.mipmap.main_me_select};
    /**
     * -1 means no tab is shown yet, so the first toggle(0) is never skipped.
     */
    private int mCurKey = -1;

    /**
     * Static and holding only a weak reference, so a pending reply does not keep a finished
     * activity alive; once the activity is gone, the reply is dropped.
     */
    private static class MyHandle extends Handler {
        private final WeakReference<AgentMainActivity> weakReference;

        MyHandle(AgentMainActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AgentMainActivity activity = weakReference.get();
            // Handles only what 1, the city-list request made in main, and ignores a null obj.
            if (activity == null || msg.what != 1 || msg.obj == null) {
                return;
            }
            CityBean cityBean = (CityBean) msg.obj;
            // On "OK" the shared list is refilled in place, so anyone holding
            // MyApplication.mCityListBeans sees the new contents. Otherwise the server message is
            // shown and the old list kept.
            if (cityBean.getCode().equals("OK")) {
                MyApplication.mCityListBeans.clear();
                MyApplication.mCityListBeans.addAll(cityBean.getData());
            } else {
                ToastUtil.show(activity, ToastUtil.ERROR_TOAST, cityBean.getMesg());
            }
        }
    }

    private final Handler mHandle = new MyHandle(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_main;
    }

    @Override
    protected void main() {
        super.main();
        mLlBottom = findViewById(R.id.ll_bottom);
        mRlFb = findViewById(R.id.rl_fb);
        mMsgPoint = findViewById(R.id.tv_point);
        mButtons = new ImageView[]{findViewById(R.id.btn_index), findViewById(R.id.btn_find), findViewById(R.id.btn_msg), findViewById(R.id.btn_me)};
        findViewById(R.id.rl_index).setOnClickListener(this);
        findViewById(R.id.rl_find).setOnClickListener(this);
        findViewById(R.id.rl_message).setOnClickListener(this);
        findViewById(R.id.rl_me).setOnClickListener(this);
        mRlFb.setOnClickListener(this);
        mMsgPoint.setVisibility(View.GONE);
        mFragments[0] = new AgentIndexFragment();
        mFragments[1] = new AgentFindFragment();
        mFragments[2] = new MessageFragment();
        mFragments[3] = new AgentMeFragment();
        // All four fragments are added at once, so toggle only has to show and hide them, and each
        // keeps its state across tab changes.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            transaction.add(R.id.replaced, fragment);
        }
        transaction.commit();
        toggle(0);

        // Asynchronous; the result arrives later in mHandle as message what 1.
        OkHttpUtil.doGet(this, HttpUrls.CITY_LIST.getUrl(), CityBean.class, mHandle, 1);
        // IM login runs only when the stored user sig is non-empty and the stored user id is not
        // "".
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getUsersin()) && !SharedPreferencesUtil.getInstance().getUserid().equals("")) {
            loginIm(SharedPreferencesUtil.getInstance().getImUserId(), SharedPreferencesUtil.getInstance().getUsersin());
        }
        // Undone by removeUnreadWatcher in onDestroy; meanwhile updateUnread drives the message
        // dot.
        ConversationManagerKit.getInstance().addUnreadWatcher(this);
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Constants.ANDROID_CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    private void loginIm(String imUserId, String sig) {
        TUIKit.login(imUserId, sig, new IUIKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("LoginIm", "失败 " + errCode + " " + errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                // After a successful IM login, the push token is handed to TIM.
                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
            }
        });
    }

    @Override
    public void updateUnread(int count) {
        // Any count above zero shows the dot and zero hides it; the number itself is not
        // displayed.
        mMsgPoint.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        ConversationManagerKit.getInstance().removeUnreadWatcher(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_index:
                toggle(0);
                break;
            case R.id.rl_find:
                toggle(1);
                break;
            case R.id.rl_message:
                toggle(2);
                break;
            case R.id.rl_me:
                toggle(3);
                break;
            case R.id.rl_fb:
                // A tap is ignored when FastClick.isFastClick() returns true.
                if (!FastClick.isFastClick()) {
                    record();
                }
                break;
        }
    }

    private void toggle(int key) {
        // Selecting the tab already shown does nothing.
        if (key == mCurKey) {
            return;
        }
        mCurKey = key;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            // Each icon gets its SELECT or UNSELECT image, so only the chosen tab is highlighted.
            mButtons[i].setBackgroundResource(i == key ? SELECT[i] : UNSELECT[i]);
            if (i == key) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        // commitAllowingStateLoss lets a switch go through even after the activity state has been
        // saved, at the cost of that change being lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    //分享店铺
    public void shareStore() {
        new AgentStoreShareFragment().show(getSupportFragmentManager(), "agentstoreshare");
    }

    //拍随拍
    public void record() {
        VideoRecordActivity.forwardVideoRecord(this, "recordlife", "agent");
    }

    /**
     * Static, so the time of the last back press outlives this instance; it starts at 0, which
     * makes the first press always show the hint.
     */
    private static long time = 0;

    @Override
    public void onBackPressed() {
        // Example: presses at t=5000 and t=5600 exit. Presses at 5000 and 6200 only show the hint
        // again and reset time to 6200.
        if (System.currentTimeMillis() - time > 1000) {
            time = System.currentTimeMillis();
            ToastUtil.show(this, ToastUtil.NORMAL_TOAST_WITHOUTICON, getString(R.string.press_again));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * startActivity only queues the new screen. finishAllActivity then closes the activities
     * already tracked, and the new screen is created after this call returns.
     */
    public static void forwardMainActivity(Activity activity) {
        Intent intent = new Intent(activity, AgentMainActivity.class);
        intent.putExtra("bundle", new Bundle());
        activity.startActivity(intent);
        OneKeyLoginManager.getInstance().finishAuthActivity();
        MyApplication.finishAllActivity();
    }
}
