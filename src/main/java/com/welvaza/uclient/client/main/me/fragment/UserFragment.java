/*
 * Shows the signed-in client's profile screen: it fetches the profile with initData(), fills the
 * views in setValue() and routes taps to other screens. Every server reply comes back through the
 * static MyHandle, keyed by message code: 1 for the profile, 5 for an identity switch and 10 for a
 * failed request. The profile is fetched again on pull-to-refresh, on two EventBus events, when
 * the fragment is shown again and when a started activity returns an Intent. Switching identity
 * logs out of IM first and then posts a signed request; on success the handler overwrites the
 * stored login data and opens the agent main screen.
 */
package com.welvaza.uclient.client.main.me.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.AgentMainActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.main.me.activity.CollectActivity;
import com.welvaza.uclient.client.main.me.activity.EditActivity;
import com.welvaza.uclient.client.main.me.activity.EntrustHouseActivity;
import com.welvaza.uclient.client.main.me.activity.IdentifyClientAuthticationActivity;
import com.welvaza.uclient.client.main.me.activity.MyHouseListActivity;
import com.welvaza.uclient.client.main.me.activity.MyIdentifityHouseActivity;
import com.welvaza.uclient.client.main.me.activity.SettingActivity;
import com.welvaza.uclient.client.main.me.activity.VisibleActivity;
import com.welvaza.uclient.client.main.me.bean.LoginBean;
import com.welvaza.uclient.client.main.me.bean.MeBean;
import com.welvaza.uclient.client.main.message.activity.ChatActivity;
import com.welvaza.uclient.event.ClientInentityUpdateEvent;
import com.welvaza.uclient.event.FlashPublishFragment;
import com.welvaza.uclient.event.IdentifityHouseEvent;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.BecomeAgentDialog;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.LoadingDialogUtils;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.WordUtil;
import com.wj.base.intent.PhotoPreviewIntent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    private TextView tvWdhbTip;
    private ImageView tvChangeIdentity, ivBackAgent, mIvSetting;
    /**
     * One handler serves every request this fragment makes; the message code passed to doPost
     * picks the switch branch that receives the reply.
     */
    Handler mHandle = new MyHandle(this);
    private String userId = SharedPreferencesUtil.getInstance().getUserid();
    private TextView mNickName, tvIdentityHouse, tvMyhouseNum;
    private RoundedImageView mRIHead;
    /**
     * Null until the first reply with code "OK". The contact-service tap reads it for the service
     * IM id.
     */
    public MeBean.DataBean data;
    private TextView mTvIdentity;
    /**
     * Set only in setValue(), so the avatar preview gets null if it is tapped before the first
     * profile has loaded.
     */
    private String headurl;
    private SmartRefreshLayout smartRefreshLayout;
    private LoadingDialogUtils loadingDialogUtils;

    @Override
    protected void main() {
        // Opened with request code 0. onActivityResult() refetches the profile when the editor
        // returns an Intent.
        mRootView.findViewById(R.id.ll_renzheng).setOnClickListener(v -> { // 用户信息
            startActivityForResult(new Intent(getActivity(), EditActivity.class), 0);
        });
        mRootView.findViewById(R.id.iv_setting).setOnClickListener(v -> { // 设置点击
            startActivity(new Intent(getActivity(), SettingActivity.class));
        });
        mRootView.findViewById(R.id.ll_wdwt).setOnClickListener(v -> { // 我的委托
            startActivity(new Intent(getActivity(), EntrustHouseActivity.class));
        });
        mRootView.findViewById(R.id.ll_gzsc).setOnClickListener(v -> { // 关注收藏
            startActivity(new Intent(getActivity(), CollectActivity.class));
        });
        mRootView.findViewById(R.id.ll_lljl).setOnClickListener(v -> { // 浏览记录
            startActivity(new Intent(getActivity(), VisibleActivity.class));
        });

        mRootView.findViewById(R.id.ll_my_house).setOnClickListener(v -> { // 我的房源
            MyHouseListActivity.forwardActivity(getActivity());
        });
        mRootView.findViewById(R.id.ll_identification_house).setOnClickListener(v -> { // 已认房源
            MyIdentifityHouseActivity.forwardActivity(getActivity());
        });

        mRootView.findViewById(R.id.ll_connect_service).setOnClickListener(v -> { // 联系客服
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setType(TIMConversationType.C2C);
            // Before any profile has loaded, the tap does nothing; the ChatInfo built above is
            // then dropped.
            if (data == null) return;
            chatInfo.setToUserid(data.getServiceImUserId());
            chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chatInfo", chatInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        mRootView.findViewById(R.id.ll_red_packet).setOnClickListener(v -> { // 我的红包
            WebViewActivity.launch(getActivity(), "我的红包", HttpUrls.WAPHOST + "/redenvelope");
        });

        mTvIdentity = mRootView.findViewById(R.id.tv_identity);
        mTvIdentity.setOnClickListener(v -> {
            // Reads the status that handler case 1 stores from each profile reply; only "1" skips
            // the authentication screen.
            if (!SharedPreferencesUtil.getInstance().getClientAuthentication().equals("1")) { // 未认证时去认证
                IdentifyClientAuthticationActivity.forwardIndentifyAuthenticationActivity(getActivity());
            }
        });

        mRootView.findViewById(R.id.iv_left).setVisibility(View.GONE);
        smartRefreshLayout = mRootView.findViewById(R.id.srl_refresh);
        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        classicsHeader.setBackground(getResources().getDrawable(R.drawable.shape_ffd238_fdc53b));
        smartRefreshLayout.setHeaderHeight(100);
        smartRefreshLayout.setDragRate(0.7f);
        smartRefreshLayout.setHeaderMaxDragRate(1);
        smartRefreshLayout.setHeaderTriggerRate(0.3f);
        smartRefreshLayout.setRefreshHeader(classicsHeader);
        // The spinner is stopped in handler case 1 on any reply, and in case 10.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            initData();
        });

        tvWdhbTip = mRootView.findViewById(R.id.tv_wdhb_tip);

        mIvSetting = mRootView.findViewById(R.id.iv_setting);
        mRootView.findViewById(R.id.iv_change_identity).setOnClickListener(this);
        tvChangeIdentity = mRootView.findViewById(R.id.iv_change_identity); // 变成经纪人
        ivBackAgent = mRootView.findViewById(R.id.iv_back_agent); // 变成客户端
        tvIdentityHouse = mRootView.findViewById(R.id.tv_identity_house);
        tvMyhouseNum = mRootView.findViewById(R.id.tv_my_house_num);

        ivBackAgent.setOnClickListener(v -> {
            loadingDialogUtils.showLoadProgress("切换客户端中...");
            // 切换回来 先退出IM
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    // 退出IM失败也继续切换身份
                    HashMap<String, String> map = new HashMap<>();
                    // The sign is the MD5 of the stored token with a fixed suffix appended. The
                    // reply lands in handler case 5.
                    map.put("sign", WordUtil.md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_KEY"));
                    OkHttpUtil.doPost(getActivity(), HttpUrls.CHANGE_IDENTITY.getUrl(), map, LoginBean.class, mHandle, 5);
                }

                @Override
                public void onSuccess() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("sign", WordUtil.md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_KEY"));
                    OkHttpUtil.doPost(getActivity(), HttpUrls.CHANGE_IDENTITY.getUrl(), map, LoginBean.class, mHandle, 5);
                }
            });
        });

        mNickName = mRootView.findViewById(R.id.tv_nickname);
        mRIHead = mRootView.findViewById(R.id.rv_head);
        mRIHead.setOnClickListener(view -> {
            ViewPicture(headurl);
        });
        // Matched by unregister() in onDestroy(). The three @Subscribe methods below run on the
        // main thread only while the fragment is registered.
        EventBus.getDefault().register(this); // 注册
        initData();
        mDialog = DialogUitl.loadingDialog(getActivity(), "退出中..");

        // Created after the click listeners are set, but those listeners only read it when tapped,
        // which happens after main() has returned.
        loadingDialogUtils = new LoadingDialogUtils(getActivity());
    }

    /**
     * Posts an empty parameter map; the reply arrives as code 1. Repeated calls each send a new
     * request, with no de-duplication.
     */
    public void initData() {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtil.doPost(getActivity(), HttpUrls.AGENT_MINE.getUrl(), map, MeBean.class, mHandle, 1);
    }

    /**
     * Static, holding only a weak reference, so a pending reply does not keep a destroyed fragment
     * alive; replies that arrive after it is collected are dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment activity) {
            weakReference = new WeakReference<Fragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast holds because only UserFragment constructs this handler.
            UserFragment fragment = (UserFragment) weakReference.get();
            if (fragment == null) return;
            switch (msg.what) {
                case 1:
                    // Runs before the null check, so the spinner stops even when a code-1 message
                    // has no body.
                    fragment.smartRefreshLayout.finishRefresh();
                    if (msg.obj != null) {
                        MeBean meBean = (MeBean) msg.obj;
                        if (meBean.getCode().equals("OK")) {
                            fragment.data = meBean.getData();
                            // Saved on every OK reply, so the tv_identity click sees the latest
                            // status. The view update below is skipped once the fragment is
                            // detached, but data and the preference are still written.
                            SharedPreferencesUtil.getInstance().savaClientAuthentication(meBean.getData().getCertifyStatus());
                            if (fragment.isAdded()) fragment.setValue(meBean.getData());
                        } else if (fragment.getActivity() != null) {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, meBean.getMesg());
                        }
                    }
                    break;
                case 5:
                    if (msg.obj != null) {
                        // The loading dialog is dismissed only when the reply has a body.
                        fragment.loadingDialogUtils.dismissLoadProgress();
                        LoginBean loginBean = (LoginBean) msg.obj;
                        // On "OK", the identity choice is stored as "2" and the token, ids, IM
                        // signature and profile fields are replaced with those from the reply. The
                        // whole bean is also saved as JSON, and the agent main screen is opened if
                        // an activity is still attached.
                        if (loginBean.getCode().equals("OK")) { // 更改身份
                            SharedPreferencesUtil.getInstance().savaChooseIdentity("2"); // 经纪人
                            SharedPreferencesUtil.getInstance().savaCernum(loginBean.getData().getCertnum());
                            SharedPreferencesUtil.getInstance().savaToken(loginBean.getData().getToken());
                            SharedPreferencesUtil.getInstance().savaUserId(loginBean.getData().getUserId());
                            SharedPreferencesUtil.getInstance().savaUsersin(loginBean.getData().getUserSig());

                            SharedPreferencesUtil.getInstance().savaImaHead(loginBean.getData().getHeaderImg());
                            SharedPreferencesUtil.getInstance().savaWxNum(loginBean.getData().getWechatAccount());
                            SharedPreferencesUtil.getInstance().savaPhone(loginBean.getData().getMobile());
                            SharedPreferencesUtil.getInstance().savaNickName(loginBean.getData().getNickname());
                            SharedPreferencesUtil.getInstance().savaUserBeanJson(new Gson().toJson(loginBean));
                            SharedPreferencesUtil.getInstance().savaLocationStatus(loginBean.getData().getLocationStatus());
                            SharedPreferencesUtil.getInstance().savaImUserId(loginBean.getData().getImUserId());
                            if (fragment.getActivity() != null) AgentMainActivity.forwardMainActivity(fragment.getActivity());
                        } else if (fragment.getActivity() != null) {
                            ToastUtil.show(fragment.getActivity(), ToastUtil.ERROR_TOAST, loginBean.getMesg());
                        }
                    }
                    break;
                case 10:
                    fragment.smartRefreshLayout.finishRefresh();
                    // Warning toast for a failed request; skipped when the fragment has no
                    // activity.
                    if (fragment.getActivity() != null) ToastUtil.show(fragment.getActivity(), ToastUtil.WARDING_TOAST, fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;
            }

        }
    }

    private void setValue(MeBean.DataBean dataBean) {
        // The tip shows only when redEnvelope is exactly 1; any other value hides it.
        tvWdhbTip.setVisibility(dataBean.getRedEnvelope() == 1 ? View.VISIBLE : View.GONE);
        // A certify status of "1" hides the authentication prompt; any other status shows it.
        mTvIdentity.setVisibility(dataBean.getCertifyStatus().equals("1") ? View.GONE : View.VISIBLE); // 客户端认证状态
        // The stored agent-to-client flag decides which of the two switch buttons is visible; the
        // two are always opposite.
        if (SharedPreferencesUtil.getInstance().getAgentToClient()) { // 是否是经纪人切换成客户端
            ivBackAgent.setVisibility(View.VISIBLE);
            tvChangeIdentity.setVisibility(View.GONE);
        } else {
            ivBackAgent.setVisibility(View.GONE);
            tvChangeIdentity.setVisibility(View.VISIBLE);
        }
        headurl = dataBean.getHeaderImg();
        mNickName.setText(dataBean.getNickname());
        ImgLoader.displayNoStrategy(dataBean.getHeaderImg(), mRIHead);
        mIvSetting.setVisibility(View.VISIBLE);
        // The count is joined to a fixed label, so a houseCount of 3 shows as "3套 自己挂牌的房源".
        tvMyhouseNum.setText(dataBean.getHouseCount() + "套 自己挂牌的房源"); // 自己房源数
        tvIdentityHouse.setText(dataBean.getOwnerCount() + "套 经过我认证的房源"); // 总认证数

    }

    /**
     * Both publish events below trigger a full refetch of the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flash(FlashPublishFragment event) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fresh(IdentifityHouseEvent event) {
        initData();
    }

    /**
     * Hides the prompt without a refetch; the stored certify status changes only when the next
     * profile reply arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNmae(ClientInentityUpdateEvent event) {
        if (mTvIdentity != null) {
            mTvIdentity.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches for any returned Intent, whatever the request code or result code.
        if (data != null) {
            initData();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches each time the fragment goes from hidden to shown.
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_change_identity: // 切换为经纪人
                // Only the confirm id tv_del triggers the switch; tv_canle falls through the inner
                // switch.
                BecomeAgentDialog becomeAgentDialog = new BecomeAgentDialog(getActivity(), R.layout.dialog_become_agent, new int[]{R.id.tv_canle, R.id.tv_del});
                becomeAgentDialog.setOnCenterItemClickListener((dialog, view1) -> {
                    switch (view1.getId()) {
                        case R.id.tv_del: // 确认切换
                            agentLogin();
                            break;
                    }
                });
                becomeAgentDialog.show();
                break;
        }
    }

    /**
     * Same sequence as the back-to-agent button: show progress, log out of IM, then post the
     * signed request, whose reply is handled as code 5.
     */
    private void agentLogin() {
        loadingDialogUtils.showLoadProgress("切换客户端中...");
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

                // 退出IM失败也继续切换身份
                HashMap<String, String> map = new HashMap<>();
                map.put("sign", WordUtil.md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_KEY"));
                OkHttpUtil.doPost(getActivity(), HttpUrls.CHANGE_IDENTITY.getUrl(), map, LoginBean.class, mHandle, 5);
            }

            @Override
            public void onSuccess() {
                HashMap<String, String> map = new HashMap<>();
                map.put("sign", WordUtil.md5(SharedPreferencesUtil.getInstance().getToken() + "YOUR_SIGN_KEY"));
                OkHttpUtil.doPost(getActivity(), HttpUrls.CHANGE_IDENTITY.getUrl(), map, LoginBean.class, mHandle, 5);
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The path may be null if the header image has not loaded yet.
     */
    private void ViewPicture(String path) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(getActivity());
        intent.setPhotoPath(path);
        startActivity(intent);
    }
}
