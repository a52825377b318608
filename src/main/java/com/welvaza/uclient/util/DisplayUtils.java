package com.welvaza.uclient.util;

import android.content.Context;

public class DisplayUtils {

    /**
     * dp to px, rounded as DpUtil does (the density is the application's).
     */
    public static int dp2px(Context context, int dpValue) {
        return DpUtil.dp2px(dpValue);
    }
}
