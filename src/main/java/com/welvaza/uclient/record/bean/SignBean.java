/*
 * Response bean whose data carries one signature string, read through a getter and null until set.
 */
package com.welvaza.uclient.record.bean;

import com.welvaza.uclient.bean.Data;

public class SignBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String signature;

        public String getSignature() {
            return signature;
        }
    }
}
