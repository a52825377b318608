/*
 * A reply whose data is one string, like MobileBean, not a nested object.
 */
package com.welvaza.uclient.bean;

public class WxOrPhoneChangeRequestBean extends Data {

    private String data;

    public String getData() {
        return data;
    }
}
