package com.welvaza.uclient.im.push.handler;

import com.welvaza.uclient.im.handler.ICallbackCode;

/**
 * 查询是否勾选回调接口
 */
public interface QueryAgreementHandler extends ICallbackCode {

}
