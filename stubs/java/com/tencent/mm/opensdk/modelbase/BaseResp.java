// Stand-in for the WeChat OpenSDK's BaseResp: WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Carried in the extras of the intent that starts the app's wxapi.WXEntryActivity (the stand-in's own keys, all
 * starting with "wxapi_").
 */
public abstract class BaseResp {

    public static final String TYPE_KEY = "wxapi_command_type";

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(TYPE_KEY, getType());
        bundle.putInt("wxapi_errcode", errCode);
        bundle.putString("wxapi_errstr", errStr);
        bundle.putString("wxapi_transaction", transaction);
        bundle.putString("wxapi_openid", openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wxapi_errcode");
        errStr = bundle.getString("wxapi_errstr");
        transaction = bundle.getString("wxapi_transaction");
        openId = bundle.getString("wxapi_openid");
    }
}
