// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** A text bubble; also shows the custom messages that have no card of their own, by what they are. */
public class MessageTextHolder extends MessageContentHolder {
    private TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = new TextView(rootView.getContext());
        int pad = (int) (10 * rootView.getResources().getDisplayMetrics().density);
        msgBodyText.setPadding(pad, pad, pad, pad);
        msgBodyText.setTextColor(Color.BLACK);
        msgBodyText.setTextSize(15);
        msgContentFrame.addView(msgBodyText);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        msgBodyText.setText(msg.getExtra());
        msgBodyText.setBackgroundColor(msg.isSelf() ? Color.parseColor("#C5E1A5") : Color.WHITE);
    }
}
