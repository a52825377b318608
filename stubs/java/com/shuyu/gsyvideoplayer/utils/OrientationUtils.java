// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, a native-backed player; not served by Maven Central): plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/** Turns the activity to landscape for full screen and back, unless turned off with setEnable(false). */
public class OrientationUtils {

    private final Activity mActivity;
    private final GSYVideoPlayer mPlayer;
    private boolean mEnable = true;
    private Integer mSavedOrientation;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        mActivity = activity;
        mPlayer = player;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** Landscape for full screen: fixed with lock-land, by the sensor with rotate-auto; a portrait video with auto-full-with-size stays portrait. */
    public void resolveByClick() {
        if (!mEnable) return;
        if (mSavedOrientation == null) mSavedOrientation = mActivity.getRequestedOrientation();
        int orientation;
        if (mPlayer.isAutoFullWithSize() && mPlayer.isVerticalVideo()) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (mPlayer.isLockLand() || !mPlayer.isRotateViewAuto()) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        mActivity.setRequestedOrientation(orientation);
    }

    /** Back to the orientation the activity had before resolveByClick. */
    public void backToProtVideo() {
        if (mSavedOrientation != null) {
            mActivity.setRequestedOrientation(mSavedOrientation);
            mSavedOrientation = null;
        }
    }
}
