/*
 * Holds the time-to-pixel scale for one clip and the state shared by its time line view and range
 * sliders. Time 0 maps to x 0 and mDuration maps to the width, which is the set display width or,
 * if none is set, the view's measured width. Seeks from either view go through seek, which clamps
 * and stores the time, redraws the view and every slider, and then notifies the listener.
 */
package com.welvaza.uclient.record.activity.videotimeline;

import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the clip's time onto the width of a VideoProgressView (time 0 at the left edge, the whole
 * duration at the display width), keeps its cursor on the current time, reports the user's seeks
 * and holds the range sliders drawn on it.
 */
public class VideoProgressController {
    /**
     * At least 1, so the divisions in timeToPx and pxToTime never divide by zero.
     */
    private final long mDuration;
    private VideoProgressView mVideoProgressView;
    private VideoProgressSeekListener mSeekListener;
    private final List<RangeSliderViewContainer> mRangeSliders = new ArrayList<>();
    /**
     * Stays 0 until set, and while it is 0, width() falls back to the view's width.
     */
    private int mDisplayWidth;
    private int mThumbnailCount = 10;
    private long mCurrentTimeMs;

    public interface VideoProgressSeekListener {
        void onVideoProgressSeek(long currentTimeMs);

        void onVideoProgressSeekFinish(long currentTimeMs);
    }

    public VideoProgressController(long duration) {
        mDuration = Math.max(1, duration);
    }

    public void setVideoProgressView(VideoProgressView view) {
        mVideoProgressView = view;
        // Links both ways, so the view can read the time and scale back from this controller.
        view.setController(this);
    }

    /**
     * Number of thumbnails side by side across the display width.
     */
    public void setThumbnailPicListDisplayWidth(int count) {
        // Values under 1 become 1, because the view divides its width by this count.
        mThumbnailCount = Math.max(1, count);
        invalidateView();
    }

    public void setVideoProgressDisplayWidth(int width) {
        mDisplayWidth = width;
        invalidateView();
    }

    public void setVideoProgressSeekListener(VideoProgressSeekListener listener) {
        mSeekListener = listener;
    }

    public void setCurrentTimeMs(long timeMs) {
        // For example, with duration 60000, a value of 70000 stores 60000 and -5 stores 0.
        mCurrentTimeMs = Math.max(0, Math.min(mDuration, timeMs));
        invalidateView();
    }

    public void addRangeSliderView(RangeSliderViewContainer view) {
        mRangeSliders.add(view);
        if (mVideoProgressView != null) {
            // A slider added before a view is set stays in the list but is not attached to any
            // view.
            mVideoProgressView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * An index outside the list is ignored.
     */
    public void removeRangeSliderView(int index) {
        if (index < 0 || index >= mRangeSliders.size()) {
            return;
        }
        RangeSliderViewContainer view = mRangeSliders.remove(index);
        if (mVideoProgressView != null) {
            mVideoProgressView.removeView(view);
        }
    }

    /**
     * Unlike removeRangeSliderView, there is no bounds check here, so a bad index throws.
     */
    public RangeSliderViewContainer getRangeSliderView(int index) {
        return mRangeSliders.get(index);
    }

    long getDuration() {
        return mDuration;
    }

    long getCurrentTimeMs() {
        return mCurrentTimeMs;
    }

    int getThumbnailCount() {
        return mThumbnailCount;
    }

    private int width() {
        if (mDisplayWidth > 0) {
            return mDisplayWidth;
        }
        // Never less than 1, so both conversions stay defined before layout.
        return mVideoProgressView == null ? 1 : Math.max(1, mVideoProgressView.getWidth());
    }

    float timeToPx(long timeMs) {
        // For example, with duration 10000 and width 500, 2000 ms maps to 100 px.
        return (float) timeMs * width() / mDuration;
    }

    long pxToTime(float x) {
        // Inverse of timeToPx, clamped to the clip. With the same numbers, x 100 gives 2000 and x
        // -20 gives 0.
        return Math.max(0, Math.min(mDuration, (long) (x * mDuration / width())));
    }

    /**
     * The user dragged to time (finished is true when the finger is lifted).
     */
    void seek(long timeMs, boolean finished) {
        setCurrentTimeMs(timeMs);
        if (mSeekListener == null) {
            return;
        }
        if (finished) {
            // The listener receives the clamped time, not the raw argument.
            mSeekListener.onVideoProgressSeekFinish(mCurrentTimeMs);
        } else {
            mSeekListener.onVideoProgressSeek(mCurrentTimeMs);
        }
    }

    private void invalidateView() {
        if (mVideoProgressView != null) {
            mVideoProgressView.invalidate();
            // Sliders are redrawn only when a view is set.
            for (RangeSliderViewContainer slider : mRangeSliders) {
                slider.invalidate();
            }
        }
    }
}
