package com.welvaza.uclient.util;

import com.welvaza.uclient.client.main.me.activity.EditActivity;

public class Md5Utils {

    /**
     * Lowercase hex MD5; "" for null or empty text. The digest is the one EditActivity.md5 computes.
     */
    public static String md5(String text) {
        return EditActivity.md5(text);
    }
}
