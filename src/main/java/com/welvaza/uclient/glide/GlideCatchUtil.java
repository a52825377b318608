/*
 * getCacheSize walks Glide's photo cache directory recursively with folderSize, summing file
 * lengths. formatSize then turns the byte count into a string in the largest unit whose value
 * stays at least 1, and twoDecimals rounds it. The helpers are static and share no state;
 * getInstance lazily builds the one shared instance.
 */
package com.welvaza.uclient.glide;

import com.bumptech.glide.Glide;
import com.welvaza.uclient.MyApplication;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of Glide's image cache.
 */
public class GlideCatchUtil {

    private static GlideCatchUtil sInstance;

    /**
     * Double-checked locking: the second null test inside the lock keeps two threads that both saw
     * null from each creating an instance.
     */
    public static GlideCatchUtil getInstance() {
        if (sInstance == null) {
            synchronized (GlideCatchUtil.class) {
                if (sInstance == null) {
                    sInstance = new GlideCatchUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Size of the disk cache, e.g. "0.0Byte", "12.35KB", "3.10MB".
     */
    public String getCacheSize() {
        return formatSize(folderSize(Glide.getPhotoCacheDir(MyApplication.sInstance)));
    }

    /**
     * Clears the memory cache now (must be called on the main thread) and the disk cache on a
     * background thread, as Glide requires.
     */
    public void clearImageAllCache() {
        Glide.get(MyApplication.sInstance).clearMemory();
        new Thread(() -> Glide.get(MyApplication.sInstance).clearDiskCache()).start();
    }

    /**
     * A null or missing file counts as 0, a plain file gives its length, and a directory gives the
     * sum over its children; a directory whose listFiles returns null adds nothing.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * Divides by 1024 per step and stops at the first unit under 1. For example, 12646 bytes gives
     * kb 12.349..., printed as 12.35KB. Bytes print as the raw double, so an empty cache gives
     * 0.0Byte.
     */
    private static String formatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return size + "Byte";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return twoDecimals(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return twoDecimals(mb) + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            return twoDecimals(gb) + "GB";
        }
        return twoDecimals(tb) + "TB";
    }

    private static String twoDecimals(double value) {
        // Going through Double.toString makes BigDecimal round the printed decimal rather than the
        // binary value, so 1.005 becomes 1.01 with HALF_UP.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
