/*
 * Connects ClientToAgentStoreActivity to its layout. The constructor finds each view by id, stores
 * it in the matching activity field, and routes clicks on tv_chat and tv_phone to onViewClicked.
 * unbind reverses this by clearing those fields and click listeners, and it may be called only
 * once.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvaza.uclient.R;

public class ClientToAgentStoreActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind uses its state to detect a second call.
     */
    private ClientToAgentStoreActivity target;

    /**
     * Kept so unbind can detach the listeners from these two views.
     */
    private View tvChatView;
    private View tvPhoneView;

    @UiThread
    public ClientToAgentStoreActivity_ViewBinding(ClientToAgentStoreActivity target) {
        // Uses the window's decor view as the root, so every id must be somewhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClientToAgentStoreActivity_ViewBinding(final ClientToAgentStoreActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view is of another type, so the layout and the fields must stay in step.
        target.ivVipAuthenticationStatus = Utils.findRequiredViewAsType(source, R.id.iv_vip_authentication_status, "field 'ivVipAuthenticationStatus'", ImageView.class);
        target.ivVipSm = Utils.findRequiredViewAsType(source, R.id.iv_vip_sm, "field 'ivVipSm'", ImageView.class);
        target.ivVipXqzj = Utils.findRequiredViewAsType(source, R.id.iv_vip_xqzj, "field 'ivVipXqzj'", ImageView.class);
        target.mIndexViewPaper = Utils.findRequiredViewAsType(source, R.id.agent_store_index_mViewPager, "field 'mIndexViewPaper'", ViewPager.class);
        target.riHeadVip = Utils.findRequiredViewAsType(source, R.id.ri_head_vip, "field 'riHeadVip'", RoundedImageView.class);
        target.srlAgentStore = Utils.findRequiredViewAsType(source, R.id.srl_agent_store, "field 'srlAgentStore'", SmartRefreshLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rb_xj, "field 'ratingBar'", RatingBar.class);
        target.tvNicknameVip = Utils.findRequiredViewAsType(source, R.id.tv_nickname_vip, "field 'tvNicknameVip'", TextView.class);
        target.tvVipAuthenticationName = Utils.findRequiredViewAsType(source, R.id.tv_vip_authentication_name, "field 'tvVipAuthenticationName'", TextView.class);
        target.tvVipSm = Utils.findRequiredViewAsType(source, R.id.tv_vip_sm, "field 'tvVipSm'", TextView.class);
        target.tvVipXqzj = Utils.findRequiredViewAsType(source, R.id.tv_vip_xqzj, "field 'tvVipXqzj'", TextView.class);
        target.tvDianName = Utils.findRequiredViewAsType(source, R.id.tv_dian_name, "field 'tvDianName'", TextView.class);
        target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
        target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
        // The same onViewClicked receives both views and tells them apart by id.
        view = Utils.findRequiredView(source, R.id.tv_chat, "method 'onViewClicked'");
        tvChatView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself;
        // this runs ahead of the FastClick check inside onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_phone, "method 'onViewClicked'");
        tvPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClientToAgentStoreActivity target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the guard above trips on any later call.
        this.target = null;

        // Nulling the view fields lets the views be released even if the activity object lives on.
        target.ivVipAuthenticationStatus = null;
        target.ivVipSm = null;
        target.ivVipXqzj = null;
        target.mIndexViewPaper = null;
        target.riHeadVip = null;
        target.srlAgentStore = null;
        target.toolbar = null;
        target.tvCompany = null;
        target.ratingBar = null;
        target.tvNicknameVip = null;
        target.tvVipAuthenticationName = null;
        target.tvVipSm = null;
        target.tvVipXqzj = null;
        target.tvDianName = null;
        target.tvPercent = null;
        target.tvShopName = null;

        // Removing the listeners drops the references to target held by the anonymous classes.
        tvChatView.setOnClickListener(null);
        tvChatView = null;
        tvPhoneView.setOnClickListener(null);
        tvPhoneView = null;
    }
}
