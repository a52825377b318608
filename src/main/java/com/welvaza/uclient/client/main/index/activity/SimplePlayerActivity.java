/*
 * Plays one video url, taken from the launching intent, full screen and in a loop.
 */
package com.welvaza.uclient.client.main.index.activity;

import android.net.Uri;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.custom.view.CustomVideoView;

/**
 * 全屏播放一个视频地址 (extra "videoUrl")
 */
public class SimplePlayerActivity extends BaseActivity {

    private CustomVideoView mVideoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_player;
    }

    @Override
    protected void main() {
        super.main();
        mVideoView = findViewById(R.id.video_view);
        // The view is sized to the whole display in pixels before playback starts.
        mVideoView.setMeasure(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        // Looping is set once the player is prepared, so the clip restarts when it reaches its
        // end.
        mVideoView.setOnPreparedListener(mp -> mp.setLooping(true));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        // Playback stops before the base teardown runs.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
