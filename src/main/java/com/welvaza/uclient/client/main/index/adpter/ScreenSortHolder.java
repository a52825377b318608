/*
 * Presents the config bean's sort orders as a three-column grid on a full-screen panel that
 * animates in and out of view. The constructor inflates the layout detached and calls init. init
 * makes a SortItemAdapter, parks the panel off-screen and creates the show and hide animators. A
 * caller adds the view with addToParent, toggles it with show and hide, and detaches it with
 * removeParent. The mShowed flag, updated from the animator listeners, decides whether show or
 * hide may start.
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

public class ScreenSortHolder {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;
    private View mRoot;
    private RecyclerView mRlScreen;
    public SortItemAdapter sortItemAdapter;
    protected IndexConfigBean.DataBean  dataBean;

    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    public boolean     mShowed;

    /**
     * Returns at once on a null context; the null checks in show, hide, addToParent and
     * removeParent then make them no-ops.
     */
    public ScreenSortHolder(Context context, ViewGroup parentView ,IndexConfigBean.DataBean mdataBean) {
        if (context == null) {
            return;
        }
        mContext = context;
        mParentView = parentView;
        mContentView = LayoutInflater.from(mContext).inflate( R.layout.index_view_screen,  null, false);
        dataBean=mdataBean;
        init(mContentView);
    }
    public void  init(View contentView) {

        // dataBean must be non-null here; its sort orders become the adapter's items.
        sortItemAdapter =new SortItemAdapter(mContext ,dataBean.getSortOrders());

        mRoot = contentView.findViewById(R.id.root);
        // A null listener still turns on clickability, so the panel swallows taps aimed at views
        // behind it.
        mRoot.setOnClickListener(null);
        final int screenHeight = (int) ScreenDimenUtil.getInstance().getScreenHeight();
        mRoot.setTranslationY((float) screenHeight);
        mRlScreen = contentView.findViewById(R.id.rl_index_screen);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRlScreen.setLayoutManager(new GridLayoutManager(mContext,3));
        mRlScreen.setAdapter(sortItemAdapter);

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // The start value -screenHeight is explicit: for 1600 px the panel slides from -1600 to 0,
        // coming from above.
        mShowAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", (float) (-screenHeight), 0f);
        mShowAnimator.setInterpolator(interpolator);
        mShowAnimator.setDuration(300);
        // Hide reads its start from the current translationY and ends at +screenHeight.
        mHideAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", (float) screenHeight);
        mHideAnimator.setInterpolator(interpolator);
        mHideAnimator.setDuration(300);
        mShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mRoot != null && mRoot.getVisibility() !=   View.VISIBLE) {
                    mRoot.setVisibility(View.VISIBLE);
                    mRoot.setOnClickListener(null);
                }
                // The flag is set when the slide-in begins, so a second show() within the 300 ms
                // is skipped.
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
                // Reset only at the end of the slide-out, which blocks show() until then.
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

    /**
     * A view can have only one parent, so call this again only after removeParent.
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
