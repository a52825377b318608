package com.welvaza.uclient.record.util.abumutil;

import android.view.View;

import com.welvaza.uclient.record.util.abumutil.constant.ImageEngine;
import com.welvaza.uclient.record.util.abumutil.constant.Type;
import com.welvaza.uclient.record.util.abumutil.entity.Photo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Options of the picker, shared by the album query and the adapters. They are static, so a
 * picker screen calls clear() first to drop the options of the previous session.
 */
public class Setting {
    public static int count = 1;
    public static ImageEngine imageEngine = null;
    public static String fileProviderAuthority = null;
    public static ArrayList<Photo> selectedPhotos = new ArrayList<>();
    public static boolean selectedOriginal = false;
    public static WeakReference<View> photosAdView = null;
    public static WeakReference<View> albumItemsAdView = null;
    public static boolean photoAdIsOk = false;
    public static boolean isShowCamera = false;
    public static boolean showGif = false;
    public static boolean singleCheckedBack = false;
    /**
     * Media kinds to list (Type.IMAGE, Type.VIDEO). Empty lists images only.
     */
    public static ArrayList<String> filterTypes = new ArrayList<>();

    public static void clear() {
        count = 1;
        imageEngine = null;
        fileProviderAuthority = null;
        selectedPhotos.clear();
        selectedOriginal = false;
        photosAdView = null;
        albumItemsAdView = null;
        photoAdIsOk = false;
        isShowCamera = false;
        showGif = false;
        singleCheckedBack = false;
        filterTypes.clear();
    }

    public static boolean hasPhotosAd() {
        return photosAdView != null && photosAdView.get() != null;
    }

    public static boolean hasAlbumItemsAd() {
        return albumItemsAdView != null && albumItemsAdView.get() != null;
    }

    /**
     * The camera tile, when shown, always comes first in the grid.
     */
    public static boolean isBottomRightCamera() {
        return false;
    }

    public static boolean showVideo() {
        return filterTypes.contains(Type.VIDEO);
    }

    static boolean showImage() {
        return filterTypes.isEmpty() || filterTypes.contains(Type.IMAGE);
    }
}
