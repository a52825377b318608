/*
 * Looks up each of the activity's bound views by id inside a source view and assigns them to its
 * fields. Clicks on rl_left are routed to onViewClicked through a listener that ignores rapid
 * repeats. unbind reverses this once: it clears the fields and the listener.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvaza.uclient.R;

public class AgentRankListActivity_ViewBinding implements Unbinder {
    private AgentRankListActivity target;

    private View viewRlLeft;

    @UiThread
    public AgentRankListActivity_ViewBinding(AgentRankListActivity target) {
        // The single-argument form searches the window's decor view, so it covers the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AgentRankListActivity_ViewBinding(final AgentRankListActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the field if the view is absent or has the
        // wrong type.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.rvAgentList = Utils.findRequiredViewAsType(source, R.id.rv_agent_list, "field 'rvAgentList'", RecyclerView.class);
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.veLine = Utils.findRequiredView(source, R.id.ve_line, "field 'veLine'");
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        viewRlLeft = view;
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
        AgentRankListActivity target = this.target;
        // A second unbind throws, because target was already cleared by the first one.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.rvAgentList = null;
        target.srlRefresh = null;
        target.tvTitle = null;
        target.veLine = null;

        // Removing the listener stops the view from holding a reference back to the activity.
        viewRlLeft.setOnClickListener(null);
        viewRlLeft = null;
    }
}
