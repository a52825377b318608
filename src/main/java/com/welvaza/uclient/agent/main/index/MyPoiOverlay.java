package com.welvaza.uclient.agent.main.index;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The POIs shown as one layer on a map.
 */
public class MyPoiOverlay {

    private final AMap mAMap;
    private final List<PoiItem> mPois;

    public MyPoiOverlay(AMap aMap, List<PoiItem> pois) {
        mAMap = aMap;
        mPois = pois == null ? new ArrayList<PoiItem>() : pois;
    }
}
