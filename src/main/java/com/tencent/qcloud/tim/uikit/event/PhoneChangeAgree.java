/*
 * Carries one exchange id, fixed at construction and read back through getExchangeId.
 */
package com.tencent.qcloud.tim.uikit.event;

public class PhoneChangeAgree {

    private String exchangeId;

    public PhoneChangeAgree(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getExchangeId() {
        return exchangeId;
    }
}
