/*
 * Holds a notice's action string and, with the two-argument constructor, its title.
 * MessageNoticeHolder posts it when a notice item is tapped.
 */
package com.tencent.qcloud.tim.uikit.event;

public class AgentNoticeTypeEvent {

    private String action;
    private String noticeTitle;


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    /**
     * Leaves noticeTitle null, and no setter exists to fill it later.
     */
    public AgentNoticeTypeEvent(String action) {
        this.action = action;
    }

    public AgentNoticeTypeEvent(String action_, String noticeTitle) {
        this.action = action_;
        this.noticeTitle = noticeTitle;
    }
}
