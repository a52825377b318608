/*
 * Shows lease price ranges in a three-column grid on a full-screen panel that slides in and out of
 * its parent. The constructor inflates the layout and calls init. init binds a
 * LeasePriceItemAdapter to the config bean's ranges and builds two 300 ms translationY animators.
 * Callers attach the view with addToParent, then toggle it with show and hide, which check the
 * public mShowed flag that the animator listeners keep up to date.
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

public class ScreenLeasePriceHolder {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;
    private View mRoot;
    private RecyclerView mRlScreen;
    public LeasePriceItemAdapter  leasePriceItemAdapter;
    protected IndexConfigBean.DataBean  dataBean;

    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    public boolean     mShowed;

    /**
     * A null context returns early with all fields null; show, hide, addToParent and removeParent
     * then check for null and do nothing.
     */
    public ScreenLeasePriceHolder(Context context, ViewGroup parentView ,IndexConfigBean.DataBean mdataBean) {
        if (context == null) {
            return;
        }
        mContext = context;
        mParentView = parentView;
        mContentView = LayoutInflater.from(mContext).inflate( R.layout.index_view_screen,  null, false);
        dataBean = mdataBean;
        init(mContentView);
    }
    /**
     * Needs a non-null dataBean, whose lease price ranges feed the adapter.
     */
    public void init(View contentView) {
        mRoot = contentView.findViewById(R.id.root);
        // A null listener still makes the root clickable, so taps on the panel are consumed
        // instead of reaching views beneath it.
        mRoot.setOnClickListener(null);
        int screenHeight = (int) ScreenDimenUtil.getInstance().getScreenHeight();
        // Parks the panel one screen height below its place, off-screen, until it is shown.
        mRoot.setTranslationY((float) screenHeight);
        mRlScreen = contentView.findViewById(R.id.rl_index_screen);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRlScreen.setLayoutManager(new GridLayoutManager(mContext,3));
        leasePriceItemAdapter=new LeasePriceItemAdapter(mContext,dataBean.getLeasePriceRange());
        mRlScreen.setAdapter(leasePriceItemAdapter);

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // Show sets its own start value: with a 1920 px screen the panel moves from -1920 to 0,
        // entering from the top.
        mShowAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", (float) (-screenHeight), 0f);
        mShowAnimator.setInterpolator(interpolator);
        mShowAnimator.setDuration(300);
        // With a single value, the hide animation starts from the current translationY and ends
        // one screen height below.
        mHideAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", (float) screenHeight);
        mHideAnimator.setInterpolator(interpolator);
        mHideAnimator.setDuration(300);
        mShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mRoot != null && mRoot .getVisibility() != View.VISIBLE) {
                    mRoot .setVisibility(View.VISIBLE);
                    mRoot .setOnClickListener(null);
                }
                // Set at the start, so a show() call during the slide-in is ignored.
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
                // Cleared only when the slide-out ends, so show() does nothing until then.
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
