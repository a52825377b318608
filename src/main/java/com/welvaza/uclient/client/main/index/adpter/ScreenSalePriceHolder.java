/*
 * Builds a full-screen panel that lists sale price ranges in a three-column grid and slides it
 * vertically over its parent. Construction inflates a detached layout and runs init. init creates
 * a SalePriceItemAdapter from the config bean and two 300 ms translationY animators that share one
 * accelerate-decelerate interpolator. addToParent and removeParent attach and detach the view,
 * while show and hide run the animators, gated by the mShowed flag that their listeners set.
 */
package com.welvaza.uclient.client.main.index.adpter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.welvaza.uclient.R;
import com.welvaza.uclient.client.main.index.bean.IndexConfigBean;
import com.welvaza.uclient.util.ScreenDimenUtil;

public class ScreenSalePriceHolder {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;
    private View mRoot;
    private RecyclerView mRlScreen;
    public SalePriceItemAdapter salePriceItemAdapter;
    protected IndexConfigBean.DataBean  dataBean;

    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    public boolean     mShowed;

    /**
     * If context is null nothing is inflated; show, hide, addToParent and removeParent then find
     * null fields and do nothing.
     */
    public ScreenSalePriceHolder(Context context, ViewGroup parentView , IndexConfigBean.DataBean mdataBean) {
        if (context == null) {
            return;
        }
        mContext = context;
        mParentView = parentView;
        // Inflated without a parent, so it stays detached until addToParent.
        mContentView = LayoutInflater.from(mContext).inflate( R.layout.index_view_screen,  null, false);
        dataBean=mdataBean;
        init(mContentView);
    }

    public void init(View contentView) {

        // Built before any view lookup; dataBean must be non-null for getSalePriceRange.
        salePriceItemAdapter=new SalePriceItemAdapter(mContext ,dataBean.getSalePriceRange());

        mRoot = contentView.findViewById(R.id.root);
        // Setting a null listener still marks the root clickable, so touches stop at the panel
        // rather than passing through.
        mRoot.setOnClickListener(null);
        final int screenHeight = (int) ScreenDimenUtil.getInstance().getScreenHeight();
        // The panel waits one screen height below its resting spot until it is first shown.
        mRoot.setTranslationY((float) screenHeight);
        mRlScreen = contentView.findViewById(R.id.rl_index_screen);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRlScreen.setLayoutManager(new GridLayoutManager(mContext,3));
        mRlScreen.setAdapter(salePriceItemAdapter);

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // Example with a 2000 px screen: show drives translationY from -2000 to 0, ignoring the
        // parked value of +2000.
        mShowAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", (float) (-screenHeight), 0f);
        mShowAnimator.setInterpolator(interpolator);
        mShowAnimator.setDuration(300);
        // Given only an end value, hide animates from wherever the panel is to one screen height
        // down.
        mHideAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", (float) (screenHeight));
        mHideAnimator.setInterpolator(interpolator);
        mHideAnimator.setDuration(300);
        mShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mRoot != null && mRoot.getVisibility() !=   View.VISIBLE) {
                    mRoot.setVisibility(View.VISIBLE);
                    mRoot.setOnClickListener(null);
                }
                // Marked as shown as soon as the slide starts, so show() does nothing while it
                // runs.
                mShowed = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        mHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag drops only after the slide-out completes; until then show() is ignored.
                mShowed = false;
            }
        });
    }

    public void hide() {
        if (mShowed && mHideAnimator != null) {
            mHideAnimator.start();
        }
    }

    public void show() {
        if (!mShowed && mShowAnimator != null) {
            mShowAnimator.start();
        }
    }

    public void addToParent() {
        if (mParentView != null && mContentView != null) {
            mParentView.addView(mContentView);
        }
    }

    public void removeParent() {
        if (mParentView != null && mContentView != null) {
            mParentView.removeView(mContentView);
        }
    }


}
