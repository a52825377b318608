/*
 * Immutable holder of one toUid string, fixed once at construction.
 */
package com.welvaza.uclient.event;

/**
 * 打开聊天室
 */
public class ChatRoomOpenEvent {

    private String mToUid;

    public ChatRoomOpenEvent(String toUid) {
        mToUid = toUid;
    }

    public String getToUid() {
        return mToUid;
    }
}
