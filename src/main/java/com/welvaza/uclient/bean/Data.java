package com.welvaza.uclient.bean;

/**
 * The reply envelope. OkHttpUtil parses every reply into it first; reply beans extend it and add
 * their own data.
 */
public class Data {

    private String code;
    private String mesg;
    private String subCode;

    public String getCode() {
        return code;
    }

    public String getMesg() {
        return mesg;
    }

    public String getSubCode() {
        return subCode;
    }
}
