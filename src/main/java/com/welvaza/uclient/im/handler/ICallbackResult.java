package com.welvaza.uclient.im.handler;

/**
 * Callback that receives a return code and a result.
 */
public interface ICallbackResult<R> {
    void onResult(int rtnCode, R result);
}
