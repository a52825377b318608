/*
 * Holds a single exchange id given to the constructor and returned unchanged by getExchangeId.
 */
package com.tencent.qcloud.tim.uikit.event;

public class WxChangeAgree {

    private String exchangeId;

    public WxChangeAgree(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getExchangeId() {
        return exchangeId;
    }
}
