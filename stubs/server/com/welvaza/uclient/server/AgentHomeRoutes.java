package com.welvaza.uclient.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.http.HttpUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.welvaza.uclient.server.MeRoutes.house;
import static com.welvaza.uclient.server.MeRoutes.str;

/**
 * Paths of the area: the agent's home. State: "agentHome" (grab-list banners and the rules: trialGrabs
 * for non-members, dailyGrabs for members, refreshTimes a day); "inviteConfig" (the bonuses, AgentMeRoutes'); "grabs"
 * ({agentId, kind house | requirement, id, time}); "areaContributions" (area info sent for review, status "1" = under
 * review);
 * "uploadKeys" (OSS keys issued for floor plans and area images). Grab leads are the owners' houses without an agent
 * and the posted "requirements"; a grabbed house gets the agent as its agentId. Users carry "rushTickets" (a member's
 * grab uses one) and the one-tap refresh fields "refreshLeft", "refreshDay", "refreshTime".
 */
final class AgentHomeRoutes {
    private static final String BUCKET = "uhome-img";

    private AgentHomeRoutes() {
    }

    static void register(StandInServer s) {
        s.route(HttpUrls.USER_EDITSHOP, call -> {
            if (call.user == null) return login();
            if (!exists(s.list("cities"), "cityId", call.param("cityId"))) return StandInServer.fail("CITY_NOT_OPEN", "当前城市暂未开通");
            if (nz(call.param("regionId")).isEmpty() || nz(call.param("shopName")).trim().isEmpty()) {
                return StandInServer.fail("PARAM_ERROR", "该地址存在错误");
            }
            if (point(call.param("lat"), call.param("lng")) == null) return StandInServer.fail("PARAM_ERROR", "门店位置不正确");
            for (String k : new String[]{"cityId", "regionId", "shopName", "address", "aid", "lat", "lng"}) {
                call.user.addProperty(k, nz(call.param(k)));
            }
            call.user.addProperty("locationStatus", "1");
            return null;
        });
        s.route(HttpUrls.GRAP_SHEET, call -> {
            if (call.user == null) return login();
            if (!"1".equals(str(call.user, "locationStatus", "0"))) return StandInServer.fail("LOCATION_NOT_EXIST", "请先设置门店位置");
            if (str(call.user, "nickname", "").isEmpty()) return StandInServer.fail("USERINFO_NOT_EXIST", "请先完善个人资料");
            JsonObject data = MeRoutes.page(s, call, leads(s, call));
            JsonObject extm = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonElement e : config(s).getAsJsonArray("banners")) banners.add(DetailRoutes.media(s, e.getAsJsonObject()));
            extm.add("banners", banners);
            extm.addProperty("hotAreas", hotAreas(s, nz(call.param("cityId"))));
            data.add("extm", extm);
            return data;
        });
        s.route(HttpUrls.INVITE_CONFIG, call -> {
            if (call.user == null) return login();
            JsonObject bonuses = s.state.has("inviteConfig") ? s.state.getAsJsonObject("inviteConfig") : new JsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("inviteUserBonus", str(bonuses, "inviteUserBonus", "0"));
            data.addProperty("houseConnected", str(bonuses, "houseConnected", "0"));
            return data;
        });
        s.route(HttpUrls.CHECK_STATUS, call -> {
            if (call.user == null) return login();
            StandInServer.Reply denied = grabDenied(s, call.user);
            return denied != null ? denied : new StandInServer.Reply("OK", "可以抢单", "OK", null);
        });
        s.route(HttpUrls.GRAP_SHEET_FY, call -> {
            if (call.user == null) return login();
            JsonObject h = house(s, nz(call.param("infoId")));
            if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
            if (!lead(h)) return StandInServer.fail("GRABBED", "该房源已被其他经纪人抢走");
            StandInServer.Reply denied = grabDenied(s, call.user);
            if (denied != null) return denied;
            grab(s, call, "house", str(h, "videoId", ""));
            h.addProperty("agentId", id(call));
            h.addProperty("connectTime", now());
            return null;
        });
        s.route(HttpUrls.GRAP_SHEET_KY, call -> {
            if (call.user == null) return login();
            JsonObject r = find(s.list("requirements"), "id", nz(call.param("requirementId")));
            if (r == null) return StandInServer.fail("NOT_EXISTS", "需求不存在");
            if (grabbed(s, id(call), "requirement", str(r, "id", ""))) return StandInServer.fail("GRABBED", "您已抢过该客源");
            if (id(call).equals(str(r, "userId", ""))) return StandInServer.fail("SELF", "不能抢自己发布的需求");
            StandInServer.Reply denied = grabDenied(s, call.user);
            if (denied != null) return denied;
            grab(s, call, "requirement", str(r, "id", ""));
            return null;
        });
        s.route(HttpUrls.AGENT_STORE, call -> {
            if (call.user == null) return login();
            String keyword = nz(call.param("keyword")), type = nz(call.param("type")), client = nz(call.param("client"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.list("houses")) {
                JsonObject h = e.getAsJsonObject();
                if (!id(call).equals(str(h, "agentId", "")) && !id(call).equals(str(h, "userId", ""))) continue;
                if (!type.isEmpty() && !type.equals(str(h, "type", ""))) continue;
                if (!client.isEmpty() && !client.equals(str(h, "client", ""))) continue;
                if (!keyword.isEmpty() && !(str(h, "houseName", "") + str(h, "houseNumber", "") + str(h, "address", "")).contains(keyword)) continue;
                found.add(row(s, call, h));
            }
            found.sort((x, y) -> str(y, "updateTime", "").compareTo(str(x, "updateTime", "")));
            JsonArray all = new JsonArray();
            found.forEach(all::add);
            JsonObject data = MeRoutes.page(s, call, all);
            JsonObject extm = new JsonObject();
            extm.add("refreshDetail", refreshDetail(s, call.user));
            data.add("extm", extm);
            return data;
        });
        s.route(HttpUrls.AGENT_GETVIEW, call -> {
            if (call.user == null) return login();
            int mine = 0, seen = 0;
            String since = str(call.user, "refreshTime", "");
            for (JsonElement e : s.list("houses")) {
                JsonObject h = e.getAsJsonObject();
                if (!id(call).equals(str(h, "agentId", "")) && !id(call).equals(str(h, "userId", ""))) continue;
                mine++;
                for (JsonElement v : s.list("views")) {
                    JsonObject view = v.getAsJsonObject();
                    if (str(h, "videoId", "").equals(str(view, "videoId", "")) && !id(call).equals(str(view, "userId", ""))
                            && str(view, "time", "").compareTo(since) >= 0) {
                        seen++;
                        break;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("percentage", mine == 0 ? 0 : seen * 100 / mine);
            return data;
        });
        s.route(HttpUrls.AGENT_FLASH, call -> {
            if (call.user == null) return login();
            JsonObject detail = refreshDetail(s, call.user);
            int left = detail.get("availableTimes").getAsInt();
            if (left == 0) return new StandInServer.Reply("OK", "今日刷新次数已用完", "REFRESH_OUT", detail);
            call.user.addProperty("refreshLeft", left - 1);
            call.user.addProperty("refreshTime", now());
            for (JsonElement e : s.list("houses")) {
                JsonObject h = e.getAsJsonObject();
                if (id(call).equals(str(h, "agentId", "")) || id(call).equals(str(h, "userId", ""))) h.addProperty("updateTime", now());
            }
            return new StandInServer.Reply("OK", "刷新成功", "", refreshDetail(s, call.user));
        });
        s.route(HttpUrls.AREA_DETAIL, call -> {
            JsonObject a = find(s.list("communities"), "aid", nz(call.param("id")));
            return a == null ? StandInServer.fail("NOT_EXISTS", "板块不存在") : DetailRoutes.media(s, a);
        });
        s.route(HttpUrls.FORM_IMG_CONFIG, call -> imageKeys(s, call, "form"));
        s.route(HttpUrls.AQUARTER_IMG_CONFIG, call -> imageKeys(s, call, "area"));
        s.route(HttpUrls.HOUSE_VIDEO_UPLOADFORMIMAGE, call -> {
            if (call.user == null) return login();
            JsonObject h = house(s, nz(call.param("videoId")));
            if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
            if (!uploaded(s, call, nz(call.param("path")))) return StandInServer.fail("IMAGE_NOT_EXIST", "图片未上传");
            h.addProperty("formImage", "/" + BUCKET + "/" + call.param("path"));
            return null;
        });
        s.route(HttpUrls.AEAR_TRIBUTION_AREA_INF, call -> {
            if (call.user == null) return login();
            if (find(s.list("communities"), "aid", nz(call.param("aid"))) == null) return StandInServer.fail("NOT_EXISTS", "板块不存在");
            JsonObject c = new JsonObject();
            for (String k : new String[]{"buildTime", "propertyFee", "propertyYears", "parkingSpace", "propertyCompany", "developer"}) {
                if (!nz(call.param(k)).trim().isEmpty()) c.addProperty(k, call.param(k).trim());
            }
            String path = nz(call.param("path"));
            if (!path.isEmpty() && !uploaded(s, call, path)) return StandInServer.fail("IMAGE_NOT_EXIST", "图片未上传");
            if (c.size() == 0 && path.isEmpty()) return StandInServer.ok("COMMIT_FAIL");
            StringBuilder images = new StringBuilder();
            for (String key : path.isEmpty() ? new String[0] : path.split(",")) {
                images.append(images.length() > 0 ? "," : "").append("/").append(BUCKET).append("/").append(key);
            }
            c.addProperty("images", images.toString());
            c.addProperty("aid", call.param("aid"));
            c.addProperty("videoId", nz(call.param("videoId")));
            c.addProperty("userId", id(call));
            c.addProperty("status", "1");
            c.addProperty("time", now());
            s.list("areaContributions").add(c);
            return StandInServer.ok("COMMIT_SUCCESS");
        });
        s.route(HttpUrls.CANCEL_CONTACT_VIDEO, call -> {
            if (call.user == null) return login();
            JsonObject h = house(s, nz(call.param("videoId")));
            if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
            if (!id(call).equals(str(h, "agentId", ""))) return StandInServer.fail("NOT_CONNECTED", "您未代理该房源");
            h.addProperty("agentId", "");
            h.addProperty("connectTime", "");
            return null;
        });
        s.route(HttpUrls.VIDEO_DETAIL_VISTORLIST, call -> {
            if (call.user == null) return login();
            JsonObject h = house(s, nz(call.param("videoId")));
            if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
            JsonArray out = new JsonArray();
            JsonArray views = s.list("views");
            for (int i = views.size() - 1; i >= 0; i--) {
                JsonObject v = views.get(i).getAsJsonObject();
                JsonObject who = s.userById(str(v, "userId", ""));
                if (who == null || !str(h, "videoId", "").equals(str(v, "videoId", "")) || str(h, "userId", "").equals(str(who, "userId", ""))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("nickname", str(who, "nickname", ""));
                o.addProperty("userHeaderImg", str(who, "headerImg", ""));
                o.addProperty("title", "浏览了「" + str(h, "houseName", "") + "」");
                o.addProperty("addtimeString", str(v, "time", ""));
                out.add(o);
            }
            return MeRoutes.page(s, call, out);
        });
    }

    /** Whether area info sent for the area waits for review (the detail's contributionStatus "1"). */
    static boolean underReview(StandInServer s, String aid) {
        for (JsonElement e : s.list("areaContributions")) {
            JsonObject c = e.getAsJsonObject();
            if (aid.equals(str(c, "aid", "")) && "1".equals(str(c, "status", ""))) return true;
        }
        return false;
    }

    /** The owners' houses without an agent and the posted requirements of the city, filtered as the app asks. */
    private static JsonArray leads(StandInServer s, StandInServer.Call call) {
        String city = nz(call.param("cityId")), keyword = nz(call.param("keyword")), kind = nz(call.param("sourceType"));
        double km = call.param("distance") == null || call.param("distance").isEmpty() ? 0 : Double.parseDouble(call.param("distance"));
        double[] at = point(call.param("lag"), call.param("lng"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("houses")) {
            JsonObject h = e.getAsJsonObject();
            if (!lead(h) || !city.equals(str(h, "cityId", "")) || (!kind.isEmpty() && !"house".equals(kind))) continue;
            if (!keyword.isEmpty() && !(str(h, "houseName", "") + str(h, "address", "") + str(h, "regionName", "")).contains(keyword)) continue;
            if (!near(at, km, str(h, "lat", ""), str(h, "lng", ""))) continue;
            JsonObject d = row(s, call, h);
            d.addProperty("infoId", str(h, "videoId", ""));
            d.addProperty("addTimeString", str(h, "addTime", ""));
            found.add(item("house", d));
        }
        for (JsonElement e : s.list("requirements")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject poster = s.userById(str(r, "userId", ""));
            String rCity = r.has("cityId") ? str(r, "cityId", "") : str(poster, "cityId", "");
            if (!city.equals(rCity) || (!kind.isEmpty() && !"requirement".equals(kind))) continue;
            if (grabbed(s, id(call), "requirement", str(r, "id", "")) || id(call).equals(str(r, "userId", ""))) continue;
            if (!keyword.isEmpty() && !str(r, "positionName", "").contains(keyword)) continue;
            if (!near(at, km, str(r, "lat", ""), str(r, "lng", ""))) continue;
            JsonObject d = new JsonObject();
            for (String k : new String[]{"type", "cate", "room", "positionName", "minPrice", "maxPrice", "minArea", "maxArea", "lat", "lng"}) {
                d.addProperty(k, str(r, k, ""));
            }
            d.addProperty("roomBath", str(r, "bedroom", ""));
            d.addProperty("requirementId", str(r, "id", ""));
            d.addProperty("addTimeString", str(r, "addTime", ""));
            d.addProperty("userId", str(r, "userId", ""));
            d.addProperty("nickname", str(poster, "nickname", ""));
            d.addProperty("imUserId", str(poster, "imUserId", ""));
            found.add(item("requirement", d));
        }
        found.sort((x, y) -> str(y.getAsJsonObject("data"), "addTimeString", "").compareTo(str(x.getAsJsonObject("data"), "addTimeString", "")));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    private static JsonObject item(String type, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        return o;
    }

    /** An owner's house still open for agents. */
    private static boolean lead(JsonObject h) {
        String agent = str(h, "agentId", "");
        return "user".equals(str(h, "client", "")) && (agent.isEmpty() || "0".equals(agent)) && !"1".equals(str(h, "disable", "0"));
    }

    /** The failure that keeps the user from grabbing now, or null: certification, then membership or its limits. */
    private static StandInServer.Reply grabDenied(StandInServer s, JsonObject user) {
        String id = str(user, "userId", "");
        if (!"1".equals(str(user, "certifyStatus", "0"))) return new StandInServer.Reply("OK", "请先完成实名认证", "NEED_CERTIFY", null);
        int all = 0, today = 0;
        for (JsonElement e : s.list("grabs")) {
            JsonObject g = e.getAsJsonObject();
            if (!id.equals(str(g, "agentId", ""))) continue;
            all++;
            if (str(g, "time", "").startsWith(now().substring(0, 10))) today++;
        }
        if (!"1".equals(str(user, "vip", "0"))) {
            return all >= config(s).get("trialGrabs").getAsInt() ? new StandInServer.Reply("OK", "体验次数已用完，开通会员继续抢单", "TRY_OUT", null) : null;
        }
        if (today >= config(s).get("dailyGrabs").getAsInt()) return new StandInServer.Reply("OK", "今日抢单次数已用完", "DAY_OUT", null);
        if (Integer.parseInt(str(user, "rushTickets", "0")) < 1) return new StandInServer.Reply("OK", "抢单券不足", "RUSH_TICKET_NOT_ENOUGH", null);
        return null;
    }

    private static void grab(StandInServer s, StandInServer.Call call, String kind, String id) {
        if ("1".equals(str(call.user, "vip", "0"))) {
            call.user.addProperty("rushTickets", String.valueOf(Integer.parseInt(str(call.user, "rushTickets", "0")) - 1));
        }
        JsonObject g = new JsonObject();
        g.addProperty("agentId", id(call));
        g.addProperty("kind", kind);
        g.addProperty("id", id);
        g.addProperty("time", now());
        s.list("grabs").add(g);
    }

    private static boolean grabbed(StandInServer s, String agentId, String kind, String id) {
        for (JsonElement e : s.list("grabs")) {
            JsonObject g = e.getAsJsonObject();
            if (agentId.equals(str(g, "agentId", "")) && kind.equals(str(g, "kind", "")) && id.equals(str(g, "id", ""))) return true;
        }
        return false;
    }

    /** The day's one-tap refreshes: a new day starts with the configured number. */
    private static JsonObject refreshDetail(StandInServer s, JsonObject user) {
        int total = config(s).get("refreshTimes").getAsInt();
        if (!today().equals(str(user, "refreshDay", ""))) {
            user.addProperty("refreshDay", today());
            user.addProperty("refreshLeft", total);
        }
        JsonObject d = new JsonObject();
        d.addProperty("availableTimes", str(user, "refreshLeft", "0"));
        d.addProperty("totalSize", String.valueOf(total));
        d.addProperty("refreshTime", str(user, "refreshTime", ""));
        return d;
    }

    /** OSS keys for size images of the house, on this server as the OSS endpoint. */
    private static Object imageKeys(StandInServer s, StandInServer.Call call, String folder) {
        if (call.user == null) return login();
        JsonObject h = house(s, nz(call.param("videoId")));
        if (h == null) return StandInServer.fail("NOT_EXISTS", "房源不存在");
        int size = call.intParam("size", 0);
        if (size < 1 || size > 9) return StandInServer.fail("PARAM_ERROR", "图片数量不正确");
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < size; i++) {
            String key = folder + "/" + str(h, "videoId", "") + "-" + (s.list("uploadKeys").size() + 1) + ".jpg";
            JsonObject k = new JsonObject();
            k.addProperty("key", key);
            k.addProperty("userId", id(call));
            s.list("uploadKeys").add(k);
            path.append(path.length() > 0 ? "," : "").append(key);
        }
        JsonObject data = new JsonObject();
        data.addProperty("endPoint", s.base());
        data.addProperty("bucketName", BUCKET);
        data.addProperty("accessKeyId", "ak" + id(call));
        data.addProperty("accessKeySecret", "sk" + id(call));
        data.addProperty("path", path.toString());
        return data;
    }

    /** Whether each key of the comma list was issued to the caller and its object was put. */
    private static boolean uploaded(StandInServer s, StandInServer.Call call, String path) {
        for (String key : path.split(",")) {
            boolean issued = false;
            for (JsonElement e : s.list("uploadKeys")) {
                JsonObject k = e.getAsJsonObject();
                issued |= key.equals(str(k, "key", "")) && id(call).equals(str(k, "userId", ""));
            }
            if (!issued || !s.objects.containsKey("/" + BUCKET + "/" + key)) return false;
        }
        return true;
    }

    /** A house as the list rows read it, with the fields those rows compare filled in. */
    private static JsonObject row(StandInServer s, StandInServer.Call call, JsonObject h) {
        JsonObject v = DetailRoutes.media(s, MeRoutes.view(s, call, h));
        for (String k : new String[]{"disable", "cate", "rejectReason", "houseNumber", "role"}) {
            if (!v.has(k)) v.addProperty(k, "disable".equals(k) ? "0" : "role".equals(k) ? str(h, "client", "") : "");
        }
        return v;
    }

    private static String hotAreas(StandInServer s, String cityId) {
        List<JsonObject> areas = new ArrayList<>();
        for (JsonElement e : s.list("communities")) {
            if (cityId.equals(str(e.getAsJsonObject(), "cityId", ""))) areas.add(e.getAsJsonObject());
        }
        areas.sort((x, y) -> Integer.parseInt(str(y, "hot", "0")) - Integer.parseInt(str(x, "hot", "0")));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < Math.min(3, areas.size()); i++) {
            out.append(i > 0 ? "、" : "").append(str(areas.get(i), "areaName", ""));
        }
        return out.length() == 0 ? "" : "热门板块：" + out;
    }

    private static boolean near(double[] at, double km, String lat, String lng) {
        if (km <= 0) return true;
        double[] p = point(lat, lng);
        if (at == null || p == null) return false;
        double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(p[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(p[1] - at[1]) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h)) <= km;
    }

    private static double[] point(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static JsonObject config(StandInServer s) {
        return s.state.getAsJsonObject("agentHome");
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(str(e.getAsJsonObject(), key, null))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean exists(JsonArray list, String key, String value) {
        return value != null && find(list, key, value) != null;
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

    private static String today() {
        return now().substring(0, 10);
    }
}
