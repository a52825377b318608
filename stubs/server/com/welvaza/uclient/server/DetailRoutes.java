package com.welvaza.uclient.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.http.HttpUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static com.welvaza.uclient.server.MeRoutes.house;
import static com.welvaza.uclient.server.MeRoutes.page;
import static com.welvaza.uclient.server.MeRoutes.str;

/**
 * Paths of the area: house and video detail, agents, stores, booking, discover. Agents are the
 * users with client "agent" (their name is the nickname); state keys: "communities" (areas by aid, with their details), "houseLogs" ({houseId,
 * addTime, eventsIcon, remark}), "favorites", "views", "areaFollows" (shared with MeRoutes, which also answers
 * CANCEL_COLLECTION and DELETE_HOUSE), "agentPraises", "attentions", "reports", "agentReportReasons",
 * "timeRanges", "reservations", "shops" (agents name theirs by shopId), "counselLogs", "joinApplications",
 * "topnews" (articles by cityId). Media paths ("/...") are given as URLs on this server.
 */
final class DetailRoutes {
    private static final String[] MEDIA = {"coverUrl", "coverImage", "thumbImage", "videoUrl", "videoTranscodeUrl", "url",
            "images", "formImage", "gifUrl", "agentHeaderImg", "userHeaderImg", "headerImg", "defaultImage"};

    private DetailRoutes() {
    }

    static void register(StandInServer s) {
        s.route(HttpUrls.COLLECTION, call -> {
            if (call.user == null) return login();
            JsonObject h = house(s, nz(call.param("videoId")));
            if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
            if (find(s.list("favorites"), "userId", id(call), "videoId", call.param("videoId")) != null) {
                return StandInServer.fail("FAVORITED", "已收藏过该房源");
            }
            s.list("favorites").add(entry("userId", id(call), "videoId", call.param("videoId"), "type", call.param("type"), "time", now()));
            return null;
        });
        s.route(HttpUrls.VIDEO_HOT, call -> {
            JsonObject h = house(s, nz(call.param("videoId")));
            if (call.intParam("hot", 0) <= 0) return StandInServer.fail("PARAM_ERROR", "观看时长不正确");
            // The report of a house its owner has just deleted is taken with nothing to count: the detail page
            // closes on this reply.
            if (h == null) return null;
            h.addProperty("hot", String.valueOf(Integer.parseInt(str(h, "hot", "0")) + 1));
            if (call.user != null) {
                s.list("views").add(entry("userId", id(call), "videoId", call.param("videoId"), "seconds", call.param("hot"), "time", now()));
            }
            return null;
        });
        s.route(HttpUrls.AGENT_DETAIL, call -> {
            JsonObject a = agentUser(s, call.param("agentId"));
            return a == null ? StandInServer.fail("NOT_EXISTS", "经纪人不存在") : agent(s, a, null);
        });
        s.route(HttpUrls.AGENT_PRAISE, call -> {
            if (call.user == null) return login();
            if (house(s, nz(call.param("videoId"))) == null && AgentFindRoutes.moment(s, nz(call.param("videoId"))) == null) {
                return StandInServer.fail("NOT_EXISTS", "视频不存在");
            }
            if (find(s.list("agentPraises"), "userId", id(call), "videoId", call.param("videoId")) != null) {
                return StandInServer.fail("PRAISED", "已点赞");
            }
            s.list("agentPraises").add(entry("userId", id(call), "videoId", call.param("videoId"), "agentId", call.param("agentId"), "time", now()));
            return null;
        });
        s.route(HttpUrls.CANCEL_AGENT_PRAISE, call -> {
            if (call.user == null) return login();
            JsonObject p = find(s.list("agentPraises"), "userId", id(call), "videoId", call.param("videoId"));
            if (p == null) return StandInServer.fail("NOT_PRAISED", "未点赞");
            s.list("agentPraises").remove(p);
            return null;
        });
        s.route(HttpUrls.MOMENT_ATTION, call -> {
            if (call.user == null) return login();
            if (s.userById(nz(call.param("attentionId"))) == null) return StandInServer.fail("NOT_EXISTS", "用户不存在");
            if (id(call).equals(call.param("attentionId"))) return StandInServer.fail("SELF", "不能关注自己");
            if (find(s.list("attentions"), "userId", id(call), "attentionId", call.param("attentionId")) != null) {
                return StandInServer.fail("ATTENTIONED", "已关注");
            }
            s.list("attentions").add(entry("userId", id(call), "attentionId", call.param("attentionId"), "type", call.param("type"), "time", now()));
            return null;
        });
        s.route(HttpUrls.HOUSE_DETAIL_WIDTH_AREA, call -> {
            JsonObject h = house(s, nz(call.param("videoId")));
            if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
            JsonObject data = new JsonObject();
            data.add("house", view(s, call, h));
            JsonObject area = find(s.list("communities"), "aid", str(h, "aid", ""), null, null);
            data.add("area", area == null ? null : media(s, area));
            data.addProperty("contributionStatus", AgentHomeRoutes.underReview(s, str(h, "aid", "")) ? "1" : "0");
            data.add("logs", logs(s, str(h, "houseId", "")));
            if ("1".equals(call.param("requiredRecommend"))) data.add("recommendHouses", similar(s, call, h, 4));
            return data;
        });
        s.route(HttpUrls.HOUSE_LOG_LIST, call -> logs(s, nz(call.param("houseId"))));
        s.route(HttpUrls.HOUSE_CERTFICATE, call -> {
            if (call.user == null) return login();
            JsonObject h = house(s, nz(call.param("videoId")));
            if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
            if (!"1".equals(str(call.user, "certifyStatus", "0"))) return StandInServer.fail("NEED_CERTIFY", "请先完成实名认证");
            String owner = str(h, "ownerId", "0");
            if (!"0".equals(owner) && !owner.isEmpty()) {
                return StandInServer.fail("CERTIFIED", owner.equals(id(call)) ? "您已认证过该房源" : "该房源已被业主认证");
            }
            h.addProperty("ownerId", id(call));
            s.list("houseLogs").add(entry("houseId", str(h, "houseId", ""), "addTime", now(), "eventsIcon", "", "remark", "业主已认证该房源"));
            return null;
        });
        s.route(HttpUrls.REPORT_VIDEO_ID, call -> {
            if (call.user == null) return login();
            if (house(s, nz(call.param("videoId"))) == null) return StandInServer.fail("NOT_EXISTS", "视频不存在");
            if (nz(call.param("content")).trim().isEmpty()) return StandInServer.fail("PARAM_ERROR", "内容不能为空");
            s.list("reports").add(entry("kind", "video", "userId", id(call), "videoId", call.param("videoId"),
                    "type", call.param("type"), "content", call.param("content"), "time", now()));
            return null;
        });
        s.route(HttpUrls.AGENT_LIST, call -> {
            double[] at = point(call.param("lat"), call.param("lng"));
            double km = Double.parseDouble(call.param("distance") == null || call.param("distance").isEmpty() ? "0" : call.param("distance"));
            String key = nz(call.param("keyword"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : agents(s)) {
                JsonObject a = agent(s, u, at);
                if (!nz(call.param("cityId")).isEmpty() && !call.param("cityId").equals(str(u, "cityId", ""))) continue;
                if (!key.isEmpty() && !(str(a, "name", "") + str(a, "companyName", "") + str(a, "shopName", "")).contains(key)) continue;
                if (km > 0 && !(at != null && a.has("km") && a.get("km").getAsDouble() <= km)) continue;
                found.add(a);
            }
            found.sort((x, y) -> Double.compare(num(y, "experience"), num(x, "experience")));
            return page(s, call, array(found));
        });
        s.route(HttpUrls.AGENT_CONTACT_LIST, call -> {
            String cate = nz(call.param("cate"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("houses")) {
                JsonObject h = e.getAsJsonObject();
                boolean kind = "lease".equals(cate) ? "lease".equals(str(h, "type", ""))
                        : "sale".equals(str(h, "type", "")) && cate.equals(str(h, "cate", ""));
                if (kind && nz(call.param("agentId")).equals(str(h, "agentId", null)) && !"1".equals(str(h, "disable", "0"))) {
                    list.add(view(s, call, h));
                }
            }
            return page(s, call, list);
        });
        s.route(HttpUrls.AGENT_REPORT_CONFIG, call -> s.list("agentReportReasons"));
        s.route(HttpUrls.REPORT_AGENT, call -> {
            if (call.user == null) return login();
            if (agentUser(s, call.param("agentId")) == null) return StandInServer.fail("NOT_EXISTS", "经纪人不存在");
            if (nz(call.param("content")).trim().isEmpty() && nz(call.param("type")).isEmpty()) {
                return StandInServer.fail("PARAM_ERROR", "请选择原因或填写举报说明");
            }
            s.list("reports").add(entry("kind", "agent", "userId", id(call), "agentId", call.param("agentId"),
                    "type", nz(call.param("type")), "content", nz(call.param("content")), "time", now()));
            return null;
        });
        s.route(HttpUrls.RESERVATION_FORM, call -> {
            if (call.user == null) return login();
            JsonObject h = house(s, nz(call.param("videoId")));
            if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
            JsonObject data = new JsonObject();
            data.addProperty("mobile", str(call.user, "mobile", ""));
            data.add("dateList", dates());
            JsonArray times = new JsonArray();
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            for (JsonElement e : s.list("timeRanges")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("available", hour < t.get("endHour").getAsInt() ? 1 : 0);
                times.add(t);
            }
            data.add("timeRangeList", times);
            data.add("houseList", similar(s, call, h, 4));
            return data;
        });
        s.route(HttpUrls.RESERVATION_POST, call -> {
            if (call.user == null) return login();
            if (!nz(call.param("mobile")).matches("1\\d{10}")) return StandInServer.fail("PARAM_ERROR", "手机号格式不正确");
            boolean dateOk = false, timeOk = false;
            for (JsonElement e : dates()) {
                dateOk |= str(e.getAsJsonObject(), "value", "").equals(call.param("appointedDate"));
            }
            for (JsonElement e : s.list("timeRanges")) {
                timeOk |= str(e.getAsJsonObject(), "value", "").equals(call.param("timeRange"));
            }
            if (!dateOk || !timeOk) return StandInServer.fail("PARAM_ERROR", "请选择期望看房日期");
            List<JsonObject> booked = new ArrayList<>();
            for (String id : nz(call.param("videoIds")).split(",")) {
                JsonObject h = house(s, id);
                if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
                booked.add(entry("userId", id(call), "videoId", id, "agentId", str(h, "agentId", "0"), "mobile", call.param("mobile"),
                        "appointedDate", call.param("appointedDate"), "timeRange", call.param("timeRange"), "status", "0", "time", now()));
            }
            for (JsonObject r : booked) {
                s.list("reservations").add(r);
            }
            return null;
        });
        s.route(HttpUrls.NEAR_RANK_LIST, call -> {
            JsonObject h = find(s.list("houses"), "houseId", nz(call.param("houseId")), null, null);
            if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
            double[] at = point(str(h, "lat", ""), str(h, "lng", ""));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : agents(s)) {
                JsonObject a = agent(s, u, at);
                if (str(h, "cityId", "").equals(str(u, "cityId", "")) && str(a, "name", "").contains(nz(call.param("keyword")))) {
                    found.add(a);
                }
            }
            found.sort((x, y) -> Double.compare(num(x, "km"), num(y, "km")));
            return page(s, call, array(found));
        });
        s.route(HttpUrls.ENTRUST, call -> {
            if (call.user == null) return login();
            JsonObject h = house(s, nz(call.param("videoId")));
            JsonObject a = agentUser(s, call.param("agentId"));
            if (h == null || a == null) return StandInServer.fail("NOT_EXISTS", h == null ? "房源不存在" : "经纪人不存在");
            if (!id(call).equals(str(h, "userId", "")) && !id(call).equals(str(h, "ownerId", ""))) {
                return StandInServer.fail("ACCESS_NOT_ALLOWED", "只能委托自己的房源");
            }
            h.addProperty("agentId", str(a, "userId", ""));
            h.addProperty("connectTime", now());
            s.list("houseLogs").add(entry("houseId", str(h, "houseId", ""), "addTime", now(), "eventsIcon", "",
                    "remark", "委托经纪人" + str(a, "nickname", "")));
            return null;
        });
        s.route(HttpUrls.SHOP_LIST, call -> {
            String key = nz(call.param("keyword"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("shops")) {
                JsonObject shop = e.getAsJsonObject();
                if ((nz(call.param("cityId")).isEmpty() || call.param("cityId").equals(str(shop, "cityId", "")))
                        && (str(shop, "shopName", "") + str(shop, "address", "")).contains(key)) {
                    list.add(shop(s, shop));
                }
            }
            return page(s, call, list);
        });
        s.route(HttpUrls.SHOP_DETAIL, call -> {
            JsonObject shop = find(s.list("shops"), "shopId", nz(call.param("shopId")), null, null);
            if (shop == null) return StandInServer.fail("NOT_EXISTS", "门店不存在");
            JsonObject data = new JsonObject();
            data.add("shop", shop(s, shop));
            data.addProperty("images", media(s, shop).get("images").getAsString());
            JsonArray agents = new JsonArray();
            for (JsonObject u : agents(s)) {
                if (str(shop, "shopId", "").equals(str(u, "shopId", null))) agents.add(agent(s, u, null));
            }
            data.add("agentList", agents);
            return data;
        });
        s.route(HttpUrls.POST_LOG, call -> {
            if (call.user == null) return login();
            if (agentUser(s, call.param("agentId")) == null) return StandInServer.fail("NOT_EXISTS", "经纪人不存在");
            s.list("counselLogs").add(entry("userId", id(call), "agentId", call.param("agentId"), "time", now()));
            return null;
        });
        s.route(HttpUrls.REPORT_JOINUS, call -> {
            if (nz(call.param("name")).trim().isEmpty() || nz(call.param("lastJob")).trim().isEmpty()) {
                return StandInServer.fail("PARAM_ERROR", "请填写姓名和工作经历");
            }
            if (!nz(call.param("mobile")).matches("1\\d{10}")) return StandInServer.fail("PARAM_ERROR", "手机号格式不正确");
            s.list("joinApplications").add(entry("name", call.param("name"), "mobile", call.param("mobile"),
                    "lastJob", call.param("lastJob"), "remark", nz(call.param("remark")), "time", now()));
            return null;
        });
        s.route(HttpUrls.AREA_HOST_LIST, call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.list("communities")) {
                JsonObject a = e.getAsJsonObject();
                boolean followed = call.user != null && find(s.list("areaFollows"), "userId", id(call), "aid", str(a, "aid", "")) != null;
                if (str(a, "cityId", "").equals(call.param("cityId")) && !followed) found.add(media(s, a));
            }
            found.sort((x, y) -> Double.compare(num(y, "hot"), num(x, "hot")));
            return array(found.subList(0, Math.min(10, found.size())));
        });
        s.route(HttpUrls.AREA_ATTION, call -> {
            if (call.user == null) return login();
            if (find(s.list("communities"), "aid", nz(call.param("aid")), null, null) == null) return StandInServer.fail("NOT_EXISTS", "板块不存在");
            if (find(s.list("areaFollows"), "userId", id(call), "aid", call.param("aid")) != null) return StandInServer.fail("ATTENTIONED", "已关注");
            s.list("areaFollows").add(entry("userId", id(call), "aid", call.param("aid"), "time", now()));
            return null;
        });
        s.route(HttpUrls.TOPNEWS_LIST, call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.list("topnews")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "cityId", "").equals(call.param("cityId"))) {
                    JsonObject data = media(s, a);
                    data.addProperty("url", HttpUrls.WAPHOST + str(a, "path", ""));
                    found.add(entry("type", "article", "date", str(a, "publishDateString", ""), "data", data));
                }
            }
            for (JsonElement e : s.list("houses")) {
                JsonObject h = e.getAsJsonObject();
                if (str(h, "cityId", "").equals(call.param("cityId")) && s.userById(str(h, "agentId", "")) != null && !"1".equals(str(h, "disable", "0"))) {
                    found.add(entry("type", "house", "date", str(h, "publishDateString", ""), "data", view(s, call, h)));
                }
            }
            found.sort((x, y) -> str(y, "date", "").compareTo(str(x, "date", "")));
            return page(s, call, array(found));
        });
    }

    private static StandInServer.Reply login() {
        return StandInServer.fail("AUTHENTICATION_FAIL", "token已失效,请重新登录");
    }

    private static String id(StandInServer.Call call) {
        return call.user.get("userId").getAsString();
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static double num(JsonObject o, String key) {
        String v = str(o, key, "");
        return v.isEmpty() ? Double.MAX_VALUE / 2 : Double.parseDouble(v);
    }

    /** An object of the given key/value pairs (a value may be a JsonElement). */
    private static JsonObject entry(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
            }
        }
        return o;
    }

    /** The first entry whose k1 equals v1 and (when k2 is given) k2 equals v2. */
    private static JsonObject find(JsonArray list, String k1, String v1, String k2, String v2) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, k1, "\0").equals(v1) && (k2 == null || str(o, k2, "\0").equals(v2))) return o;
        }
        return null;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }

    /** A copy whose media paths are URLs on this server (comma lists too). */
    static JsonObject media(StandInServer s, JsonObject o) {
        JsonObject v = o.deepCopy();
        for (String k : MEDIA) {
            String path = str(v, k, "");
            if (path.isEmpty()) continue;
            StringBuilder out = new StringBuilder();
            for (String p : path.split(",")) {
                out.append(out.length() > 0 ? "," : "").append(p.startsWith("/") ? s.base() + p : p);
            }
            v.addProperty(k, out.toString());
        }
        return v;
    }

    private static JsonObject view(StandInServer s, StandInServer.Call call, JsonObject h) {
        return media(s, MeRoutes.view(s, call, h));
    }

    private static JsonArray logs(StandInServer s, String houseId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("houseLogs")) {
            if (houseId.equals(str(e.getAsJsonObject(), "houseId", null))) out.add(e);
        }
        return out;
    }

    /** Other houses of the same city and type, for recommendations and booking several at once. */
    private static JsonArray similar(StandInServer s, StandInServer.Call call, JsonObject h, int max) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("houses")) {
            JsonObject o = e.getAsJsonObject();
            if (out.size() < max && !str(o, "houseId", "").equals(str(h, "houseId", "")) && str(o, "cityId", "").equals(str(h, "cityId", ""))
                    && str(o, "type", "").equals(str(h, "type", "")) && !"1".equals(str(o, "disable", "0"))) {
                out.add(view(s, call, o));
            }
        }
        return out;
    }

    /** The next seven days: value is the day's start in epoch seconds. */
    private static JsonArray dates() {
        JsonArray out = new JsonArray();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        for (int i = 0; i < 7; i++) {
            out.add(entry("key", new SimpleDateFormat("MM-dd", Locale.ROOT).format(day.getTime()),
                    "text", i == 0 ? "今天" : i == 1 ? "明天" : week[day.get(Calendar.DAY_OF_WEEK) - 1],
                    "value", String.valueOf(day.getTimeInMillis() / 1000)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    private static List<JsonObject> agents(StandInServer s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("users")) {
            if ("agent".equals(str(e.getAsJsonObject(), "client", ""))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject agentUser(StandInServer s, String agentId) {
        JsonObject u = agentId == null ? null : s.userById(agentId);
        return u != null && "agent".equals(str(u, "client", "")) ? u : null;
    }

    private static double[] point(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** An agent as AgentSearchBean / AgentInfoBean read it; with a point, its distance ("km", "distance"). */
    private static JsonObject agent(StandInServer s, JsonObject u, double[] at) {
        JsonObject a = new JsonObject();
        a.addProperty("agentId", str(u, "userId", ""));
        a.addProperty("name", str(u, "nickname", ""));
        a.addProperty("headerImg", str(u, "headerImg", ""));
        a.addProperty("mobile", str(u, "mobile", ""));
        a.addProperty("imAgentId", str(u, "imUserId", ""));
        a.addProperty("gender", "2".equals(str(u, "gender", "1")) || "female".equals(str(u, "gender", "")) ? "female" : "male");
        a.addProperty("certifyStatus", str(u, "certifyStatus", "0"));
        for (String k : new String[]{"vip", "stars", "experience"}) {
            a.addProperty(k, str(u, k, "0"));
        }
        for (String k : new String[]{"companyName", "shopName", "areaProfessorText"}) {
            a.addProperty(k, str(u, k, ""));
        }
        List<JsonObject> all = agents(s);
        int below = 0;
        for (JsonObject o : all) {
            if (Double.parseDouble(str(o, "experience", "0")) < Double.parseDouble(str(u, "experience", "0"))) below++;
        }
        a.addProperty("rankExperience", String.valueOf(all.size() > 1 ? below * 100 / (all.size() - 1) : 100));
        double[] where = point(str(u, "lat", ""), str(u, "lng", ""));
        if (at != null && where != null) {
            double km = km(at, where);
            a.addProperty("km", km);
            a.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km));
        }
        return media(s, a);
    }

    private static double km(double[] p, double[] q) {
        double la1 = Math.toRadians(p[0]), la2 = Math.toRadians(q[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(q[1] - p[1]) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /** A shop as StoreLIstBean / StoreDetailBean read it: servicePeoples is the count of its agents. */
    private static JsonObject shop(StandInServer s, JsonObject shop) {
        JsonObject v = media(s, shop);
        int people = 0;
        for (JsonObject u : agents(s)) {
            if (str(shop, "shopId", "").equals(str(u, "shopId", null))) people++;
        }
        v.addProperty("servicePeoples", String.valueOf(people));
        return v;
    }
}
