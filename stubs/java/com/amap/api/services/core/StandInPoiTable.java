// Part of the AMap search stand-in (the AMap server can't be had): the table of places it answers from.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * PoiSearch filters it by keyword, type and city, GeocodeSearch by distance. Row fields:
 * id|title|address|type|lat|lng|province|city|cityCode|district|adCode.
 */
public final class StandInPoiTable {

    /**
     * Only these twenty rows, places in Shanghai and Beijing, can ever be found. The AMap search
     * services answer from the full POI data of the AMap server.
     */
    private static final String[] ROWS = {
            "B001|人民广场|黄浦区人民大道|风景名胜;公园广场|31.231706|121.472644|上海市|上海市|021|黄浦区|310101",
            "B002|上海博物馆|黄浦区人民大道201号|科教文化服务;博物馆|31.228300|121.475500|上海市|上海市|021|黄浦区|310101",
            "B003|人民广场花园|黄浦区西藏中路88弄|商务住宅;住宅区;住宅小区|31.229800|121.476800|上海市|上海市|021|黄浦区|310101",
            "B004|南京东路步行街|黄浦区南京东路|购物服务;特色商业街|31.238000|121.481000|上海市|上海市|021|黄浦区|310101",
            "B005|外滩|黄浦区中山东一路|风景名胜;风景名胜|31.240000|121.490000|上海市|上海市|021|黄浦区|310101",
            "B006|豫园|黄浦区福佑路168号|风景名胜;公园广场|31.227200|121.492100|上海市|上海市|021|黄浦区|310101",
            "B007|静安寺|静安区南京西路1686号|风景名胜;寺庙道观|31.223500|121.445300|上海市|上海市|021|静安区|310106",
            "B008|南京西路公寓|静安区南京西路1200弄|商务住宅;住宅区;住宅小区|31.226900|121.455000|上海市|上海市|021|静安区|310106",
            "B009|徐家汇|徐汇区肇嘉浜路|购物服务;商场|31.195000|121.437000|上海市|上海市|021|徐汇区|310104",
            "B010|徐汇新村|徐汇区天钥桥路300弄|商务住宅;住宅区;住宅小区|31.189500|121.438900|上海市|上海市|021|徐汇区|310104",
            "B011|陆家嘴花园|浦东新区陆家嘴环路1000弄|商务住宅;住宅区;住宅小区|31.239700|121.499800|上海市|上海市|021|浦东新区|310115",
            "B012|世纪公园|浦东新区锦绣路1001号|风景名胜;公园广场|31.215600|121.551100|上海市|上海市|021|浦东新区|310115",
            "B013|中山公园|长宁区长宁路780号|风景名胜;公园广场|31.222700|121.419300|上海市|上海市|021|长宁区|310105",
            "B014|虹桥火车站|闵行区申贵路1500号|交通设施服务;火车站|31.194500|121.320500|上海市|上海市|021|闵行区|310112",
            "B018|人民广场地铁站|黄浦区人民大道地下|交通设施服务;地铁站|31.232800|121.473700|上海市|上海市|021|黄浦区|310101",
            "B019|黄浦实验中学|黄浦区西藏南路200号|科教文化服务;学校;中学|31.226000|121.480000|上海市|上海市|021|黄浦区|310101",
            "B020|黄浦中心医院|黄浦区福州路300号|医疗保健服务;综合医院|31.235000|121.484000|上海市|上海市|021|黄浦区|310101",
            "B015|天安门|东城区东长安街|风景名胜;风景名胜|39.908700|116.397500|北京市|北京市|010|东城区|110101",
            "B016|北京西站|丰台区莲花池东路118号|交通设施服务;火车站|39.894800|116.322200|北京市|北京市|010|丰台区|110106",
            "B017|望京花园|朝阳区望京街|商务住宅;住宅区;住宅小区|39.996000|116.470000|北京市|北京市|010|朝阳区|110105",
    };

    private static List<PoiItem> items;

    private StandInPoiTable() {
    }

    private static synchronized List<PoiItem> items() {
        if (items == null) {
            items = new ArrayList<>();
            for (String row : ROWS) {
                items.add(new PoiItem(row.split("\\|")));
            }
        }
        return items;
    }

    /** Places whose title or address holds the keyword, of one of the "|"-separated types, in the city (name or code). */
    public static List<PoiItem> search(String keyword, String type, String city) {
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem poi : items()) {
            boolean keyOk = key.isEmpty() || poi.getTitle().toLowerCase(Locale.ROOT).contains(key)
                    || poi.getSnippet().toLowerCase(Locale.ROOT).contains(key);
            boolean typeOk = type == null || type.trim().isEmpty();
            if (!typeOk) {
                for (String t : type.split("\\|")) {
                    if (!t.trim().isEmpty() && poi.getTypeDes().contains(t.trim())) {
                        typeOk = true;
                    }
                }
            }
            // A city matches only by a prefix of its name or by its exact city code. An adcode
            // never matches here, though the AMap search accepts one.
            boolean cityOk = city == null || city.trim().isEmpty() || poi.getCityName().startsWith(city.trim())
                    || poi.getCityCode().equals(city.trim());
            if (keyOk && typeOk && cityOk) {
                found.add(poi);
            }
        }
        return found;
    }

    /** Places within radius metres of the point, nearest first; all places, nearest first, when radius is negative. */
    public static List<PoiItem> around(final LatLonPoint point, float radius) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem poi : items()) {
            if (radius < 0 || distance(point, poi.getLatLonPoint()) <= radius) {
                found.add(poi);
            }
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Double.compare(distance(point, a.getLatLonPoint()), distance(point, b.getLatLonPoint()));
            }
        });
        return found;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
