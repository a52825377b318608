/*
 * Binds AgentStoreLeaseFragment's RecyclerView field from the given view by id, failing if that
 * view is missing or has the wrong type, and clears the field again on unbind.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvaza.uclient.R;

@UiThread
public class AgentStoreLeaseFragment_ViewBinding implements Unbinder {
  private AgentStoreLeaseFragment target;

  @UiThread
  public AgentStoreLeaseFragment_ViewBinding(AgentStoreLeaseFragment target, View source) {
    this.target = target;

    target.rvSecondHouseData = Utils.findRequiredViewAsType(source, R.id.rv_second_house_data, "field 'rvSecondHouseData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentStoreLeaseFragment target = this.target;
    // The target is set to null after the first unbind, so a second call throws instead of
    // clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSecondHouseData = null;
  }
}
