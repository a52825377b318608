// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, a native-backed player; not served by Maven Central): plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer;

import android.support.v7.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * An activity around one detail player: initVideo() wires the full-screen button and the
 * orientation; pause, resume, back and destroy are passed on to the player.
 */
public abstract class GSYBaseActivityDetail<T extends GSYVideoPlayer> extends AppCompatActivity
        implements VideoAllCallBack {

    protected OrientationUtils orientationUtils;

    public abstract T getGSYVideoPlayer();

    /** Settings applied to the player by initVideo(); null applies none. */
    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    /** Called after the full-screen button opened full screen. */
    public abstract void clickForFullScreen();

    /** Whether the screen may turn with the video once it plays. */
    public abstract boolean getDetailOrientationRotateAuto();

    public void initVideo() {
        orientationUtils = new OrientationUtils(this, getGSYVideoPlayer());
        orientationUtils.setEnable(false);
        getGSYVideoPlayer().getFullscreenButton().setOnClickListener(v -> {
            showFull();
            clickForFullScreen();
        });
        GSYVideoOptionBuilder builder = getGSYVideoOptionBuilder();
        if (builder != null) builder.setVideoAllCallBack(this).build(getGSYVideoPlayer());
    }

    public void showFull() {
        getGSYVideoPlayer().startWindowFullscreen(this, true, true);
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        if (orientationUtils != null) orientationUtils.setEnable(getDetailOrientationRotateAuto());
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        if (orientationUtils != null) orientationUtils.resolveByClick();
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        if (orientationUtils != null) orientationUtils.backToProtVideo();
    }

    @Override
    public void onBackPressed() {
        if (getGSYVideoPlayer().backFromFull()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getGSYVideoPlayer().getCurrentPlayer().onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getGSYVideoPlayer().getCurrentPlayer().onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getGSYVideoPlayer().release();
    }
}
