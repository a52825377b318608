// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** One row of the conversation list: the peer's id, its title (nickname, or the id when none), unread count and last message. */
public class ConversationInfo {
    private final String id;
    private final String title;
    private final int unRead;
    private final MessageInfo lastMessage;

    public ConversationInfo(String id, String title, int unRead, MessageInfo lastMessage) {
        this.id = id;
        this.title = title;
        this.unRead = unRead;
        this.lastMessage = lastMessage;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** Pinning is not offered in this app (no menu sets it), so no conversation is on top. */
    public boolean isTop() {
        return false;
    }

    public int getUnRead() {
        return unRead;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }
}
