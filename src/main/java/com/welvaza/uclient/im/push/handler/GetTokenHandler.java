package com.welvaza.uclient.im.push.handler;

import com.welvaza.uclient.im.handler.ICallbackCode;

/**
 * 获取推送密钥回调接口
 */
public interface GetTokenHandler extends ICallbackCode {

}
