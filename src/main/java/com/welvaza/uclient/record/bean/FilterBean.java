/*
 * Pairs a filter id with a drawable resource id. The bitmap starts out null and is only present
 * once set through setBitmap.
 */
package com.welvaza.uclient.record.bean;

import android.graphics.Bitmap;

public class FilterBean {

    private int id;
    private int filterBitmapSrc;
    private Bitmap bitmap;

    public FilterBean(int id, int filterBitmapSrc) {
        this.id = id;
        this.filterBitmapSrc = filterBitmapSrc;
    }

    public int getId() {
        return id;
    }

    public int getFilterBitmapSrc() {
        return filterBitmapSrc;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
