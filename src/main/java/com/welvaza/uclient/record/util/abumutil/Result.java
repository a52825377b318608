package com.welvaza.uclient.record.util.abumutil;

import android.text.TextUtils;

import com.welvaza.uclient.record.util.abumutil.entity.Photo;

import java.io.File;
import java.util.ArrayList;

/**
 * The current selection, in the order it was picked.
 */
public class Result {
    public static ArrayList<Photo> photos = new ArrayList<>();

    /**
     * @return 0 when added, -3 when the file is gone, -1 when Setting.count is already reached
     */
    public static int addPhoto(Photo photo) {
        if (photo == null || TextUtils.isEmpty(photo.path) || !new File(photo.path).exists()) {
            return -3;
        }
        if (photos.size() >= Setting.count) {
            return -1;
        }
        if (!photos.contains(photo)) {
            photos.add(photo);
        }
        return 0;
    }

    public static void removePhoto(Photo photo) {
        photos.remove(photo);
    }

    public static void removePhoto(int index) {
        if (index >= 0 && index < photos.size()) {
            photos.remove(index);
        }
    }

    public static void clear() {
        photos.clear();
    }

    public static int count() {
        return photos.size();
    }

    public static boolean isEmpty() {
        return photos.isEmpty();
    }

    public static boolean isSelected(Photo photo) {
        return photos.contains(photo);
    }

    public static String getPhotoPath(int index) {
        return photos.get(index).path;
    }

    /**
     * Pick order starting at 1; "0" when the photo is not selected.
     */
    public static String getSelectorNumber(Photo photo) {
        return String.valueOf(photos.indexOf(photo) + 1);
    }
}
