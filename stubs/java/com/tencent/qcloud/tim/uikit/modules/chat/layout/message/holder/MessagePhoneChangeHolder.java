// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.event.PhoneChangeAgree;
import com.tencent.qcloud.tim.uikit.event.PhoneChangeReject;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The phone exchange request card: drawn like the WeChat exchange card, but agree and reject post the phone
 * events. Answering greys both buttons and stores the exchange id, as the WeChat card does.
 */
public class MessagePhoneChangeHolder extends MessageCustomWxChangeHolder {

    public MessagePhoneChangeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        TextView agree = (TextView) rootView.findViewById(R.id.tv_agree);
        TextView reject = (TextView) rootView.findViewById(R.id.tv_reject);
        agree.setOnClickListener(view -> answer(agree, reject, msg, true));
        reject.setOnClickListener(view -> answer(agree, reject, msg, false));
    }

    private void answer(TextView agree, TextView reject, MessageInfo msg, boolean accept) {
        int grey = TUIKit.getAppContext().getResources().getColor(R.color.list_bottom_text_bg);
        agree.setEnabled(false);
        reject.setEnabled(false);
        agree.setTextColor(grey);
        reject.setTextColor(grey);
        SharedPreferenceUtils.getInstance().saveExchangeId(msg.getExchangeId());
        EventBus.getDefault().post(accept ? new PhoneChangeAgree(msg.getExchangeId()) : new PhoneChangeReject(msg.getExchangeId()));
    }
}
