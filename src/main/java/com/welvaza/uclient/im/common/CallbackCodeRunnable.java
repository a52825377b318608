/*
 * Holds an ICallbackCode and an int code so that the callback can be run later as a Runnable, for
 * example on another thread.
 */
package com.welvaza.uclient.im.common;

import com.welvaza.uclient.im.handler.ICallbackCode;

public class CallbackCodeRunnable implements Runnable {

    private ICallbackCode handlerInner;
    private int rtnCodeInner;

    public CallbackCodeRunnable(ICallbackCode handlerIn, int rtnCodeIn) {
        handlerInner = handlerIn;
        rtnCodeInner = rtnCodeIn;
    }

    @Override
    public void run() {
        // A null handler makes run do nothing.
        if (null != handlerInner) {
            handlerInner.onResult(rtnCodeInner);
        }
    }
}
