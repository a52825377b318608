/*
 * Static helpers that return string resources from the application context and an MD5 digest
 * through Md5Utils.
 */
package com.welvaza.uclient.util;

import com.welvaza.uclient.MyApplication;

public class WordUtil {

    public static String getString(int resId) {
        return MyApplication.sInstance.getString(resId);
    }

    public static String md5(String text) {
        return Md5Utils.md5(text);
    }
}
