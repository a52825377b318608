// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the logged-in user's conversations from the IM service and keeps the lists on screen and the unread
 * watchers up to date whenever a message is stored, read or a conversation deleted.
 */
public class ConversationManagerKit implements TIMMessageListener {
    private static final ConversationManagerKit sInstance = new ConversationManagerKit();
    private final List<ConversationListAdapter> mAdapters = new ArrayList<>();
    private final List<MessageUnreadWatcher> mUnreadWatchers = new ArrayList<>();

    private ConversationManagerKit() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static ConversationManagerKit getInstance() {
        return sInstance;
    }

    /** Adds a watcher and tells it the current unread total. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!mUnreadWatchers.contains(watcher)) {
            mUnreadWatchers.add(watcher);
        }
        watcher.updateUnread(unreadTotal(loadConversations()));
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        mUnreadWatchers.remove(watcher);
    }

    void attach(ConversationListAdapter adapter) {
        if (!mAdapters.contains(adapter)) {
            mAdapters.add(adapter);
        }
    }

    void detach(ConversationListAdapter adapter) {
        mAdapters.remove(adapter);
    }

    /** The conversations, newest first. */
    public List<ConversationInfo> loadConversations() {
        List<ConversationInfo> list = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            String peer = conversation.getPeer();
            TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(peer);
            String title = profile != null && !TextUtils.isEmpty(profile.getNickName()) ? profile.getNickName() : peer;
            TIMMessage last = conversation.getLastMsg();
            list.add(new ConversationInfo(peer, title, (int) conversation.getUnreadMessageNum(),
                    last == null ? null : MessageInfoUtil.TIMMessage2MessageInfo(last)));
        }
        return list;
    }

    private static int unreadTotal(List<ConversationInfo> list) {
        int total = 0;
        for (ConversationInfo info : list) {
            total += info.getUnRead();
        }
        return total;
    }

    /** Reloads the conversations into every list on screen and tells the watchers the unread total. */
    public void refresh() {
        List<ConversationInfo> list = loadConversations();
        for (ConversationListAdapter adapter : new ArrayList<>(mAdapters)) {
            adapter.setDataSource(list);
        }
        int total = unreadTotal(list);
        for (MessageUnreadWatcher watcher : new ArrayList<>(mUnreadWatchers)) {
            watcher.updateUnread(total);
        }
    }

    public void deleteConversation(ConversationInfo conversation) {
        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversation.getId());
        refresh();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        refresh();
        return false;
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
