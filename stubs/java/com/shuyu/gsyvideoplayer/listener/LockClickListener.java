// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, a native-backed player; not served by Maven Central): plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
