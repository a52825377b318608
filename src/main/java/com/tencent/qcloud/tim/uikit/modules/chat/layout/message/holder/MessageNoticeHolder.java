/*
 * Shows a notice message as a title and content, with an extra detail row visible only for
 * red-packet notices. Tapping the item posts an AgentNoticeTypeEvent with the message's action and
 * title.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.event.AgentNoticeTypeEvent;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

public class MessageNoticeHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    private TextView mTitle;
    private TextView mContent;
    private LinearLayout llRoot;


    public MessageNoticeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.holder_notice_layout;
    }

    @Override
    public void initVariableViews() {
        mTitle = (TextView)rootView.findViewById(R.id.tv_title);
        mContent = (TextView)rootView.findViewById(R.id.tv_content);
        llRoot = (LinearLayout)rootView.findViewById(R.id.ll_root);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {
        mTitle.setText(msg.getNoticeTitle());
        mContent.setText(msg.getNoticeContent());
        // The detail row shows when the title contains "红包" anywhere, e.g. "新人红包", and is hidden
        // otherwise, so recycled holders are reset.
        rootView.findViewById(R.id.ll_ren_detail).setVisibility(msg.getNoticeTitle().contains("红包")?View.VISIBLE:View.GONE);

        // Replaced on every bind; it captures the final msg, so the posted action matches this
        // item.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new AgentNoticeTypeEvent(msg.getAction(),msg.getNoticeTitle()));
            }
        });
    }

    /**
     * Empties the RelativeLayout root, then adds chatTimeText at index 0 and, if one is passed,
     * the given view at index 1.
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
        // Ignores null, keeping the current content.
        if (view != null) {
            msgContentFrame.removeAllViews();
            msgContentFrame.addView(view);
        }
    }
}
