package com.welvaza.uclient.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvaza.uclient.http.HttpUrls;

import java.security.SecureRandom;

/**
 * Paths of the area: launch, login and account. State: "smsCodes" (mobile -> the code last sent),
 * "usedLoginTokens" (ShanYan tokens and WeChat codes already exchanged), "verifyTokens" (token of a verified old
 * mobile -> user id); users carry "unionid" once bound to WeChat. LOAD_STATUS is MeRoutes'.
 */
final class LoginRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String MOBILE = "^1\\d{10}$";
    private static final String WECHAT_ID = "[a-zA-Z0-9_-]{1,20}";

    private LoginRoutes() {
    }

    static void register(StandInServer s) {
        s.route(HttpUrls.SEND_MSM, call -> {
            String mobile = String.valueOf(call.param("mobile"));
            if (!mobile.matches(MOBILE) || empty(call.param("sign"))) {
                return StandInServer.fail("PARAM_ERROR", "手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            obj(s, "smsCodes").addProperty(mobile, code);
            return StandInServer.ok(null);
        });
        s.route(HttpUrls.LOGIN, call -> {
            String mobile = call.param("mobile");
            if (!takeCode(s, mobile, call.param("code"))) {
                return StandInServer.fail("CODE_ERROR", "验证码错误");
            }
            JsonObject user = userByField(s, "mobile", mobile);
            if (user == null) {
                user = newUser(s, mobile);
            }
            if (!empty(call.param("unionid"))) {
                user.addProperty("unionid", call.param("unionid"));
            }
            return s.session(user);
        });
        s.route(HttpUrls.PASSWORDFREE, call -> {
            String[] token = String.valueOf(call.param("accessToken")).split(":");
            if (token.length != 3 || !"shanyan".equals(token[0]) || !token[1].matches(MOBILE)
                    || !use(s, call.param("accessToken"))) {
                return StandInServer.fail("TOKEN_INVALID", "一键登录失败，请使用其他方式登录");
            }
            JsonObject user = userByField(s, "mobile", token[1]);
            return s.session(user != null ? user : newUser(s, token[1]));
        });
        s.route(HttpUrls.WxLogin, call -> {
            String[] code = String.valueOf(call.param("code")).split(":");
            if (code.length != 3 || !"wxcode".equals(code[0]) || !use(s, call.param("code"))) {
                return StandInServer.fail("CODE_INVALID", "微信授权失败");
            }
            String unionid = "union-" + code[1];
            JsonObject user = userByField(s, "unionid", unionid);
            JsonObject data = new JsonObject();
            data.addProperty("bindStatus", user != null ? "1" : "0");
            data.addProperty("unionid", unionid);
            if (user != null) {
                data.add("user", s.session(user));
            } else {
                JsonObject profile = new JsonObject();
                profile.addProperty("nickname", code[1]);
                data.add("user", profile);
            }
            return data;
        });
        s.route(HttpUrls.CHANGE_IDENTITY, call -> {
            if (call.user == null) {
                return denied();
            }
            call.user.addProperty("client", "agent".equals(str(call.user, "client")) ? "user" : "agent");
            return s.session(call.user);
        });
        s.route(HttpUrls.OSS_KEY, call -> {
            if (call.user == null) {
                return denied();
            }
            String id = str(call.user, "userId");
            JsonObject data = new JsonObject();
            data.addProperty("endPoint", s.base());
            data.addProperty("bucketName", "uclient");
            data.addProperty("accessKeyId", "ak" + id);
            data.addProperty("accessKeySecret", "sk" + id);
            data.addProperty("path", "header/" + id + ".jpg");
            return data;
        });
        s.route(HttpUrls.EDIT, call -> register(s, call, "user"));
        s.route(HttpUrls.AGENT_REGISTER, call -> register(s, call, "agent"));
        s.route(HttpUrls.MY_MESSAGE, call -> {
            JsonObject user = s.userById(String.valueOf(call.param("userId")));
            return user == null ? StandInServer.fail("USER_NOT_EXIST", "用户不存在") : user;
        });
        s.route(HttpUrls.ME_EDIT, call -> {
            if (call.user == null) {
                return denied();
            }
            String wx = call.param("wechatAccount");
            if (empty(call.param("nickname")) || wx != null && !wx.matches(WECHAT_ID)) {
                return StandInServer.fail("PARAM_ERROR", empty(call.param("nickname")) ? "昵称不能为空" : "微信号格式不正确");
            }
            for (String field : new String[]{"nickname", "gender", "headerImg", "wechatAccount"}) {
                if (call.param(field) != null) {
                    call.user.addProperty(field, call.param(field));
                }
            }
            return StandInServer.ok(null);
        });
        s.route(HttpUrls.VERIFY_PHONE, call -> {
            if (call.user == null) {
                return denied();
            }
            if (!str(call.user, "mobile").equals(call.param("mobile"))) {
                return StandInServer.fail("MOBILE_ERROR", "与当前绑定的手机号不一致");
            }
            if (!takeCode(s, call.param("mobile"), call.param("code"))) {
                return StandInServer.fail("CODE_ERROR", "验证码错误");
            }
            String verifyToken = "v" + Long.toHexString(RANDOM.nextLong());
            obj(s, "verifyTokens").addProperty(verifyToken, str(call.user, "userId"));
            return StandInServer.ok(verifyToken);
        });
        s.route(HttpUrls.UPDATE_PHONE, call -> {
            if (call.user == null) {
                return denied();
            }
            String mobile = call.param("mobile");
            JsonElement owner = obj(s, "verifyTokens").get(String.valueOf(call.param("verifyToken")));
            if (owner == null || !owner.getAsString().equals(str(call.user, "userId"))) {
                return StandInServer.fail("VERIFY_EXPIRED", "请先验证原手机号");
            }
            if (userByField(s, "mobile", mobile) != null) {
                return StandInServer.fail("MOBILE_EXISTS", "该手机号已被绑定");
            }
            if (!takeCode(s, mobile, call.param("code"))) {
                return StandInServer.fail("CODE_ERROR", "验证码错误");
            }
            obj(s, "verifyTokens").remove(call.param("verifyToken"));
            call.user.addProperty("mobile", mobile);
            return StandInServer.ok(mobile);
        });
        s.route(HttpUrls.WXCHAT_ACCOUNT, call -> {
            if (call.user == null) {
                return denied();
            }
            String wx = String.valueOf(call.param("wechatAccount"));
            if (!wx.matches(WECHAT_ID)) {
                return StandInServer.fail("PARAM_ERROR", "微信号格式不正确");
            }
            call.user.addProperty("wechatAccount", wx);
            return StandInServer.ok(wx);
        });
        s.route(HttpUrls.AGENT_STATUS, call -> call.user == null ? denied() : status(call.user, "certifyStatus", "vip"));
        s.route(HttpUrls.QUARY_CERTIFY, call -> {
            if (call.user == null) {
                return denied();
            }
            boolean done = "1".equals(str(call.user, "certifyStatus"));
            return new StandInServer.Reply("OK", done ? "认证成功" : "尚未完成认证", done ? "" : "NOT_CERTIFIED",
                    status(call.user, "certifyStatus"));
        });
        // The liveness SDK posts name, cardNo and the face picture here, with the session in the query.
        s.route(HttpUrls.START_CERTIFY, call -> {
            String id = s.tokens.get(String.valueOf(call.param("token")));
            JsonObject user = id == null ? null : s.userById(id);
            if (user == null || !("c" + id).equals(call.param("certnum"))) {
                return denied();
            }
            if (empty(call.param("image"))) {
                return new StandInServer.Reply("OK", "未获取到图片数据", "NO_IMAGE", null);
            }
            if (empty(call.param("name")) || !idCardValid(String.valueOf(call.param("cardNo")))) {
                return new StandInServer.Reply("OK", "姓名与身份证号不匹配", "NOT_MATCH", null);
            }
            user.addProperty("realName", call.param("name"));
            user.addProperty("certifyStatus", "1");
            return new StandInServer.Reply("OK", "认证成功", "OK", null);
        });
    }

    /** EDIT and AGENT_REGISTER: the first profile of a new account, which also fixes its identity. */
    private static Object register(StandInServer s, StandInServer.Call call, String client) {
        if (call.user == null) {
            return denied();
        }
        if (empty(call.param("nickname"))) {
            return StandInServer.fail("PARAM_ERROR", "昵称不能为空");
        }
        for (String field : new String[]{"nickname", "gender", "headerImg"}) {
            call.user.addProperty(field, String.valueOf(call.param(field)));
        }
        if (!empty(call.param("code"))) {
            call.user.addProperty("invitedBy", call.param("code"));
        }
        if ("agent".equals(client) && !"agent".equals(str(call.user, "client"))) {
            call.user.addProperty("client", "agent");
            call.user.addProperty("agentStatus", "1");
            call.user.addProperty("locationStatus", "0");
        }
        return s.session(call.user);
    }

    private static StandInServer.Reply denied() {
        return StandInServer.fail("AUTHENTICATION_FAIL", "token已失效");
    }

    private static JsonObject status(JsonObject user, String... fields) {
        JsonObject data = new JsonObject();
        for (String field : fields) {
            data.addProperty(field, user.has(field) ? str(user, field) : "0");
        }
        return data;
    }

    /** Whether the code is the one last sent to the mobile; a matching code is used up. */
    private static boolean takeCode(StandInServer s, String mobile, String code) {
        JsonElement sent = mobile == null ? null : obj(s, "smsCodes").get(mobile);
        if (sent == null || !sent.getAsString().equals(code)) {
            return false;
        }
        obj(s, "smsCodes").remove(mobile);
        return true;
    }

    /** Marks a one-time login token as used; false if it was used before. */
    private static boolean use(StandInServer s, String token) {
        if (obj(s, "usedLoginTokens").has(token)) {
            return false;
        }
        obj(s, "usedLoginTokens").addProperty(token, true);
        return true;
    }

    private static JsonObject newUser(StandInServer s, String mobile) {
        int max = 1000;
        for (JsonElement e : s.list("users")) {
            String id = str(e.getAsJsonObject(), "userId");
            if (id.matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(id));
            }
        }
        String id = String.valueOf(max + 1);
        JsonObject user = new JsonObject();
        String[][] fields = {{"userId", id}, {"mobile", mobile}, {"nickname", ""}, {"gender", ""}, {"headerImg", ""},
                {"client", "user"}, {"wechatAccount", ""}, {"certifyStatus", "0"}, {"agentStatus", "0"},
                {"locationStatus", "1"}, {"imUserId", "u" + id}};
        for (String[] f : fields) {
            user.addProperty(f[0], f[1]);
        }
        s.list("users").add(user);
        return user;
    }

    private static JsonObject userByField(StandInServer s, String field, String value) {
        for (JsonElement e : s.list("users")) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The ID number's last character is its ISO 7064 MOD 11-2 check character. */
    static boolean idCardValid(String no) {
        if (!no.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    private static JsonObject obj(StandInServer s, String name) {
        if (!s.state.has(name)) {
            s.state.add(name, new JsonObject());
        }
        return s.state.getAsJsonObject(name);
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }
}
