/*
 * Builds a sliding filter panel holding a four-column grid of room-count choices from the config
 * data, and moves it in and out of view by animating its vertical translation. The constructor
 * inflates the panel, and init wires up the grid and two animators. addToParent must then attach
 * the panel before show and hide have any visible effect, and removeParent detaches it. mShowed
 * tracks the state, so show runs only while the panel is hidden and hide only while it is shown.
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

public class ScreenApartHolder {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;

    private View mRoot;
    private RecyclerView mRlScreen;
    public RoomItemAdapter roomItemAdapter;
    public boolean mShowed;
    private ObjectAnimator mHideAnimator;
    private ObjectAnimator mShowAnimator;
    protected IndexConfigBean.DataBean dataBean;

    public ScreenApartHolder(Context context, ViewGroup parentView, IndexConfigBean.DataBean dataBean) {
        // With a null context every field stays null, and addToParent, removeParent, show and hide
        // all check for that and do nothing.
        if (context == null) {
            return;
        }
        mContext = context;
        mParentView = parentView;
        View view = LayoutInflater.from(context).inflate(R.layout.index_view_screen, null, false);
        mContentView = view;
        this.dataBean = dataBean;

        init(view);
    }

    public void init(View view) {
        // dataBean must be non-null here, because its room range feeds the grid adapter.
        roomItemAdapter = new RoomItemAdapter(mContext, dataBean.getRoomRange());
        mRoot = view.findViewById(R.id.root);
        // Setting even a null click listener makes the root clickable, so taps on the panel are
        // consumed instead of reaching the views underneath.
        mRoot.setOnClickListener(null);
        int height = ScreenDimenUtil.getInstance().getScreenHeight();
        // The panel starts one screen height below its resting place, out of view, until the show
        // animation runs.
        mRoot.setTranslationY(height);

        mRlScreen = (RecyclerView) view.findViewById(R.id.rl_index_screen);
        new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRlScreen.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRlScreen.setAdapter(roomItemAdapter);

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // Show slides from one screen height above down to 0, and hide slides from the current
        // offset to one screen height below. With a screen height of 1920, show runs from -1920 to
        // 0 and hide ends at 1920, each taking 300 ms.
        mShowAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", -height, 0);
        mShowAnimator.setInterpolator(interpolator);
        mShowAnimator.setDuration(300);
        mHideAnimator = ObjectAnimator.ofFloat(mRoot, "translationY", height);
        mHideAnimator.setInterpolator(interpolator);
        mHideAnimator.setDuration(300);

        mShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mRoot != null && mRoot.getVisibility() != View.VISIBLE) {
                    mRoot.setVisibility(View.VISIBLE);
                    mRoot.setOnClickListener(null);
                }
                // The flag is set at the start, so a second show call during the animation is
                // ignored; hide clears it only when its animation ends.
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
        if (mShowed) {
            if (mHideAnimator != null) {
                mHideAnimator.start();
            }
        }
    }

    public void show() {
        if (!mShowed) {
            if (mShowAnimator != null) {
                mShowAnimator.start();
            }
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
