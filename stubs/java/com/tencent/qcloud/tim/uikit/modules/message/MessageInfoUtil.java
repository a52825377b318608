// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.Charset;

/** Builds the messages the app sends: a text, or a custom message carrying the app's JSON. */
public class MessageInfoUtil {
    /** What each custom type is, as the conversation list and plain rows tell it. */
    private static final String[][] DESCRIPTIONS = {
            {"HouseVideo", "[房源]"},
            {"WechatExchangeRequest", "请求交换微信"},
            {"WechatExchangeAccept", "已同意交换微信"},
            {"WechatExchangeRefuse", "已拒绝交换微信"},
            {"PhoneExchangeRequest", "请求交换电话"},
            {"PhoneExchangeAccept", "已同意交换电话"},
            {"PhoneExchangeRefuse", "已拒绝交换电话"},
            {"InviteViewRequest", "实地看房邀请"},
            {"InviteViewAccept", "已接受看房邀请"},
            {"InviteViewRefuse", "已拒绝看房邀请"},
            {"ViewHouseAccept", "已接受看房"},
            {"ViewHouseRefuse", "已拒绝看房"},
            {"addblack", "已加入黑名单"},
    };

    static String describe(String type, MessageInfo info) {
        for (String[] entry : DESCRIPTIONS) {
            if (entry[0].equals(type)) {
                return "HouseVideo".equals(type) ? entry[1] + info.getHouseName() : entry[1];
            }
        }
        return info.getNoticeTitle().isEmpty() ? "[自定义消息]" : info.getNoticeTitle();
    }

    public static MessageInfo TIMMessage2MessageInfo(TIMMessage message) {
        return new MessageInfo(message);
    }

    public static MessageInfo buildTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return new MessageInfo(message);
    }

    private static MessageInfo buildCustom(String json) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(Charset.forName("UTF-8")));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return new MessageInfo(message);
    }

    public static MessageInfo buildCustomMessage(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildCustomMessageWx(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildCustomResuseWeChat(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildCustomAgreeInvite(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildCustomResuseInvite(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildCustomInvite(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildExchangePhonewMessage(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildCustomMessageFromVideo(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildCustomMessagePhone(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildCustomResusePhone(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildCustomAgreeViewHouse(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildCustomResuseViewHouse(String json) {
        return buildCustom(json);
    }

    public static MessageInfo buildBlackMessage(String json) {
        return buildCustom(json);
    }
}
