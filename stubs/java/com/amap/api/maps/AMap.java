// Stand-in for the AMap 3D map SDK's AMap (native OpenGL map, can't run here): the camera and markers a MapView draws.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    private final MapView mView;
    final List<Marker> mMarkers = new ArrayList<>();
    LatLng mTarget = new LatLng(39.908700, 116.397500);
    float mZoom = 10;

    AMap(MapView view) {
        mView = view;
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.target;
        mZoom = update.zoom;
        mView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                mMarkers.remove(marker[0]);
                mView.invalidate();
            }
        });
        mMarkers.add(marker[0]);
        mView.invalidate();
        return marker[0];
    }
}
