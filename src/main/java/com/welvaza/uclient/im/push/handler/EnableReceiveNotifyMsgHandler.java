package com.welvaza.uclient.im.push.handler;

import com.welvaza.uclient.im.handler.ICallbackCode;

/**
 * 主动启用/禁用接收系统消息回调接口
 */
public interface EnableReceiveNotifyMsgHandler extends ICallbackCode {

}
