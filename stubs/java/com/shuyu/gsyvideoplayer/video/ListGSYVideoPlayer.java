// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, a native-backed player; not served by Maven Central): plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/** A player over a playlist: each video that ends is followed by the next one. */
public class ListGSYVideoPlayer extends GSYVideoPlayer {

    private List<GSYVideoModel> mUriList = new ArrayList<>();
    private int mPlayPosition;

    public ListGSYVideoPlayer(Context context) {
        super(context);
    }

    public ListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the playlist and makes the entry at position the current video. */
    public boolean setUp(List<GSYVideoModel> url, boolean cacheWithPlay, int position) {
        if (url == null || position < 0 || position >= url.size()) return false;
        mUriList = url;
        mPlayPosition = position;
        GSYVideoModel model = url.get(position);
        return setUp(model.getUrl(), cacheWithPlay, model.getTitle());
    }

    /** Plays the next entry; false at the end of the list. */
    public boolean playNext() {
        if (mPlayPosition >= mUriList.size() - 1) return false;
        mPlayPosition++;
        GSYVideoModel model = mUriList.get(mPlayPosition);
        setUp(model.getUrl(), mCacheWithPlay, model.getTitle());
        startPlayLogic();
        return true;
    }

    @Override
    protected void onAutoCompletion() {
        playNext();
    }

    @Override
    protected void cloneParams(GSYVideoPlayer to) {
        super.cloneParams(to);
        if (to instanceof ListGSYVideoPlayer) {
            ((ListGSYVideoPlayer) to).mUriList = mUriList;
            ((ListGSYVideoPlayer) to).mPlayPosition = mPlayPosition;
        }
    }
}
