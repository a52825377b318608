/*
 * Builds a sliding panel that shows the config's client list in a three-column grid. The
 * constructor inflates the layout and calls init, which binds ClientItemAdapter to the DataBean's
 * clients and builds the show and hide translation animators. mShowed is set when show starts and
 * cleared when hide ends, and it gates repeat calls to show and hide. addToParent and removeParent
 * attach and detach the panel on the parent passed in.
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

public class ScreenClientHolder {

    public ClientItemAdapter clientItemAdapter;
    private View mRoot;
    public boolean mShowed;
    protected ViewGroup mParentView;
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    protected View mContentView;
    protected Context mContext;
    protected IndexConfigBean.DataBean dataBean;
    private RecyclerView mRlScreen;


    /**
     * A null context returns early, leaving the view and animators null, so the other public
     * methods then do nothing.
     */
    public ScreenClientHolder(Context context, ViewGroup parentView, IndexConfigBean.DataBean dataBean) {

        if (null == context) {
            return;
        }
        mContext = context;
        mParentView = parentView;
        mContentView = LayoutInflater.from(context).inflate(R.layout.index_view_screen, null, false);

        this.dataBean = dataBean;
        init(mContentView);
    }

    public void init(View contentView) {
        clientItemAdapter = new ClientItemAdapter(mContext, dataBean.getClients());
        mRoot = contentView.findViewById(R.id.root);
        // A null listener still makes the root clickable, so taps on the panel stop there instead
        // of reaching views beneath.
        mRoot.setOnClickListener(null);
        final int screenHeight = ScreenDimenUtil.getInstance().getScreenHeight();
        // Parked one screen height below its resting place until show runs.
        mRoot.setTranslationY(screenHeight);

        mRlScreen = (RecyclerView) contentView.findViewById(R.id.rl_index_screen);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Clients are laid out three per row in a grid.
        mRlScreen.setLayoutManager(new GridLayoutManager(mContext,3));
        mRlScreen.setAdapter(clientItemAdapter);

        // 以下是动画
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // Show slides from one screen height above down to 0. Hide animates from the current
        // offset to one screen height below, and both take 300 ms.
        mShowAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", -screenHeight, 0).setDuration(300);
        mShowAnimator.setInterpolator(interpolator);
        mHideAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", screenHeight).setDuration(300);
        mHideAnimator.setInterpolator(interpolator);
        mShowAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (mRoot != null && mRoot.getVisibility() != View.VISIBLE) {
                    mRoot.setVisibility(View.VISIBLE);
                    mRoot.setOnClickListener(null);
                }
                // Set at start so hide is accepted while the show slide runs. It is cleared only
                // at the end of hide, so show waits until the panel is fully out.
                mShowed = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        mHideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mShowed = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {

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

    /**
     * Call it once, because Android throws when adding a view that already has a parent.
     */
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
