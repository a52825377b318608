/*
 * Carries one video URL string, fixed at construction and read through getVideoUrl.
 */
package com.tencent.qcloud.tim.uikit.event;

public class ViewPictureEvent {

    private String videoUrl;

    public ViewPictureEvent(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
