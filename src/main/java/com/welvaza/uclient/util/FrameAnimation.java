package com.welvaza.uclient.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays frames as the view's background, one every duration ms, starting as soon as it is built.
 * With loop the frames repeat until release(); without, it ends on the last frame.
 */
public class FrameAnimation {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();

        //被 release() 中途停下
        void onAnimationPause();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int[] mFrames;
    private final int mDuration;
    private final boolean mLoop;
    private ImageView mView;
    private AnimationListener mListener;
    private int mIndex;
    private boolean mStarted;
    private boolean mEnded;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                mStarted = true;
                if (mListener != null) {
                    mListener.onAnimationStart();
                }
            }
            mView.setBackgroundResource(mFrames[mIndex]);
            mIndex++;
            if (mIndex < mFrames.length) {
                mHandler.postDelayed(this, mDuration);
            } else if (mLoop) {
                mIndex = 0;
                if (mListener != null) {
                    mListener.onAnimationRepeat();
                }
                mHandler.postDelayed(this, mDuration);
            } else {
                mEnded = true;
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        }
    };

    public FrameAnimation(ImageView view, int[] frames, int duration, boolean loop) {
        mView = view;
        mFrames = frames;
        mDuration = duration;
        mLoop = loop;
        // Posted, so a listener set right after construction still hears the start.
        if (frames != null && frames.length > 0) {
            mHandler.post(mStep);
        } else {
            mEnded = true;
        }
    }

    public void setAnimationListener(AnimationListener listener) {
        mListener = listener;
    }

    public void release() {
        mHandler.removeCallbacks(mStep);
        if (!mEnded && mListener != null) {
            mListener.onAnimationPause();
        }
        mEnded = true;
        mListener = null;
        mView = null;
    }
}
