package com.welvaza.uclient.util;

import android.util.Log;

public class L {

    // logcat cuts a single entry at about 4 KB, so long text is split into pieces of this size.
    private static final int CHUNK = 4000;

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs text of any length in consecutive 4000-character pieces.
     */
    public static void debugLarge(String tag, String msg) {
        if (msg == null) {
            Log.d(tag, "null");
            return;
        }
        for (int i = 0; i < msg.length(); i += CHUNK) {
            Log.d(tag, msg.substring(i, Math.min(msg.length(), i + CHUNK)));
        }
    }
}
