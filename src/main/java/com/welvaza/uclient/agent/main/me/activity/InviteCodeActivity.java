/*
 * Shows the user's invite code, earnings and bonus amounts in a header row, with the list of
 * invited people below it, inside a two-row RecyclerView. main() builds the views, then fires the
 * invite-code GET and the invite-list POST. Both answer through the shared handler, which writes
 * into activity fields (inviteCode, inviteConfigVo, mList, mAddList) and pushes the data into
 * whichever row holders already exist. Tapping an invited person claims that person's red packet,
 * and a successful claim resets page to 0 and reloads both requests. A RedpacketEvent on the
 * EventBus reloads the invite code, and that subscription runs from main() until onDestroy().
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.main.me.adapter.InvitePeopleAdapter;
import com.welvaza.uclient.agent.main.me.bean.InviteCodeBean;
import com.welvaza.uclient.agent.main.me.bean.InviteListBean;
import com.welvaza.uclient.agent.main.me.bean.ReceiveRedPacketBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.event.RedpacketEvent;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.DialogUitl;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row view types, which are also the row positions because getItemViewType returns the
     * position: row 0 is the header and row 1 is the invited-people list.
     */
    public static final int MEFRAGMENT_TITLE=0;
    public static final int MEFRAGMENT_VIEWPAPER=1;
    private LRecyclerView mRcContent;

    private LRecyclerViewAdapter adapter;
    private InviteCodeAdapters inviteCodeAdapters;
    /**
     * Page number sent with the list request; a list response that arrives while page is 0
     * replaces mList, and at any other page the entries are appended.
     */
    private int page = 0;
    /**
     * mList is the full list on screen and is handed to the people adapter; mAddList holds only
     * the entries of the latest response and is rebuilt from scratch on each one.
     */
    private List<InviteListBean.DataBean.ListBean> mList = new ArrayList<>();
    private List<InviteListBean.DataBean.ListBean> mAddList = new ArrayList<>();
    /**
     * Filled from the invite-code response; until that response arrives, this stays empty,
     * inviteConfigVo stays null and the invite-friend button does nothing.
     */
    private String inviteCode="";

    private InviteCodeBean.DataBean.InviteConfigVoBean inviteConfigVo;

    @Override
    protected void main() {
        super.main();
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);

        findViewById(R.id.rl_left).setOnClickListener(this);
        TextView t = findViewById(R.id.tv_title);
        t.setText(getString(R.string.wdyqm));
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText(getString(R.string.guize));
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        mRcContent = findViewById(R.id.rc_content);
        mRcContent.setLayoutManager(new LinearLayoutManager(this));
        inviteCodeAdapters = new InviteCodeAdapters();
        adapter = new LRecyclerViewAdapter(inviteCodeAdapters);
        mRcContent.setAdapter(adapter);
        // Pull-to-refresh on the outer list is off; reloads come only from a successful claim or a
        // RedpacketEvent.
        mRcContent.setPullRefreshEnabled(false);
        // Both requests are asynchronous, so their results may arrive before or after the row
        // holders exist; the adapter keeps header data for a later bind, and the handler only
        // pushes into holders that already exist.
        getMyInviteCode();
        getInviteList();
        // Subscribes flashMoney; the matching unregister is in onDestroy().
        EventBus.getDefault().register(this);
    }

    /**
     * Adapter with exactly two fixed rows; it keeps the last holder created for each row so the
     * handler can update them directly when a response arrives.
     */
    class InviteCodeAdapters extends RecyclerView.Adapter {
        private TitleViewHolder titleViewHolder;
        private ContentHolder contentHolder;
        private InviteCodeBean.DataBean dataBean;
        /**
         * Stores the header data so onBindViewHolder can apply it if the header is bound later,
         * and applies it at once if the header holder already exists.
         */
        private void setTitleData(InviteCodeBean.DataBean dataBean) {
            this.dataBean=dataBean;
           if (titleViewHolder != null)
           titleViewHolder.setClassData(dataBean);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // viewType equals the position, so case 0 builds the header and case 1 the list row;
            // while getItemCount is 2 no other value reaches this switch.
            switch (viewType) {
                case MEFRAGMENT_TITLE:
                    view = LayoutInflater.from(InviteCodeActivity.this).inflate(R.layout.invite_activity_title, parent, false);
                    titleViewHolder = new TitleViewHolder(InviteCodeActivity.this, view);
                    return titleViewHolder;
                case MEFRAGMENT_VIEWPAPER:
                    View view2 = LayoutInflater.from(InviteCodeActivity.this).inflate(R.layout.invite_activity_recycleview, parent, false);
                    contentHolder = new ContentHolder(InviteCodeActivity.this, view2);
                    return contentHolder;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only the header is refreshed on bind; the list row is filled through
            // ContentHolder.setData, which the handler calls.
            if (holder instanceof TitleViewHolder) {
                if (dataBean!=null)
                ((TitleViewHolder) holder).setClassData(dataBean);
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Second row: the invited-people list with its count label, empty-state text and bonus tip;
     * its adapter is built over mList and its item clicks start a red-packet claim.
     */
    class ContentHolder extends RecyclerView.ViewHolder {
        private TextView mTvInviteNum;
        private RecyclerView mRcInvitePeople;
        private SmartRefreshLayout smartRefreshLayout;
        private TextView mTvNoData;
        private TextView mTvWard;
        private InvitePeopleAdapter invitePeopleAdapter;

        /**
         * Called after mAddList holds the latest response. Example: at page 0 with three new
         * entries, mList (already cleared by the handler) gets those three, the adapter is given
         * mList, the count label shows 3 and the list is visible; with zero entries the count is 0
         * and the no-data text replaces the list.
         */
        public void setData() {
            if (page == 0) {
                mList.addAll(mAddList);
                invitePeopleAdapter.setData(mList);
            } else {
                invitePeopleAdapter.addData(mAddList);
            }
            mTvInviteNum.setText("我邀请的人(" + mList.size() + ")");
            if (mList.size() == 0) {
                mRcInvitePeople.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
            } else {
                mRcInvitePeople.setVisibility(View.VISIBLE);
                mTvNoData.setVisibility(View.GONE);
            }

        }

        public void setTip() {
            // Shows the VIP invite bonus from inviteConfigVo; before the invite-code response has
            // been handled, the amount part is an empty string.
            mTvWard.setText("您邀请的人开通会员后，您可以获得" + (inviteConfigVo!=null?inviteConfigVo.getInviteVipBonus():"") + "元红包奖励");
        }

        public ContentHolder(Context context, View view) {
            super(view);
            mRcInvitePeople = view.findViewById(R.id.rc_invite_people);
            smartRefreshLayout = view.findViewById(R.id.srl_refresh);
            mTvNoData = view.findViewById(R.id.tv_no_data);
            mTvWard = view.findViewById(R.id.tv_ward);
            mTvInviteNum = view.findViewById(R.id.tv_invite_num);
            mRcInvitePeople.setLayoutManager(new LinearLayoutManager(InviteCodeActivity.this));
            invitePeopleAdapter = new InvitePeopleAdapter(InviteCodeActivity.this, mList);
            // The clicked item is cast to a list entry and its orderId is sent to the claim
            // request, whose result comes back as handler message 3.
            invitePeopleAdapter.setOnItemClickListener((item, position) -> {
                InviteListBean.DataBean.ListBean bean = (InviteListBean.DataBean.ListBean) item;
                receiveRedPacket(bean.getOrderId());
            });
            smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
            // Both refresh and load-more callbacks are empty, so pulling the inner layout starts
            // no request.
            smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                }

                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                }
            });
            mRcInvitePeople.setAdapter(invitePeopleAdapter);
        }
    }

    /**
     * First row: the invite code split across four boxes, total income, and the VIP and user
     * invite bonuses, plus buttons to withdraw and to invite a friend.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvCodeNum1;
        private TextView mTvCodeNum2;
        private TextView mTvCodeNum3;
        private TextView mTvCodeNum4;
        private TextView mTvIncome;
        private TextView mTvVipBonu;
        private TextView mTvUserBonu;

        public TitleViewHolder(Context context, View view) {
            super(view);
            mTvVipBonu = view.findViewById(R.id.tv_vip_bonu);
            mTvUserBonu = view.findViewById(R.id.tv_user_bonu);
            mTvCodeNum1 = view.findViewById(R.id.tv_code_num1);
            mTvCodeNum2 = view.findViewById(R.id.tv_code_num2);
            mTvCodeNum3 = view.findViewById(R.id.tv_code_num3);
            mTvCodeNum4 = view.findViewById(R.id.tv_code_num4);
            mTvIncome = view.findViewById(R.id.tv_income);
            // Withdrawal needs both membership and identity verification; the VIP flag is checked
            // first, so a non-member sees only the membership toast even if also unverified.
            view.findViewById(R.id.tv_carry_cash).setOnClickListener(view1 -> {
                if (SharedPreferencesUtil.getInstance().getVip().equals("0")) {
                    ToastUtil.show(InviteCodeActivity.this, ToastUtil.INFO_TOAST, "请开通会员");
                    return;
                }
                if (!SharedPreferencesUtil.getInstance().getAuthentication().equals("1")){
                    ToastUtil.show(InviteCodeActivity.this, ToastUtil.ERROR_TOAST, "请实名认证");
                    return;
                }
                WithDrawActivity.forwardActivity(InviteCodeActivity.this);
            });
            view.findViewById(R.id.iv_invite_friend).setOnClickListener(view1 -> {
                // inviteConfigVo is null until the invite-code response has been handled, so taps
                // before that return without doing anything.
                if (inviteConfigVo == null) {
                    return;
                }
                InviteFriendActivity.forWardInviteFriendActivity(InviteCodeActivity.this, inviteCode,
                        String.valueOf(inviteConfigVo.getCouponBonus()),String.valueOf(inviteConfigVo.getInviteUserBonus()),
                        String.valueOf(inviteConfigVo.getInviteVipBonus()));
            });
        }

        /**
         * Writes one character of the code into each box, so the code must have at least four
         * characters and the bean must carry an inviteConfigVo. Example: code 7K3P fills the boxes
         * with 7, K, 3 and P; any characters after the fourth are not shown.
         */
        public void setClassData(InviteCodeBean.DataBean bean) {
                mTvCodeNum1.setText(bean.getCode().substring(0,1));
                mTvCodeNum2.setText(bean.getCode().substring(1,2));
                mTvCodeNum3.setText(bean.getCode().substring(2,3));
                mTvCodeNum4.setText(bean.getCode().substring(3,4));
                mTvIncome.setText("¥" + bean.getTotalIncome() + "元");
                mTvVipBonu.setText(bean.getInviteConfigVo().getInviteVipBonus()+"");
                mTvUserBonu.setText(bean.getInviteConfigVo().getInviteUserBonus()+"");
        }
    }




    @Override
    public void onClick(View view) {
        // The back arrow goes back; the right title button opens the rules page in a WebView.
        switch (view.getId()) {
            case R.id.rl_left:
                this.onBackPressed();
                break;
            case R.id.tv_confirm:
                WebViewActivity.launch(this, "规则", HttpUrls.WAPHOST+"/about/agent_redenvelope");
                break;
        }
    }

    /**
     * Starts this screen with no extras; the calling activity stays open.
     */
    public static void forwardInviteActivity(Activity activity) {
        Intent intent = new Intent(activity, InviteCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_code;
    }

    /**
     * 获取我的邀请码
     */
    public void getMyInviteCode() {
        OkHttpUtil.doGet(this, HttpUrls.MY_INVITE_CODE.getAgentUrl(),
                InviteCodeBean.class, mHandle, 1);
    }

    /**
     * All three requests report here and are told apart by msg.what: 1 is the invite code, 2 the
     * invite list, 3 the red-packet claim, and 10 shows the warning toast.
     */
    private Handler mHandle = new MyHandle(this);

    /**
     * Static and holding only a weak reference, so a message queued after the screen closes does
     * not keep the activity alive; handling stops once the reference is cleared.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InviteCodeActivity activity = (InviteCodeActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        InviteCodeBean codesBean = (InviteCodeBean) msg.obj;
                        // On OK the header gets the data first, then the code and config are
                        // stored for the buttons, then the tip is refreshed if the list row
                        // exists; any other code shows the server message.
                        if (codesBean.getCode().equals("OK")) {
                           activity.inviteCodeAdapters.setTitleData(codesBean.getData());
                           activity.inviteCode=codesBean.getData().getCode();
                           activity.inviteConfigVo=codesBean.getData().getInviteConfigVo();
                            if (activity.inviteCodeAdapters!=null && activity.inviteCodeAdapters.contentHolder!=null)
                            activity.inviteCodeAdapters.contentHolder.setTip();
                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, codesBean.getMesg());
                        }
                    }
                    break;
                case 10:
                    ToastUtil.show(activity, ToastUtil.WARDING_TOAST, activity.getResources().getString(R.string.wlbj));
                    break;
                case 2:
                    if (msg.obj != null) {
                        InviteListBean tixianDetailBean = (InviteListBean) msg.obj;
                        if (tixianDetailBean.getCode().equals("OK")) {
                            // Only a response at page 0 clears mList, so that it replaces the
                            // shown list rather than extending it.
                            if (activity.page == 0) {
                                activity.mList.clear();
                            }
                            activity.mAddList.clear();
                            for (int i = 0; i < tixianDetailBean.getData().getList().size(); i++) {
                                activity.mAddList.add(tixianDetailBean.getData().getList().get(i));
                            }
                            // If the list row has not been created yet, the entries stay in
                            // mAddList and setData is not run.
                            if (activity.inviteCodeAdapters != null && activity.inviteCodeAdapters.contentHolder != null)
                                activity.inviteCodeAdapters.contentHolder.setData();

                        } else {
                            ToastUtil.show(activity, ToastUtil.ERROR_TOAST, tixianDetailBean.getMesg());
                        }
                    }
                    break;
                case 3:
                       if (msg.obj!=null){
                           ReceiveRedPacketBean bean= (ReceiveRedPacketBean) msg.obj;
                           if (bean.getCode().equals("OK")) {

                               // Even an OK claim can require identity verification; that subCode
                               // opens a dialog whose action leads to the verification screen.
                               if ("CERTIFY_REQUIRED".equals(bean.getSubCode())) {

                                   DialogUitl.getNeedCertifity(activity, () -> {
                                       IdentifyAuthticationActivity.forwardIndentifyAuthenticationActivity(activity);
                                   });

                               } else if ("".equals(bean.getSubCode())) {

                                   // An empty subCode means the claim went through: page goes back
                                   // to 0 before reloading so the new list replaces the old one,
                                   // and the invite code is fetched again so the header's income
                                   // is redrawn.
                                   activity.page=0;
                                   activity.lqcgDialog();
                                   activity.getInviteList();
                                   activity.getMyInviteCode();
                               } else {
                                   ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                               }

                           } else {
                               ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
                           }
                       }
                    break;
            }
        }
    }

    /**
     * 获取邀请列表
     */
    public void getInviteList() {
        // The page goes out as a decimal string under the key page; the reply is handled as
        // message 2.
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        OkHttpUtil.doPost(InviteCodeActivity.this,
                HttpUrls.BILLUSER_LIST.getAgentUrl(),
                map, InviteListBean.class, mHandle, 2);
    }

    /**
     * Runs on the main thread; a red-packet event refreshes only the header, not the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flashMoney(RedpacketEvent event) {
        getMyInviteCode();
    }

    /**
     * Claims the red packet for one invited person's order; handler message 3 deals with the
     * outcome.
     */
    public void receiveRedPacket(String orderId){
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        OkHttpUtil.doPost(InviteCodeActivity.this, HttpUrls.BILLUSER_RECEIVE.getAgentUrl(),
                map, ReceiveRedPacketBean.class, mHandle, 3);
    }

    /**
     * Success dialog whose action opens the invite-friend screen with the code and the three bonus
     * amounts; it reads inviteConfigVo, so it relies on the invite-code response having been
     * handled.
     */
    public void lqcgDialog(){
        DialogUitl.getLwcg(this,   () -> {
            InviteFriendActivity.forWardInviteFriendActivity(this, inviteCode,
                    String.valueOf(inviteConfigVo.getCouponBonus()),String.valueOf(inviteConfigVo.getInviteUserBonus()),
                    String.valueOf(inviteConfigVo.getInviteVipBonus()));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in main(), so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
