/*
 * Value carrying a type, an error code and a code string; all three are set once in the
 * constructor and only read afterwards.
 */
package com.welvaza.uclient.event;

public class WeiXin {

    private int type;
    private int errCode;
    private String code;

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
