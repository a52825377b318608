/*
 * Holds the ButterKnife view lookup for AgentStoreNewHouseFragment. The constructor finds the
 * required rv_second_house_data RecyclerView in the source view and assigns it to the fragment,
 * and unbind clears both that field and its own reference to the fragment.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvaza.uclient.R;

public class AgentStoreNewHouseFragment_ViewBinding implements Unbinder {
  private AgentStoreNewHouseFragment target;

  @UiThread
  public AgentStoreNewHouseFragment_ViewBinding(AgentStoreNewHouseFragment target, View source) {
    this.target = target;

    target.rvSecondHouseData = Utils.findRequiredViewAsType(source, R.id.rv_second_house_data, "field 'rvSecondHouseData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentStoreNewHouseFragment target = this.target;
    // A second unbind fails because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSecondHouseData = null;
  }
}
