/*
 * Frame loop driven by the view's own message queue: startAnim posts mNextFrame, which advances
 * mIndex modulo the list size, shows that image and reposts itself every 60 ms while mRunning is
 * set. stopAnim and setImgList clear the flag, remove pending posts and show the first image;
 * detaching from the window stops the loop without resetting the image. Frames are copied into
 * mImgList, so later changes to the caller's list have no effect.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageView that cycles through a list of images while started (the record button).
 */
public class AnimImageView extends ImageView {

    private static final int FRAME_DURATION = 60;

    private final List<Integer> mImgList = new ArrayList<>();
    private int mIndex;
    private boolean mRunning;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mImgList.isEmpty()) {
                return;
            }
            // With 3 frames the index goes 0, 1, 2, 0; the first step after start shows the second
            // image, since the first is already on screen.
            mIndex = (mIndex + 1) % mImgList.size();
            setImageResource(mImgList.get(mIndex));
            postDelayed(this, FRAME_DURATION);
        }
    };

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //帧图片资源 id，第一张为静止时显示的图片
    public void setImgList(List<Integer> imgList) {
        stopAnim();
        mImgList.clear();
        if (imgList != null) {
            mImgList.addAll(imgList);
        }
        showFirst();
    }

    public void setImgList(int[] imgList) {
        List<Integer> list = new ArrayList<>();
        if (imgList != null) {
            for (int id : imgList) {
                list.add(id);
            }
        }
        setImgList(list);
    }

    public void startAnim() {
        // A second start would post another loop and double the frame rate.
        if (mRunning || mImgList.isEmpty()) {
            return;
        }
        mRunning = true;
        postDelayed(mNextFrame, FRAME_DURATION);
    }

    //停止并回到第一张
    public void stopAnim() {
        mRunning = false;
        removeCallbacks(mNextFrame);
        showFirst();
    }

    public void release() {
        stopAnim();
        mImgList.clear();
    }

    private void showFirst() {
        mIndex = 0;
        if (!mImgList.isEmpty()) {
            setImageResource(mImgList.get(0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRunning = false;
        removeCallbacks(mNextFrame);
    }
}
