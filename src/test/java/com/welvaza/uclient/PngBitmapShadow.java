package com.welvaza.uclient;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Robolectric's legacy Bitmap writes a 100x100 PNG uncompressed (about 40 KB), past the 32 KB WeChat takes for a
 * share's thumbnail; a device's encoder compresses it. This one compresses as a device does.
 */
@Implements(value = Bitmap.class, isInAndroidSdk = false)
public class PngBitmapShadow extends ShadowLegacyBitmap {

    @Implementation
    @Override
    protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
        int w = getWidth();
        int h = getHeight();
        int[] pixels = new int[w * h];
        getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        try {
            return ImageIO.write(image, "png", stream);
        } catch (IOException e) {
            return false;
        }
    }
}
