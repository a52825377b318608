/*
 * Singleton adapter the picker calls through its ImageEngine interface; each Glide load builds a
 * fresh request bound to the given context. loadGif animates a GIF, while loadGifAsBitmap shows
 * only a still frame of it.
 */
package com.welvaza.uclient.record.util.abumutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvaza.uclient.glide.ImgLoader;
import com.welvaza.uclient.record.util.abumutil.constant.ImageEngine;

/**
 * ImageEngine of the picker on top of Glide; plain photos go through the app's ImgLoader.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String url, ImageView imageView) {
        // context is ignored here; ImgLoader decides how the url is shown.
        ImgLoader.display(url, imageView);
    }

    @Override
    public void loadGif(Context context, String uri, ImageView imageView) {
        Glide.with(context).asGif().load(uri).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, String uri, ImageView imageView) {
        Glide.with(context).asBitmap().load(uri).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, String uri, int resizeX, int resizeY) throws Exception {
        // submit().get() blocks the calling thread until Glide has loaded and resized the image
        // and throws if the load fails, so call it off the main thread.
        return Glide.with(context).asBitmap().load(uri).submit(resizeX, resizeY).get();
    }
}
