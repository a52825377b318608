// Stand-in for the AMap search SDK's GeocodeSearch (the AMap server can't be had).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPoiTable;

import java.util.List;

/**
 * Reverse geocoding from the stand-in POI table: the region is that of the nearest place, the places are those within
 * the query's radius, nearest first; answered on the main looper with code 1000.
 */
public class GeocodeSearch {

    private OnGeocodeSearchListener mListener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem nearest = StandInPoiTable.around(query.getPoint(), -1).get(0);
        List<PoiItem> pois = StandInPoiTable.around(query.getPoint(), query.getRadius());
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(nearest.getProvinceName(),
                nearest.getCityName(), nearest.getAdName(), nearest.getAdCode(), pois));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
