/*
 * Shows the agent's invite code, total income and a paged list of invitees, and lets the agent
 * claim red packets. main binds the views, sets up the list and sends two requests: the
 * invite-code fetch (reply code 1) and the first invitee page (code 2). The static MyHandle routes
 * replies back onto the activity's public fields. Tapping an unclaimed invitee opens a dialog;
 * opening the packet plays a frame animation and sends the claim (code 3). After 750 ms the dialog
 * closes, and the success screen opens only if the claim reply has already set isOpen.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welvaza.uclient.R;
import com.welvaza.uclient.activity.WebViewActivity;
import com.welvaza.uclient.agent.main.me.adapter.NewInvitePeopleAdapter;
import com.welvaza.uclient.agent.main.me.bean.InviteCodeBean;
import com.welvaza.uclient.agent.main.me.bean.InviteListBean;
import com.welvaza.uclient.agent.main.me.bean.ReceiveRedPacketBean;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.http.OkHttpUtil;
import com.welvaza.uclient.util.FrameAnimation;
import com.welvaza.uclient.util.InviteRedpacketDialog;
import com.welvaza.uclient.util.SharedPreferencesUtil;
import com.welvaza.uclient.util.StatusBarUtil;
import com.welvaza.uclient.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>descper:  邀请好友主界面</>
 */
public class MyInviteActivity extends BaseActivity {

  @BindView(R.id.tv_code_num1)
  TextView tvCodeNum1;
  @BindView(R.id.tv_code_num2)
  TextView tvCodeNum2;
  @BindView(R.id.tv_code_num3)
  TextView tvCodeNum3;
  @BindView(R.id.tv_code_num4)
  TextView tvCodeNum4;
  @BindView(R.id.tv_income)
  TextView tvIncome;
  @BindView(R.id.tv_ward)
  TextView tvWard;
  @BindView(R.id.rv_invite)
  RecyclerView rvInvite;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.tv_invite_num)
  TextView tvInviteNum;
  private Unbinder bind;

  public String inviteCode = "";
  public InviteCodeBean.DataBean.InviteConfigVoBean inviteConfigVo;
  public NewInvitePeopleAdapter invitePeopleAdapter;
  /**
   * Set false when a packet is opened and true by a successful claim reply. The delayed task in
   * startAnim reads it once, so a reply arriving after 750 ms does not open the success screen.
   */
  public boolean isOpen=false;


  private  InviteRedpacketDialog inviteRedpacketDialog;

  /**
   * Also used for the delayed task in startAnim, so removeCallbacksAndMessages in onDestroy
   * cancels pending replies and that task together.
   */
  private Handler mHandle = new MyHandle(this);

  private static class MyHandle extends Handler {
    private WeakReference<Activity> weakReference = null;

    public MyHandle(Activity activity) {
      weakReference = new WeakReference<>(activity);
    }


    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
      // Message codes: 1 is invite code data, 2 is a page of invitees, 3 is the red packet claim
      // result, and 10 is a network error.
      MyInviteActivity activity = (MyInviteActivity) weakReference.get();
      // tvIncome is null once onDestroy has unbound the views.
      if (activity == null || activity.tvIncome == null) {
        return;
      }
      switch (message.what) {
        case 1:
          if (message.obj != null) {
            InviteCodeBean bean = (InviteCodeBean) message.obj;
            if (bean.getCode().equals("OK")) {
              activity.inviteCode = bean.getData().getCode();
              SharedPreferencesUtil.getInstance().savaInviteCode(bean.getData().getCode());
              SharedPreferencesUtil.getInstance().savaInviteUrl(bean.getData().getInviteUrl());
              // Must be assigned before setData, because setData reads inviteConfigVo to build the
              // bonus text.
              activity.inviteConfigVo = bean.getData().getInviteConfigVo();
              activity.setData(bean.getData());
            } else {
              ToastUtil.show(activity, ToastUtil.ERROR_TOAST, bean.getMesg());
            }
          }
          break;
        case 2:
          if (message.obj != null) {
            InviteListBean inviteListBean = (InviteListBean) message.obj;
            if (inviteListBean.getCode().equals("OK")) {
              // An empty first page sets the count to zero, switches the header row to
              // exit-until-collapsed scrolling, and moves focus to that row.
              if (inviteListBean.getData().getList().size() == 0 && activity.page == 0) {
                activity.tvInviteNum.setText("我邀请的人(0)");
                activity.params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                activity.linearLayout.setLayoutParams(activity.params);
                activity.linearLayout.setFocusable(true);
                activity.linearLayout.setFocusableInTouchMode(true);
                activity.linearLayout.requestFocus();
              } else {
                activity.invitePeopleAdapter.addData(inviteListBean.getData().getList());
                // The count shows how many rows are loaded so far, not a server total. Example:
                // two pages of 10 give "我邀请的人(20)".
                activity.tvInviteNum.setText("我邀请的人(" + activity.invitePeopleAdapter.getData().size() + ")");
                if (!inviteListBean.getData().isHasMore()) {
                  activity.invitePeopleAdapter.loadMoreEnd();
                } else {
                  activity.invitePeopleAdapter.loadMoreComplete();
                }
              }
            } else {
              ToastUtil.show(activity, ToastUtil.ERROR_TOAST, inviteListBean.getMesg());
              // A refused first page has no increment to undo, so only later pages step back and
              // mark load-more as failed.
              if (activity.page > 0) {
                activity.page--;
                activity.invitePeopleAdapter.loadMoreFail();
              }
            }
          }
          break;
        case 3://红包领取回调
          if (message.obj!=null){
            ReceiveRedPacketBean receiveRedPacketBean = (ReceiveRedPacketBean)message.obj;
            // CERTIFY_REQUIRED claims nothing: its message is shown as for a refusal.
            if (receiveRedPacketBean.getCode().equals("OK") && !"CERTIFY_REQUIRED".equals(receiveRedPacketBean.getSubCode())){
              // Marks the tapped row as claimed ("1") and redraws it, then refetches the
              // invite-code data so setData shows the new total income.
              activity.mList.get(activity.position).setStatus("1");
              activity.invitePeopleAdapter.notifyItemChanged(activity.position);
              activity.getMyInviteCode();
              activity.isOpen = true;
            }else {
              ToastUtil.show(activity,ToastUtil.ERROR_TOAST,receiveRedPacketBean.getMesg());
            }
          }
          break;
      case 10:
        // A network error during load-more undoes the page increment so the same page can be
        // retried.
        if (activity.invitePeopleAdapter.isLoading()) {
          activity.page--;
          activity.invitePeopleAdapter.loadMoreFail();
        }
        ToastUtil.show(activity,ToastUtil.WARDING_TOAST,activity.getResources().getString(R.string.wlbj));
    }
  }
  }


  /**
   * Puts one character of the code in each of four views, so the code needs at least four
   * characters or substring throws. Example: "A7K2" shows A, 7, K and 2.
   */
  public void setData(InviteCodeBean.DataBean bean) {
    tvCodeNum1.setText(bean.getCode().substring(0, 1));
    tvCodeNum2.setText(bean.getCode().substring(1, 2));
    tvCodeNum3.setText(bean.getCode().substring(2, 3));
    tvCodeNum4.setText(bean.getCode().substring(3, 4));
    tvIncome.setText("¥" + bean.getTotalIncome() + "元");
    // If no config has arrived, the amount part of the sentence is left blank.
    tvWard.setText("您邀请的人开通会员后，您可以获得" + (inviteConfigVo != null ? inviteConfigVo.getInviteVipBonus() : "") + "元红包奖励");
  }

  public void getMyInviteCode() {
    OkHttpUtil.doGet(this, HttpUrls.MY_INVITE_CODE.getAgentUrl(), InviteCodeBean.class, mHandle, 1);
  }

  public int page = 0;

  public void getInviteList() {
    HashMap<String, String> params = new HashMap<>();
    params.put("page", String.valueOf(page));
    OkHttpUtil.doPost(this, HttpUrls.BILLUSER_LIST.getAgentUrl(), params, InviteListBean.class, mHandle, 2);
  }

  @Override
  public void main() {
    bind = ButterKnife.bind(this);
    // The header row and its layout params are kept so MyHandle case 2 can change its scroll flags
    // when the list is empty.
    linearLayout = (LinearLayout) findViewById(R.id.ll_first_item);
    params = (AppBarLayout.LayoutParams)linearLayout.getLayoutParams();
    StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
    tvTitle.setText(getString(R.string.wdyqm));
    findViewById(R.id.tv_confirm).setVisibility(View.GONE);
    rvInvite.setLayoutManager(new LinearLayoutManager(this));
    invitePeopleAdapter = new NewInvitePeopleAdapter(R.layout.adapter_invite_people, mList);
    rvInvite.setAdapter(invitePeopleAdapter);
    invitePeopleAdapter.setOnItemClickListener((adapter, view, position) -> {
      // Only rows with status "0" open the dialog. The stored position is later used by the
      // dialog, the claim request, the reply handler and the success screen.
      if (mList.get(position).getStatus().equals("0")){
        this.position = position;
        lqcgDialog();
      }
    });
    invitePeopleAdapter.setOnLoadMoreListener(() -> {
      page++;
      getInviteList();
    }, rvInvite);
    // The empty layout is shown while the adapter has no rows.
    invitePeopleAdapter.setEmptyView(R.layout.item_empty_invite);
    invitePeopleAdapter.isUseEmpty(true);
    getMyInviteCode();
    getInviteList();
  }


  @OnClick({R.id.rl_left, R.id.tv_confirm,R.id.iv_invite_friend})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_left:
        onBackPressed();
        break;
      case R.id.tv_confirm:
        WebViewActivity.launch(this,"规则",HttpUrls.WAPHOST+"/about/agent_redenvelope");
        break;
      case R.id.iv_invite_friend:
        WebViewActivity.launch(this,"活动专区",HttpUrls.WAPHOST+"/about/agent_invite_rule");
        break;
    }
  }

  public LinearLayout linearLayout;
  public AppBarLayout.LayoutParams params;
  public List<InviteListBean.DataBean.ListBean> mList = new ArrayList<>();
  public int position = 0;
  //红包领取
  public void receiveRedPacket(String orderId) {
    HashMap<String,String> params = new HashMap<>();
    params.put("orderId",orderId);
    // The reply arrives in MyHandle as code 3.
    OkHttpUtil.doPost(this,HttpUrls.BILLUSER_RECEIVE.getAgentUrl(),params,ReceiveRedPacketBean.class,mHandle,3);
  }

  //领取红包弹窗
  public void lqcgDialog(){
    // The three ids are the dialog's clickable views, and the amount of the chosen row is passed
    // in for display.
    inviteRedpacketDialog = new InviteRedpacketDialog(this, R.layout.dialog_invite_redpacket,
            new int[]{R.id.iv_close,R.id.tv_invite_more,R.id.iv_open},mList.get(position).getAmount());
     inviteRedpacketDialog.setOnCenterItemClickListener((dialog, view) -> {
      switch (view.getId()){
        case R.id.tv_invite_more://邀请好友
          WebViewActivity.launch(this,"活动专区",HttpUrls.WAPHOST+"/about/agent_invite_rule");
          dialog.dismiss();
          break;
        case R.id.iv_open://开启红包
          // Cleared before the claim is sent, so only a reply to this claim can allow the success
          // screen.
          isOpen = false;
          startAnim();
          break;
        case R.id.iv_close://关闭弹窗
          dialog.dismiss();
          break;
      }
     });
    inviteRedpacketDialog.show();

  }

  //开奖动画
  private FrameAnimation mFrameAnimation;
  /**
   * The frame list ends with the first image again, so each cycle finishes on the starting frame.
   */
  private int[] mImgResIds = {
          R.mipmap.animation_redpacket1, R.mipmap.animation_redpacket2,
          R.mipmap.animation_redpacket3, R.mipmap.animation_redpacket4,
          R.mipmap.animation_redpacket5, R.mipmap.animation_redpacket6,
          R.mipmap.animation_redpacket7, R.mipmap.animation_redpacket8,
          R.mipmap.animation_redpacket9, R.mipmap.animation_redpacket10,
          R.mipmap.animation_redpacket11,
          R.mipmap.animation_redpacket1};
  public void startAnim() {
    final ImageView ivOpen = inviteRedpacketDialog.getIvOpen();
    //自定义播放方式
    mFrameAnimation = new FrameAnimation(ivOpen, mImgResIds, 50, true);
    mFrameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
      @Override
      public void onAnimationStart() {

      }

      @Override
      public void onAnimationEnd() {

      }

      @Override
      public void onAnimationRepeat() {
        Log.i("", "repeat");
      }

      @Override
      public void onAnimationPause() {
        // While paused, the first frame is shown as the view's background.
        ivOpen.setBackgroundResource(R.mipmap.animation_redpacket1);
      }
    });
    // The claim request is sent while the animation plays, and its reply sets isOpen.
    receiveRedPacket(mList.get(position).getOrderId());
    // After 750 ms the animation and dialog are closed whatever the claim reply was, and the
    // success screen opens only if isOpen was set by then.
    mHandle.postDelayed(() -> {
      stopAnim();
      if (isOpen){
        Intent intent = new Intent(this,GetRedpacketSuccessActivity.class);
        intent.putExtra("amount",mList.get(position).getAmount());
        startActivity(intent);
        overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
      }
    },750);
  }

  /**
   * Releases the animation and closes the dialog if it is still showing; it is called from the
   * delayed task in startAnim.
   */
  public void stopAnim(){
    if (mFrameAnimation != null) {
      mFrameAnimation.release();
      mFrameAnimation = null;
    }
    if (inviteRedpacketDialog.isShowing()){
      inviteRedpacketDialog.dismiss();
    }
  }

  public static void forwardInviteActivity(Activity activity) {
    activity.startActivity(new Intent(activity, MyInviteActivity.class));
  }


  @Override
  public void onDestroy() {
    // Removing queued messages and the delayed task first keeps them from touching views after
    // unbind; MyHandle also returns early once tvIncome is null.
    mHandle.removeCallbacksAndMessages(null);
    if (mFrameAnimation != null) {
      mFrameAnimation.release();
      mFrameAnimation = null;
    }
    if (bind != null) {
      bind.unbind();
    }
    super.onDestroy();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_my_invite;
  }
}
