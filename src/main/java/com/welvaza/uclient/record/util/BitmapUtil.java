package com.welvaza.uclient.record.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvaza.uclient.MyApplication;

/**
 * Decodes the filter bitmaps (drawable/mipmap PNGs) at full size in ARGB_8888, as the video
 * filter needs them.
 */
public class BitmapUtil {
    private static BitmapUtil sInstance;

    private BitmapUtil() {
    }

    public static BitmapUtil getInstance() {
        if (sInstance == null) {
            synchronized (BitmapUtil.class) {
                if (sInstance == null) {
                    sInstance = new BitmapUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return null for resId 0 or a resource that is not a bitmap
     */
    public Bitmap decodeBitmap(int resId) {
        if (resId == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;
        return BitmapFactory.decodeResource(MyApplication.sInstance.getResources(), resId, options);
    }
}
