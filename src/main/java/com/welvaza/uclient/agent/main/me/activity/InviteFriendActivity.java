/*
 * Shows the invite screen with two bonus amounts and two buttons. forWardInviteFriendActivity
 * packs the values into Intent extras, and main reads the two bonus strings back into the price
 * views and wires the back arrow and both buttons. Each button opens InviteDetailActivity with
 * either "agent" or "client", so one detail screen serves both invite types.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.util.StatusBarUtil;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

  private TextView mTvAgentPrice;
  private TextView mTvClientPrice;

  @Override
  protected void main() {
    super.main();
    StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
    findViewById(R.id.iv_left).setOnClickListener(this);
    ((TextView) findViewById(R.id.tv_title)).setText("邀请好友");
    mTvAgentPrice = findViewById(R.id.tv_agent_price);
    mTvClientPrice = findViewById(R.id.tv_clent_price);
    // The keys must match those written by forWardInviteFriendActivity. If the screen is started
    // without them, getStringExtra returns null and the view shows no text.
    mTvAgentPrice.setText(getIntent().getStringExtra("inviteVipBonus"));
    mTvClientPrice.setText(getIntent().getStringExtra("inviteUserBonus"));
    findViewById(R.id.tv_yqjjr).setOnClickListener(this);
    findViewById(R.id.tv_yz).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Dispatches clicks for the three views registered in main by comparing view ids.
    switch (v.getId()) {
      case R.id.iv_left:
        this.onBackPressed();
        break;
      case R.id.tv_yqjjr:
        InviteDetailActivity.forwardInviteDetailActivity(this,"agent");
        break;
      case R.id.tv_yz:
        InviteDetailActivity.forwardInviteDetailActivity(this,"client");
        break;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }


  /**
   * Each string travels as an Intent extra, with the code under "invitecode" and the others under
   * their own names. main reads back only the two bonus extras.
   */
  public static void forWardInviteFriendActivity(Activity activity, String inviteCode, String couponBonus,String inviteUserBonus,String inviteVipBonus) {
    Intent intent = new Intent(activity, InviteFriendActivity.class);
    intent.putExtra("invitecode", inviteCode);
    intent.putExtra("couponBonus", couponBonus);
    intent.putExtra("inviteUserBonus", inviteUserBonus);
    intent.putExtra("inviteVipBonus", inviteVipBonus);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_invite_friend;
  }
}
