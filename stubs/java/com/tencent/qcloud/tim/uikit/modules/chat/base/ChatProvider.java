// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the open chat, oldest first. The chat layout posts it on EventBus once they are loaded, so the
 * app can look at what the chat already holds.
 */
public class ChatProvider {
    private final List<MessageInfo> mDataSource = new ArrayList<>();

    public List<MessageInfo> getDataSource() {
        return mDataSource;
    }
}
