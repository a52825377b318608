package com.welvaza.uclient.record.activity.addword;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.InputStream;

/**
 * Loads the subtitle bubble images from the assets, keeping the recent ones in memory.
 */
public class TCBubbleManager {
    private static TCBubbleManager sInstance;
    private final Context mContext;
    private final LruCache<String, Bitmap> mCache = new LruCache<>(8);

    private TCBubbleManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TCBubbleManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TCBubbleManager(context);
        }
        return sInstance;
    }

    /**
     * @return null for an empty path or an asset that can't be read
     */
    public Bitmap getBitmapFromAssets(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        try (InputStream in = mContext.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            mCache.put(path, bitmap);
        }
        return bitmap;
    }
}
