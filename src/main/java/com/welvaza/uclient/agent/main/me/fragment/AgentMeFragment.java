/*
 * Shows the agent's profile page, with a header, VIP and real-name badges, a ticket count, a
 * ranking line and a grid of feature tiles, all filled from one GET request whose reply comes back
 * through the MyHandle handler. initData sends the request tagged GETINFO. handleMessage then
 * checks the AgentMeBean, loads the tiles and calls setValue, which also stores the VIP flag,
 * certify status and name in SharedPreferencesUtil. The data reloads on pull-to-refresh, in
 * loadData, on EventBus pay and certify events and on activity results. The identity switch logs
 * out of the IM SDK, posts a signed request and, on OK, overwrites the stored session before
 * opening MainActivity.
 */
package com.welvaza.uclient.agent.main.me.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.main.me.activity.AgentEditActivity;
import com.welvaza.uclient.agent.main.me.activity.AgentSettingActivity;
import com.welvaza.uclient.agent.main.me.activity.DkjlActivity;
import com.welvaza.uclient.agent.main.me.activity.IdentifyAuthticationActivity;
import com.welvaza.uclient.agent.main.me.activity.InviteCodeActivity;
import com.welvaza.uclient.agent.main.me.activity.MyCouseActivity;
import com.welvaza.uclient.agent.main.me.activity.MyInviteActivity;
import com.welvaza.uclient.agent.main.me.activity.MySheetHouseActivity;
import com.welvaza.uclient.agent.main.me.activity.ShareActivity;
import com.welvaza.uclient.agent.main.me.activity.WddtActivity;
import com.welvaza.uclient.agent.main.me.activity.WdfkActivity;
import com.welvaza.uclient.agent.main.me.activity.WdqkActivity;
import com.welvaza.uclient.agent.main.me.activity.WdyyActivity;
import com.welvaza.uclient.agent.main.me.adapter.AgentIconAdapter;
import com.welvaza.uclient.agent.main.me.bean.AgentMeBean;
import com.welvaza.uclient.agent.main.message.activity.AgentChatActivity;
import com.welvaza.uclient.base.BaseFragment;
import com.welvaza.uclient.client.MainActivity;
import com.welvaza.uclient.client.main.me.bean.LoginBean;
import com.welvaza.uclient.event.IndentifityEvent;
import com.welvaza.uclient.event.PaySuccessEvent;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.LoadingDialogUtils;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.ToastUtil;
import com.welvaza.uclient.util.WordUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgentMeFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvOpenVip;
    private TextView tvChangeIdentity;
    private RelativeLayout rlKthy;
    private RatingBar ratingBar;
    private TextView tvGsjc;
    private RoundedImageView mRiVipHead;
    private TextView mTvVipNickName;
    private TextView mTvAuthticationVipName;
    private ImageView mIvAuthticaitonVipStatus;
    private ImageView mIvVipSm;
    private TextView mTvVipSm;
    private ImageView mIvVipXqzj;
    private TextView mTvVipXqzj;
    private TextView tvCount;
    private TextView mTvShopName;
    private TextView tvPercent;
    /**
     * Request codes passed to OkHttpUtil come back as Message.what in MyHandle, which branches on
     * W_NETWORK, GETINFO and CHANGE. SUCCESS is compared against the code field of each reply.
     */
    private static final int IDAUTHENTICATION = 2;
    private static final int EDITINFO = 0;
    private static final int GETINFO = 1;
    private static final int CHANGE = 5;
    private static final int W_NETWORK = 10;
    private static final String SUCCESS = "OK";
    private LinearLayout mLlAuthentication;
    private SmartRefreshLayout smartRefreshLayout;
    public TextView tvExpire;
    public AgentIconAdapter agentIconAdapter;
    /**
     * Static, so it holds the last successful reply across fragment instances. It stays null until
     * the first OK reply, and the chat-service click does nothing while it is null.
     */
    public static AgentMeBean bean;
    /**
     * Stays null until the first OK reply. After that it is non-null, so later refreshes leave the
     * tile grid as it was first loaded.
     */
    private List<AgentMeBean.DataBean.AuthorityConfigsBean> authorityConfigs;

    private LoadingDialogUtils loadingDialogUtils;


    /**
     * Every network reply for this fragment is delivered here, so all view updates from responses
     * go through MyHandle.handleMessage.
     */
    private Handler mHandle = new MyHandle(this);


    @Override
    protected int getLayoutId() {
        return R.layout.agent_me_fragment;
    }

    @Override
    protected void main() {
        mLlAuthentication = mRootView.findViewById(R.id.ll_authentication);
        smartRefreshLayout = mRootView.findViewById(R.id.srl_refresh);

        RecyclerView recyclerView = mRootView.findViewById(R.id.rv_icons);
        // Tiles are laid out four per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        agentIconAdapter = new AgentIconAdapter(R.layout.item_agent_icon);
        recyclerView.setAdapter(agentIconAdapter);
        agentIconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter's own data, which is the list set by the first
                // successful GETINFO reply.
                AgentMeBean.DataBean.AuthorityConfigsBean authorityConfigsBean = (AgentMeBean.DataBean.AuthorityConfigsBean) agentIconAdapter.getData().get(position);
                // Any non-zero disable value makes the tile ignore taps entirely.
                if(authorityConfigsBean.getDisable() != 0){
                    return;
                }
                // Web tiles treat page as the URL and text as the page title. Every other tile
                // type treats page as a key for the switch below.
                if(authorityConfigsBean.getType().equals("web")){
                    WebViewActivity.launch(getActivity(), authorityConfigsBean.getText(),  authorityConfigsBean.getPage());
                    return;
                }
               // A page key that matches no case falls through, and the tap does nothing.
               switch (authorityConfigsBean.getPage()){
                   case "certify"://认证
                       IdentifyAuthticationActivity.forwardIndentifyAuthenticationActivity(getActivity());
                       break;
                   case "reservation"://我的预约
                       WdyyActivity.forwardWdyyActivity(getActivity());
                       break;
                   case "course"://我的课程
                       MyCouseActivity.forwardActivity(getActivity());
                       break;
                   case "houseinfo"://我的房源
                       MySheetHouseActivity.forwardActivity(getActivity());
                       break;
                   case "requirement"://我的求客
                       WdqkActivity.forwardWdqkActivity(getActivity());
                       break;
                   case "vistor"://我的访客
                       // The VIP flag read here is the one setValue saved from the last OK reply.
                       // The literal "0" blocks the visitor list.
                       if(SharedPreferencesUtil.getInstance().getVip().equals("0")){
                           ToastUtil.show(getActivity(),ToastUtil.ERROR_TOAST,"您还不是会员哦");
                           return;
                       }
                        WdfkActivity.forwardWdfkActivity(getActivity());
                       break;
                   case "inviteview":
                       DkjlActivity.forwardDkjlActivity(getActivity());
                       break;
                   case "invitecode":
                       MyInviteActivity.forwardInviteActivity(getActivity());
                       break;
                   case "moments"://我的动态
                       WddtActivity.forwardWddtActivity(getActivity());
                       break;
                   case "income"://邀请收益、提现
                       InviteCodeActivity.forwardInviteActivity(getActivity());
                       break;
                   case "share"://邀请分享
                       ShareActivity.forwardActivity(getActivity());
                       break;
               }
            }
        });

        tvOpenVip = mRootView.findViewById(R.id.tv_open_vip);
        // tv_change_identity and rl_kthy get the fragment as their listener here and are then
        // looked up a second time to keep references.
        mRootView.findViewById(R.id.tv_change_identity).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_kthy).setOnClickListener(this);

        tvChangeIdentity = mRootView.findViewById(R.id.tv_change_identity);
        rlKthy = mRootView.findViewById(R.id.rl_kthy);
        ratingBar = mRootView.findViewById(R.id.rb_xj);
        tvGsjc = mRootView.findViewById(R.id.tv_gsjc);
        tvExpire = mRootView.findViewById(R.id.tv_expire);
        mRiVipHead = mRootView.findViewById(R.id.ri_head_vip);
        mTvVipNickName = mRootView.findViewById(R.id.tv_nickname_vip);
        mTvAuthticationVipName = mRootView.findViewById(R.id.tv_vip_authentication_name);
        mIvAuthticaitonVipStatus = mRootView.findViewById(R.id.iv_vip_authentication_status);
        mTvVipSm = mRootView.findViewById(R.id.tv_vip_sm);
        mIvVipSm = mRootView.findViewById(R.id.iv_vip_sm);
        mIvVipXqzj = mRootView.findViewById(R.id.iv_vip_xqzj);
        mTvVipXqzj = mRootView.findViewById(R.id.tv_vip_xqzj);
        tvCount = mRootView.findViewById(R.id.tv_count);
        mTvShopName = mRootView.findViewById(R.id.tv_shop_name);
        tvPercent = mRootView.findViewById(R.id.tv_percent);
        mRootView.findViewById(R.id.rl_chat_service).setOnClickListener(this);
        // This one button uses its own listener instead of the shared onClick switch.
        mRootView.findViewById(R.id.rl_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.launch(getActivity(), "购买抢单券",HttpUrls.WAPHOST+"/vippay/rushticket");
            }
        });
        mRootView.findViewById(R.id.ll_edit).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_setting).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_fwf).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_authentication).setOnClickListener(this);

        // Pull-to-refresh calls initData. The spinner is stopped only in the W_NETWORK and GETINFO
        // handler cases.
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });

       // Paired with the unregister in onDestroy. Without it, the pay and certify events below
       // would never trigger a reload.
       EventBus.getDefault().register(this);


        loadingDialogUtils = new LoadingDialogUtils(getActivity());
    }


    @Override
    protected void loadData() {
        initData();


    }

    public void initData(){
        // The reply is not returned here. It arrives later in MyHandle with what equal to GETINFO,
        // and any refresh path funnels through this single request.
        OkHttpUtil.doGet(getActivity(), HttpUrls.AGENT_MINE.getAgentUrl(),AgentMeBean.class,mHandle,GETINFO);
    }

    /**
     * Fills the header from the detail part of an OK reply and persists the flags that other
     * screens and the tile clicks read.
     */
    private void setValue(AgentMeBean.DataBean.DetailBean entity){
        ImgLoader.display(entity.getHeaderImg(),mRiVipHead);
        //是否会员和认证
        tvOpenVip.setText(entity.getVip().equals("1")?"续费":"开通");
        mIvAuthticaitonVipStatus.setImageResource(entity.getVip().equals("1")?R.mipmap.vip_status:R.mipmap.no_vip_status);
        mTvAuthticationVipName.setTextColor(Color.parseColor(entity.getVip().equals("1")?"#F8C55E":"#CCCCCC"));
        initViewByCertify(entity.getCertifyStatus());



        //会员码姓名
        mTvVipNickName.setText(entity.getName());


        //公司简称
        if(TextUtils.isEmpty(entity.getCompanyName())){
            tvGsjc.setText("公司简称：未填写");
        }else {
            tvGsjc.setText("公司简称："+entity.getCompanyName());
        }
        SharedPreferencesUtil.getInstance().savaNickName(entity.getName());

        // Only an exact empty string counts as "none". A null value falls to the else branch and
        // shows the filled icon.
        if("".equals(entity.getAreaProfessorText())){//没有
            mTvVipXqzj.setTextColor(Color.parseColor("#999999"));
            mIvVipXqzj.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.whd));
        }else{//有

                mTvVipXqzj.setTextColor(Color.parseColor("#333333"));
                mIvVipXqzj.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.xqzj));


        }


        mTvShopName.setText(entity.getShopName());

        ratingBar.setRating(entity.getStars());

        // Saved last so that later checks, such as the visitor tile, see the state from this
        // reply.
        SharedPreferencesUtil.getInstance().savaVip(entity.getVip());
        SharedPreferencesUtil.getInstance().savaAuthentication(entity.getCertifyStatus());
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_open_vip) {
            WebViewActivity.launch(getActivity(), "开通会员",HttpUrls.WAPHOST+"/vippay");
        } else if (id == R.id.tv_change_identity) {
            // The dialog is dismissed in the CHANGE handler case, but only if a response object
            // arrives.
            loadingDialogUtils.showLoadProgress("切换客户端中...");
            // Both callbacks send the same request, so the identity switch goes ahead whether or
            // not the IM logout succeeded.
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    HashMap<String,String> map=new HashMap<>();
                    // The sign is the MD5 of the stored token followed by a fixed suffix. The
                    // reply is routed to the handler with what equal to CHANGE.
                    map.put("sign",WordUtil.md5(SharedPreferencesUtil.getInstance().getToken()+"YOUR_SIGN_SALT"));
                    OkHttpUtil.doPost(getActivity(), HttpUrls.CHANGE_IDENTITY.getUrl(),map, LoginBean.class,mHandle, CHANGE);

                }

                @Override
                public void onSuccess() {
                    HashMap<String,String> map=new HashMap<>();
                    map.put("sign",WordUtil.md5(SharedPreferencesUtil.getInstance().getToken()+"YOUR_SIGN_SALT"));
                    OkHttpUtil.doPost(getActivity(), HttpUrls.CHANGE_IDENTITY.getUrl(),map, LoginBean.class,mHandle, CHANGE);
                }
            });

        } else if (id == R.id.rl_kthy) {
            WebViewActivity.launch(getActivity(), "开通会员",HttpUrls.WAPHOST+"/vippay");
        } else if (id == R.id.rl_chat_service) {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setType(TIMConversationType.C2C);
            // The ChatInfo built above is discarded when no OK reply has arrived yet, because the
            // service IM user id comes from bean.
            if (bean == null) {
                return;
            }
            // The recipient is the service account id from the reply, and the WeChat number comes
            // from local storage.
            chatInfo.setToUserid(bean.getData().getServiceImUserId());
            chatInfo.setWxNum(SharedPreferencesUtil.getInstance().getWxNum());
            Intent intent = new Intent(getActivity(),AgentChatActivity.class);
            intent.putExtra("chatInfo", chatInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }  else if (id == R.id.ll_edit) {//编辑资料
            // onActivityResult reloads for any request code, as long as the editor returns a data
            // Intent.
            startActivityForResult(new Intent(getActivity(), AgentEditActivity.class), EDITINFO);
        } else if (id == R.id.ll_setting) {
            startActivity(new Intent(getActivity(), AgentSettingActivity.class));
        } else if (id == R.id.tv_fwf) {
            WebViewActivity.launch(getActivity(), "服务分规则",HttpUrls.WAPHOST+"/about/experience_rule");
        } else if (id == R.id.ll_authentication) {//跳转到认证页面
            Intent intent = new Intent(getActivity(), IdentifyAuthticationActivity.class);
            // Started on the host activity rather than the fragment, unlike the edit screen above.
            getActivity().startActivityForResult(intent, IDAUTHENTICATION);
        }
    }




    /**
     * Delivered on the main thread, so the reload and the later view updates run where the UI
     * allows them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event){
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndentifitySuccess(IndentifityEvent event){
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data Intent, for example a plain back press, does not reload.
        if(data!=null){
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps EventBus from holding the destroyed fragment and calling
        // initData on it.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Holds the fragment only weakly, so queued or late replies do not keep a destroyed fragment
     * alive.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AgentMeFragment fragment = (AgentMeFragment) weakReference.get();
            // the fragment may already have been collected when a late response arrives
            if (fragment == null) {
                return;
            }
            switch (msg.what) {

                case W_NETWORK:
                    // A W_NETWORK message ends the refresh as failed and shows a warning toast.
                    // Nothing else on the page changes.
                    fragment.smartRefreshLayout.finishRefresh(false);
                    ToastUtil.show(fragment.getActivity(),ToastUtil.WARDING_TOAST,fragment.getActivity().getResources().getString(R.string.wlbj));
                    break;


                case GETINFO:

                    // Pull to refresh is finished on every reply; it counts as a success when a
                    // response object arrives, whatever its code.
                    fragment.smartRefreshLayout.finishRefresh(msg.obj != null);
                    if(msg.obj!=null){
                        AgentMeBean entity = (AgentMeBean) msg.obj;

                        // A reply whose code is not OK leaves every view and the static bean
                        // untouched and only shows the server message.
                        if(entity.getCode().equals(SUCCESS)){
                            // Published for the chat-service click before the views are filled.
                            bean = entity;

                            // Tiles are loaded only on the first OK reply. Later replies never
                            // update the grid, even if the server's tile list has changed.
                            if(fragment.authorityConfigs == null){
                                fragment.authorityConfigs = entity.getData().getAuthorityConfigs();
                                fragment. agentIconAdapter.setNewData(entity.getData().getAuthorityConfigs());
                            }


                            // For example, a rushTickets value of 3 is shown as "x3张".
                            fragment.tvCount.setText("x"+entity.getData().getRushTickets()+"张");

                            fragment. tvExpire.setText(entity.getData().getDetail().getExpireDate()+"到期");
                            // The expiry text is always set, but it is visible only when the
                            // detail's VIP flag is "1".
                            fragment. tvExpire.setVisibility(entity.getData().getDetail().getVip().equals("1")?View.VISIBLE:View.GONE);

                                //经纪人评分排名
                            fragment.tvPercent.setText("打败了"+entity.getData().getViewsPercentage().getPercentage()+"%的经纪人");

                            // setValue runs after the fields above, so it is the step that also
                            // persists the VIP flag and certify status.
                            fragment.setValue(entity.getData().getDetail());

                        }else{
                            ToastUtil.show(fragment.getActivity(),ToastUtil.ERROR_TOAST,entity.getMesg());
                        }

                    }
                    break;



                case CHANGE:
                    if(msg.obj!=null){
                        // The null check covers the case where onDestroyView has already cleared
                        // the helper.
                        if (fragment.loadingDialogUtils != null) {
                            fragment.loadingDialogUtils.dismissLoadProgress();
                        }
                        LoginBean entity = (LoginBean) msg.obj;
                        // On a failed code the stored session is left as it was, and only the
                        // server message is shown.
                        if(entity.getCode().equals(SUCCESS)){
                            //保存信息---》进入到客户端
                            SharedPreferencesUtil.getInstance().savaAgentToClient(true);
                            SharedPreferencesUtil.getInstance().savaChooseIdentity("1");
                            SharedPreferencesUtil.getInstance().savaCernum(entity.getData().getCertnum());
                            SharedPreferencesUtil.getInstance().savaToken(entity.getData().getToken());
                            SharedPreferencesUtil.getInstance().savaUserId(entity.getData().getUserId());
                            SharedPreferencesUtil.getInstance().savaUsersin(entity.getData().getUserSig());
                            SharedPreferencesUtil.getInstance().savaImaHead(entity.getData().getHeaderImg());
                            SharedPreferencesUtil.getInstance().savaWxNum(entity.getData().getWechatAccount());
                            SharedPreferencesUtil.getInstance().savaPhone(entity.getData().getMobile());
                            SharedPreferencesUtil.getInstance().savaNickName(entity.getData().getNickname());
                            // The whole response is also kept as JSON, in addition to the
                            // individual fields above.
                            SharedPreferencesUtil.getInstance().savaUserBeanJson(new Gson().toJson(entity));
                            SharedPreferencesUtil.getInstance().savaLocationStatus(entity.getData().getLocationStatus());
                            SharedPreferencesUtil.getInstance().savaImUserId(entity.getData().getImUserId());
                            //跳转到首页
                            MainActivity.forwardMainActivity(fragment.getActivity());
                        }else{
                            ToastUtil.show(fragment.getActivity(),ToastUtil.ERROR_TOAST,entity.getMesg());
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Only the exact string "1" counts as verified. Any other value, including null, shows the
     * unverified text, color and icon.
     */
    public void initViewByCertify(String status){
        boolean isNoSm = "1".equals(status);
        mTvVipSm.setText(isNoSm?"已实名":"未实名");
        mTvVipSm.setTextColor(Color.parseColor(isNoSm?"#333333":"#999999"));
        mIvVipSm.setImageBitmap(BitmapFactory.decodeResource(getResources(),isNoSm?R.mipmap.ysm:R.mipmap.wsm));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the helper's pending runnable and clears the field, so a late CHANGE reply skips
        // the dismiss.
        if(loadingDialogUtils != null){
            loadingDialogUtils.removeRunable();
            loadingDialogUtils = null;
        }
    }
}
