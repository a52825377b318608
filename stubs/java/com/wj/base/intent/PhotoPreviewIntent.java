// Stand-in for the com.wj.base photo preview module (not served by Maven Central): pager of photos and a full-screen preview.
package com.wj.base.intent;

import android.content.Context;
import android.content.Intent;

import com.wj.base.preview.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/** Opens PhotoPreviewActivity on the given photos (paths or URLs), at the given one. */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    public void setPhotoPaths(List<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS,
                paths == null ? new ArrayList<String>() : new ArrayList<>(paths));
    }

    public void setPhotoPath(String path) {
        ArrayList<String> paths = new ArrayList<>();
        if (path != null) paths.add(path);
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }

    public void setCurrentItem(int currentItem) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }
}
