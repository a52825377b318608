/*
 * Turns AppBarLayout offset changes into three states and calls onStateChanged only when the state
 * actually changes, not on every scroll step.
 */
package com.welvaza.uclient.inter;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public static final int EXPANDED = 1; // 展开
    public static final int MIDDLE = 2; // 中间状态
    public static final int COLLAPSED = 3; // 折叠

    /**
     * Starts at 0, which matches no state, so the first offset reported always fires
     * onStateChanged.
     */
    private int mCurrentState;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Offset 0 is fully expanded. With a scroll range of 300, an offset of -300 or less is
        // collapsed and -150 is the middle state.
        if (i ==0) {
            if (mCurrentState != EXPANDED) {
                onStateChanged(appBarLayout, EXPANDED);
            }
            mCurrentState = EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != COLLAPSED) {
                onStateChanged(appBarLayout, COLLAPSED);
            }
            mCurrentState = COLLAPSED;
        } else {
            if (mCurrentState != MIDDLE) {
                onStateChanged(appBarLayout, MIDDLE);
            }
            mCurrentState = MIDDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, int state);
}
