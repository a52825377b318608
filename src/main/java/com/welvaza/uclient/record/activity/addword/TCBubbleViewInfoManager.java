/*
 * Holds one process-wide, ordered list of TCBubbleViewInfo records behind a singleton that is
 * created on first request; callers append with add, read back by position with size and get, and
 * empty the list with clear.
 */
package com.welvaza.uclient.record.activity.addword;

import com.welvaza.uclient.record.bean.TCBubbleViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of the subtitle bubbles while their views are gone, so they can be rebuilt.
 */
public class TCBubbleViewInfoManager {
    private static TCBubbleViewInfoManager sInstance;
    private final List<TCBubbleViewInfo> mInfos = new ArrayList<>();

    private TCBubbleViewInfoManager() {
    }

    public static synchronized TCBubbleViewInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new TCBubbleViewInfoManager();
        }
        return sInstance;
    }

    public int size() {
        return mInfos.size();
    }

    public TCBubbleViewInfo get(int index) {
        // The index must lie in 0..size()-1, or the ArrayList throws IndexOutOfBoundsException.
        return mInfos.get(index);
    }

    public void add(TCBubbleViewInfo info) {
        // Appends at the end; duplicates and null are kept as given.
        mInfos.add(info);
    }

    public void clear() {
        mInfos.clear();
    }
}
