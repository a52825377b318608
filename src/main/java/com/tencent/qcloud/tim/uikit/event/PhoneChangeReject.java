/*
 * Carries one exchange id, set in the constructor and exposed only through its getter.
 */
package com.tencent.qcloud.tim.uikit.event;

public class PhoneChangeReject {

    private String exchangeId;

    public PhoneChangeReject(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getExchangeId() {
        return exchangeId;
    }
}
