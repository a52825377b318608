// Stand-in for the ShanYan one-click login SDK's OneKeyLoginManager (the carrier's network can't be had).
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers as the carrier would for the SIM whose number is the system property "shanyan.phone" (default "13800138000";
 * empty = no usable SIM). getPhoneInfo gives 1022 when one-click login is available, else 1023. openLoginAuth reports the
 * auth page shown (1000), then the user's tap on its login button: 1000 with {@code {"token":"shanyan:<phone>:<n>"}},
 * {@code <n>} counting the tokens of this process, so the stand-in server reads the phone number from the token. No auth
 * page is drawn. Callbacks are posted to the main looper.
 */
public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mTokens = new AtomicInteger();
    private ShanYanUIConfig mConfig;
    private boolean mAuthPageShown;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        mConfig = config;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String phone = phone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (phone.isEmpty()) {
                    listener.getPhoneInfoStatus(1023, "{\"message\":\"no SIM with mobile data\"}");
                } else {
                    listener.getPhoneInfoStatus(1022, "{\"number\":\"" + phone.replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2") + "\"}");
                }
            }
        });
    }

    public void openLoginAuth(final boolean isFinish, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        final String phone = phone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (phone.isEmpty()) {
                    openListener.getOpenLoginAuthStatus(1023, "{\"message\":\"no SIM with mobile data\"}");
                    return;
                }
                mAuthPageShown = true;
                openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"auth page shown\"}");
                mAuthPageShown = !isFinish;
                loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"shanyan:" + phone + ":" + mTokens.incrementAndGet() + "\"}");
            }
        });
    }

    public void finishAuthActivity() {
        mAuthPageShown = false;
    }

    private static String phone() {
        return System.getProperty("shanyan.phone", "13800138000").trim();
    }
}
