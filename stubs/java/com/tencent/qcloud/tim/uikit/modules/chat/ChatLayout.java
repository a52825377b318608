// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.event.TitleRightIconEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A one-to-one chat built in code: title bar, the stored messages, the fork's action bar (exchange WeChat, phone,
 * invite to a viewing; the app wires them) and the text input. Messages stored for this peer show as they come
 * and are marked read while the chat is open.
 */
public class ChatLayout extends LinearLayout implements TIMMessageListener {
    private static final String TAG = "ChatLayout";
    public LinearLayout mLLWxOrPhone;
    public LinearLayout mLLWx;
    public LinearLayout mLlPhone;
    public LinearLayout mLlYqsk;
    public TextView mTvYqsk;
    public TextView mTvBddh;
    private final TitleBarLayout mTitleBar;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;
    private final ChatProvider mChatProvider = new ChatProvider();
    private ChatInfo mChatInfo;
    private TIMConversation mConversation;

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TUIKit.init(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        mTitleBar = new TitleBarLayout(context, null);
        mMessageLayout = new MessageLayout(context, null);
        mLLWxOrPhone = new LinearLayout(context);
        mLLWxOrPhone.setBackgroundColor(Color.WHITE);
        mLLWx = action(label("换微信"));
        mTvBddh = label("拨打电话");
        mLlPhone = action(mTvBddh);
        mTvYqsk = label("邀请看房");
        mLlYqsk = action(mTvYqsk);
        mInputLayout = new InputLayout(context, null);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mMessageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mLLWxOrPhone, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMessageLayout.setDataSource(mChatProvider.getDataSource());
    }

    private TextView label(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.DKGRAY);
        return label;
    }

    private LinearLayout action(TextView label) {
        LinearLayout action = new LinearLayout(getContext());
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        action.setGravity(Gravity.CENTER);
        action.setPadding(0, pad, 0, pad);
        action.addView(label);
        mLLWxOrPhone.addView(action, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return action;
    }

    /** The title bar's right part asks the app for its chat menu (TitleRightIconEvent); the input sends text. */
    public void initDefault() {
        mTitleBar.setOnRightClickListener(v -> EventBus.getDefault().post(new TitleRightIconEvent()));
        mInputLayout.setMessageHandler(msg -> sendMessage(msg, false));
    }

    /**
     * Opens the chat with chatInfo's peer: loads the stored messages, marks them read, then posts the ChatProvider on
     * EventBus so the app can see what the chat holds.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mTitleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        mConversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getToUserid());
        TIMManager.getInstance().addMessageListener(this);
        mConversation.getLocalMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "load messages failed, code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                List<MessageInfo> data = mChatProvider.getDataSource();
                data.clear();
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    data.add(MessageInfoUtil.TIMMessage2MessageInfo(msgs.get(i)));
                }
                mMessageLayout.refresh();
                markRead();
                EventBus.getDefault().post(mChatProvider);
            }
        });
    }

    private void markRead() {
        mConversation.setReadMessage(null, null);
        ConversationManagerKit.getInstance().refresh();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        boolean shown = false;
        for (TIMMessage msg : msgs) {
            if (mChatInfo != null && mChatInfo.getToUserid().equals(msg.getConversation().getPeer())) {
                mChatProvider.getDataSource().add(MessageInfoUtil.TIMMessage2MessageInfo(msg));
                shown = true;
            }
        }
        if (shown) {
            mMessageLayout.refresh();
            markRead();
        }
        return false;
    }

    /** Sends msg to the peer; it shows once the service has stored it (a message already stored is not stored twice). */
    public void sendMessage(MessageInfo msg, boolean retry) {
        if (mConversation == null) {
            return;
        }
        mConversation.sendMessage(msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("发送失败 code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                TUIKitLog.i(TAG, "sent to " + mChatInfo.getToUserid());
            }
        });
    }

    /** Leaves the chat: stops following new messages and any voice playing. */
    public void exitChat() {
        TIMManager.getInstance().removeMessageListener(this);
        AudioPlayer.getInstance().stopPlayRecord();
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }
}
