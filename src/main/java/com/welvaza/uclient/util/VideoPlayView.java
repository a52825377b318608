package com.welvaza.uclient.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays one video url in a loop. When it may be stopped (the default), a tap pauses or resumes
 * it. The VideoPlayWrap it sits in hides its cover once the video is ready.
 */
public class VideoPlayView extends FrameLayout implements View.OnClickListener, MediaPlayer.OnPreparedListener {

    private final VideoView mVideoView;
    private VideoPlayWrap mPlayWrap;
    private boolean mCanStopPlay = true;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(this);
        setOnClickListener(this);
    }

    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mVideoView.setVideoPath(url);
        mVideoView.start();
    }

    /**
     * false: taps are not taken, so they reach the parent (e.g. a tap that closes the dialog)
     * unless a click listener is set afterwards.
     */
    public void setCanStopPlay(boolean canStopPlay) {
        mCanStopPlay = canStopPlay;
        setClickable(canStopPlay);
    }

    public void setPlayWrap(VideoPlayWrap playWrap) {
        mPlayWrap = playWrap;
    }

    public void pausePlay() {
        mVideoView.pause();
    }

    //翻到详情页时暂停
    public void clickPausePlay() {
        pausePlay();
    }

    //页面不可见时暂停
    public void onPause() {
        pausePlay();
    }

    public void resumePlay() {
        mVideoView.start();
    }

    //停止播放并释放播放器
    public void destroy() {
        mVideoView.stopPlayback();
        mPlayWrap = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        if (mPlayWrap != null) {
            mPlayWrap.hideBg();
        }
    }

    @Override
    public void onClick(View v) {
        if (!mCanStopPlay) {
            return;
        }
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
    }
}
