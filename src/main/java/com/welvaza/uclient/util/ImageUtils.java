/*
 * Captures a layout's current drawing into a bitmap through the view drawing cache, with the same
 * steps for RelativeLayout and LinearLayout.
 */
package com.welvaza.uclient.util;

import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ImageUtils {
    public static Bitmap activityScreenShot(RelativeLayout relativeLayout) {
        relativeLayout.setDrawingCacheEnabled(true);
        relativeLayout.buildDrawingCache();
        Bitmap bitmap = relativeLayout.getDrawingCache();
        int width = relativeLayout.getWidth();
        int height = relativeLayout.getHeight();
        // The cut starts at the top-left corner and uses the view's laid-out size, so a view with
        // zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap temBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        relativeLayout.destroyDrawingCache();
        return temBitmap;
    }

    public static Bitmap activityScreenShot(LinearLayout linearLayout) {
        linearLayout.setDrawingCacheEnabled(true);
        linearLayout.buildDrawingCache();
        Bitmap bitmap = linearLayout.getDrawingCache();
        int width = linearLayout.getWidth();
        int height = linearLayout.getHeight();
        Bitmap temBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        linearLayout.destroyDrawingCache();
        return temBitmap;
    }
}
