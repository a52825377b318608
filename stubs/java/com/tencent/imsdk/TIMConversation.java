// Stand-in for the Tencent IM SDK (v1 TIM* API): the IM service can't be had, so it is kept in memory in this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** The logged-in user's chat with one peer, read from the in-memory store. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager.getInstance().send(peer, msg, cb);
    }

    /** Up to count messages older than lastMsg (the newest when lastMsg is null), newest first. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        if (TIMManager.getInstance().notLoggedIn(cb)) {
            return;
        }
        List<TIMMessage> all = TIMManager.getInstance().messages(peer);
        List<TIMMessage> result = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
            if (lastMsg == null || all.get(i).mSeq < lastMsg.mSeq) {
                result.add(all.get(i));
            }
        }
        TIMManager.onMain(() -> cb.onSuccess(result));
    }

    public TIMMessage getLastMsg() {
        List<TIMMessage> all = TIMManager.getInstance().messages(peer);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public long getUnreadMessageNum() {
        return TIMManager.getInstance().unread(peer);
    }

    /** Marks the peer's messages up to lastRead (all when null) as read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        TIMManager.getInstance().markRead(peer, lastRead);
        if (cb != null) {
            TIMManager.onMain(cb::onSuccess);
        }
    }
}
