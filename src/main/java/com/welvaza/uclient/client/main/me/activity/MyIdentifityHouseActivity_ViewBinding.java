/*
 * Connects MyIdentifityHouseActivity's three view fields and its back-button click to views looked
 * up by id, and undoes this on unbind. The one-argument constructor looks the views up in the
 * window's decor view. A required view that cannot be found makes binding fail with an exception
 * instead of leaving a null field.
 */
package com.welvaza.uclient.client.main.me.activity;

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

public class MyIdentifityHouseActivity_ViewBinding implements Unbinder {
  private MyIdentifityHouseActivity target;

  private View rlLeft;

  @UiThread
  public MyIdentifityHouseActivity_ViewBinding(MyIdentifityHouseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyIdentifityHouseActivity_ViewBinding(final MyIdentifityHouseActivity target,
      View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvHouseList = Utils.findRequiredViewAsType(source, R.id.rv_house_list, "field 'rvHouseList'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    rlLeft = view;
    // A debouncing listener ignores a click that follows another too closely, so a double tap runs
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyIdentifityHouseActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvHouseList = null;
    target.tvTitle = null;

    // Removing the listener drops the view's hold on the activity through the anonymous class.
    rlLeft.setOnClickListener(null);
    rlLeft = null;
  }
}
