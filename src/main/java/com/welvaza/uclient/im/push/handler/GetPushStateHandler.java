package com.welvaza.uclient.im.push.handler;

import com.welvaza.uclient.im.handler.ICallbackCode;

/**
 * 获取主动推送状态回调接口
 */
public interface GetPushStateHandler extends ICallbackCode {

}
