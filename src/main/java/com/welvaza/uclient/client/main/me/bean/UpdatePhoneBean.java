/*
 * Reply whose data is a single string rather than an object.
 */
package com.welvaza.uclient.client.main.me.bean;

import com.welvaza.uclient.bean.Data;

public class UpdatePhoneBean extends Data {

    private String data;

    public String getData() {
        return data;
    }
}
