/*
 * Carries an invite id and whether the current user sent that invite. MessageInvitateHolder posts
 * it on a tap, copying both values from the message.
 */
package com.tencent.qcloud.tim.uikit.event;

public class InviteViewRequestEvent {

    private String inviteId;
    private boolean isSelf;
    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public InviteViewRequestEvent(String inviteId, boolean isSelf) {
        this.inviteId = inviteId;
        this.isSelf = isSelf;
    }
}
