/*
 * Computes the great-circle distance between two longitude/latitude points on a sphere of radius
 * 6378137 m and formats it in km or m.
 */
package com.welvaza.uclient.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DistanceUtil {

    /**
     * 地球半径
     */
    private static final double EARTH_RADIUS = 6378137.0;


    /**
     * 获取被测点与中心点的之间的距离
     */
    public static String GetDistance(double longitude, double latitude, double longitude_center, double latitude_center) {
        DecimalFormat df = new DecimalFormat("0.0");

        double radLat1 = rad(latitude);
        double radLat2 = rad(latitude_center);
        double a = radLat1 - radLat2;
        double b = rad(longitude) - rad(longitude_center);
        // Haversine formula giving the central angle in radians, which the next line scales by the
        // radius to metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        BigDecimal b1 = new BigDecimal(Double.toString(s));
        BigDecimal b2 = new BigDecimal(Double.toString(1000.0));
        // Above 1000 m the value is cut, not rounded, to one decimal km, e.g. 1299.9 m gives
        // 1.2km; up to 1000 m DecimalFormat rounds to one decimal, e.g. 999.96 gives 1000.0m.
        if (s > 1000) {
            s = b1.divide(b2, 1, BigDecimal.ROUND_DOWN).doubleValue();
            return s + "km";
        } else {
            return df.format(s) + "m";
        }
    }


    /**
     * 角度转弧度
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
