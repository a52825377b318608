/*
 * Static pass-throughs to android.os.Build fields that give the device maker, the model and the
 * Android release string.
 */
package com.welvaza.uclient.util;

import android.os.Build;

public class SystemUtil {

    //手机厂商，如 "Xiaomi"
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //系统版本，如 "9"
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
