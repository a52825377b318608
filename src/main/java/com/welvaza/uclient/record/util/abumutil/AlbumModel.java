/*
 * query runs queryAlbums on a new thread; the private query helper collects rows from the image
 * and video tables into three parallel lists (photos, dates added, folder names), indexes are
 * sorted by date and the albums built. The result replaces albumItems under the instance lock, and
 * the synchronized getters read under that same lock, so callers see either the whole old list or
 * the whole new one. fillPhoto reuses the helper to look up a single path. What is listed depends
 * on the static Setting options at query time.
 */
package com.welvaza.uclient.record.util.abumutil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.welvaza.uclient.record.util.abumutil.constant.Type;
import com.welvaza.uclient.record.util.abumutil.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Reads the device's images (and videos when Setting.filterTypes asks for them) from the media
 * store and groups them into albums: item 0 holds everything, newest first, then one item per
 * folder in the order of its newest file.
 */
public class AlbumModel {
    private static AlbumModel instance;
    /**
     * Only replaced as a whole by query; this class never changes it in place.
     */
    private ArrayList<AlbumItem> albumItems = new ArrayList<>();

    public interface CallBack {
        void onAlbumWorkedCallBack();
    }

    /**
     * One album: name is a folder name or the all-items label, coverImagePath the path of its
     * newest item.
     */
    public static class AlbumItem {
        public String name;
        public String coverImagePath;
        public ArrayList<Photo> photos = new ArrayList<>();

        AlbumItem(String name) {
            this.name = name;
        }
    }

    private AlbumModel() {
    }

    public static AlbumModel getInstance() {
        if (instance == null) {
            synchronized (AlbumModel.class) {
                if (instance == null) {
                    instance = new AlbumModel();
                }
            }
        }
        return instance;
    }

    /**
     * Queries on a worker thread; the callback also comes on that thread.
     */
    public void query(Context context, final CallBack callBack) {
        // Only the resolver is kept, so the worker thread holds no reference to the calling
        // context.
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlbumItem> items = queryAlbums(resolver);
                // Same monitor as the synchronized getters.
                synchronized (AlbumModel.this) {
                    albumItems = items;
                }
                // Runs on the worker thread, so any UI change made from it must be posted to the
                // main thread.
                if (callBack != null) {
                    callBack.onAlbumWorkedCallBack();
                }
            }
        }).start();
    }

    public synchronized ArrayList<AlbumItem> getAlbumItems() {
        return albumItems;
    }

    public synchronized ArrayList<Photo> getCurrAlbumItemPhotos(int index) {
        // An out-of-range index, including any index before the first query finishes, gives a new
        // empty list instead of throwing.
        if (index < 0 || index >= albumItems.size()) {
            return new ArrayList<>();
        }
        // The album's own list is returned, not a copy.
        return albumItems.get(index).photos;
    }

    /**
     * Completes a photo known only by its path with its name, type and duration.
     */
    public void fillPhoto(Context context, Photo photo) {
        if (photo == null || TextUtils.isEmpty(photo.path)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ArrayList<Photo> found = new ArrayList<>();
        // Matches the exact path stored in the DATA column.
        String where = MediaStore.MediaColumns.DATA + "=?";
        String[] args = {photo.path};
        // Images are searched first and videos only when no image row matched; dates and buckets
        // are null, so only photos are collected.
        query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, where, args, found, null, null);
        if (found.isEmpty()) {
            query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, where, args, found, null, null);
        }
        if (!found.isEmpty()) {
            // Only the first matching row is used.
            Photo p = found.get(0);
            photo.name = p.name;
            photo.type = p.type;
            photo.duration = p.duration;
        } else {
            // Not in the media store: the name comes from the file name and, if no type is set
            // yet, the extension decides it, e.g. a path ending in .MP4 becomes video/mp4 and
            // anything else image/jpeg; duration is left unchanged.
            photo.name = new File(photo.path).getName();
            if (TextUtils.isEmpty(photo.type)) {
                photo.type = photo.path.toLowerCase().endsWith(".mp4") ? "video/mp4" : "image/jpeg";
            }
        }
    }

    private ArrayList<AlbumItem> queryAlbums(ContentResolver resolver) {
        final ArrayList<Photo> all = new ArrayList<>();
        final ArrayList<Long> dates = new ArrayList<>();
        final ArrayList<String> buckets = new ArrayList<>();
        // showImage is also true when filterTypes is empty.
        if (Setting.showImage()) {
            query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, null, null, all, dates, buckets);
        }
        if (Setting.showVideo()) {
            query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, null, null, all, dates, buckets);
        }
        // Newest first across images and videos.
        Integer[] order = new Integer[all.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        // Sorting indexes instead of photos keeps the three parallel lists aligned; comparing b to
        // a gives newest first, e.g. dates 300, 100, 200 give order 0, 2, 1. The sort is stable,
        // so equal dates keep images before videos.
        Arrays.sort(order, (a, b) -> Long.compare(dates.get(b), dates.get(a)));

        ArrayList<AlbumItem> items = new ArrayList<>();
        // No media: an empty list, without even the all-items album.
        if (order.length == 0) {
            return items;
        }
        // The label of the all-items album depends on whether videos are listed.
        AlbumItem allItem = new AlbumItem(Setting.showVideo() ? "全部" : "所有图片");
        items.add(allItem);
        // LinkedHashMap keeps folders in the order first met; since photos come newest first, that
        // is the order of each folder's newest file.
        LinkedHashMap<String, AlbumItem> folders = new LinkedHashMap<>();
        for (Integer i : order) {
            Photo photo = all.get(i);
            allItem.photos.add(photo);
            String bucket = buckets.get(i);
            // Folders are keyed by display name only, so folders with the same name in different
            // places share one album.
            AlbumItem folder = folders.get(bucket);
            if (folder == null) {
                folder = new AlbumItem(bucket);
                // The first photo met in a folder is its newest, so it becomes the cover.
                folder.coverImagePath = photo.path;
                folders.put(bucket, folder);
            }
            folder.photos.add(photo);
        }
        // order is non-empty here, so index 0 exists.
        allItem.coverImagePath = allItem.photos.get(0).path;
        items.addAll(folders.values());
        return items;
    }

    /**
     * Appends matching rows to out and, when the lists are non-null, the row's date added to dates
     * and folder name to buckets at the same index.
     */
    private void query(ContentResolver resolver, Uri uri, boolean video, String where, String[] args,
                       ArrayList<Photo> out, ArrayList<Long> dates, ArrayList<String> buckets) {
        // Columns are read by position below: 0 path, 1 name, 2 mime type, 3 date added, 4 folder
        // name, 5 duration for videos only.
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // No sort order is asked for; queryAlbums sorts the rows afterwards.
            cursor = resolver.query(uri, projection, where, args, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String type = cursor.getString(2);
                // Rows whose file is missing on disk are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                if (TextUtils.isEmpty(type)) {
                    // A missing mime type falls back by table.
                    type = video ? "video/mp4" : "image/jpeg";
                }
                // Image rows whose type ends with Type.GIF are dropped unless Setting.showGif is
                // set.
                if (!video && !Setting.showGif && type.endsWith(Type.GIF)) {
                    continue;
                }
                // Videos get their DURATION column, images 0.
                out.add(new Photo(cursor.getString(1), path, type, video ? cursor.getLong(5) : 0));
                if (dates != null) {
                    dates.add(cursor.getLong(3));
                }
                if (buckets != null) {
                    String bucket = cursor.getString(4);
                    // Without a folder name, the name of the file's parent folder is used.
                    buckets.add(bucket == null ? new File(path).getParentFile().getName() : bucket);
                }
            }
        } catch (Exception e) {
            // Any error ends the scan early; rows added before it stay in the lists.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
