/*
 * Capture mode names for image only, video only or both, as upper-case strings, unlike the
 * lower-case media names in Type.
 */
package com.welvaza.uclient.record.util.abumutil.constant;

public class Capture {
    /**
     * 图片
     */
    public static final String IMAGE = "IMAGE";
    /**
     * 视频
     */
    public static final String VIDEO = "VIDEO";
    /**
     * 全部
     */
    public static final String ALL = "ALL";
}
