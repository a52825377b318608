package com.welvaza.uclient.chuanglan.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one sound from the assets folder at a time (the liveness voice prompts).
 */
public class OcrMediaPlayer {

    private static final String TAG = "OcrMediaPlayer";

    private MediaPlayer mPlayer;

    /**
     * Stops what is playing and plays assets/fileName, over and over when loop is true.
     */
    public void setMediaSource(Context context, String fileName, boolean loop) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(fileName);
            try {
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mPlayer.setLooping(loop);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "cannot play " + fileName, e);
            mPlayer.reset();
        }
    }

    public void stop() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    //释放播放器；之后再调用 setMediaSource 会新建一个
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
