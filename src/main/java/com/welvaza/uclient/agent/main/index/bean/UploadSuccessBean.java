/*
 * Response whose data is a single string rather than a nested record.
 */
package com.welvaza.uclient.agent.main.index.bean;

import com.welvaza.uclient.bean.Data;

public class UploadSuccessBean extends Data {

    private String data;

    public String getData() {
        return data;
    }
}
