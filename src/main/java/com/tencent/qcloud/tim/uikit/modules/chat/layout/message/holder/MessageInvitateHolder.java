/*
 * Shows an on-site viewing invitation as one line of text whose wording depends on whether the
 * current user sent it. Tapping the item posts an InviteViewRequestEvent with the message's invite
 * id and that sender flag.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.event.InviteViewRequestEvent;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

public class MessageInvitateHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    private LinearLayout mLlRoot;
    private TextView mTvContent;


    public MessageInvitateHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.holder_invitate_layout;
    }

    @Override
    public void initVariableViews() {
        mLlRoot = (LinearLayout)rootView.findViewById(R.id.ll_root);
        mTvContent = (TextView)rootView.findViewById(R.id.tv_content);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        // isSelf selects the sender's wording, otherwise the receiver's. Both branches set the
        // text, so a recycled holder is always overwritten.
        if (msg.isSelf()){
            mTvContent.setText("您向对方发送了实地看房邀请");
        }else {
            mTvContent.setText("对方向您发送了实地看房邀请");
        }
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {

        // Set on each bind, replacing the previous listener, so the posted id belongs to the
        // message bound last.
        mLlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new InviteViewRequestEvent(msg.getInviteId(),msg.isSelf()));
            }
        });
    }

    /**
     * Rebuilds the row with chatTimeText at index 0, then the given view at index 1 when it is not
     * null.
     */
    @Override
    public void addMessageItemView(View view) {
        ((RelativeLayout) rootView).removeAllViews();
        ((RelativeLayout) rootView).addView(chatTimeText, 0);
        if (view != null) {
            ((RelativeLayout) rootView).addView(view, 1);
        }
    }

    @Override
    public void addMessageContentView(View view) {
        // A null view leaves the frame unchanged.
        if (view != null) {
            msgContentFrame.removeAllViews();
            msgContentFrame.addView(view);
        }
    }
}
