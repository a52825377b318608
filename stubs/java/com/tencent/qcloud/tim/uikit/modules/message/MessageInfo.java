// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * A message as the kit shows it: its IM message, and either the text or the app's custom JSON (the fork's getters
 * read its fields; a missing field reads as "").
 */
public class MessageInfo {
    private final TIMMessage mTIMMessage;
    private String mText = "";
    private JSONObject mCustom;

    MessageInfo(TIMMessage message) {
        mTIMMessage = message;
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMTextElem) {
            mText = ((TIMTextElem) elem).getText();
        } else if (elem instanceof TIMCustomElem) {
            try {
                mCustom = new JSONObject(new String(((TIMCustomElem) elem).getData(), Charset.forName("UTF-8")));
            } catch (JSONException e) {
                mCustom = new JSONObject();
            }
        }
    }

    public TIMMessage getTIMMessage() {
        return mTIMMessage;
    }

    public boolean isSelf() {
        return mTIMMessage.isSelf();
    }

    public String getFromUser() {
        return mTIMMessage.getSender();
    }

    /** Milliseconds since the epoch when the message was stored. */
    public long getMsgTime() {
        return mTIMMessage.timestamp() * 1000;
    }

    public boolean isCustom() {
        return mCustom != null;
    }

    /** The custom message's "type" field ("" for text). */
    public String getCustomType() {
        return field("type");
    }

    /** The text, or a short line telling what a custom message is (for the list and plain rows). */
    public String getExtra() {
        if (mCustom == null) {
            return mText;
        }
        String line = MessageInfoUtil.describe(getCustomType(), this);
        String account = getAccepterWechatAccount();
        return account.isEmpty() ? line : line + " " + account;
    }

    private String field(String name) {
        return mCustom == null ? "" : mCustom.optString(name);
    }

    public String getCoverUrl() {
        return field("coverUrl");
    }

    public String getHouseName() {
        return field("houseName");
    }

    public String getMediaType() {
        return field("mediaType");
    }

    public String getCate() {
        return field("cate");
    }

    public String getRoom() {
        return field("room");
    }

    public String getRoomHalls() {
        return field("roomHalls");
    }

    public String getRoomBath() {
        return field("roomBath");
    }

    public String getArea() {
        return field("area");
    }

    public String getPrice() {
        return field("price");
    }

    public String getBedroom() {
        return field("bedroom");
    }

    public String getVideoId() {
        return field("videoId");
    }

    public String getExchangeId() {
        return field("exchangeId");
    }

    public String getAccepterWechatAccount() {
        return field("accepterWechatAccount");
    }

    public String getInviteId() {
        return field("inviteId");
    }

    public String getNoticeTitle() {
        return field("noticeTitle");
    }

    public String getNoticeContent() {
        return field("noticeContent");
    }

    public String getAction() {
        return field("action");
    }
}
