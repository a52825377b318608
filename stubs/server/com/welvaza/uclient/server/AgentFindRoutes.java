package com.welvaza.uclient.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.http.HttpUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.welvaza.uclient.server.MeRoutes.page;
import static com.welvaza.uclient.server.MeRoutes.str;

/**
 * Paths of the area: the agent's discover pages. State: "courses" (course videos: id, courseId, videoId,
 * title, coverUrl, videoUrl, views), "courseLikes" and "courseFavorites" ({userId, videoId, time}; "my study" is the
 * courses the user liked or favourited), "topnews" (articles by cityId, DetailRoutes'), "moments" (the agents' videos,
 * PublishRoutes') with their "agentPraises" (DetailRoutes'). Yesterday's house counts are of the houses of the
 * caller's city added ("addTime") or cut in price ("priceCutTime") yesterday.
 */
final class AgentFindRoutes {

    private AgentFindRoutes() {
    }

    static void register(StandInServer s) {
        s.route(HttpUrls.YSETERDAY_HOUSE_COUNT, call -> {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
            int added = 0, cut = 0;
            for (JsonElement e : s.list("houses")) {
                JsonObject h = e.getAsJsonObject();
                if (!"1".equals(str(h, "disable", "0")) && city(call, h)) {
                    added += str(h, "addTime", "").startsWith(day) ? 1 : 0;
                    cut += str(h, "priceCutTime", "").startsWith(day) ? 1 : 0;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("newCount", String.valueOf(added));
            data.addProperty("depreciateCount", String.valueOf(cut));
            return data;
        });
        s.route(HttpUrls.COURSE_LIST, call -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("courses")) all.add(course(s, call, e.getAsJsonObject()));
            return page(s, call, all);
        });
        s.route(HttpUrls.RELATED_LIST, call -> {
            JsonArray related = new JsonArray();
            for (JsonElement e : s.list("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "courseId", "").equals(call.param("courseId")) && !str(c, "id", "").equals(call.param("id"))) {
                    related.add(course(s, call, c));
                }
            }
            return related;
        });
        s.route(HttpUrls.UPDATE_VIEWS, call -> {
            JsonObject c = find(s.list("courses"), "videoId", call.param("videoId"), null);
            if (c == null) return StandInServer.fail("NOT_EXISTS", "课程不存在");
            if (call.intParam("duration", 0) <= 0) return StandInServer.fail("PARAM_ERROR", "观看时长不正确");
            c.addProperty("views", String.valueOf(Integer.parseInt(str(c, "views", "0")) + 1));
            return null;
        });
        s.route(HttpUrls.LIKE, call -> mark(s, call, "courseLikes", true, "已点赞"));
        s.route(HttpUrls.DELETE_LIKE, call -> mark(s, call, "courseLikes", false, "未点赞"));
        s.route(HttpUrls.FAVORITE, call -> mark(s, call, "courseFavorites", true, "已在我的学堂"));
        s.route(HttpUrls.DELETE_FAVORITE, call -> mark(s, call, "courseFavorites", false, "不在我的学堂"));
        s.route(HttpUrls.myCourseItem, call -> {
            if (call.user == null) return denied();
            // newest like or favourite first, each course once
            List<String> ids = new ArrayList<>();
            List<JsonObject> marks = new ArrayList<>();
            for (String key : new String[]{"courseLikes", "courseFavorites"}) {
                for (JsonElement e : s.list(key)) marks.add(e.getAsJsonObject());
            }
            marks.sort((x, y) -> str(y, "time", "").compareTo(str(x, "time", "")));
            JsonArray mine = new JsonArray();
            for (JsonObject m : marks) {
                JsonObject c = find(s.list("courses"), "videoId", str(m, "videoId", ""), null);
                if (id(call).equals(str(m, "userId", "")) && c != null && !ids.contains(str(c, "videoId", ""))) {
                    ids.add(str(c, "videoId", ""));
                    mine.add(course(s, call, c));
                }
            }
            return page(s, call, mine);
        });
        s.route(HttpUrls.TOPNEWS_LISTARTICLE, call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.list("topnews")) {
                JsonObject a = e.getAsJsonObject();
                if (city(call, a)) {
                    JsonObject v = DetailRoutes.media(s, a);
                    v.addProperty("url", HttpUrls.WAPHOST + str(a, "path", ""));
                    found.add(v);
                }
            }
            found.sort((x, y) -> str(y, "publishDateString", "").compareTo(str(x, "publishDateString", "")));
            JsonArray all = new JsonArray();
            found.forEach(all::add);
            return page(s, call, all);
        });
        s.route(HttpUrls.TOPNEWS_LISTVIDEO, call -> {
            JsonArray all = new JsonArray(), moments = s.list("moments");
            for (int i = moments.size() - 1; i >= 0; i--) {
                JsonObject m = moments.get(i).getAsJsonObject(), agent = s.userById(str(m, "agentId", ""));
                if (agent == null || "1".equals(str(m, "disable", "0"))) continue;
                JsonObject v = m.deepCopy();
                v.addProperty("nickname", str(agent, "nickname", ""));
                v.addProperty("agentHeaderImg", str(agent, "headerImg", ""));
                int likes = 0;
                for (JsonElement e : s.list("agentPraises")) {
                    likes += str(m, "videoId", "").equals(str(e.getAsJsonObject(), "videoId", null)) ? 1 : 0;
                }
                v.addProperty("likes", String.valueOf(likes));
                all.add(DetailRoutes.media(s, v));
            }
            return page(s, call, all);
        });
    }

    /** The agent's video (moment) with this id, or null. */
    static JsonObject moment(StandInServer s, String videoId) {
        return find(s.list("moments"), "videoId", videoId, null);
    }

    /** Adds (on) or removes the caller's mark of the course named by videoId. */
    private static Object mark(StandInServer s, StandInServer.Call call, String key, boolean on, String already) {
        if (call.user == null) return denied();
        if (find(s.list("courses"), "videoId", call.param("videoId"), null) == null) {
            return StandInServer.fail("NOT_EXISTS", "课程不存在");
        }
        JsonObject m = find(s.list(key), "videoId", call.param("videoId"), id(call));
        if (on == (m != null)) return StandInServer.fail(on ? "EXISTS" : "NOT_EXISTS", already);
        if (on) {
            m = new JsonObject();
            m.addProperty("userId", id(call));
            m.addProperty("videoId", call.param("videoId"));
            m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.list(key).add(m);
        } else {
            s.list(key).remove(m);
        }
        return null;
    }

    /** A course as CouseListBean reads it: media as URLs, likes counted, the caller's liked and favorited. */
    private static JsonObject course(StandInServer s, StandInServer.Call call, JsonObject c) {
        JsonObject v = DetailRoutes.media(s, c);
        int likes = 0;
        for (JsonElement e : s.list("courseLikes")) {
            likes += str(c, "videoId", "").equals(str(e.getAsJsonObject(), "videoId", null)) ? 1 : 0;
        }
        v.addProperty("likes", likes);
        String me = call.user == null ? null : id(call);
        v.addProperty("liked", find(s.list("courseLikes"), "videoId", str(c, "videoId", ""), me) != null && me != null ? 1 : 0);
        v.addProperty("favorited", find(s.list("courseFavorites"), "videoId", str(c, "videoId", ""), me) != null && me != null ? 1 : 0);
        return v;
    }

    /** The first entry whose field equals the value (and, with a user id, whose userId is that). */
    private static JsonObject find(JsonArray list, String field, String value, String userId) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, field, null)) && (userId == null || userId.equals(str(o, "userId", "")))) {
                return o;
            }
        }
        return null;
    }

    /** Whether the record is of the caller's city (any city without a signed-in caller or city). */
    private static boolean city(StandInServer.Call call, JsonObject o) {
        String mine = call.user == null ? "" : str(call.user, "cityId", "");
        return mine.isEmpty() || mine.equals(str(o, "cityId", ""));
    }

    private static String id(StandInServer.Call call) {
        return call.user.get("userId").getAsString();
    }

    private static StandInServer.Reply denied() {
        return StandInServer.fail("AUTHENTICATION_FAIL", "token已失效");
    }
}
