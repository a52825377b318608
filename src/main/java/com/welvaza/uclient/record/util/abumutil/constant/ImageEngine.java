package com.welvaza.uclient.record.util.abumutil.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Pluggable image loader. All four methods are abstract, so every implementation must define them,
 * even when the gif methods are left empty.
 */
public interface ImageEngine {

    /**
     * 显示图片
     *
     * @param context   上下文
     * @param url       Uri
     * @param imageView ImageView
     */
    void loadPhoto(Context context, String url, ImageView imageView);

    /**
     * 加载gif（无需支持gif请空实现该方法）
     *
     * @param context   上下文
     * @param uri       Uri
     * @param imageView ImageView
     */
    void loadGif(Context context, String uri, ImageView imageView);

    /**
     * 加载 gif （不支持gif请直接使用 override loadPhoto 显示gif第一帧即可）
     *
     * @param context   上下文
     * @param uri       Uri
     * @param imageView ImageView
     */
    void loadGifAsBitmap(Context context, String uri, ImageView imageView);

    /**
     * 可选实现
     * <p>
     *
     * @param context        上下文
     * @param uri            Uri
     * @param resizeX        x轴大小
     * @param resizeY        y轴大小
     * @return Bitmap
     * @throws Exception Exception
     */
    Bitmap getCacheBitmap(Context context, String uri, int resizeX, int resizeY) throws Exception;

}
