/*
 * A standalone reply shape, not a Data subclass: an int ret and a string data.
 */
package com.welvaza.uclient.bean;

public class JsonBean {

    private int ret;
    private String data;

    public int getRet() {
        return ret;
    }

    public String getData() {
        return data;
    }
}
