// Stand-in for the WeChat OpenSDK's WXAPIFactory; its IWXAPI also plays the WeChat app, which can't be had.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The API reports WeChat installed and answers each request by starting the app's {@code <package>.wxapi.WXEntryActivity}
 * with the response in the intent's extras, which handleIntent decodes for the entry activity's handler.
 * Login answers carry the code {@code wxcode:<user>:<n>}: {@code <user>} is the system property "wechat.user" (default
 * "wxtestuser"), {@code <n>} counts the codes of this process, so the stand-in server reads the WeChat user from the code.
 * The system property "wechat.errcode" (default 0 = ERR_OK; -2 cancel, -4 denied) is the user's choice in WeChat; a login
 * answer that isn't ERR_OK carries no code.
 */
public class WXAPIFactory {

    private static final AtomicInteger CODES = new AtomicInteger();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null && !id.isEmpty();
                return registered;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered || req == null || !req.checkArgs()) {
                    return false;
                }
                int errCode = Integer.getInteger("wechat.errcode", BaseResp.ErrCode.ERR_OK);
                BaseResp resp;
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.state = ((SendAuth.Req) req).state;
                    if (errCode == BaseResp.ErrCode.ERR_OK) {
                        auth.code = "wxcode:" + System.getProperty("wechat.user", "wxtestuser") + ":" + CODES.incrementAndGet();
                    }
                    resp = auth;
                } else if (req instanceof SendMessageToWX.Req) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = errCode;
                resp.transaction = req.transaction;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                String pkg = context.getPackageName();
                Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity").putExtras(extras);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || handler == null) {
                    return false;
                }
                BaseResp resp;
                switch (extras.getInt(BaseResp.TYPE_KEY)) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        resp = new SendAuth.Resp();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        resp = new SendMessageToWX.Resp();
                        break;
                    default:
                        return false;
                }
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
