// Stand-in for the AMap search SDK's PoiItem: one place of the stand-in POI table.
package com.amap.api.services.core;

public class PoiItem {

    private final String poiId;
    private final String title;
    private final String snippet;
    private final String typeDes;
    private final LatLonPoint latLonPoint;
    private final String provinceName;
    private final String cityName;
    private final String cityCode;
    private final String adName;
    private final String adCode;

    /**
     * Built here from one "|"-split row of StandInPoiTable, unlike the AMap PoiItem, whose public
     * constructor takes an id, point, title and snippet.
     */
    PoiItem(String[] f) {
        poiId = f[0];
        title = f[1];
        snippet = f[2];
        typeDes = f[3];
        latLonPoint = new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
        provinceName = f[6];
        cityName = f[7];
        cityCode = f[8];
        adName = f[9];
        adCode = f[10];
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }
}
