/*
 * Binds the views of AgentHouseDetailNewActivity's layout to the activity's fields and routes
 * clicks from thirteen views to its single onViewClicked(View) method. The constructor looks up
 * each id under a root view. It assigns matched views to target fields, and stores each clickable
 * view in a private field so unbind can later detach its listener. Lookups are required: a missing
 * id or wrong view type fails the binding. Binding belongs on the UI thread once the layout is
 * set. unbind clears everything and may run only once.
 */
package com.welvaza.uclient.agent.main.index.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaza.uclient.R;
import com.welvaza.uclient.util.RoundRectLayout;
import com.wj.base.preview.ViewPagerFixed;

public class AgentHouseDetailNewActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private AgentHouseDetailNewActivity target;

    /**
     * Each of these fields keeps one clickable view, so unbind can remove its listener; the names
     * are used as they stand.
     */
    private View view7f09055c;
    private View view7f090625;
    private View view7f09051f;
    private View view7f090030;
    private View view7f0901e7;
    private View view7f0905f1;
    private View view7f090408;
    private View view7f09021a;
    private View view7f0902e6;
    private View view7f09027f;
    private View view7f0902bd;
    private View view7f090203;
    private View view7f090219;

    @UiThread
    public AgentHouseDetailNewActivity_ViewBinding(AgentHouseDetailNewActivity target) {
        // With the window's decor view as the root, ids are searched in the activity's whole view
        // hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AgentHouseDetailNewActivity_ViewBinding(final AgentHouseDetailNewActivity target, View source) {
        // Stored first so unbind can later reach the same activity.
        this.target = target;

        // Reused for every clickable lookup below, then kept in the matching private field.
        View view;
        // findRequiredViewAsType throws if the id is absent or not of the given type; the
        // description string names the field in that error.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.sl_scroll, "field 'scrollView'", ScrollView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mTvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_housename, "field 'mTvHouseName'", TextView.class);
        target.mTvViewNum = Utils.findRequiredViewAsType(source, R.id.tv_views_num, "field 'mTvViewNum'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mTvRoomType = Utils.findRequiredViewAsType(source, R.id.tv_room_type, "field 'mTvRoomType'", TextView.class);
        // Lookup and cast are separate steps so the same view can also receive a listener; the
        // description names both the field and the method for error messages.
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onViewClicked'");
        target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
        view7f09055c = view;
        // The debouncing listener suppresses rapid repeat clicks. doClick passes the clicked view,
        // so onViewClicked tells the thirteen sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Same pattern: the field is bound and the click is forwarded to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        view7f090625 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Same pattern, for the cancel view.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        view7f09051f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Display-only views are bound without listeners.
        target.mTvPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_price_title, "field 'mTvPriceTitle'", TextView.class);
        target.mLlRoomType = Utils.findRequiredViewAsType(source, R.id.ll_room_type, "field 'mLlRoomType'", LinearLayout.class);
        target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
        target.mTvAreaTitle = Utils.findRequiredViewAsType(source, R.id.tv_area_title, "field 'mTvAreaTitle'", TextView.class);
        target.mTvRoomTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_room_type_title, "field 'mTvRoomTypeTitle'", TextView.class);
        target.mTvDanjiaTitle = Utils.findRequiredViewAsType(source, R.id.tv_danjia_title, "field 'mTvDanjiaTitle'", TextView.class);
        target.mTvDanjia = Utils.findRequiredViewAsType(source, R.id.tv_danjia, "field 'mTvDanjia'", TextView.class);
        // The agent-detail edit view is both bound to a field and clickable.
        view = Utils.findRequiredView(source, R.id.agent_detail_edit, "field 'mTvAgentDetailEdit' and method 'onViewClicked'");
        target.mTvAgentDetailEdit = Utils.castView(view, R.id.agent_detail_edit, "field 'mTvAgentDetailEdit'", TextView.class);
        view7f090030 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLlOtherPublish = Utils.findRequiredViewAsType(source, R.id.ll_other_publish, "field 'mLlOtherPublish'", LinearLayout.class);
        // The RecyclerViews are only bound here; their adapters and layout managers must be set by
        // the activity.
        target.mRlAquareImgs = Utils.findRequiredViewAsType(source, R.id.rl_aquare_imgs, "field 'mRlAquareImgs'", RecyclerView.class);
        target.mRcTags = Utils.findRequiredViewAsType(source, R.id.rc_tags, "field 'mRcTags'", RecyclerView.class);
        target.mPreView = Utils.findRequiredViewAsType(source, R.id.preview_content, "field 'mPreView'", TextView.class);
        // Custom view types must match the layout exactly, or the type check throws.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_photos, "field 'mViewPager'", ViewPagerFixed.class);
        target.mRlImages = Utils.findRequiredViewAsType(source, R.id.rl_images, "field 'mRlImages'", RoundRectLayout.class);
        target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
        target.mRlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mRlVideo'", RoundRectLayout.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mTvGpData = Utils.findRequiredViewAsType(source, R.id.tv_gp_data, "field 'mTvGpData'", TextView.class);
        // The image view for mIvHxt also forwards clicks.
        view = Utils.findRequiredView(source, R.id.iv_hxt, "field 'mIvHxt' and method 'onViewClicked'");
        target.mIvHxt = Utils.castView(view, R.id.iv_hxt, "field 'mIvHxt'", ImageView.class);
        view7f0901e7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qxdl, "field 'mTvQxdl' and method 'onViewClicked'");
        // Cast to Button, so the layout must hold a Button (or a subclass) at tv_qxdl.
        target.mTvQxdl = Utils.castView(view, R.id.tv_qxdl, "field 'mTvQxdl'", Button.class);
        view7f0905f1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The input fields are bound without listeners; reading and validating them is left to the
        // activity.
        target.mEtJfnd = Utils.findRequiredViewAsType(source, R.id.et_jfnd, "field 'mEtJfnd'", EditText.class);
        target.mEtWyf = Utils.findRequiredViewAsType(source, R.id.et_wyf, "field 'mEtWyf'", EditText.class);
        target.mEtCqnx = Utils.findRequiredViewAsType(source, R.id.et_cqnx, "field 'mEtCqnx'", EditText.class);
        target.mEtTcw = Utils.findRequiredViewAsType(source, R.id.et_tcw, "field 'mEtTcw'", EditText.class);
        target.mEtWygs = Utils.findRequiredViewAsType(source, R.id.et_wygs, "field 'mEtWygs'", EditText.class);
        target.mEtKfs = Utils.findRequiredViewAsType(source, R.id.et_kfs, "field 'mEtKfs'", EditText.class);
        target.mIvAquarterNoData = Utils.findRequiredViewAsType(source, R.id.iv_aquare_no_data, "field 'mIvAquarterNoData'", ImageView.class);
        // From here on, views are bound only for clicks: no target field is set, and only the
        // private field keeps the reference.
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        view7f090408 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Share icon click, forwarded like the others.
        view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
        view7f09021a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_visitor, "method 'onViewClicked'");
        view7f0902e6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Chat and phone entries share the same onViewClicked method.
        view = Utils.findRequiredView(source, R.id.ll_chat, "method 'onViewClicked'");
        view7f09027f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onViewClicked'");
        view7f0902bd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play, "method 'onViewClicked'");
        view7f090203 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Last of the thirteen click bindings; unbind must clear each one.
        view = Utils.findRequiredView(source, R.id.iv_shangchuan, "method 'onViewClicked'");
        view7f090219 = view;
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
        // A local copy lets the field be nulled before the clearing work starts.
        AgentHouseDetailNewActivity target = this.target;
        // A second unbind throws rather than failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the views.
        target.scrollView = null;
        target.tvTitle = null;
        target.mTvHouseName = null;
        target.mTvViewNum = null;
        target.mTvPrice = null;
        target.mTvRoomType = null;
        target.mTvEdit = null;
        target.tvSubmit = null;
        target.tvCancel = null;
        target.mTvPriceTitle = null;
        target.mLlRoomType = null;
        target.mTvArea = null;
        target.mTvAreaTitle = null;
        target.mTvRoomTypeTitle = null;
        target.mTvDanjiaTitle = null;
        target.mTvDanjia = null;
        target.mTvAgentDetailEdit = null;
        target.mLlOtherPublish = null;
        target.mRlAquareImgs = null;
        target.mRcTags = null;
        target.mPreView = null;
        target.mViewPager = null;
        target.mRlImages = null;
        target.mIvCover = null;
        target.mRlVideo = null;
        target.mTvContent = null;
        target.mTvGpData = null;
        target.mIvHxt = null;
        target.mTvQxdl = null;
        target.mEtJfnd = null;
        target.mEtWyf = null;
        target.mEtCqnx = null;
        target.mEtTcw = null;
        target.mEtWygs = null;
        target.mEtKfs = null;
        target.mIvAquarterNoData = null;

        // Each listener is removed before its field is nulled, so no view keeps the target
        // reachable through the anonymous listeners.
        view7f09055c.setOnClickListener(null);
        view7f09055c = null;
        view7f090625.setOnClickListener(null);
        view7f090625 = null;
        view7f09051f.setOnClickListener(null);
        view7f09051f = null;
        view7f090030.setOnClickListener(null);
        view7f090030 = null;
        view7f0901e7.setOnClickListener(null);
        view7f0901e7 = null;
        view7f0905f1.setOnClickListener(null);
        view7f0905f1 = null;
        view7f090408.setOnClickListener(null);
        view7f090408 = null;
        view7f09021a.setOnClickListener(null);
        view7f09021a = null;
        view7f0902e6.setOnClickListener(null);
        view7f0902e6 = null;
        view7f09027f.setOnClickListener(null);
        view7f09027f = null;
        view7f0902bd.setOnClickListener(null);
        view7f0902bd = null;
        view7f090203.setOnClickListener(null);
        view7f090203 = null;
        view7f090219.setOnClickListener(null);
        view7f090219 = null;
    }
}
