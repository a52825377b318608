package com.welvaza.uclient.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.http.HttpUrls;

/**
 * Paths of the area: chat. The WeChat / phone exchanges live in state "exchanges"
 * (exchangeId, type wechat|mobile, requesterId, accepterId, status 0 open, 1 accepted, -1 refused); the
 * viewing invites an agent sends in state "invites" (inviteId, agentId, userId, imUserId, nickname,
 * userHeaderImg, appointedTime, appointedAddress, lat, lng, status 0 open, 1 accepted, -1 refused).
 * The app names the other party by its IM id, so users are looked up by imUserId or userId.
 */
final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(StandInServer s) {
        s.route(HttpUrls.WECHATEXCHANGT_REQUEST, call -> {
            if (call.user == null) {
                return authFail();
            }
            JsonObject accepter = user(s, call.param("accepterId"));
            if (accepter == null || accepter == call.user) {
                return StandInServer.fail("USER_NOT_EXIST", "对方不存在");
            }
            String type = "mobile".equals(call.param("type")) ? "mobile" : "wechat";
            if ("wechat".equals(type) && str(call.user, "wechatAccount").isEmpty()) {
                return StandInServer.fail("WECHAT_NOT_BIND", "请先设置微信号");
            }
            JsonObject exchange = new JsonObject();
            exchange.addProperty("exchangeId", "ex" + (s.list("exchanges").size() + 1));
            exchange.addProperty("type", type);
            exchange.addProperty("requesterId", str(call.user, "userId"));
            exchange.addProperty("accepterId", str(accepter, "userId"));
            exchange.addProperty("status", "0");
            s.list("exchanges").add(exchange);
            return StandInServer.ok(str(exchange, "exchangeId"));
        });
        s.route(HttpUrls.WECHATREQUEST_ARESS, call -> {
            Object checked = openExchange(s, call);
            if (!(checked instanceof JsonObject)) {
                return checked;
            }
            JsonObject exchange = (JsonObject) checked;
            String field = "mobile".equals(str(exchange, "type")) ? "mobile" : "wechatAccount";
            if (str(call.user, field).isEmpty()) {
                return StandInServer.fail("WECHAT_NOT_BIND", "请先设置微信号");
            }
            exchange.addProperty("status", "1");
            JsonObject data = new JsonObject();
            data.addProperty("accepterWechatAccount", str(call.user, field));
            data.addProperty("requesterWechatAccount", str(s.userById(str(exchange, "requesterId")), field));
            return StandInServer.ok(data);
        });
        s.route(HttpUrls.WECHATREQUEST_REJECT, call -> {
            Object checked = openExchange(s, call);
            if (checked instanceof JsonObject) {
                ((JsonObject) checked).addProperty("status", "-1");
                return StandInServer.ok(null);
            }
            return checked;
        });
        s.route(HttpUrls.INVITE_VIEW_REQUEST, call -> {
            if (call.user == null) {
                return authFail();
            }
            if (!"agent".equals(str(call.user, "client"))) {
                return StandInServer.fail("NOT_AGENT", "只有经纪人可以邀请看房");
            }
            JsonObject invitee = user(s, call.param("userId"));
            if (invitee == null || invitee == call.user) {
                return StandInServer.fail("USER_NOT_EXIST", "对方不存在");
            }
            if (empty(call.param("time")) || empty(call.param("address"))) {
                return StandInServer.fail("PARAM_ERROR", "请选择看房时间和地点");
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("inviteId", "iv" + (s.list("invites").size() + 1));
            invite.addProperty("agentId", str(call.user, "userId"));
            invite.addProperty("userId", str(invitee, "userId"));
            invite.addProperty("imUserId", str(invitee, "imUserId"));
            invite.addProperty("nickname", str(invitee, "nickname"));
            invite.addProperty("userHeaderImg", str(invitee, "headerImg"));
            invite.addProperty("appointedTime", call.param("time"));
            invite.addProperty("appointedAddress", call.param("address"));
            invite.addProperty("lat", call.param("lat"));
            invite.addProperty("lng", call.param("lng"));
            invite.addProperty("status", "0");
            s.list("invites").add(invite);
            return StandInServer.ok(str(invite, "inviteId"));
        });
        s.route(HttpUrls.INVITE_DETAIL, call -> {
            if (call.user == null) {
                return authFail();
            }
            JsonObject invite = invite(s, call.param("inviteId"));
            String me = str(call.user, "userId");
            if (invite == null || !me.equals(str(invite, "userId")) && !me.equals(str(invite, "agentId"))) {
                return StandInServer.fail("INVITE_NOT_EXIST", "邀请不存在");
            }
            return StandInServer.ok(invite);
        });
        s.route(HttpUrls.ACCRPT_INVITE, call -> answerInvite(s, call, "1"));
        s.route(HttpUrls.REFUSE_INVITE, call -> answerInvite(s, call, "-1"));
        s.route(HttpUrls.getMobile, call -> {
            if (call.user == null) {
                return authFail();
            }
            JsonObject agent = user(s, call.param("agentId"));
            if (agent == null || !"agent".equals(str(agent, "client")) || str(agent, "mobile").isEmpty()) {
                return StandInServer.fail("AGENT_NOT_EXIST", "经纪人不存在");
            }
            return StandInServer.ok(str(agent, "mobile"));
        });
    }

    /** The exchange named by the call, if the caller is its accepter and it is still open; else the failure reply. */
    private static Object openExchange(StandInServer s, StandInServer.Call call) {
        if (call.user == null) {
            return authFail();
        }
        for (JsonElement e : s.list("exchanges")) {
            JsonObject exchange = e.getAsJsonObject();
            if (str(exchange, "exchangeId").equals(call.param("exchangeId"))
                    && str(exchange, "accepterId").equals(str(call.user, "userId"))) {
                return "0".equals(str(exchange, "status")) ? exchange : StandInServer.fail("EXCHANGE_HANDLED", "该请求已处理");
            }
        }
        return StandInServer.fail("EXCHANGE_NOT_EXIST", "交换请求不存在");
    }

    private static Object answerInvite(StandInServer s, StandInServer.Call call, String status) {
        if (call.user == null) {
            return authFail();
        }
        JsonObject invite = invite(s, call.param("inviteId"));
        if (invite == null || !str(invite, "userId").equals(str(call.user, "userId"))) {
            return StandInServer.fail("INVITE_NOT_EXIST", "邀请不存在");
        }
        if (!"0".equals(str(invite, "status"))) {
            return StandInServer.fail("INVITE_HANDLED", "该邀请已处理");
        }
        invite.addProperty("status", status);
        return StandInServer.ok(null);
    }

    private static JsonObject invite(StandInServer s, String inviteId) {
        for (JsonElement e : s.list("invites")) {
            if (str(e.getAsJsonObject(), "inviteId").equals(inviteId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user whose IM id or user id this is. */
    private static JsonObject user(StandInServer s, String id) {
        for (JsonElement e : s.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!empty(id) && (id.equals(str(u, "imUserId")) || id.equals(str(u, "userId")))) {
                return u;
            }
        }
        return null;
    }

    private static StandInServer.Reply authFail() {
        return StandInServer.fail("AUTHENTICATION_FAIL", "token已失效");
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String str(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? "" : o.get(name).getAsString();
    }
}
