// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, a native-backed player; not served by Maven Central): plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.listener;

/** Player events; objects are { title, player }. */
public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    /** objects[1] is the full-window player. */
    void onEnterFullscreen(String url, Object... objects);

    /** objects[1] is the player playback went back to. */
    void onQuitFullscreen(String url, Object... objects);
}
