/*
 * Wraps one MediaPlayer that is rebuilt for each track: startPlay releases the old player, then
 * prepares the new one asynchronously and starts it once ready. mPaused marks a pause made by
 * pausePlay, so resumePlay restarts only that case.
 */
package com.welvaza.uclient.record.util;

import android.media.MediaPlayer;

/**
 * Plays one music file on a loop for the music picker; a new startPlay replaces the track.
 */
public class MusicMediaPlayerUtil {
    private MediaPlayer mPlayer;
    private boolean mPaused;

    public void startPlay(String path) {
        stopPlay();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.setLooping(true);
            mPlayer.setOnPreparedListener(MediaPlayer::start);
            // Playback starts in the prepared callback, so until then isPlaying is false and
            // pausePlay does nothing.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    public void pausePlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPaused = true;
        }
    }

    public void resumePlay() {
        if (mPlayer != null && mPaused) {
            mPlayer.start();
            mPaused = false;
        }
    }

    public void stopPlay() {
        mPaused = false;
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // not prepared yet: nothing to stop
            }
            // Release runs whether or not stop succeeded, freeing the player on every path.
            mPlayer.release();
            mPlayer = null;
        }
    }
}
