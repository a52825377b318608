/*
 * Lower-case media type names, plus helpers that each build an array of them for filtering. all()
 * returns only image and video, so callers who want GIF must request it through gif().
 */
package com.welvaza.uclient.record.util.abumutil.constant;

public class Type {

    /**
     * 图片
     */
    public static final String IMAGE = "image";
    /**
     * gif
     */
    public static final String GIF = "gif";
    /**
     * 视频
     */
    public static final String VIDEO = "video";

    /**
     * 全部
     *
     * @return String[]
     */
    public static String[] all() {
        // A new array is built on every call, so a caller can change the returned array without
        // affecting later calls.
        return new String[]{
                IMAGE,
                VIDEO
        };
    }

    /**
     * 图片
     *
     * @return String[]
     */
    public static String[] image() {
        return new String[]{
                IMAGE
        };
    }

    /**
     * GIF
     *
     * @return String[]
     */
    public static String[] gif() {
        return new String[]{
                GIF
        };
    }

    /**
     * 视频
     *
     * @return String[]
     */
    public static String[] video() {
        return new String[]{
                VIDEO
        };
    }

}
