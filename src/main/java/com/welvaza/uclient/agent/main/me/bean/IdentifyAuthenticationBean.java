/*
 * Response whose data is one string rather than a nested record.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;

public class IdentifyAuthenticationBean extends Data {

    private String data;

    public String getData() {
        return data;
    }
}
