/*
 * Immutable carrier of a video id and a media type, both set once in the constructor and read back
 * through getters.
 */
package com.tencent.qcloud.tim.uikit.event;

public class ImageHouseDetailEvent {

    private String videoId;
    private String mediaType;

    public ImageHouseDetailEvent(String videoId, String mediaType) {
        this.videoId = videoId;
        this.mediaType = mediaType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getMediaType() {
        return mediaType;
    }
}
