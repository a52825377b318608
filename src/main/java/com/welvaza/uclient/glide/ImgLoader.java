/*
 * Static helpers load a URL or a local file into an ImageView through the generated Glide API.
 * Each one pairs a caching choice with one of the RequestOptions builders further down, and other
 * helpers clear Glide's disk and memory caches. Every load starts from the application-wide
 * context, so requests are not tied to an Activity or Fragment lifecycle. Only the plain URL
 * display keeps the memory cache and writes to disk; every other loader skips the memory cache and
 * stores nothing on disk.
 */
package com.welvaza.uclient.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welvaza.uclient.GlideApp;
import com.welvaza.uclient.MyApplication;
import com.welvaza.uclient.R;

import java.io.File;

public class ImgLoader {

    //设置普通封面
    public static void display(String url, ImageView imageView) {
        // DiskCacheStrategy.ALL keeps both the downloaded source and the transformed result on
        // disk, and with the memory cache on, a repeated URL can be shown without fetching it
        // again.
        GlideApp.with(MyApplication.sInstance)
                .asDrawable()
                .load(url)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(gildeOptions())
                .into(imageView);
    }

    //设置圆形封面
    public static void displayCircle(String url, ImageView imageView) {
        // Loads as a Bitmap with the circle options, and both caches are off, so each call
        // downloads and decodes the URL again.
        GlideApp.with(MyApplication.sInstance)
                .asBitmap()
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(gildeCircleOptions())
                .into(imageView);
    }

    //设置圆角封面
    public static void displayRadius3(String url, ImageView imageView) {
        // Uncached, like the circle loader, but its options add rounded corners after the crop.
        GlideApp.with(MyApplication.sInstance)
                .asDrawable()
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(gildeOptionsRadius3())
                .into(imageView);
    }

    public static void displayNoStrategy(String url, ImageView imageView) {
        // Same uncached load, but the small options show loading_bg while the request runs.
        GlideApp.with(MyApplication.sInstance)
                .asDrawable()
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(gildeSmallOptions())
                .into(imageView);
    }

    public static void displayWithoutBg(String url, ImageView imageView) {
        // Its options set only fitCenter, with no placeholder, error or fallback image.
        GlideApp.with(MyApplication.sInstance)
                .asDrawable()
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(gildeOptionswithOutBg())
                .into(imageView);
    }


    //设置本地文件到imageView
    public static void display(File file, ImageView imageView) {
        // A local File bypasses both caches and shares gildeOptions, so a failed decode shows
        // error_bg.
        GlideApp.with(MyApplication.sInstance)
                .asDrawable()
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(gildeOptions())
                .into(imageView);
    }



    //清除图片磁盘缓存
    public static void clearImageDiskCache(final Context context) {
        try {
            // Glide's clearDiskCache must not run on the main thread, so from there it moves to a
            // new thread; from any other thread it runs inline and blocks the caller until the
            // cache is cleared.
            if (Looper.myLooper() == Looper.getMainLooper()) { //不能在主线程执行，另开线程清理
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //清除内存缓存
    public static void clearImageMemoryCache(Context context) {
        try {
            // Called from any other thread, the clear is skipped without notice.
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base options decode to RGB_565, which uses 2 bytes per pixel instead of 4 and has no alpha.
     * error_bg covers both failed loads and null models, via fallback.
     */
    public static RequestOptions gildeOptions() {
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .error(R.mipmap.error_bg)
                .fallback(R.mipmap.error_bg);

        return options;
    }

    /**
     * The last transform sets the chain that Glide applies: CenterCrop first, then RoundedCorners
     * with a radius of 3 pixels on the cropped bitmap.
     */
    public static RequestOptions gildeOptionsRadius3() {
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .error(R.mipmap.error_bg)
                .fallback(R.mipmap.error_bg)
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(3)));

        return options;
    }

    public static RequestOptions gildeSmallOptions() {
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .placeholder(R.mipmap.loading_bg)
                .format(DecodeFormat.PREFER_RGB_565)
                .error(R.mipmap.error_bg)
                .fallback(R.mipmap.error_bg);
        return options;
    }


    /**
     * No error or fallback image is set, so a failed circle load has no replacement image.
     */
    public static RequestOptions gildeCircleOptions() {
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .transform(new CircleCrop())
                .format(DecodeFormat.PREFER_RGB_565);
        return options;
    }

    public static RequestOptions gildeOptionswithOutBg() {
        RequestOptions options = new RequestOptions();
        // fitCenter scales the whole image to fit inside the view and keeps its aspect ratio, with
        // no cropping.
        options
                .fitCenter();
        return options;
    }



    /**
     * Single-method hook for receiving a decoded Drawable.
     */
    public interface DrawableCallback {
        void callback(Drawable drawable);
    }

    /**
     * Single-method hook for receiving a decoded Bitmap.
     */
    public interface BitmapCallback {
        void callback(Bitmap bitmap);
    }
}
