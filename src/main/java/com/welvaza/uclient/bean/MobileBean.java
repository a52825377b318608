/*
 * A reply whose data is a single string rather than a nested object.
 */
package com.welvaza.uclient.bean;

public class MobileBean extends Data {

    private String data;

    public String getData() {
        return data;
    }
}
