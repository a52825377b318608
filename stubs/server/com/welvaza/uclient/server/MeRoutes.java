package com.welvaza.uclient.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.http.HttpUrls;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Iterator;
import java.util.function.Predicate;

/**
 * Paths of the area: the client's me pages. State keys: "houses" (userId = publisher, agentId =
 * entrusted agent, ownerId = the user who certified it), "favorites" / "views" ({userId, videoId, time}),
 * "areaFollows" ({userId, aid}), "feedback", "deleteReasons", "serviceImUserId".
 */
final class MeRoutes {
    static final int PAGE_SIZE = 10;

    private MeRoutes() {
    }

    static void register(StandInServer s) {
        s.route(HttpUrls.AGENT_MINE, call -> login(call) != null ? login(call) : mine(s, call));
        s.route(HttpUrls.LOAD_STATUS, call -> {
            if (login(call) != null) return login(call);
            JsonObject data = new JsonObject();
            data.addProperty("agentStatus", str(call.user, "agentStatus", "0"));
            data.addProperty("certifyStatus", str(call.user, "certifyStatus", "0"));
            return data;
        });
        s.route(HttpUrls.MY_HOUSE, call -> login(call) != null ? login(call)
                : page(s, call, houses(s, call, h -> id(call).equals(str(h, "userId", "")))));
        s.route(HttpUrls.MY_CERTIFICATEHOUSE, call -> login(call) != null ? login(call)
                : page(s, call, houses(s, call, h -> id(call).equals(str(h, "ownerId", "")))));
        s.route(HttpUrls.CANCELHOUSEVIDEO, call -> {
            JsonObject h = own(s, call, "videoId");
            if (h == null || h.has("code")) return h == null ? login(call) : fail(h);
            h.addProperty("agentId", "0");
            h.addProperty("connectTime", "");
            return null;
        });
        s.route(HttpUrls.DELETE_DELETEHOUSE_VIDEO, call -> {
            JsonObject h = own(s, call, "videoId");
            if (h == null || h.has("code")) return h == null ? login(call) : fail(h);
            s.list("houses").remove(h);
            return null;
        });
        s.route(HttpUrls.DELETE_HOUSE_REASON, call -> login(call) != null ? login(call) : s.list("deleteReasons"));
        s.route(HttpUrls.DELETE_HOUSE, call -> {
            if (login(call) != null) return login(call);
            int removed = 0;
            for (Iterator<JsonElement> it = s.list("houses").iterator(); it.hasNext(); ) {
                JsonObject h = it.next().getAsJsonObject();
                if (call.param("houseId") != null && call.param("houseId").equals(str(h, "houseId", null))
                        && id(call).equals(str(h, "userId", ""))) {
                    it.remove();
                    removed++;
                }
            }
            return removed > 0 ? null : StandInServer.fail("NOT_EXISTS", "房源不存在");
        });
        s.route(HttpUrls.HOUSEVIDEO_ADJUSTPRICE, call -> {
            if (login(call) != null) return login(call);
            int changed = 0;
            for (JsonElement e : s.list("houses")) {
                JsonObject h = e.getAsJsonObject();
                if (call.param("houseId") != null && call.param("houseId").equals(str(h, "houseId", null))
                        && (id(call).equals(str(h, "userId", "")) || id(call).equals(str(h, "agentId", "")))) {
                    h.addProperty("price", call.param("price"));
                    double area = Double.parseDouble(str(h, "area", "0"));
                    if ("sale".equals(str(h, "type", "")) && area > 0) {
                        h.addProperty("unitPrice", String.valueOf(Math.round(Double.parseDouble(call.param("price")) * 10000 / area)));
                    }
                    changed++;
                }
            }
            return changed > 0 ? null : StandInServer.fail("NOT_EXISTS", "房源不存在");
        });
        s.route(HttpUrls.MY_COLLECTION, call -> {
            if (login(call) != null) return login(call);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("favorites")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject h = house(s, str(f, "videoId", ""));
                if (id(call).equals(str(f, "userId", "")) && h != null) {
                    list.add(view(s, call, h));
                }
            }
            return page(s, call, list);
        });
        s.route(HttpUrls.CANCEL_COLLECTION, call -> {
            if (login(call) != null) return login(call);
            return remove(s.list("favorites"), call, "videoId") ? null : StandInServer.fail("NOT_EXISTS", "未收藏该房源");
        });
        s.route(HttpUrls.ATTION_AQUARTER, call -> {
            if (login(call) != null) return login(call);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("areaFollows")) {
                JsonObject f = e.getAsJsonObject();
                if (id(call).equals(str(f, "userId", ""))) {
                    JsonObject area = area(s, str(f, "aid", ""));
                    if (area != null) list.add(area);
                }
            }
            return page(s, call, list);
        });
        s.route(HttpUrls.AREA_CANCEL_ATTION, call -> {
            if (login(call) != null) return login(call);
            return remove(s.list("areaFollows"), call, "aid") ? null : StandInServer.fail("NOT_FOLLOWED", "未关注该小区");
        });
        s.route(HttpUrls.USER_VISIBLE, call -> login(call) != null ? login(call) : page(s, call, visitors(s, call, "views", "浏览了你的房源")));
        s.route(HttpUrls.USER_COLLECT, call -> login(call) != null ? login(call) : page(s, call, visitors(s, call, "favorites", "收藏了你的房源")));
        s.route(HttpUrls.REPORT_VIDEO, call -> {
            if (login(call) != null) return login(call);
            if (call.param("content") == null || call.param("content").trim().isEmpty()) {
                return StandInServer.fail("PARAM_ERROR", "内容不能为空");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", id(call));
            f.addProperty("client", call.param("client"));
            f.addProperty("content", call.param("content"));
            f.addProperty("time", now());
            s.list("feedback").add(f);
            return null;
        });
    }

    /** The "me" tab's profile (MeBean) for the signed-in user, counted from the stored state. */
    static Object mine(StandInServer s, StandInServer.Call call) {
        JsonObject u = call.user;
        JsonObject data = new JsonObject();
        for (String k : new String[]{"nickname", "headerImg", "mobile", "gender", "wechatAccount"}) {
            data.addProperty(k, str(u, k, ""));
        }
        data.addProperty("userId", id(call));
        data.addProperty("certifyStatus", str(u, "certifyStatus", "0"));
        data.addProperty("agentStatus", str(u, "agentStatus", "0"));
        data.addProperty("redEnvelope", str(u, "redEnvelope", "0"));
        data.addProperty("houseCount", houses(s, call, h -> id(call).equals(str(h, "userId", ""))).size());
        data.addProperty("ownerCount", houses(s, call, h -> id(call).equals(str(h, "ownerId", ""))).size());
        data.addProperty("myVisitor", visitors(s, call, "views", "").size());
        data.addProperty("serviceImUserId", s.state.has("serviceImUserId") ? s.state.get("serviceImUserId").getAsString() : "");
        return data;
    }

    private static StandInServer.Reply login(StandInServer.Call call) {
        return call.user == null ? StandInServer.fail("AUTHENTICATION_FAIL", "token已失效,请重新登录") : null;
    }

    private static String id(StandInServer.Call call) {
        return call.user.get("userId").getAsString();
    }

    static String str(JsonObject o, String key, String dflt) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : dflt;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static JsonObject house(StandInServer s, String videoId) {
        for (JsonElement e : s.list("houses")) {
            if (videoId.equals(str(e.getAsJsonObject(), "videoId", null))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The caller's own house named by the param, or an error object with a code, or null without login. */
    private static JsonObject own(StandInServer s, StandInServer.Call call, String param) {
        if (call.user == null) return null;
        JsonObject h = call.param(param) == null ? null : house(s, call.param(param));
        JsonObject err = new JsonObject();
        if (h == null) {
            err.addProperty("code", "NOT_EXISTS");
            err.addProperty("mesg", "房源不存在");
            return err;
        }
        if (!id(call).equals(str(h, "userId", ""))) {
            err.addProperty("code", "ACCESS_NOT_ALLOWED");
            err.addProperty("mesg", "不是你发布的房源");
            return err;
        }
        return h;
    }

    private static StandInServer.Reply fail(JsonObject err) {
        return StandInServer.fail(err.get("code").getAsString(), err.get("mesg").getAsString());
    }

    /** Removes the caller's entries whose field equals the param; whether any was there. */
    private static boolean remove(JsonArray list, StandInServer.Call call, String field) {
        boolean any = false;
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            JsonObject f = it.next().getAsJsonObject();
            if (id(call).equals(str(f, "userId", "")) && call.param(field) != null && call.param(field).equals(str(f, field, null))) {
                it.remove();
                any = true;
            }
        }
        return any;
    }

    private static JsonArray houses(StandInServer s, StandInServer.Call call, Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("houses")) {
            if (which.test(e.getAsJsonObject())) out.add(view(s, call, e.getAsJsonObject()));
        }
        return out;
    }

    /** A house as the list beans read it: the entrusted agent's fields from the users, favourites counted. */
    static JsonObject view(StandInServer s, StandInServer.Call call, JsonObject h) {
        JsonObject v = h.deepCopy();
        JsonObject agent = s.userById(str(h, "agentId", ""));
        v.addProperty("agentId", agent == null ? "0" : str(agent, "userId", "0"));
        v.addProperty("agentName", agent == null ? "" : str(agent, "nickname", ""));
        v.addProperty("agentMobile", agent == null ? "" : str(agent, "mobile", ""));
        v.addProperty("agentHeaderImg", agent == null ? "" : str(agent, "headerImg", ""));
        v.addProperty("imAgentId", agent == null ? "" : str(agent, "imUserId", ""));
        String since = str(h, "connectTime", "");
        v.addProperty("connectDays", agent == null || since.length() < 10 ? ""
                : String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(since.substring(0, 10)), LocalDate.now())));
        int count = 0, mine = 0;
        for (JsonElement e : s.list("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (str(h, "videoId", "").equals(str(f, "videoId", null))) {
                count++;
                if (call.user != null && id(call).equals(str(f, "userId", ""))) mine = 1;
            }
        }
        v.addProperty("favorites", count);
        v.addProperty("favorited", mine);
        return v;
    }

    /** A followed area with its house counts; from "communities" if it is there, else from its houses. */
    private static JsonObject area(StandInServer s, String aid) {
        JsonObject a = null;
        for (JsonElement e : s.list("communities")) {
            if (aid.equals(str(e.getAsJsonObject(), "aid", null))) a = e.getAsJsonObject().deepCopy();
        }
        int sale = 0, lease = 0;
        for (JsonElement e : s.list("houses")) {
            JsonObject h = e.getAsJsonObject();
            if (!aid.equals(str(h, "aid", null)) || "1".equals(str(h, "disable", "0"))) continue;
            if (a == null) {
                a = new JsonObject();
                a.addProperty("aid", aid);
                a.addProperty("areaName", str(h, "houseName", ""));
                for (String k : new String[]{"address", "lat", "lng", "regionId", "regionName"}) {
                    a.addProperty(k, str(h, k, ""));
                }
            }
            if ("sale".equals(str(h, "type", ""))) sale++;
            else lease++;
        }
        if (a == null) return null;
        a.addProperty("saleCount", String.valueOf(sale));
        a.addProperty("leaseCount", String.valueOf(lease));
        a.addProperty("totalCount", String.valueOf(sale + lease));
        return a;
    }

    /** Other users' entries (views or favourites) on the caller's houses, newest first. */
    private static JsonArray visitors(StandInServer s, StandInServer.Call call, String key, String verb) {
        JsonArray out = new JsonArray();
        JsonArray all = s.list(key);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject f = all.get(i).getAsJsonObject();
            JsonObject h = house(s, str(f, "videoId", ""));
            JsonObject who = s.userById(str(f, "userId", ""));
            if (h == null || who == null || !id(call).equals(str(h, "userId", "")) || id(call).equals(str(who, "userId", ""))) {
                continue;
            }
            JsonObject v = new JsonObject();
            v.addProperty("nickname", str(who, "nickname", ""));
            v.addProperty("userHeaderImg", str(who, "headerImg", ""));
            v.addProperty("title", verb + "「" + str(h, "houseName", "") + "」");
            v.addProperty("addtimeString", str(f, "time", ""));
            out.add(v);
        }
        return out;
    }

    /** One page (page param, from 0) of the list with the paging fields the beans read. */
    static JsonObject page(StandInServer s, StandInServer.Call call, JsonArray all) {
        int page = call.intParam("page", 0);
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("size", PAGE_SIZE);
        data.addProperty("total", all.size());
        data.addProperty("totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.addProperty("hasMore", (page + 1) * PAGE_SIZE < all.size());
        return data;
    }
}
