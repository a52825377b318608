/*
 * Finds the home screen's views in an inflated layout root, stores them on HomeFragment's fields,
 * and routes taps on ten views to the fragment's onViewClicked; unbind undoes both. The
 * constructor runs on the UI thread. Each lookup fails with an IllegalStateException if the id is
 * absent from the root or the view has the wrong type. The clickable views are kept in private
 * fields so that unbind can detach their listeners without searching the layout again. unbind can
 * succeed only once, because it clears target and refuses a second call.
 */
package com.welvaza.uclient.client.main.index.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvaza.uclient.R;
import com.welvaza.uclient.util.ViewPagerIndicator;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in. It is set to null by unbind and then serves as the
     * already-unbound flag.
     */
    private HomeFragment target;

    /**
     * Each clickable view is held here only so that unbind can clear its listener. The anonymous
     * listeners capture target, so these views keep the fragment reachable until that happens.
     */
    private View tvCityView;
    private View tvSearchView;
    private View llCate1View;
    private View llCate2View;
    private View llCate3View;
    private View llCate4View;
    private View llCate5View;
    private View llCate6View;
    private View llCate7View;
    private View llCate8View;

    /**
     * Expects source to be the fragment's inflated root. Any lookup that fails aborts the
     * constructor, leaving earlier fields assigned and no listeners attached after that point.
     */
    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // The quoted string only labels the field in the exception message when the view is
        // missing or cannot be cast.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.ivCate1 = Utils.findRequiredViewAsType(source, R.id.iv_cate1, "field 'ivCate1'", ImageView.class);
        target.ivCate2 = Utils.findRequiredViewAsType(source, R.id.iv_cate2, "field 'ivCate2'", ImageView.class);
        target.ivCate3 = Utils.findRequiredViewAsType(source, R.id.iv_cate3, "field 'ivCate3'", ImageView.class);
        target.ivCate4 = Utils.findRequiredViewAsType(source, R.id.iv_cate4, "field 'ivCate4'", ImageView.class);
        target.ivCate5 = Utils.findRequiredViewAsType(source, R.id.iv_cate5, "field 'ivCate5'", ImageView.class);
        target.ivCate6 = Utils.findRequiredViewAsType(source, R.id.iv_cate6, "field 'ivCate6'", ImageView.class);
        target.ivCate7 = Utils.findRequiredViewAsType(source, R.id.iv_cate7, "field 'ivCate7'", ImageView.class);
        target.ivCate8 = Utils.findRequiredViewAsType(source, R.id.iv_cate8, "field 'ivCate8'", ImageView.class);

        // Price and state views are bound the same way as the category images. A layout lacking
        // any of these ids fails here at bind time, not later when the fragment reads the field.
        target.mIvNewState = Utils.findRequiredViewAsType(source, R.id.iv_new_state, "field 'mIvNewState'", ImageView.class);
        target.mIvOldState = Utils.findRequiredViewAsType(source, R.id.iv_old_state, "field 'mIvOldState'", ImageView.class);
        target.mCentNew = Utils.findRequiredViewAsType(source, R.id.tv_new_cent, "field 'mCentNew'", TextView.class);
        target.mCentOld = Utils.findRequiredViewAsType(source, R.id.tv_old_cent, "field 'mCentOld'", TextView.class);
        target.mPriceNew = Utils.findRequiredViewAsType(source, R.id.tv_new_price, "field 'mPriceNew'", TextView.class);
        target.mPriceOld = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'mPriceOld'", TextView.class);
        target.mTvSsfj = Utils.findRequiredViewAsType(source, R.id.tv_ssfj, "field 'mTvSsfj'", TextView.class);

        target.tvCate1 = Utils.findRequiredViewAsType(source, R.id.tv_cate1, "field 'tvCate1'", TextView.class);
        target.tvCate2 = Utils.findRequiredViewAsType(source, R.id.tv_cate2, "field 'tvCate2'", TextView.class);
        target.tvCate3 = Utils.findRequiredViewAsType(source, R.id.tv_cate3, "field 'tvCate3'", TextView.class);
        target.tvCate4 = Utils.findRequiredViewAsType(source, R.id.tv_cate4, "field 'tvCate4'", TextView.class);
        target.tvCate5 = Utils.findRequiredViewAsType(source, R.id.tv_cate5, "field 'tvCate5'", TextView.class);
        target.tvCate6 = Utils.findRequiredViewAsType(source, R.id.tv_cate6, "field 'tvCate6'", TextView.class);
        target.tvCate7 = Utils.findRequiredViewAsType(source, R.id.tv_cate7, "field 'tvCate7'", TextView.class);
        target.tvCate8 = Utils.findRequiredViewAsType(source, R.id.tv_cate8, "field 'tvCate8'", TextView.class);
        // tv_city is both a bound field and a click source, so it is found once as a plain View,
        // then cast to TextView for the field. The same instance is kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_city, "field 'tvCity' and method 'onViewClicked'");
        target.tvCity = Utils.castView(view, R.id.tv_city, "field 'tvCity'", TextView.class);
        tvCityView = view;
        // ButterKnife's debouncing listener ignores a second click that arrives before its
        // re-enable runnable has run. Only then does it call doClick, which passes the tapped view
        // so onViewClicked can tell sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These four views are plain field bindings with no listener, so unbind only has to clear
        // the fields.
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_banner, "field 'linearLayout'", LinearLayout.class);
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.index_tab_layout, "field 'tabLayout'", ViewPagerIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);

        // tv_search gets a listener but no field on the fragment. The fragment can only see it as
        // the argument to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        tvSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The eight category containers ll_cate1 to ll_cate8 all call the same onViewClicked.
        // Adding a ninth needs a new lookup here, a new field above and a matching release in
        // unbind.
        view = Utils.findRequiredView(source, R.id.ll_cate1, "method 'onViewClicked'");
        llCate1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cate2, "method 'onViewClicked'");
        llCate2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cate3, "method 'onViewClicked'");
        llCate3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cate4, "method 'onViewClicked'");
        llCate4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cate5, "method 'onViewClicked'");
        llCate5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cate6, "method 'onViewClicked'");
        llCate6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cate7, "method 'onViewClicked'");
        llCate7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cate8, "method 'onViewClicked'");
        llCate8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Must run before the fragment's views are discarded. The fragment is otherwise left holding
     * stale view references and listeners that point back at it.
     */
    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // A second call throws instead of passing silently, since target was already cleared by
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later call fail at the check above, even if a statement
        // below throws.
        this.target = null;

        // Nulling every bound field drops the fragment's references to the old view tree, so
        // reading one after unbind gives null.
        target.appBarLayout = null;
        target.banner = null;
        target.ivCate1 = null;
        target.ivCate2 = null;
        target.ivCate3 = null;
        target.ivCate4 = null;
        target.ivCate5 = null;
        target.ivCate6 = null;
        target.ivCate7 = null;
        target.ivCate8 = null;
        target.mIvNewState = null;
        target.mIvOldState = null;
        target.mCentNew = null;
        target.mCentOld = null;
        target.mPriceNew = null;
        target.mPriceOld = null;
        target.mTvSsfj = null;
        target.tvCate1 = null;
        target.tvCate2 = null;
        target.tvCate3 = null;
        target.tvCate4 = null;
        target.tvCate5 = null;
        target.tvCate6 = null;
        target.tvCate7 = null;
        target.tvCate8 = null;
        target.tvCity = null;
        target.linearLayout = null;
        target.srlRefresh = null;
        target.tabLayout = null;
        target.viewPager = null;

        // Removing each listener breaks the view-to-fragment link held by the captured target. The
        // field is then nulled so the binding itself no longer holds the view.
        tvCityView.setOnClickListener(null);
        tvCityView = null;
        tvSearchView.setOnClickListener(null);
        tvSearchView = null;
        llCate1View.setOnClickListener(null);
        llCate1View = null;
        llCate2View.setOnClickListener(null);
        llCate2View = null;
        llCate3View.setOnClickListener(null);
        llCate3View = null;
        llCate4View.setOnClickListener(null);
        llCate4View = null;
        llCate5View.setOnClickListener(null);
        llCate5View = null;
        llCate6View.setOnClickListener(null);
        llCate6View = null;
        llCate7View.setOnClickListener(null);
        llCate7View = null;
        llCate8View.setOnClickListener(null);
        llCate8View = null;
    }
}
