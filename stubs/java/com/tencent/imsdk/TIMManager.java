// Stand-in for the Tencent IM SDK (v1 TIM* API): the IM service can't be had, so it is kept in memory in this process.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM service of this process: login state and every message sent, shared by all users who log in here.
 * Each user sees the messages they sent or received, minus what they deleted; read marks are per user and peer.
 * Callbacks run on the main thread.
 */
public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_IN_BLACKLIST = 20007;

    private static final TIMManager sInstance = new TIMManager();
    private String mLoginUser = "";
    private long mLastSeq;
    /**
     * Messages live only in memory, are shared by every user who logs in here and are lost when
     * the process ends; nothing reaches another device.
     */
    private final List<TIMMessage> mMessages = new ArrayList<>();
    private final Map<String, Long> mReadSeq = new HashMap<>();
    private final Map<String, Long> mClearedSeq = new HashMap<>();
    private final Set<String> mHidden = new HashSet<>();
    private final List<TIMMessageListener> mListeners = new CopyOnWriteArrayList<>();
    private TIMOfflinePushSettings mOfflinePushSettings = new TIMOfflinePushSettings();

    public static TIMManager getInstance() {
        return sInstance;
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Any non-empty userSig is accepted without a check and no init call is needed first, unlike
     * the IM SDK, which verifies the signature with its server.
     */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        onMain(() -> {
            if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
                cb.onError(ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
                return;
            }
            synchronized (this) {
                mLoginUser = identifier;
            }
            cb.onSuccess();
        });
    }

    public void logout(TIMCallBack cb) {
        onMain(() -> {
            if (getLoginUser().isEmpty()) {
                cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            synchronized (this) {
                mLoginUser = "";
            }
            cb.onSuccess();
        });
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public synchronized String getLoginUser() {
        return mLoginUser;
    }

    /**
     * The settings are only kept; no offline push is ever sent.
     */
    public synchronized void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        mOfflinePushSettings = settings;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The logged-in user's conversations, the one with the newest message first. */
    public synchronized List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> result = new LinkedHashMap<>();
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            TIMMessage msg = mMessages.get(i);
            String peer = peerOf(msg);
            if (peer != null && !result.containsKey(peer) && visible(msg, peer)) {
                result.put(peer, new TIMConversation(TIMConversationType.C2C, peer));
            }
        }
        return new ArrayList<>(result.values());
    }

    /** Removes the conversation and its messages from the logged-in user's view. */
    public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        if (mLoginUser.isEmpty()) {
            return false;
        }
        mClearedSeq.put(key(peer), mLastSeq);
        return true;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mListeners.remove(listener);
    }

    boolean notLoggedIn(TIMValueCallBack<?> cb) {
        if (!getLoginUser().isEmpty()) {
            return false;
        }
        onMain(() -> cb.onError(ERR_NOT_LOGGED_IN, "not logged in"));
        return true;
    }

    void send(String peer, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        if (notLoggedIn(cb)) {
            return;
        }
        String sender = getLoginUser();
        if (TextUtils.isEmpty(peer) || msg.getElementCount() == 0) {
            onMain(() -> cb.onError(ERR_INVALID_PARAMETERS, "no receiver or empty message"));
            return;
        }
        if (TIMFriendshipManager.getInstance().isBlocked(peer, sender)) {
            onMain(() -> cb.onError(ERR_IN_BLACKLIST, "the receiver has blacklisted the sender"));
            return;
        }
        boolean isNew;
        synchronized (this) {
            isNew = msg.mSeq == 0;
            if (isNew) {
                msg.mSender = sender;
                msg.mReceiver = peer;
                msg.mTime = System.currentTimeMillis() / 1000;
                msg.mSeq = ++mLastSeq;
                mMessages.add(msg);
            }
        }
        List<TIMMessage> news = Collections.singletonList(msg);
        onMain(() -> {
            cb.onSuccess(msg);
            if (isNew) {
                // Every listener in this process hears of each newly stored message, including one
                // the logged-in user just sent, since both parties share this process; the IM SDK
                // reports messages that arrive from others.
                for (TIMMessageListener listener : mListeners) {
                    listener.onNewMessages(news);
                }
            }
        });
    }

    /** The logged-in user's messages with peer, oldest first. */
    synchronized List<TIMMessage> messages(String peer) {
        List<TIMMessage> result = new ArrayList<>();
        for (TIMMessage msg : mMessages) {
            if (peer != null && peer.equals(peerOf(msg)) && visible(msg, peer)) {
                result.add(msg);
            }
        }
        return result;
    }

    synchronized long unread(String peer) {
        Long read = mReadSeq.get(key(peer));
        long count = 0;
        for (TIMMessage msg : messages(peer)) {
            if (peer.equals(msg.mSender) && msg.mSeq > (read == null ? 0 : read)) {
                count++;
            }
        }
        return count;
    }

    synchronized void markRead(String peer, TIMMessage lastRead) {
        mReadSeq.put(key(peer), lastRead == null ? mLastSeq : lastRead.mSeq);
    }

    synchronized boolean hide(TIMMessage msg) {
        return msg.mSeq != 0 && mHidden.add(mLoginUser + "\n" + msg.mSeq);
    }

    /** The other party of a stored message for the logged-in user, null when the user is not in it. */
    private String peerOf(TIMMessage msg) {
        if (mLoginUser.isEmpty()) {
            return null;
        }
        if (mLoginUser.equals(msg.mSender)) {
            return msg.mReceiver;
        }
        return mLoginUser.equals(msg.mReceiver) ? msg.mSender : null;
    }

    private boolean visible(TIMMessage msg, String peer) {
        Long cleared = mClearedSeq.get(key(peer));
        return (cleared == null || msg.mSeq > cleared) && !mHidden.contains(mLoginUser + "\n" + msg.mSeq);
    }

    private String key(String peer) {
        return mLoginUser + "\n" + peer;
    }
}
