/*
 * Carries the account text that MessageCustomWxHolder shows; that holder posts it when its copy
 * label is tapped.
 */
package com.tencent.qcloud.tim.uikit.event;

public class CopyEvent {

    private String wxnum;

    public String getWxnum() {
        return wxnum;
    }

    public void setWxnum(String wxnum) {
        this.wxnum = wxnum;
    }

    public CopyEvent(String wxnum) {
        this.wxnum = wxnum;
    }
}
