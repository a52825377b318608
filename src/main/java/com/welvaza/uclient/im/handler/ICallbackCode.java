package com.welvaza.uclient.im.handler;

/**
 * Callback that receives only a return code.
 */
public interface ICallbackCode {
    void onResult(int rtnCode);
}
