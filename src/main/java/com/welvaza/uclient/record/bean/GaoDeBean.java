/*
 * Bundles place data as strings: coordinates, a detailed address, label text, administrative names
 * and two ids. Every field is set only in the constructor.
 */
package com.welvaza.uclient.record.bean;

public class GaoDeBean {

    private String longitude;
    private String latitude;
    private String detailAddress;
    private String text;
    private String province;
    private String city;
    private String adName;
    private String aid;
    private String regionId;

    /**
     * All nine parameters are strings, so the argument order must match the field order exactly; a
     * swapped pair would still compile.
     */
    public GaoDeBean(String longitude, String latitude, String detailAddress, String text, String province, String city, String adName, String aid, String regionId) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.detailAddress = detailAddress;
        this.text = text;
        this.province = province;
        this.city = city;
        this.adName = adName;
        this.aid = aid;
        this.regionId = regionId;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getText() {
        return text;
    }

    public String getCity() {
        return city;
    }

    public String getAdName() {
        return adName;
    }

    public String getAid() {
        return aid;
    }

    public String getRegionId() {
        return regionId;
    }
}
