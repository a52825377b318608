/*
 * Immutable holder of one visibleHeight int, set at construction and read through its getter.
 */
package com.welvaza.uclient.event;

/**
 * 获取输入法上方的高度
 */
public class VisibleHeightEvent {
    private int mVisibleHeight;

    public VisibleHeightEvent(int visibleHeight) {
        mVisibleHeight = visibleHeight;
    }

    public int getVisibleHeight() {
        return mVisibleHeight;
    }
}
