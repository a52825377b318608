/*
 * Shows the account carried in a message under a label built from AppConfig.nickName, with a copy
 * label that posts a CopyEvent holding the shown text. Text and listener are set in layoutViews,
 * and layoutVariableViews writes the same account again.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.AppConfig;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.event.CopyEvent;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

public class MessageCustomWxHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    private TextView mNickName;
    private TextView mWxNum;
    private TextView mCopy;

    public MessageCustomWxHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.holder_custom_wx_view;
    }

    @Override
    public void initVariableViews() {
        mNickName = (TextView)rootView.findViewById(R.id.tv_nickname);
        mWxNum = (TextView)rootView.findViewById(R.id.tv_WechatExchangeAccept);
        mCopy = (TextView)rootView.findViewById(R.id.tv_copy);

    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        mWxNum.setText(msg.getAccepterWechatAccount());
        mCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the TextView at tap time, so it copies whatever account is displayed
                // rather than a value captured at bind.
                EventBus.getDefault().post(new CopyEvent(mWxNum.getText().toString()));
            }
        });
        // Example: nickName "ABC" gives "ABC的微信号:"; an empty nickName leaves just "的微信号:".
        mNickName.setText(AppConfig.nickName+"的微信号:");

    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {
        mWxNum.setText(msg.getAccepterWechatAccount());
    }

    /**
     * Clears the RelativeLayout root, then re-adds chatTimeText at index 0 and the given view, if
     * any, at index 1.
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
        // A null view keeps the existing content.
        if (view != null) {
            msgContentFrame.removeAllViews();
            msgContentFrame.addView(view);
        }
    }
}
