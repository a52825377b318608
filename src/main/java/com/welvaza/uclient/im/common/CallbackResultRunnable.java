/*
 * Holds an ICallbackResult with a code and a result of type R, and passes both together to
 * onResult when run.
 */
package com.welvaza.uclient.im.common;

import com.welvaza.uclient.im.handler.ICallbackResult;

public class CallbackResultRunnable<R> implements Runnable {

    private ICallbackResult<R> handlerInner;
    private int rtnCodeInner;
    private R resultInner;

    public CallbackResultRunnable(ICallbackResult<R> handlerIn, int rtnCodeIn, R resultIn) {
        handlerInner = handlerIn;
        rtnCodeInner = rtnCodeIn;
        resultInner = resultIn;
    }

    @Override
    public void run() {
        // With a null handler nothing runs; the result, even a null one, is passed on as given.
        if (null != handlerInner) {
            handlerInner.onResult(rtnCodeInner, resultInner);
        }
    }
}
