// Stand-in for the vivo push SDK's PushClient (the vivo push service can't be had).
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Turning push on succeeds and gives this install a registration id, kept in the shared preferences
 * "vivo_push_stand_in". Callbacks go to the main looper.
 */
public class PushClient {

    private static PushClient sInstance;

    private final SharedPreferences mPrefs;

    private PushClient(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context);
        }
        return sInstance;
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (mPrefs.getString("regId", null) == null) {
            mPrefs.edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        mPrefs.edit().putBoolean("on", true).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(0);
            }
        });
    }

    /** The registration id, or null before push was first turned on. */
    public String getRegId() {
        return mPrefs.getString("regId", null);
    }
}
