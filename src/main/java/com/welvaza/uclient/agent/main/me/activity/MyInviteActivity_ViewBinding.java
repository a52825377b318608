/*
 * Binds MyInviteActivity's RecyclerView and eight TextViews from the given root view, and routes
 * clicks on three views to its onViewClicked(View). The clicked view is passed along, so that one
 * handler can branch on its id. The constructor needs the layout already set, because
 * findRequiredView throws when an id is missing. unbind() reverses every assignment and works only
 * once.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaza.uclient.R;

public class MyInviteActivity_ViewBinding implements Unbinder {
  private MyInviteActivity target;

  /**
   * The three clickable views are kept only so unbind() can detach their listeners.
   */
  private View ivInviteFriend;

  private View rlLeft;

  private View tvConfirm;

  @UiThread
  public MyInviteActivity_ViewBinding(MyInviteActivity target) {
    // The one-argument form binds against the window's decor view, so the whole activity layout is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInviteActivity_ViewBinding(final MyInviteActivity target, View source) {
    this.target = target;

    target.rvInvite = Utils.findRequiredViewAsType(source, R.id.rv_invite, "field 'rvInvite'", RecyclerView.class);
    target.tvCodeNum1 = Utils.findRequiredViewAsType(source, R.id.tv_code_num1, "field 'tvCodeNum1'", TextView.class);
    target.tvCodeNum2 = Utils.findRequiredViewAsType(source, R.id.tv_code_num2, "field 'tvCodeNum2'", TextView.class);
    target.tvCodeNum3 = Utils.findRequiredViewAsType(source, R.id.tv_code_num3, "field 'tvCodeNum3'", TextView.class);
    target.tvCodeNum4 = Utils.findRequiredViewAsType(source, R.id.tv_code_num4, "field 'tvCodeNum4'", TextView.class);
    target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvIncome'", TextView.class);
    target.tvInviteNum = Utils.findRequiredViewAsType(source, R.id.tv_invite_num, "field 'tvInviteNum'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvWard = Utils.findRequiredViewAsType(source, R.id.tv_ward, "field 'tvWard'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_invite_friend, "method 'onViewClicked'");
    ivInviteFriend = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    rlLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    tvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInviteActivity target = this.target;
    // A second unbind() throws here instead of failing later on already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvInvite = null;
    target.tvCodeNum1 = null;
    target.tvCodeNum2 = null;
    target.tvCodeNum3 = null;
    target.tvCodeNum4 = null;
    target.tvIncome = null;
    target.tvInviteNum = null;
    target.tvTitle = null;
    target.tvWard = null;

    // Clearing the listeners drops the anonymous classes, which hold target, so the views no
    // longer reach the activity after unbinding.
    ivInviteFriend.setOnClickListener(null);
    ivInviteFriend = null;
    rlLeft.setOnClickListener(null);
    rlLeft = null;
    tvConfirm.setOnClickListener(null);
    tvConfirm = null;
  }
}
