// Stand-in for Huawei's HMSAgent (HMS Core push can't be had here).
package com.welvaza.uclient.im;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.welvaza.uclient.im.common.CallbackCodeRunnable;
import com.welvaza.uclient.im.handler.ICallbackCode;
import com.welvaza.uclient.im.push.handler.GetTokenHandler;

/**
 * Connecting succeeds only where the HMS Core app (com.huawei.hwid) is installed; getting the push token needs that
 * connection. Result codes go to the main looper.
 */
public final class HMSAgent {

    public static final int SUCCESS = 0;
    public static final int HMS_NOT_INSTALLED = -1001;
    public static final int NOT_CONNECTED = -1002;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean sConnected;

    private HMSAgent() {
    }

    public static void connect(Activity activity, ICallbackCode handler) {
        try {
            activity.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            sConnected = true;
        } catch (PackageManager.NameNotFoundException e) {
            sConnected = false;
        }
        HANDLER.post(new CallbackCodeRunnable(handler, sConnected ? SUCCESS : HMS_NOT_INSTALLED));
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            HANDLER.post(new CallbackCodeRunnable(handler, sConnected ? SUCCESS : NOT_CONNECTED));
        }
    }
}
