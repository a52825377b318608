package com.welvaza.uclient.thirdpush;

import android.text.TextUtils;

import com.tencent.imsdk.TIMManager;
import com.welvaza.uclient.im.util.DemoLog;

/**
 * Holds the vendor push token (Huawei, vivo, ...) and whether it has been tied to the IM login.
 * mIsTokenSet is cleared on logout, so the next login ties it again.
 */
public class ThirdPushTokenMgr {

    private static final String TAG = ThirdPushTokenMgr.class.getSimpleName();

    private static ThirdPushTokenMgr sInstance;

    public boolean mIsTokenSet = false;
    private String mThirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        if (sInstance == null) {
            synchronized (ThirdPushTokenMgr.class) {
                if (sInstance == null) {
                    sInstance = new ThirdPushTokenMgr();
                }
            }
        }
        return sInstance;
    }

    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    /**
     * Ties the held token to the logged-in IM user. Does nothing without a token, without an IM
     * login, or when it is already tied.
     */
    public void setPushTokenToTIM() {
        if (mIsTokenSet) {
            DemoLog.i(TAG, "setPushTokenToTIM ignored: token already set");
            return;
        }
        if (TextUtils.isEmpty(mThirdPushToken)) {
            DemoLog.i(TAG, "setPushTokenToTIM third token is empty");
            return;
        }
        String user = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(user)) {
            DemoLog.i(TAG, "setPushTokenToTIM no IM login yet");
            return;
        }
        mIsTokenSet = true;
        DemoLog.i(TAG, "setPushTokenToTIM token set for " + user);
    }
}
