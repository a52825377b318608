package com.welvaza.uclient.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.http.HttpUrls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.function.Function;
import java.util.function.Predicate;

import static com.welvaza.uclient.server.MeRoutes.house;
import static com.welvaza.uclient.server.MeRoutes.page;
import static com.welvaza.uclient.server.MeRoutes.str;

/**
 * Paths of the area: the agent's me pages, invites, red packets and withdrawal. State: "agentMenu" (the
 * me tab's entries; a page starting with "/" is on this server), "inviteConfig" (the bonuses), "bills" (the invite
 * red packets: orderId, agentId, userId, nickname, headerImg, amount, status 0 open / 1 claimed, addTime; an account
 * registered with an agent's invite code gets its bill on the agent's next read), "withdrawals" (userId, account,
 * amount, time). Read from other areas: users (vip, expireDate, rushTickets, aid, inviteCode; invitedBy), "houses"
 * (agentId + connectTime on another's house = grabbed by that agent), "views", "invites" (accepted = a viewing
 * record), "reservations", "grabs" (kind requirement: a customer the agent took) with "requirements", "moments",
 * "agentPraises".
 */
final class AgentMeRoutes {
    private AgentMeRoutes() {
    }

    static void register(StandInServer s) {
        s.route(HttpUrls.AGENT_MINE, call -> call.user == null ? denied()
                : "GET".equals(call.method) ? mine(s, call.user) : MeRoutes.mine(s, call));
        s.route(HttpUrls.AGENT_USER_INFO, call -> call.user == null ? denied() : info(s, call.user));
        s.route(HttpUrls.AGENT_EDIT_INFO, call -> call.user == null ? denied() : edit(s, call));
        s.route(HttpUrls.AGENT_MYINVITES, call -> call.user == null ? denied() : page(s, call, filter(s, "invites", i ->
                id(call).equals(str(i, "agentId", "")) && "1".equals(str(i, "status", "")), i -> {
            i.addProperty("endStatus", str(i, "appointedTime", "").compareTo(now()) < 0 ? "1" : "0");
            i.addProperty("mobile", str(s.userById(str(i, "userId", "")), "mobile", ""));
            return i;
        })));
        s.route(HttpUrls.MY_INFO_HOUSE, call -> call.user == null ? denied() : page(s, call, filter(s, "houses", h ->
                id(call).equals(str(h, "agentId", "")) && !id(call).equals(str(h, "userId", ""))
                        && !str(h, "connectTime", "").isEmpty(), h -> {
            JsonObject v = MeRoutes.view(s, call, h);
            v.addProperty("addTimeString", str(h, "connectTime", ""));
            return v;
        })));
        s.route(HttpUrls.USER_VISITORS, call -> call.user == null ? denied() : visitors(s, call));
        s.route(HttpUrls.USER_MYCUSTIMER, call -> call.user == null ? denied() : page(s, call, filter(s, "grabs",
                g -> id(call).equals(str(g, "agentId", "")) && "requirement".equals(str(g, "kind", "")) && requirement(s, g) != null, g -> {
            JsonObject r = withUser(s, requirement(s, g).deepCopy(), str(requirement(s, g), "userId", ""));
            r.addProperty("addTimeString", str(g, "time", ""));
            return r;
        })));
        s.route(HttpUrls.AGENT_RESERVATION, call -> call.user == null ? denied() : page(s, call, filter(s, "reservations",
                r -> id(call).equals(str(r, "agentId", "")) && house(s, str(r, "videoId", "")) != null, r -> {
            JsonObject v = withUser(s, MeRoutes.view(s, call, house(s, str(r, "videoId", ""))), str(r, "userId", ""));
            long day = Long.parseLong(str(r, "appointedDate", "0")) * 1000;
            v.addProperty("appointedDateString", new SimpleDateFormat("MM-dd ").format(new Date(day)));
            v.addProperty("timeRange", str(r, "timeRange", ""));
            v.addProperty("mobile", str(r, "mobile", ""));
            return v;
        })));
        s.route(HttpUrls.AGENT_VIDEO_LIST, call -> page(s, call, filter(s, "moments",
                m -> str(m, "agentId", "").equals(call.param("agentId")), m -> {
            int likes = 0;
            for (JsonElement e : s.list("agentPraises")) {
                likes += str(m, "videoId", "").equals(str(e.getAsJsonObject(), "videoId", null)) ? 1 : 0;
            }
            m.addProperty("likes", String.valueOf(likes));
            return m;
        })));
        s.route(HttpUrls.VIDEO_DELETE, call -> {
            if (call.user == null) return denied();
            for (Iterator<JsonElement> it = s.list("moments").iterator(); it.hasNext(); ) {
                JsonObject m = it.next().getAsJsonObject();
                if (str(m, "videoId", "").equals(call.param("videoId")) && id(call).equals(str(m, "agentId", ""))) {
                    it.remove();
                    return null;
                }
            }
            return StandInServer.fail("NOT_EXISTS", "动态不存在");
        });
        s.route(HttpUrls.MY_INVITE_CODE, call -> call.user == null ? denied() : inviteCode(s, call.user));
        s.route(HttpUrls.BILLUSER_LIST, call -> call.user == null ? denied() : page(s, call, bills(s, call.user)));
        s.route(HttpUrls.BILLUSER_RECEIVE, call -> {
            if (call.user == null) return denied();
            bills(s, call.user);
            JsonObject bill = null;
            for (JsonElement e : s.list("bills")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "orderId", "").equals(call.param("orderId")) && id(call).equals(str(b, "agentId", ""))) bill = b;
            }
            if (bill == null) return StandInServer.fail("NOT_EXISTS", "红包不存在");
            if (!"0".equals(str(bill, "status", ""))) return StandInServer.fail("RECEIVED", "红包已领取");
            if (!"1".equals(str(call.user, "certifyStatus", "0"))) {
                return new StandInServer.Reply("OK", "请先实名认证", "CERTIFY_REQUIRED", null);
            }
            bill.addProperty("status", "1");
            return null;
        });
        s.route(HttpUrls.MYINVITECARD, call -> call.user == null ? denied() : card(s, call));
        s.route(HttpUrls.WIDTH_DRAW, call -> {
            if (call.user == null) return denied();
            if (str(call.user, "vip", "0").equals("0")) return StandInServer.fail("VIP_REQUIRED", "请开通会员");
            if (!"1".equals(str(call.user, "certifyStatus", "0"))) return StandInServer.fail("CERTIFY_REQUIRED", "请实名认证");
            String account = p(call, "account").trim();
            if (account.isEmpty()) return StandInServer.fail("PARAM_ERROR", "请输入支付宝账号");
            int income = income(s, call.user);
            if (income <= 0) return StandInServer.fail("NO_BALANCE", "暂无可提现金额");
            JsonObject w = new JsonObject();
            w.addProperty("userId", id(call));
            w.addProperty("account", account);
            w.addProperty("amount", String.valueOf(income));
            w.addProperty("time", now());
            s.list("withdrawals").add(w);
            return null;
        });
    }

    /** The agent me tab (AgentMeBean): profile and membership, tickets, the views rank and the menu. */
    private static JsonObject mine(StandInServer s, JsonObject u) {
        JsonObject detail = agent(u);
        detail.addProperty("expireDate", str(u, "expireDate", ""));
        int mine = views(s, u), below = 0, agents = 0;
        for (JsonElement e : s.list("users")) {
            JsonObject o = e.getAsJsonObject();
            if ("agent".equals(str(o, "client", "")) && o != u) {
                agents++;
                below += views(s, o) < mine ? 1 : 0;
            }
        }
        JsonObject percent = new JsonObject();
        percent.addProperty("percentage", String.valueOf(agents == 0 ? 100 : below * 100 / agents));
        JsonArray menu = new JsonArray();
        for (JsonElement e : s.list("agentMenu")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (str(m, "page", "").startsWith("/")) m.addProperty("page", s.base() + str(m, "page", ""));
            menu.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        data.addProperty("rushTickets", str(u, "rushTickets", "0"));
        data.addProperty("serviceImUserId", str(s.state, "serviceImUserId", ""));
        data.add("viewsPercentage", percent);
        data.add("authorityConfigs", menu);
        return data;
    }

    /** AGENT_USER_INFO: the profile the edit screen shows; the main estate's aid is "0" until one is chosen. */
    private static JsonObject info(StandInServer s, JsonObject u) {
        JsonObject data = agent(u);
        for (String k : new String[]{"cityId", "lat", "lng", "wechatAccount"}) {
            data.addProperty(k, str(u, k, ""));
        }
        data.addProperty("aid", str(u, "aid", "0"));
        data.addProperty("cityName", cityName(s, str(u, "cityId", "")));
        return data;
    }

    private static Object edit(StandInServer s, StandInServer.Call call) {
        if (p(call, "nickname").trim().isEmpty()) return StandInServer.fail("PARAM_ERROR", "昵称不能为空");
        if (p(call, "shopName").trim().isEmpty()) return StandInServer.fail("PARAM_ERROR", "主营楼盘位置不能为空");
        JsonObject area = null;
        for (JsonElement e : s.list("communities")) {
            if (str(e.getAsJsonObject(), "aid", "").equals(call.param("aid"))) area = e.getAsJsonObject();
        }
        String cityId = call.param("cityId") != null ? call.param("cityId") : str(call.user, "cityId", "");
        if (call.param("aid") != null && area == null) return StandInServer.fail("NOT_EXISTS", "请重新选择主营楼盘位置");
        if (area != null && !str(area, "cityId", cityId).equals(cityId)) {
            return StandInServer.fail("PARAM_ERROR", "请选择与服务城市对应的主营楼盘");
        }
        call.user.addProperty("nickname", call.param("nickname"));
        for (String k : new String[]{"gender", "headerImg", "wechatAccount", "aid", "companyName", "cityId", "regionId",
                "shopName", "address", "lat", "lng"}) {
            if (call.param(k) != null && !(k.equals("headerImg") && call.param(k).isEmpty())) {
                call.user.addProperty(k, call.param(k));
            }
        }
        return null;
    }

    /** USER_VISITORS: others' views of the caller's houses, newest first; a non-member sees a locked first page (subCode "2"). */
    private static Object visitors(StandInServer s, StandInServer.Call call) {
        JsonObject data = page(s, call, filter(s, "views", v -> {
            JsonObject h = house(s, str(v, "videoId", ""));
            return h != null && id(call).equals(str(h, "userId", "")) && !id(call).equals(str(v, "userId", ""))
                    && s.userById(str(v, "userId", "")) != null;
        }, v -> {
            JsonObject h = house(s, str(v, "videoId", ""));
            JsonObject row = withUser(s, MeRoutes.view(s, call, h), str(v, "userId", ""));
            row.addProperty("duration", str(v, "seconds", "0"));
            row.addProperty("channel", str(v, "channel", "app"));
            row.addProperty("addtimeString", str(v, "time", ""));
            row.addProperty("areaString", str(h, "area", ""));
            row.addProperty("priceString", str(h, "price", ""));
            row.addProperty("areaExtmString", str(h, "areaExtm", str(h, "area", "")));
            row.addProperty("priceExtmString", str(h, "priceExtm", str(h, "price", "")));
            return row;
        }));
        return "1".equals(str(call.user, "vip", "0")) ? data : new StandInServer.Reply("OK", "开通会员查看全部访客", "2", data);
    }

    /** MY_INVITE_CODE: the caller's code and link, the income claimed and not yet withdrawn, the bonuses. */
    private static JsonObject inviteCode(StandInServer s, JsonObject u) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code(u));
        data.addProperty("inviteUrl", s.base() + "/invite?code=" + code(u));
        data.addProperty("totalIncome", String.valueOf(income(s, u)));
        data.add("inviteConfigVo", s.state.has("inviteConfig") ? s.state.get("inviteConfig") : new JsonObject());
        return data;
    }

    /** MYINVITECARD: the card inviting an agent (client=agent) or a client, with the caller's code and bonuses. */
    private static JsonObject card(StandInServer s, StandInServer.Call call) {
        boolean agent = "agent".equals(call.param("client"));
        JsonObject config = s.state.has("inviteConfig") ? s.state.getAsJsonObject("inviteConfig") : new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("code", code(call.user));
        data.addProperty("headerImg", str(call.user, "headerImg", ""));
        data.addProperty("nicknameText", str(call.user, "nickname", "") + (agent ? " 邀请您成为经纪人" : " 邀请您发布房源"));
        data.addProperty("title1", agent ? "经纪人专属邀请" : "业主专属邀请");
        data.addProperty("title2", agent ? "登录即可使用" : "发布房源即可使用");
        data.addProperty("subTitle1", (agent ? str(config, "inviteVipBonus", "0") : str(config, "inviteUserBonus", "0")) + "元");
        data.addProperty("subTitle2", agent ? "开通会员红包" : "发布房源红包");
        data.addProperty("desc1", "输入邀请码 " + code(call.user));
        data.addProperty("desc2", agent ? "注册时输入邀请码，开通会员后双方得红包" : "发布房源时输入邀请码，双方得红包");
        return data;
    }

    /** The caller's bills, newest first, after adding one for each account registered with the caller's invite code. */
    private static JsonArray bills(StandInServer s, JsonObject agent) {
        JsonArray bills = s.list("bills");
        for (JsonElement e : s.list("users")) {
            JsonObject u = e.getAsJsonObject();
            String orderId = "u" + str(u, "userId", "");
            if (code(agent).equals(str(u, "invitedBy", null)) && filter(s, "bills", b -> orderId.equals(str(b, "orderId", "")), b -> b).size() == 0) {
                JsonObject b = new JsonObject();
                b.addProperty("nickname", str(u, "nickname", ""));
                b.addProperty("headerImg", str(u, "headerImg", ""));
                b.addProperty("orderId", orderId);
                b.addProperty("agentId", str(agent, "userId", ""));
                b.addProperty("amount", str(s.state.getAsJsonObject("inviteConfig"), "inviteUserBonus", "0"));
                b.addProperty("status", "0");
                b.addProperty("addTime", now());
                bills.add(b);
            }
        }
        return filter(s, "bills", b -> str(agent, "userId", "").equals(str(b, "agentId", "")), b -> {
            b.addProperty("addtimeString", str(b, "addTime", ""));
            return b;
        });
    }

    /** Claimed red packets less what was withdrawn. */
    private static int income(StandInServer s, JsonObject u) {
        int income = 0;
        for (JsonElement e : bills(s, u)) {
            income += "1".equals(str(e.getAsJsonObject(), "status", "")) ? Integer.parseInt(str(e.getAsJsonObject(), "amount", "0")) : 0;
        }
        for (JsonElement e : s.list("withdrawals")) {
            income -= str(u, "userId", "").equals(str(e.getAsJsonObject(), "userId", "")) ? Integer.parseInt(str(e.getAsJsonObject(), "amount", "0")) : 0;
        }
        return income;
    }

    /** The agent's fields as AgentInfoBean reads them. */
    private static JsonObject agent(JsonObject u) {
        JsonObject a = new JsonObject();
        a.addProperty("agentId", str(u, "userId", ""));
        a.addProperty("name", str(u, "nickname", ""));
        for (String k : new String[]{"headerImg", "mobile", "gender", "companyName", "shopName", "areaProfessorText"}) {
            a.addProperty(k, str(u, k, ""));
        }
        a.addProperty("imAgentId", str(u, "imUserId", ""));
        a.addProperty("certifyStatus", str(u, "certifyStatus", "0"));
        a.addProperty("vip", str(u, "vip", "0"));
        a.addProperty("stars", Float.parseFloat(str(u, "stars", "0")));
        return a;
    }

    /** Views of the houses the user published. */
    private static int views(StandInServer s, JsonObject u) {
        int n = 0;
        for (JsonElement e : s.list("views")) {
            JsonObject h = house(s, str(e.getAsJsonObject(), "videoId", ""));
            n += h != null && str(u, "userId", "").equals(str(h, "userId", "")) ? 1 : 0;
        }
        return n;
    }

    /** The row with the user's nickname, header, IM id and mobile. */
    private static JsonObject withUser(StandInServer s, JsonObject row, String userId) {
        JsonObject who = s.userById(userId);
        row.addProperty("nickname", str(who, "nickname", ""));
        row.addProperty("userHeaderImg", str(who, "headerImg", ""));
        row.addProperty("imUserId", str(who, "imUserId", ""));
        row.addProperty("mobile", str(who, "mobile", ""));
        return row;
    }

    /** The posted requirement a grab names. */
    private static JsonObject requirement(StandInServer s, JsonObject grab) {
        for (JsonElement e : s.list("requirements")) {
            if (str(grab, "id", "").equals(str(e.getAsJsonObject(), "id", null))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Copies of the list's entries that match, newest (last added) first, each shaped by the function. */
    private static JsonArray filter(StandInServer s, String key, Predicate<JsonObject> which, Function<JsonObject, JsonObject> shape) {
        JsonArray all = s.list(key), out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (which.test(o)) out.add(shape.apply(o.deepCopy()));
        }
        return out;
    }

    private static String code(JsonObject u) {
        String id = str(u, "userId", "0");
        return str(u, "inviteCode", ("0000" + id).substring(id.length()));
    }

    private static String cityName(StandInServer s, String cityId) {
        for (JsonElement e : s.list("cities")) {
            if (cityId.equals(str(e.getAsJsonObject(), "cityId", null))) return str(e.getAsJsonObject(), "cityName", "");
        }
        return "";
    }

    private static String p(StandInServer.Call call, String name) {
        return call.param(name) == null ? "" : call.param(name);
    }

    private static String id(StandInServer.Call call) {
        return call.user.get("userId").getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static StandInServer.Reply denied() {
        return StandInServer.fail("AUTHENTICATION_FAIL", "token已失效");
    }
}
