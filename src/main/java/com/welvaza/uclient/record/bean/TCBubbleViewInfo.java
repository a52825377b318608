/*
 * Mutable holder for one bubble text overlay on a video: its centre point, rotation, scale, the
 * start and end times between which it is shown, and the TCBubbleViewParams describing its look.
 * Each field has a plain getter and setter with no checks, so rules such as startTime not
 * exceeding endTime are left to the callers.
 */
package com.welvaza.uclient.record.bean;

import com.welvaza.uclient.record.activity.addword.TCBubbleViewParams;

public class TCBubbleViewInfo {

    private float viewCenterX;
    private float viewCenterY;
    private float rotation;
    private float scale;
    private long startTime;
    private long endTime;
    /**
     * Only the reference is stored, so later changes to the params object show through
     * getViewParams.
     */
    private TCBubbleViewParams viewParams;

    public float getViewCenterX() {
        return viewCenterX;
    }

    public void setViewCenterX(float viewCenterX) {
        this.viewCenterX = viewCenterX;
    }

    public float getViewCenterY() {
        return viewCenterY;
    }

    public void setViewCenterY(float viewCenterY) {
        this.viewCenterY = viewCenterY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public TCBubbleViewParams getViewParams() {
        return viewParams;
    }

    public void setViewParams(TCBubbleViewParams viewParams) {
        this.viewParams = viewParams;
    }
}
