/*
 * Holds the ButterKnife view lookup for AgentStoreSecondHouseFragment. The constructor finds the
 * required rv_second_house_data RecyclerView in the source view and stores it in the fragment, and
 * unbind nulls that field and drops its own reference to the fragment.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvaza.uclient.R;

public class AgentStoreSecondHouseFragment_ViewBinding implements Unbinder {
  private AgentStoreSecondHouseFragment target;

  @UiThread
  public AgentStoreSecondHouseFragment_ViewBinding(AgentStoreSecondHouseFragment target,
      View source) {
    this.target = target;

    target.rvSecondHouseData = Utils.findRequiredViewAsType(source, R.id.rv_second_house_data, "field 'rvSecondHouseData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentStoreSecondHouseFragment target = this.target;
    // Only the first unbind succeeds, since it clears target and any later call finds it null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSecondHouseData = null;
  }
}
