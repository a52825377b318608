/*
 * Derives once, at class load, a root folder on external storage and its video and music
 * subfolders, each ending with a slash.
 */
package com.welvaza.uclient;

import android.os.Environment;

public final class AppConfig {
    private static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/welvaza/";
    //分享视频下载目录
    public static final String VIDEO_PATH = DIR + "video/";
    //背景音乐下载目录
    public static final String MUSIC_PATH = DIR + "music/";
}
