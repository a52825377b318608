/*
 * Holds app-wide constant strings; here, the notification channel id used for chat messages.
 */
package com.welvaza.uclient;

public class Constants {
    //聊天消息通知渠道
    public static final String ANDROID_CHANNEL_ID = "welvaza_chat";
}
