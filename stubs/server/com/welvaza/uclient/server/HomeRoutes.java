package com.welvaza.uclient.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.http.HttpUrls;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of the area: client home, city, search, lists and filters. Houses are the state's "houses"
 * records; cities (with their regions and metro lines) are "cities"; filter choices are "searchConfig"; the home's
 * navs, banners and welcome red packet are "homeConfig"; search suggestions are the "communities". Range values are
 * "min,max" (an empty max is open), "0" is no filter. Posted requirements are kept in "requirements". The user's
 * favourites and likes come from "favorites" and "agentPraises" ({userId, videoId}); the welcome red packet opened
 * is marked on the user ("welcomeRedEnvelope"); UPLOAD_LOCATION stores lat, lng and cityId on the user.
 */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StandInServer s) {
        s.route(HttpUrls.CITY_LIST, c -> cities(s, ""));
        s.route(HttpUrls.SEARCH_CITY, c -> cities(s, str(c.param("keyword"))));
        s.route(HttpUrls.GET_CONFIG, c -> {
            if (c.user == null) return denied();
            JsonObject d = new JsonObject();
            d.add("favoriteVideoIds", videoIds(s.list("favorites"), c.user));
            d.add("videoLikesIds", videoIds(s.list("agentPraises"), c.user));
            return d;
        });
        s.route(HttpUrls.UPLOAD_LOCATION, c -> {
            if (c.user == null) return denied();
            if (num(c.param("lat")) == 0 && num(c.param("lng")) == 0) return StandInServer.fail("PARAM_ERROR", "经纬度不能为空");
            for (String k : new String[]{"lat", "lng", "cityId"}) c.user.addProperty(k, str(c.param(k)));
            return StandInServer.ok(null);
        });
        s.route(HttpUrls.CHECK_REDENVELOPE, c -> {
            if (c.user == null) return denied();
            return new StandInServer.Reply("OK", "成功", c.user.has("welcomeRedEnvelope") ? "NOT_EXISTS" : "OK", null);
        });
        s.route(HttpUrls.OPEN_WELCOME_RED_ENVELOPE, c -> {
            if (c.user == null) return denied();
            if (c.user.has("welcomeRedEnvelope")) return new StandInServer.Reply("OK", "红包已领取", "NOT_EXISTS", null);
            String amount = s.state.getAsJsonObject("homeConfig").get("welcomeRedEnvelope").getAsString();
            c.user.addProperty("welcomeRedEnvelope", amount);
            return new StandInServer.Reply("OK", "成功", "OK", amount);
        });
        s.route(HttpUrls.HOUSE_VIDEO_DETAIL, c -> {
            JsonObject h = MeRoutes.house(s, str(c.param("videoId")));
            return h == null ? StandInServer.fail("NOT_EXISTS", "房源不存在") : StandInServer.ok(view(s, c, h));
        });
        s.route(HttpUrls.HOME_DATA, c -> home(s, str(c.param("cityId"))));
        s.route(HttpUrls.OPENCONFIG_PUBLISH_COUNT, c -> published(s, c.user == null ? "" : field(c.user, "cityId")));
        s.route(HttpUrls.HOUSE_VIDEO_INDEX, c -> {
            Map<String, String> p = new HashMap<>(c.params);
            String code = str(p.remove("pageCode"));
            if (code.equals("001")) { p.put("type", "sale"); p.put("cate", "old"); }
            if (code.equals("002")) p.put("type", "lease");
            if (code.equals("003")) { p.put("type", "sale"); p.put("cate", "new"); }
            // the home feed sends the viewer's position for the distance shown, not as a filter
            if (!p.containsKey("distance")) { p.remove("lat"); p.remove("lng"); }
            return page(s, c, find(s, p));
        });
        s.route(HttpUrls.SEARCH_VIDEOLIST, c -> page(s, c, find(s, c.params)));
        s.route(HttpUrls.SEARCH_SUGGEST, c -> suggest(s, str(c.param("cityId")), str(c.param("keyword"))));
        s.route(HttpUrls.INDEX_SEARCH_CONFIG, c -> config(s, str(c.param("cityId"))));
        s.route(HttpUrls.REQUIREMENT_GETCONFIG, c -> config(s, str(c.param("cityId"))));
        s.route(HttpUrls.REQUIREMENT_PUBLIST, c -> {
            if (c.user == null) return denied();
            String min = str(c.param("minPrice")), max = str(c.param("maxPrice"));
            if (min.isEmpty() || max.isEmpty() || num(min) > num(max)) return StandInServer.fail("PARAM_ERROR", "预算范围不正确");
            JsonObject r = new JsonObject();
            c.params.forEach(r::addProperty);
            int id = 7000;
            for (JsonElement e : s.list("requirements")) id = Math.max(id, (int) num(field(e.getAsJsonObject(), "id")));
            r.addProperty("id", String.valueOf(id + 1));
            r.addProperty("userId", c.user.get("userId").getAsString());
            r.addProperty("addTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            s.list("requirements").add(r);
            return StandInServer.ok(r.get("id").getAsString());
        });
        s.route(HttpUrls.RECOMMEND_HOUSE, c -> {
            if (c.user == null) return denied();
            JsonObject r = byField(s.list("requirements"), "id", str(c.param("id")));
            if (r == null) return StandInServer.fail("NOT_EXISTS", "需求不存在");
            JsonArray list = new JsonArray();
            for (JsonObject h : find(s, criteria(s, r))) list.add(view(s, c, h));
            JsonObject d = new JsonObject();
            d.add("houseVideoList", list);
            return d;
        });
    }

    private static StandInServer.Reply denied() {
        return StandInServer.fail("AUTHENTICATION_FAIL", "请先登录");
    }

    private static JsonArray cities(StandInServer s, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("cities")) {
            JsonObject c = e.getAsJsonObject();
            String name = field(c, "cityName");
            if (name.contains(keyword) || field(c, "pinyin").startsWith(keyword.toLowerCase())) {
                JsonObject o = new JsonObject();
                o.addProperty("cityId", field(c, "cityId"));
                o.addProperty("cityName", name);
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject city(StandInServer s, String cityId) {
        return byField(s.list("cities"), "cityId", cityId);
    }

    /** The filter choices: the shared ranges plus the city's regions and metro lines. */
    private static Object config(StandInServer s, String cityId) {
        JsonObject city = city(s, cityId);
        if (city == null) return StandInServer.fail("CITY_NOT_OPEN", "当前城市暂未开通");
        JsonObject d = s.state.getAsJsonObject("searchConfig").deepCopy();
        d.remove("pageSize");
        d.add("regions", city.get("regions"));
        d.add("metroLines", city.get("metroLines"));
        return d;
    }

    private static JsonObject home(StandInServer s, String cityId) {
        JsonObject cfg = s.state.getAsJsonObject("homeConfig");
        JsonObject d = new JsonObject();
        d.add("navs", withBase(s, cfg.getAsJsonArray("navs")));
        d.add("banners", withBase(s, cfg.getAsJsonArray("banners")));
        JsonObject market = new JsonObject();
        JsonObject city = city(s, cityId);
        for (String cate : new String[]{"new", "old"}) {
            double sum = 0;
            int n = 0;
            for (JsonObject h : houses(s)) {
                if (cityId.equals(field(h, "cityId")) && "sale".equals(field(h, "type")) && cate.equals(field(h, "cate"))) {
                    sum += num(field(h, "unitPrice"));
                    n++;
                }
            }
            market.addProperty(cate + "Price", String.valueOf(n == 0 ? 0 : Math.round(sum / n)));
            market.addProperty(cate + "Compare", city == null ? 0 : city.get(cate + "Compare").getAsInt());
        }
        d.add("cityMarket", market);
        d.add("pubCountAndNewUsers", published(s, cityId));
        return d;
    }

    /** The city's houses, newest first: the total and the five latest names with their times. */
    private static JsonObject published(StandInServer s, String cityId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject h : houses(s)) {
            if (cityId.isEmpty() || cityId.equals(field(h, "cityId"))) all.add(h);
        }
        all.sort(newest());
        JsonArray list = new JsonArray();
        for (JsonObject h : all.subList(0, Math.min(5, all.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("houseName", field(h, "houseName"));
            o.addProperty("addTime", field(h, "addTime"));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("total", String.valueOf(all.size()));
        return d;
    }

    /** The city's estates ("communities") whose name, region or address holds the keyword. */
    private static JsonArray suggest(StandInServer s, String cityId, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("communities")) {
            JsonObject a = e.getAsJsonObject();
            if (cityId.equals(field(a, "cityId")) && !keyword.isEmpty() && holds(a, keyword, "areaName", "regionName", "address")) out.add(a);
        }
        return out;
    }

    /** Turns a stored requirement into the search parameters it stands for. */
    private static Map<String, String> criteria(StandInServer s, JsonObject r) {
        Map<String, String> p = new HashMap<>();
        for (String k : new String[]{"cityId", "type", "cate", "bedroom", "regionId", "blockId", "lat", "lng", "distance"}) {
            if (r.has(k)) p.put(k, r.get(k).getAsString());
        }
        p.put("priceRange", field(r, "minPrice") + "," + field(r, "maxPrice"));
        if (r.has("minArea")) p.put("areaRange", field(r, "minArea") + "," + field(r, "maxArea"));
        if (r.has("room")) p.put("rooms", r.get("room").getAsString());
        String station = field(r, "stationId");
        if (!station.isEmpty() && !station.equals("0")) {
            p.put("distance", "3000");
            JsonObject city = city(s, p.get("cityId"));
            for (JsonElement line : city == null ? new JsonArray() : city.getAsJsonArray("metroLines")) {
                JsonObject st = byField(line.getAsJsonObject().getAsJsonArray("stations"), "stationId", station);
                if (st != null) p.put("distance", field(st, "distance"));
            }
        }
        return p;
    }

    /** The houses that pass every filter the parameters set, in the asked order (newest first by default). */
    static List<JsonObject> find(StandInServer s, Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        double distance = num(p.get("distance")), lat = num(p.get("lat")), lng = num(p.get("lng"));
        for (JsonObject h : houses(s)) {
            if ("1".equals(field(h, "disable"))) continue;
            boolean ok = true;
            for (String k : new String[]{"cityId", "type", "client", "aid", "agentId", "mediaType", "bedroom"}) {
                ok &= str(p.get(k)).isEmpty() || str(p.get(k)).equals(field(h, k));
            }
            for (String k : new String[]{"cate", "regionId", "blockId"}) {
                String v = str(p.get(k));
                ok &= v.isEmpty() || v.equals("0") || v.equals("any") || v.equals(field(h, k));
            }
            String kw = str(p.get("keyword"));
            ok &= kw.isEmpty() || holds(h, kw, "houseName", "regionName", "blockName", "address", "tags", "content");
            ok &= in(p.get("priceRange"), field(h, "price")) && in(p.get("roomRange"), field(h, "room"))
                    && in(p.get("areaRange"), field(h, "area"));
            if (p.containsKey("rooms")) {
                int room = (int) num(field(h, "room"));
                boolean any = false;
                for (String r : p.get("rooms").split(",")) {
                    int want = (int) num(r.replaceAll("[^0-9]", ""));
                    any |= want == room || (want == 6 && room >= 6);
                }
                ok &= any;
            }
            if (distance > 0 && (lat != 0 || lng != 0)) {
                ok &= meters(lat, lng, num(field(h, "lat")), num(field(h, "lng"))) <= distance;
            }
            if (ok) out.add(h);
        }
        String order = str(p.get("orderBy"));
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(h -> num(field(h, "price")));
        out.sort(order.equals("price_asc") ? byPrice : order.equals("price_desc") ? byPrice.reversed() : newest());
        return out;
    }

    /** One page (zero-based "page") of the houses in the shape VideoBean reads; size is the page size. */
    private static JsonObject page(StandInServer s, StandInServer.Call c, List<JsonObject> all) {
        int size = s.state.getAsJsonObject("searchConfig").get("pageSize").getAsInt();
        int from = Math.min(c.intParam("page", 0) * size, all.size()), to = Math.min(from + size, all.size());
        JsonArray list = new JsonArray();
        for (JsonObject h : all.subList(from, to)) list.add(view(s, c, h));
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("hasMore", to < all.size());
        d.addProperty("size", size);
        d.addProperty("total", all.size());
        d.addProperty("totalPage", (all.size() + size - 1) / size);
        return d;
    }

    /** The house as the list beans read it (agent fields, favourites, media URLs), as the detail paths give it. */
    private static JsonObject view(StandInServer s, StandInServer.Call c, JsonObject h) {
        return DetailRoutes.media(s, MeRoutes.view(s, c, h));
    }

    /** The video ids of the user's entries ({userId, videoId}) in the list. */
    private static JsonArray videoIds(JsonArray entries, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : entries) {
            if (field(user, "userId").equals(field(e.getAsJsonObject(), "userId"))) out.add(field(e.getAsJsonObject(), "videoId"));
        }
        return out;
    }

    private static JsonArray withBase(StandInServer s, JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"page", "imagePath", "iconPath"}) {
                if (field(o, k).startsWith("/")) o.addProperty(k, s.base() + o.get(k).getAsString());
            }
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> houses(StandInServer s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("houses")) out.add(e.getAsJsonObject());
        return out;
    }

    private static Comparator<JsonObject> newest() {
        return Comparator.comparing((JsonObject h) -> field(h, "addTime")).reversed();
    }

    private static JsonObject byField(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(field(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean holds(JsonObject h, String keyword, String... keys) {
        for (String k : keys) {
            if (field(h, k).contains(keyword)) return true;
        }
        return false;
    }

    /** Whether the value lies in the "min,max" range; "0", empty or missing ranges hold everything. */
    private static boolean in(String range, String value) {
        if (range == null || range.isEmpty() || range.equals("0")) return true;
        String[] mm = range.split(",", -1);
        double v = num(value);
        return v >= num(mm[0]) && (mm.length < 2 || mm[1].isEmpty() || v <= num(mm[1]));
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    private static String field(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }

    private static double num(String v) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
