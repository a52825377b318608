// Stand-in for the AMap search SDK's GeocodeAddress: a place found for an address.
package com.amap.api.services.geocoder;

public class GeocodeAddress {

    private final String formatAddress;
    private final String building;

    GeocodeAddress(String formatAddress, String building) {
        this.formatAddress = formatAddress;
        this.building = building;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getBuilding() {
        return building;
    }
}
