/*
 * A reply whose data is a single string, not a nested object.
 */
package com.welvaza.uclient.client.main.index.bean;

import com.welvaza.uclient.bean.Data;

public class HouseFindBean extends Data {

    private String data;

    public String getData() {
        return data;
    }
}
