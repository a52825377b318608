/*
 * Request codes 11 to 16 for the camera, permissions, preview, app settings, puzzle and puzzle
 * selection; distinct values let result and permission callbacks tell the requests apart.
 */
package com.welvaza.uclient.record.util.abumutil.constant;

public class Code{

    /**
     * 启动系统相机
     */
    public static final int REQUEST_CAMERA = 11;

    /**
     * 权限请求码
     */
    public static final int REQUEST_PERMISSION = 12;

    /**
     * 跳转图片选中预览
     */
    public static final int REQUEST_PREVIEW_ACTIVITY = 13;

    /**
     * 设置界面
     */
    public static final int REQUEST_SETTING_APP_DETAILS = 14;

    /**
     * 启动拼图
     */
    public static final int REQUEST_PUZZLE = 15;

    /**
     * 启动拼图选择
     */
    public static final int REQUEST_PUZZLE_SELECTOR = 16;
}
