package com.welvaza.uclient.presenter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.welvaza.uclient.event.VisibleHeightEvent;
import com.welvaza.uclient.inter.GlobalLayoutChangedListener;
import com.welvaza.uclient.util.CustomViewPager;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the window's visible height (it shrinks while the soft keyboard is up), posts each new
 * height as a VisibleHeightEvent, and stops the pager from swiping while the keyboard is up.
 */
public class GlobalLayoutPresenter implements GlobalLayoutChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    private View mRootView;
    private CustomViewPager mViewPager;
    private final Rect mRect = new Rect();
    private int mLastVisibleHeight = -1;
    private boolean mAdded;

    public GlobalLayoutPresenter(Activity activity, CustomViewPager viewPager) {
        mRootView = activity.getWindow().getDecorView();
        mViewPager = viewPager;
    }

    @Override
    public void addLayoutListener() {
        if (!mAdded && mRootView != null) {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            mAdded = true;
        }
    }

    @Override
    public void removeLayoutListener() {
        if (mAdded && mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mAdded = false;
        }
    }

    @Override
    public void onGlobalLayout() {
        mRootView.getWindowVisibleDisplayFrame(mRect);
        int visibleHeight = mRect.bottom;
        if (visibleHeight == mLastVisibleHeight) {
            return;
        }
        mLastVisibleHeight = visibleHeight;
        int rootHeight = mRootView.getHeight();
        // More than a quarter of the window covered means the keyboard is up.
        boolean keyboardShown = rootHeight - visibleHeight > rootHeight / 4;
        if (mViewPager != null) {
            mViewPager.setCanScroll(!keyboardShown);
        }
        EventBus.getDefault().post(new VisibleHeightEvent(visibleHeight));
    }

    public void release() {
        removeLayoutListener();
        mRootView = null;
        mViewPager = null;
    }
}
