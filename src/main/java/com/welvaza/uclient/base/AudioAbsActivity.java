/*
 * Keeps the screen on for its subclasses and holds audio focus only while the activity is resumed:
 * focus is requested in onResume and given up in onPause. The focus listener ignores every change.
 */
package com.welvaza.uclient.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

//播放音视频的页面: 常亮并持有音频焦点
public abstract class AudioAbsActivity extends BaseActivity {

    private AudioManager mAudioManager;
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = focusChange -> {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate, so it is already in place when BaseActivity
        // sets the layout and calls main.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the same listener instance given to requestAudioFocus, which the abandon call
        // needs in order to match that request.
        mAudioManager.abandonAudioFocus(mFocusListener);
    }
}
