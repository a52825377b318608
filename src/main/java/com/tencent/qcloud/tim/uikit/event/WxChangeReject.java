/*
 * Stores one exchange id passed in at construction and hands it back through getExchangeId.
 */
package com.tencent.qcloud.tim.uikit.event;

public class WxChangeReject {

    private String exchangeId;

    public WxChangeReject(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getExchangeId() {
        return exchangeId;
    }
}
