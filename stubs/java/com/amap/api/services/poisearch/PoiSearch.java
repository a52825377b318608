// Stand-in for the AMap search SDK's PoiSearch (the AMap server can't be had).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPoiTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword search over the stand-in POI table (StandInPoiTable), paged with page numbers from 0, answered on the main
 * looper with code 1000.
 */
public class PoiSearch {

    private final Query mQuery;
    private OnPoiSearchListener mListener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        // The lookup runs right here on the calling thread, unlike the SDK, which searches on a
        // worker thread; only the callback is posted.
        List<PoiItem> all = StandInPoiTable.search(mQuery.keyword, mQuery.type, mQuery.city);
        int from = Math.min(all.size(), Math.max(0, mQuery.pageNum) * mQuery.pageSize);
        final PoiResult result = new PoiResult(mQuery,
                new ArrayList<>(all.subList(from, Math.min(all.size(), from + mQuery.pageSize))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // The code is always 1000: unlike the SDK, this stub never reports an error
                    // code.
                    mListener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
