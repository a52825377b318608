package com.welvaza.uclient.im.push.handler;

import com.welvaza.uclient.im.handler.ICallbackCode;

/**
 * 删除推送密钥回调接口
 */
public interface DeleteTokenHandler extends ICallbackCode {

}
