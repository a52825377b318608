// Stand-in for the AMap 3D map SDK's Marker: a marker placed on a stand-in AMap.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private final Runnable remover;

    /** Made by AMap.addMarker; remover takes it off that map. */
    public Marker(MarkerOptions options, Runnable remover) {
        this.options = options;
        this.remover = remover;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void remove() {
        remover.run();
    }
}
