/*
 * Connects MyCouseActivity's rl_left view to its onViewClicked method. The constructor looks up
 * the view under the given root, keeps it, and installs a debouncing click listener. unbind
 * detaches that listener and drops both references.
 */
package com.welvaza.uclient.agent.main.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaza.uclient.R;

public class MyCouseActivity_ViewBinding implements Unbinder {
  @UiThread
  public MyCouseActivity_ViewBinding(MyCouseActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCouseActivity_ViewBinding(final MyCouseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    view7f090408 = view;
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
    MyCouseActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f090408.setOnClickListener(null);
    view7f090408 = null;
  }

  private MyCouseActivity target;

  private View view7f090408;
}
