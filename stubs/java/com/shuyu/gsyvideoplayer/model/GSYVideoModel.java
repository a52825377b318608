// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, a native-backed player; not served by Maven Central): plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.model;

/** One playlist entry. */
public class GSYVideoModel {

    private final String url;
    private final String title;

    public GSYVideoModel(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
