/*
 * A single lazily created instance reads the display width, the display height and the system
 * status bar height, all in pixels, from one Resources object that it takes when it is built.
 */
package com.welvaza.uclient.util;

import android.content.res.Resources;

import com.welvaza.uclient.MyApplication;

/**
 * Screen sizes in px, read from the application's resources at each call.
 */
public class ScreenDimenUtil {

    private static ScreenDimenUtil sInstance;
    private final Resources mResources;

    private ScreenDimenUtil() {
        // MyApplication.sInstance must already be set when getInstance is first called, because
        // the Resources captured here serve every later call.
        mResources = MyApplication.sInstance.getResources();
    }

    public static ScreenDimenUtil getInstance() {
        if (sInstance == null) {
            synchronized (ScreenDimenUtil.class) {
                // The second check inside the lock means two threads that both pass the first
                // check still build only one instance.
                if (sInstance == null) {
                    sInstance = new ScreenDimenUtil();
                }
            }
        }
        return sInstance;
    }

    public int getScreenWdith() {
        return mResources.getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return mResources.getDisplayMetrics().heightPixels;
    }

    //状态栏高度，系统没有给出时为 0
    public int getStatusBarHeight() {
        int id = mResources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mResources.getDimensionPixelSize(id) : 0;
    }
}
