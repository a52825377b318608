// Stand-in for the app's backend (user host, agent host and OSS endpoint): JDK HttpServer on 127.0.0.1,
// in-memory state seeded from seed.json beside it. Replies use the envelope {"code","mesg","subCode","data"}.
package com.welvaza.uclient.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvaza.uclient.http.HttpUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    /** One request as the server saw it. */
    public static class Call {
        public String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;
        /** The user the token header belongs to, or null. */
        public JsonObject user;

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int dflt) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
        }
    }

    /** A reply other than a plain success. */
    public static class Reply {
        final String code, mesg, subCode;
        final Object data;

        public Reply(String code, String mesg, String subCode, Object data) {
            this.code = code;
            this.mesg = mesg;
            this.subCode = subCode;
            this.data = data;
        }
    }

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    public static final Gson GSON = new Gson();
    /** The stored state: seed.json's object, changed by the writes the app sends. */
    public final JsonObject state;
    /** token -> user id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Every request, in order (path and params), so tests can see what the app sent. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** Bytes stored by PUT (OSS objects and uploads), by path; a GET of the path gives them back. */
    public final Map<String, byte[]> objects = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    private String base;

    public StandInServer() {
        InputStream in = StandInServer.class.getResourceAsStream("seed.json");
        state = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        Routes.register(this);
    }

    public void route(HttpUrls url, Route route) {
        routes.put(url.getUrl().substring(HttpUrls.HOST.length()), route);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on an ephemeral port and points the app's hosts at it. */
    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpUrls.HOST = base;
        HttpUrls.AGENTHOST = base;
        HttpUrls.WAPHOST = base;
        return this;
    }

    public String base() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public static Reply ok(Object data) {
        return new Reply("OK", "成功", "", data);
    }

    public static Reply fail(String code, String mesg) {
        return new Reply(code, mesg, "", null);
    }

    public JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** Issues a token for the user with this id. */
    public String login(String userId) {
        String token = "t" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        tokens.put(token, userId);
        return token;
    }

    /** The login reply's data for a user: the stored fields plus a new token and the IM signature. */
    public JsonObject session(JsonObject user) {
        JsonObject data = user.deepCopy();
        data.addProperty("token", login(user.get("userId").getAsString()));
        data.addProperty("certnum", "c" + user.get("userId").getAsString());
        data.addProperty("userSig", "sig-" + user.get("imUserId").getAsString());
        data.addProperty("needInitUser", user.has("nickname") && !user.get("nickname").getAsString().isEmpty() ? "0" : "1");
        return data;
    }

    public JsonObject userById(String id) {
        for (JsonElement e : list("users")) {
            if (id.equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.method = ex.getRequestMethod();
        call.path = ex.getRequestURI().getPath();
        ex.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        call.body = buf.toByteArray();
        parse(ex.getRequestURI().getRawQuery(), call.params);
        String type = call.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(call.body, StandardCharsets.UTF_8), call.params);
        }
        String token = call.headers.get("token");
        if (token != null && tokens.containsKey(token)) {
            call.user = userById(tokens.get(token));
        }
        calls.add(call);
        int status = 200;
        String out;
        byte[] stored = null;
        try {
            Route route = routes.get(call.path);
            if ("PUT".equals(call.method)) {
                objects.put(call.path, call.body);
                out = "";
            } else if (route == null && "GET".equals(call.method) && (stored = objects.get(call.path)) != null) {
                out = "";
            } else if (route == null) {
                status = 404;
                out = "not found: " + call.path;
            } else {
                synchronized (this) {
                    out = envelope(route.handle(call));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = envelope(fail("EXCEPTION", String.valueOf(e)));
        }
        byte[] bytes = stored != null ? stored : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", stored != null ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String envelope(Object result) {
        Reply r = result instanceof Reply ? (Reply) result : ok(result);
        JsonObject o = new JsonObject();
        o.addProperty("code", r.code);
        o.addProperty("mesg", r.mesg);
        o.addProperty("subCode", r.subCode);
        o.add("data", r.data instanceof JsonElement ? (JsonElement) r.data : GSON.toJsonTree(r.data));
        return o.toString();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
