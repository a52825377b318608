/*
 * Converts dp to pixels with a density read once at class load; both methods compute the same
 * value.
 */
package com.welvaza.uclient.util;

import com.welvaza.uclient.MyApplication;

public class DpUtil {

    private static float scale;

    static {
        scale = MyApplication.sInstance.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(int dpValue) {
        // Adding 0.5 before truncation rounds positive results, e.g. 10 dp at density 2.75 gives
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(int dpValue) {
        return (int) (dpValue * scale + 0.5f);
    }
}
