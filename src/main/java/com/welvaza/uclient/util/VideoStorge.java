/*
 * Holds lists of video listings in one shared map under string keys, reached through a lazily
 * created singleton; put replaces any list already stored under its key, and get returns null for
 * an unknown key.
 */
package com.welvaza.uclient.util;

import com.welvaza.uclient.client.main.index.bean.VideoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoStorge {
    private static volatile VideoStorge sInstance;
    private final Map<String, ArrayList<VideoBean.DataBean.ListBean>> mMap;

    private VideoStorge() {
        mMap = new HashMap<>();
    }

    /**
     * Double-checked locking: volatile makes the fully built instance visible to other threads,
     * and the second null check stops two threads from each creating one.
     */
    public static VideoStorge getInstance() {
        if (sInstance == null) {
            synchronized (VideoStorge.class) {
                if (sInstance == null) {
                    sInstance = new VideoStorge();
                }
            }
        }
        return sInstance;
    }

    public void put(String key, ArrayList<VideoBean.DataBean.ListBean> videoBeanList) {
        if (mMap != null) {
            mMap.put(key, videoBeanList);
        }
    }

    public ArrayList<VideoBean.DataBean.ListBean> get(String key) {
        if (mMap != null) {
            return mMap.get(key);
        } else {
            return null;
        }
    }

    public void remove(String key) {
        if (mMap != null) {
            mMap.remove(key);
        }
    }

    public void clear() {
        if (mMap != null) {
            mMap.clear();
        }
    }
}
