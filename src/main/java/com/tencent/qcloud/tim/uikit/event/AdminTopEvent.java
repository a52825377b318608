/*
 * Pairs a list position with the ConversationInfo found at that position so one object can hand
 * both to a subscriber. The constructor fills both fields, and the setters can replace either one
 * afterwards.
 */
package com.tencent.qcloud.tim.uikit.event;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

//点击了官方消息列表的消息进行置顶
public class AdminTopEvent {

    private int position;
    private ConversationInfo conversationInfo;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    public void setConversationInfo(ConversationInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }

    public AdminTopEvent(int position, ConversationInfo conversationInfo) {
        this.position = position;
        this.conversationInfo = conversationInfo;
    }
}
