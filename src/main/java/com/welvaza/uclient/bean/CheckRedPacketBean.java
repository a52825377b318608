/*
 * Response whose data is a single string rather than a nested record.
 */
package com.welvaza.uclient.bean;

public class CheckRedPacketBean extends Data {

    private String data;

    public String getData() {
        return data;
    }
}
