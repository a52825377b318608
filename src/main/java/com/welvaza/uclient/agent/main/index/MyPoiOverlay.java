/*
 * Places one titled map marker per POI with addToMap and takes them all off again with
 * removeFromMap. mMarkers remembers every marker added, because removal works only through that
 * list.
 */
package com.welvaza.uclient.agent.main.index;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The POIs shown as one layer on a map.
 */
public class MyPoiOverlay {

    private final AMap mAMap;
    private final List<PoiItem> mPois;
    private final List<Marker> mMarkers = new ArrayList<>();

    public MyPoiOverlay(AMap aMap, List<PoiItem> pois) {
        mAMap = aMap;
        // A null list is swapped for an empty one, so addToMap then adds nothing instead of
        // throwing.
        mPois = pois == null ? new ArrayList<PoiItem>() : pois;
    }

    //每个兴趣点一个标记
    public void addToMap() {
        // Calling this twice adds a second marker for each POI; both sets stay in mMarkers and are
        // removed together.
        for (PoiItem poi : mPois) {
            LatLng position = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(position).title(poi.getTitle())));
        }
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        // Clearing the list lets a later addToMap start again from an empty list.
        mMarkers.clear();
    }
}
