/*
 * Binds MySheetHouseActivity's list, refresh layout and title from the given root, and sends
 * rl_left clicks to onViewClicked(). The activity calls unbind() from onDestroy, and its handler
 * checks srlRefresh for null because unbind() clears it.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvaza.uclient.R;

public class MySheetHouseActivity_ViewBinding implements Unbinder {
  private MySheetHouseActivity target;

  private View rlLeft;

  @UiThread
  public MySheetHouseActivity_ViewBinding(MySheetHouseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySheetHouseActivity_ViewBinding(final MySheetHouseActivity target, View source) {
    this.target = target;

    target.rvSheetHouse = Utils.findRequiredViewAsType(source, R.id.rv_sheet_house, "field 'rvSheetHouse'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    rlLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The target method takes no view, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MySheetHouseActivity target = this.target;
    // Throws on a second call, so onDestroy must run it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSheetHouse = null;
    target.srlRefresh = null;
    target.tvTitle = null;

    // Detaching the listener stops the anonymous class from reaching the activity after unbinding.
    rlLeft.setOnClickListener(null);
    rlLeft = null;
  }
}
