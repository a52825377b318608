/*
 * Flags a click as too fast when it comes within 300 ms of the previous one, using one static
 * timestamp shared by all callers.
 */
package com.welvaza.uclient.util;

public class FastClick {

    private static long lastClickTime;
    private static final int FAST_CLICK_DELAY_TIME = 300;// 快速点击的间隔

    /**
     * 判断两次点击的间隔，如果小于FAST_CLICK_DELAY_TIME，认为是快速操作，否则认为是有效操作
     *
     * @return true则点击时间无效，false则点击时间有效
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean flag = (curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME;
        // Updated even for rejected clicks, so tapping every 200 ms stays rejected throughout.
        lastClickTime = curClickTime;
        return flag;
    }
}
