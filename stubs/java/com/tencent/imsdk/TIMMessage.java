// Stand-in for the Tencent IM SDK (v1 TIM* API): the IM service can't be had, so it is kept in memory in this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** A message: its parts, and once sent, its sender, receiver, time and place in the in-memory store. */
public class TIMMessage {
    private final List<TIMElem> mElems = new ArrayList<>();
    String mSender;
    String mReceiver;
    long mTime;
    long mSeq;

    public int addElement(TIMElem elem) {
        mElems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < mElems.size() ? mElems.get(i) : null;
    }

    public int getElementCount() {
        return mElems.size();
    }

    /** The sender; a message not sent yet belongs to the logged-in user. */
    public String getSender() {
        return mSender == null ? TIMManager.getInstance().getLoginUser() : mSender;
    }

    public boolean isSelf() {
        return getSender().equals(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds since the epoch when the service stored it, 0 before. */
    public long timestamp() {
        return mTime;
    }

    /** The conversation seen from the logged-in user: its peer is the other party. */
    public TIMConversation getConversation() {
        return new TIMConversation(TIMConversationType.C2C, isSelf() ? mReceiver : mSender);
    }

    /** Deletes the message from the logged-in user's history. */
    public boolean remove() {
        return TIMManager.getInstance().hide(this);
    }
}
