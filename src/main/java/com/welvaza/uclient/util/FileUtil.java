package com.welvaza.uclient.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtil {

    //与 Manifest 中 MyFileProvider 的 authorities 一致
    private static final String AUTHORITY = "com.welvaza.uclient.fileprovider";

    /**
     * Uri another app (the camera) may write the file through: a FileProvider uri from Android 7
     * on, where file:// uris are refused, else a plain file uri.
     */
    public static Uri getOriginalUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The image's MediaStore uri. A file not yet in the gallery is added to it first, so a photo
     * just taken shows up there. Null if the MediaStore refuses it.
     */
    public static Uri getContentUriFromFile(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            // Scoped storage (Android 11 on) refuses a _data path set by the caller.
            return null;
        }
    }
}
