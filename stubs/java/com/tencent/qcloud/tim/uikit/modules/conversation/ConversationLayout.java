// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/** The conversation screen part: a list of the logged-in user's conversations, kept up to date while shown. */
public class ConversationLayout extends LinearLayout {
    private final ConversationListLayout mConversationList;
    private boolean mInited;

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TUIKit.init(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        mConversationList = new ConversationListLayout(context, null);
        addView(mConversationList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the conversations and follows later changes. */
    public void initDefault() {
        mInited = true;
        ConversationManagerKit.getInstance().attach(mConversationList.getAdapter());
        ConversationManagerKit.getInstance().refresh();
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    /** Deletes the conversation and its messages for the logged-in user; the lists reload without it. */
    public void deleteConversation(int position, ConversationInfo conversation) {
        ConversationManagerKit.getInstance().deleteConversation(conversation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInited) {
            initDefault();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ConversationManagerKit.getInstance().detach(mConversationList.getAdapter());
    }
}
