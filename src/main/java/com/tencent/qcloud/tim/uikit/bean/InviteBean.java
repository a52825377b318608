/*
 * Holds a single string payload in data, alongside whatever Data itself carries.
 */
package com.tencent.qcloud.tim.uikit.bean;

import com.welvaza.uclient.bean.Data;

public class InviteBean extends Data {

    private String data;

    public String getData() {
        return data;
    }
}
