/*
 * Reports the default display's height in dp, using metrics from the WindowManager of
 * MyApplication.sInstance. The lazily created singleton holds no state, and the static getHeight
 * does not use it.
 */
package com.welvaza.uclient.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welvaza.uclient.MyApplication;

public class ScreenUtil {

    private static ScreenUtil sInstance;

    public static ScreenUtil getInstance() {
        if (sInstance == null) {
            synchronized (ScreenUtil.class) {
                if (sInstance == null) {
                    sInstance = new ScreenUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取屏幕高度  单位dp
     */
    public static int getHeight() {
        WindowManager wm = (WindowManager) MyApplication.sInstance.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int heightPx = metrics.heightPixels;
        // The int cast truncates rather than rounds: 1920 px at density 3.0 gives 640, and 2000 px
        // at 3.0 gives 666.
        return (int)(heightPx/metrics.density);
    }
}
