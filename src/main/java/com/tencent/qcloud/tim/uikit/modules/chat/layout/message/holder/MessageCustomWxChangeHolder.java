/*
 * Shows an exchange message with agree and reject buttons for the receiver and a sent label for
 * the sender. Whether this exchange was already answered is read from SharedPreferenceUtils by
 * exchange id; answered ones get both buttons greyed and disabled. Tapping either button first
 * saves the id, then posts WxChangeAgree or WxChangeReject with it, so later binds of the same
 * message see it as answered. All binding happens in layoutViews.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.event.WxChangeAgree;
import com.tencent.qcloud.tim.uikit.event.WxChangeReject;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;

public class MessageCustomWxChangeHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    private TextView mAgree;
    private TextView mReject;
    private LinearLayout mLlRoot;
    private TextView mSend;
    /**
     * Holds the agree and reject buttons and is hidden as a whole for the sender.
     */
    private LinearLayout mLlAgreeReject;


    public MessageCustomWxChangeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.holder_custom_view;
    }

    @Override
    public void initVariableViews() {
        mAgree = (TextView)rootView.findViewById(R.id.tv_agree);
        mReject = (TextView)rootView.findViewById(R.id.tv_reject);
        mLlRoot = (LinearLayout)rootView.findViewById(R.id.ll_root);
        mSend = (TextView)rootView.findViewById(R.id.tv_has_sent);
        mLlAgreeReject = (LinearLayout)rootView.findViewById(R.id.ll_bottom);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        // Sender and receiver are told apart only by isSelf: the sender sees the sent label, the
        // receiver sees the two buttons.
        if (msg.isSelf()){
            mSend.setVisibility(View.VISIBLE);
            mLlAgreeReject.setVisibility(View.GONE);
        }else {
            mSend.setVisibility(View.GONE);
            mLlAgreeReject.setVisibility(View.VISIBLE);
        }
        // Colour and enabled state are set in both branches, so a recycled holder never keeps the
        // previous message's state.
        if (SharedPreferenceUtils.getInstance().getExchangeId().contains(msg.getExchangeId())){//已同意或已拒绝
            mAgree.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.list_bottom_text_bg));
            mReject.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.list_bottom_text_bg));
            mAgree.setEnabled(false);
            mReject.setEnabled(false);

        }else {
            mAgree.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.wx_agree));
            mReject.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.publish_line_color));
            mAgree.setEnabled(true);
            mReject.setEnabled(true);
        }
        // Listeners are set on every bind and replace the earlier ones, capturing this message's
        // exchange id.
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables and greys both buttons at once, so a second tap on either cannot post
                // another answer.
                mAgree.setEnabled(false);
                mReject.setEnabled(false);
                mAgree.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.list_bottom_text_bg));
                mReject.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.list_bottom_text_bg));
                // Storing the id makes the check above keep the buttons disabled when this item is
                // bound again.
                SharedPreferenceUtils.getInstance().saveExchangeId(msg.getExchangeId());
                EventBus.getDefault().post(new WxChangeAgree(msg.getExchangeId()));
            }
        });

        mReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAgree.setEnabled(false);
                mReject.setEnabled(false);
                mAgree.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.list_bottom_text_bg));
                mReject.setTextColor(TUIKit.getAppContext().getResources().getColor(R.color.list_bottom_text_bg));
                // Same sequence as agree; only the posted event type differs.
                SharedPreferenceUtils.getInstance().saveExchangeId(msg.getExchangeId());
                EventBus.getDefault().post(new WxChangeReject(msg.getExchangeId()));
            }
        });
    }

    /**
     * Left empty because every view is filled in layoutViews.
     */
    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {

    }

    /**
     * Rebuilds the row as chatTimeText at index 0 plus the given view at index 1. rootView has to
     * be a RelativeLayout for the cast.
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
        // Ignores null so the current content stays in the frame.
        if (view != null) {
            msgContentFrame.removeAllViews();
            msgContentFrame.addView(view);
        }
    }
}
