package com.welvaza.uclient.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.http.HttpUrls;
import com.welvaza.uclient.record.videoupload.TXUGCPublish;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths of the area: record, edit and publish (LOAD_STATUS is MeRoutes'), and the VOD upload
 * TXUGCPublish's stand-in sends.
 * State: "publishForm" (cityList, saleTags), "videoTags", "music", "communities" (seeded); written here:
 * "vodSignatures" (signature, userId), "vodVideos" (videoId, userId, videoURL, coverURL: uploads and picture sets),
 * "drafts" (videoId, userId, addTime: HOUSE_VIDEO_TEMP), "houses" (a published house, in the seeded houses' shape)
 * and "moments" (an agent's moment: the house fields of a video plus positionName and likes).
 */
final class PublishRoutes {
    private static final String BUCKET = "uhome-img";

    private PublishRoutes() {
    }

    static void register(StandInServer s) {
        s.route(HttpUrls.MUSIC_ZIYUAN, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("music")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("url", s.base() + "/music/" + str(m, "musicId") + ".mp3");
                list.add(m);
            }
            return StandInServer.ok(list);
        });
        s.route(HttpUrls.VIDEO_TAG, call -> StandInServer.ok(s.list("videoTags")));
        s.route(HttpUrls.HOUSE_VIDEO_DATA, call -> call.user == null ? authFail()
                : StandInServer.ok(s.state.getAsJsonObject("publishForm")));
        s.route(HttpUrls.AREA_LIST, call -> {
            String key = call.param("keyword") == null ? "" : call.param("keyword").trim();
            JsonArray found = new JsonArray();
            for (JsonElement e : s.list("communities")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "cityId").equals(call.param("cityId"))
                        && (str(c, "areaName").contains(key) || str(c, "address").contains(key))) {
                    found.add(c);
                }
            }
            return page(found, call.intParam("page", 0), 10);
        });
        s.route(HttpUrls.HOUSE_PUBLISH_SIGH, call -> {
            if (call.user == null) {
                return authFail();
            }
            JsonObject sig = new JsonObject();
            sig.addProperty("signature", "vod-" + str(call.user, "userId") + "-" + (s.list("vodSignatures").size() + 1));
            sig.addProperty("userId", str(call.user, "userId"));
            s.list("vodSignatures").add(sig);
            return StandInServer.ok(sig);
        });
        s.route(TXUGCPublish.UPLOAD_PATH, call -> upload(s, call));
        s.route(HttpUrls.IMAGE_CONFIG, call -> {
            if (call.user == null) {
                return authFail();
            }
            int size = call.intParam("size", 0);
            if (size < 1 || size > 12) {
                return StandInServer.fail("PARAM_ERROR", "图片数量不正确");
            }
            String videoId = nextId(s.list("vodVideos"), "videoId", 7000);
            JsonArray images = new JsonArray();
            for (int i = 1; i <= size; i++) {
                images.add("house/" + str(call.user, "userId") + "/" + videoId + "-" + i + ".jpg");
            }
            JsonObject set = new JsonObject();
            set.addProperty("videoId", videoId);
            set.addProperty("userId", str(call.user, "userId"));
            set.add("images", images);
            s.list("vodVideos").add(set);
            JsonObject oss = new JsonObject();
            oss.addProperty("endPoint", s.base());
            oss.addProperty("bucketName", BUCKET);
            oss.addProperty("accessKeyId", "ak" + str(call.user, "userId"));
            oss.addProperty("accessKeySecret", "sk" + str(call.user, "userId"));
            JsonObject data = new JsonObject();
            data.addProperty("videoId", videoId);
            data.add("images", images);
            data.add("oss", oss);
            return StandInServer.ok(data);
        });
        s.route(HttpUrls.HOUSE_VIDEO_TEMP, call -> {
            if (call.user == null) {
                return authFail();
            }
            JsonObject video = media(s, call.user, call.param("videoId"));
            if (video == null || !video.has("videoURL")) {
                return StandInServer.fail("VIDEO_NOT_EXIST", "视频不存在");
            }
            JsonObject draft = new JsonObject();
            draft.addProperty("videoId", str(video, "videoId"));
            draft.addProperty("userId", str(call.user, "userId"));
            draft.addProperty("coverUrl", str(video, "coverURL"));
            draft.addProperty("videoUrl", str(video, "videoURL"));
            draft.addProperty("addTime", now());
            s.list("drafts").add(draft);
            return StandInServer.ok(draft);
        });
        s.route(HttpUrls.HOUSE_ADD_VIDEO, call -> {
            if (call.user == null) {
                return authFail();
            }
            String type = call.param("type");
            String missing = !"sale".equals(type) && !"lease".equals(type) ? "type"
                    : firstEmpty(call, "houseName", "cityId", "room", "roomHalls", "roomBath", "area", "price", "cate");
            if (missing != null) {
                return StandInServer.fail("PARAM_ERROR", "缺少参数: " + missing);
            }
            Object media = checkMedia(s, call);
            if (media instanceof StandInServer.Reply) {
                return media;
            }
            JsonObject house = new JsonObject();
            house.addProperty("houseId", nextId(s.list("houses"), "houseId", 6000));
            for (String k : new String[]{"type", "cate", "houseName", "cityId", "regionName", "address", "room", "roomHalls",
                    "roomBath", "bedroom", "area", "price", "tags", "aid", "lng", "lat", "content", "houseNumber"}) {
                house.addProperty(k, call.param(k) == null ? "" : call.param(k));
            }
            house.addProperty("unitPrice", "sale".equals(type)
                    ? String.valueOf(Math.round(Double.parseDouble(call.param("price")) * 10000 / Double.parseDouble(call.param("area")))) : "");
            house.addProperty("title", call.param("houseName"));
            house.addProperty("location", str(house, "address"));
            house.addProperty("regionId", regionId(s, call.param("aid")));
            house.addProperty("blockName", "");
            house.addProperty("floor", "");
            house.addProperty("hot", "0");
            house.addProperty("favorites", 0);
            house.addProperty("favorited", 0);
            house.addProperty("ownerId", 0);
            house.addProperty("disable", "0");
            house.addProperty("rejectReason", "");
            house.addProperty("areaAttentionStatus", "0");
            house.addProperty("videoType", "housevideo");
            house.addProperty("width", "720");
            house.addProperty("height", "1280");
            house.addProperty("gifUrl", "");
            house.addProperty("formImage", "");
            house.addProperty("connectTime", "");
            owner(house, call.user);
            boolean agent = "agent".equals(str(call.user, "client"));
            house.addProperty("role", agent ? "authenticate" : "user");
            for (String k : new String[]{"agentId", "agentName", "agentMobile", "agentHeaderImg", "imAgentId"}) {
                house.addProperty(k, "");
            }
            if (agent) {
                house.addProperty("agentId", str(call.user, "userId"));
                house.addProperty("agentName", str(call.user, "nickname"));
                house.addProperty("agentMobile", str(call.user, "mobile"));
                house.addProperty("agentHeaderImg", str(call.user, "headerImg"));
                house.addProperty("imAgentId", str(call.user, "imUserId"));
            }
            setMedia(house, (JsonObject) media, call);
            s.list("houses").add(house);
            removeDraft(s, str(house, "videoId"));
            return StandInServer.ok(result(house));
        });
        s.route(HttpUrls.MY_VIDEO_EDIT, call -> {
            if (call.user == null) {
                return authFail();
            }
            JsonObject house = null;
            for (JsonElement e : s.list("houses")) {
                if (str(e.getAsJsonObject(), "houseId").equals(call.param("houseId"))) {
                    house = e.getAsJsonObject();
                }
            }
            if (house == null || !str(house, "userId").equals(str(call.user, "userId"))) {
                return StandInServer.fail("HOUSE_NOT_EXIST", "房源不存在");
            }
            Object media = checkMedia(s, call);
            if (media instanceof StandInServer.Reply) {
                return media;
            }
            setMedia(house, (JsonObject) media, call);
            for (String k : new String[]{"content", "lng", "lat"}) {
                if (call.param(k) != null && !call.param(k).isEmpty()) {
                    house.addProperty(k, call.param(k));
                }
            }
            house.addProperty("updateTime", now());
            removeDraft(s, str(house, "videoId"));
            return StandInServer.ok(result(house));
        });
        s.route(HttpUrls.ADD_VIDEO, call -> {
            if (call.user == null) {
                return authFail();
            }
            if (!"agent".equals(str(call.user, "client"))) {
                return StandInServer.fail("NOT_AGENT", "仅经纪人可发布动态");
            }
            Object media = checkMedia(s, call);
            if (media instanceof StandInServer.Reply) {
                return media;
            }
            JsonObject moment = new JsonObject();
            owner(moment, call.user);
            moment.addProperty("agentId", str(call.user, "userId"));
            moment.addProperty("videoType", "moment");
            moment.addProperty("likes", "0");
            for (String k : new String[]{"content", "positionName", "lng", "lat"}) {
                moment.addProperty(k, call.param(k) == null ? "" : call.param(k));
            }
            moment.addProperty("title", str(moment, "content"));
            moment.addProperty("location", str(moment, "positionName"));
            setMedia(moment, (JsonObject) media, call);
            s.list("moments").add(moment);
            removeDraft(s, str(moment, "videoId"));
            return StandInServer.ok(result(moment));
        });
    }

    /** The POST TXUGCPublish's stand-in sends: multipart signature, video, cover. */
    private static Object upload(StandInServer s, StandInServer.Call call) {
        String type = String.valueOf(call.headers.get("content-type"));
        int b = type.indexOf("boundary=");
        if (!"POST".equals(call.method) || b < 0) {
            return StandInServer.fail("PARAM_ERROR", "multipart expected");
        }
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String signature = null;
        byte[] video = null;
        byte[] cover = null;
        for (String part : body.split("--" + type.substring(b + 9).replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, head);
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"signature\"")) {
                signature = new String(value, StandardCharsets.UTF_8);
            } else if (headers.contains("name=\"video\"")) {
                video = value;
            } else if (headers.contains("name=\"cover\"")) {
                cover = value;
            }
        }
        String userId = null;
        for (JsonElement e : s.list("vodSignatures")) {
            if (str(e.getAsJsonObject(), "signature").equals(signature)) {
                userId = str(e.getAsJsonObject(), "userId");
            }
        }
        if (userId == null) {
            return StandInServer.fail("SIGNATURE_INVALID", "签名无效");
        }
        if (video == null || video.length == 0) {
            return StandInServer.fail("PARAM_ERROR", "缺少视频");
        }
        String videoId = nextId(s.list("vodVideos"), "videoId", 7000);
        s.objects.put("/vod/" + videoId + ".mp4", video);
        JsonObject data = new JsonObject();
        data.addProperty("videoId", videoId);
        data.addProperty("userId", userId);
        data.addProperty("videoURL", s.base() + "/vod/" + videoId + ".mp4");
        if (cover != null) {
            s.objects.put("/vod/" + videoId + ".jpg", cover);
        }
        data.addProperty("coverURL", cover == null ? "" : s.base() + "/vod/" + videoId + ".jpg");
        s.list("vodVideos").add(data);
        return StandInServer.ok(data);
    }

    /** The uploaded video (mediaType video) or the fully uploaded picture set (image) the call names, or a failure. */
    private static Object checkMedia(StandInServer s, StandInServer.Call call) {
        JsonObject media = media(s, call.user, call.param("videoId"));
        if (media == null) {
            return StandInServer.fail("VIDEO_NOT_EXIST", "视频不存在");
        }
        if ("video".equals(call.param("mediaType"))) {
            return media.has("videoURL") ? media : StandInServer.fail("VIDEO_NOT_EXIST", "视频不存在");
        }
        String images = call.param("images") == null ? "" : call.param("images");
        if (!media.has("images") || images.isEmpty()) {
            return StandInServer.fail("IMAGE_NOT_EXIST", "图片不存在");
        }
        for (String key : images.split(",")) {
            if (!media.getAsJsonArray("images").toString().contains("\"" + key + "\"")
                    || !s.objects.containsKey("/" + BUCKET + "/" + key)) {
                return StandInServer.fail("IMAGE_NOT_EXIST", "图片未上传: " + key);
            }
        }
        return media;
    }

    private static JsonObject media(StandInServer s, JsonObject user, String videoId) {
        for (JsonElement e : s.list("vodVideos")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "videoId").equals(videoId) && str(v, "userId").equals(str(user, "userId"))) {
                return v;
            }
        }
        return null;
    }

    private static void setMedia(JsonObject house, JsonObject media, StandInServer.Call call) {
        boolean video = "video".equals(call.param("mediaType"));
        String images = video ? "" : call.param("images");
        String cover = video ? str(media, "coverURL") : images.split(",")[0];
        house.addProperty("videoId", str(media, "videoId"));
        house.addProperty("mediaType", video ? "video" : "image");
        house.addProperty("images", images);
        for (String k : new String[]{"videoUrl", "videoTranscodeUrl", "url"}) {
            house.addProperty(k, video ? str(media, "videoURL") : "");
        }
        for (String k : new String[]{"coverUrl", "coverImage", "thumbImage"}) {
            house.addProperty(k, cover);
        }
    }

    private static void owner(JsonObject record, JsonObject user) {
        record.addProperty("userId", str(user, "userId"));
        record.addProperty("client", str(user, "client"));
        record.addProperty("nickname", str(user, "nickname"));
        record.addProperty("userHeaderImg", str(user, "headerImg"));
        record.addProperty("mobile", str(user, "mobile"));
        record.addProperty("imUserId", str(user, "imUserId"));
        record.addProperty("addTime", now());
        record.addProperty("updateTime", now());
        record.addProperty("publishDateString", now().substring(0, 10));
    }

    private static JsonObject result(JsonObject record) {
        JsonObject data = new JsonObject();
        data.addProperty("houseId", str(record, "houseId"));
        data.addProperty("videoId", str(record, "videoId"));
        data.addProperty("cityId", str(record, "cityId"));
        return data;
    }

    private static void removeDraft(StandInServer s, String videoId) {
        JsonArray drafts = s.list("drafts");
        for (int i = drafts.size() - 1; i >= 0; i--) {
            if (str(drafts.get(i).getAsJsonObject(), "videoId").equals(videoId)) {
                drafts.remove(i);
            }
        }
    }

    private static String regionId(StandInServer s, String aid) {
        for (JsonElement e : s.list("communities")) {
            if (str(e.getAsJsonObject(), "aid").equals(aid)) {
                return str(e.getAsJsonObject(), "regionId");
            }
        }
        return "";
    }

    private static String firstEmpty(StandInServer.Call call, String... names) {
        for (String n : names) {
            if (call.param(n) == null || call.param(n).trim().isEmpty()) {
                return n;
            }
        }
        return null;
    }

    /** One past the largest numeric id of the field in the list, at least base + 1. */
    private static String nextId(JsonArray list, String field, int base) {
        long max = base;
        for (JsonElement e : list) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), field)));
            } catch (NumberFormatException ignored) {
                // ids that aren't numbers don't take part
            }
        }
        return String.valueOf(max + 1);
    }

    private static JsonObject page(JsonArray all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("size", size);
        data.addProperty("hasMore", all.size() > (page + 1) * size);
        return data;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static StandInServer.Reply authFail() {
        return StandInServer.fail("AUTHENTICATION_FAIL", "token已失效");
    }
}
