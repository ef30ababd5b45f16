/*
 * STAND-IN for the app's own servers (the common, QR-code, order and H5 hosts of define/ApiService).
 * Those servers cannot be had here; this small local server answers the paths that the app's code
 * calls, in the request and response formats of util/nohttp/NoUtils, doing the work from what it is
 * sent: accounts and sessions, profile, messages, store-driven lists, ride code and trips. Billing
 * (pay ways, orders, repayment) answers unpaid and WeChat/Alipay sign-in answers not signed in.
 * Built with the tests only; the app never uses it. It listens on 127.0.0.1 only.
 *
 * Start: java com.melrerex.gzmetro.stubserver.StubServer [port|0] [store.json]
 * In tests: StubServer.start(0, "stubs/server/store.json"); StubServer.getPort(); StubServer.stop().
 * The app reaches it through its own host setting: CacheBaseUtil.put(ApiService.KEY_APP_COMMON,
 * StubServer.getBaseUrl()) and the same for KEY_APP_QRCODE, KEY_APP_ORDER and KEY_APP_H5.
 */
package com.melrerex.gzmetro.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.util.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    static StubServer running;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    final Store store;
    final Accounts accounts;
    final Contents contents;
    final RideCodes rideCodes;
    final UnionCodes unionCodes;
    final Identity identity;
    final AiLife aiLife;
    final Pages pages;

    /** One answer's failure: the envelope's code and msg. */
    static final class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        JsonElement handle(Call call) throws Fail;
    }

    /**
     * One request: its path, its parameters (the envelope's "data", decrypted when "encrypt" is "1",
     * or the raw JSON body of the requests that send no envelope) and the envelope's common fields.
     */
    static final class Call {
        final JsonObject params;
        final JsonObject common;
        final String base;
        final Map<String, byte[]> files;

        Call(JsonObject params, JsonObject common, String base, Map<String, byte[]> files) {
            this.params = params;
            this.common = common;
            this.base = base;
            this.files = files;
        }

        String str(String key) {
            return str(key, "");
        }

        String str(String key, String def) {
            JsonElement e = params.get(key);
            if (e == null || e.isJsonNull()) {
                return def;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int num(String key, int def) {
            try {
                String s = str(key, "");
                return s.isEmpty() ? def : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String need(String key) throws Fail {
            String s = str(key, "").trim();
            if (s.isEmpty()) {
                throw new Fail("INVALID_PARAMETERS", "无效的参数：" + key);
            }
            return s;
        }

        /** The caller's user id: the envelope's common field, else the parameters'. */
        String userid() {
            String id = common == null || common.get("userid") == null ? "" : common.get("userid").getAsString();
            if (id.isEmpty()) {
                id = str("userid", str("member_id", ""));
            }
            return id;
        }

        String token() {
            String t = common == null || common.get("token") == null ? "" : common.get("token").getAsString();
            return t.isEmpty() ? str("token", "") : t;
        }

    }

    private StubServer(int port, String storeFile) throws IOException {
        store = new Store(storeFile);
        accounts = new Accounts(this);
        contents = new Contents(this);
        rideCodes = new RideCodes(this);
        unionCodes = new UnionCodes(this);
        identity = new Identity(this);
        pages = new Pages(this);
        accounts.routes(routes);
        contents.routes(routes);
        rideCodes.routes(routes);
        unionCodes.routes(routes);
        identity.routes(routes);
        pages.routes(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        aiLife = new AiLife(this, http);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the given store file (null = empty store). */
    public static synchronized StubServer start(int port, String storeFile) throws IOException {
        stop();
        running = new StubServer(port, storeFile);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.aiLife.stop();
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The port of the running server (-1 when none runs). */
    public static synchronized int getPort() {
        return running == null ? -1 : running.http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value the app's host overrides take. */
    public static String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The last verification code "sent" to a mobile (the stand-in's SMS; it is also printed). */
    public static synchronized String getSmsCode(String mobile) {
        return running == null ? null : running.accounts.lastCode(mobile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String storeFile = args.length > 1 ? args[1] : null;
        start(port, storeFile);
        System.out.println("stub server listening on " + getBaseUrl() + (storeFile == null ? " (empty store)" : " store " + storeFile));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host);
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                byte[][] file = new byte[1][];
                JsonObject params = query(ex.getRequestURI().getRawQuery());
                String type;
                synchronized (this) {
                    type = accounts.headImage(path, file);
                    if (type == null) {
                        type = contents.page(path, params, base, file);
                    }
                    if (type == null) {
                        type = pages.page(path, params, base, file);
                    }
                }
                if (type != null) {
                    send(ex, 200, type, file[0]);
                    return;
                }
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                JsonObject fields = new JsonObject();
                Map<String, byte[]> files = new HashMap<>();
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), fields, files);
                respond(ex, path, base, fields, fields, files, false, null, null, null);
                return;
            }
            answer(ex, path, base, new String(body, StandardCharsets.UTF_8), ex.getRequestURI().getRawQuery());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    envelope("SERVER_ERROR", "服务器内部错误", null).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String path, String base, String text, String rawQuery) throws IOException {
        JsonObject bodyJson = null;
        if (!text.trim().isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(text);
                bodyJson = e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException ignored) {
                bodyJson = null;
            }
        }
        boolean encrypt = false;
        String appkey = null;
        JsonObject params;
        JsonObject common = null;
        String failCode = null;
        String failMsg = null;
        if (bodyJson != null && bodyJson.has("encrypt") && bodyJson.has("data")) {
            common = bodyJson;
            JsonElement data = bodyJson.get("data");
            String dataText;
            if ("1".equals(bodyJson.get("encrypt").getAsString())) {
                encrypt = true;
                appkey = bodyJson.has("appkey") ? bodyJson.get("appkey").getAsString() : "";
                dataText = data.isJsonPrimitive() ? data.getAsString() : "";
                String plain = decrypt(dataText, appkey);
                params = plain == null ? null : parseObject(plain);
            } else {
                dataText = rawMember(text, "data");
                params = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
            }
            if (params == null) {
                params = new JsonObject();
                failCode = "INVALID_PARAMETERS";
                failMsg = "数据无法解密";
            } else if (bodyJson.has("sign") && dataText != null) {
                String timestamp = bodyJson.has("timestamp") ? bodyJson.get("timestamp").getAsString() : "";
                if (!MD5Util.getMD5Str(dataText + timestamp).equals(bodyJson.get("sign").getAsString())) {
                    failCode = "INVALID_SIGN";
                    failMsg = "无效的签名信息";
                }
            }
        } else if (bodyJson != null) {
            params = bodyJson;
        } else {
            params = query(rawQuery);
        }

        respond(ex, path, base, params, common, new HashMap<>(), encrypt, appkey, failCode, failMsg);
    }

    private void respond(HttpExchange ex, String path, String base, JsonObject params, JsonObject common,
                         Map<String, byte[]> files, boolean encrypt, String appkey, String failCode,
                         String failMsg) throws IOException {
        String code = "OK";
        String msg = "请求成功";
        JsonElement data = null;
        Route route = routes.get(path);
        if (failCode != null) {
            code = failCode;
            msg = failMsg;
        } else if (route == null) {
            code = "NOT_FOUND";
            msg = "接口不存在：" + path;
        } else {
            try {
                synchronized (this) {
                    data = route.handle(new Call(params, common, base, files));
                }
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
            }
        }
        JsonElement out = data;
        if (encrypt && data != null && !data.isJsonNull()) {
            String dataText = data.isJsonPrimitive() ? data.getAsString() : GSON.toJson(data);
            out = new JsonPrimitive(DESUtils.encryptMode(dataText, appkey));
        }
        String answer = envelope(code, msg, out);
        if (common == null && "OK".equals(code) && BARE_NUMERIC.contains(path)) {
            // the home page posts these bare and reads "code" as a number (NewsResponse): 10000 = ok
            JsonObject o = JsonParser.parseString(answer).getAsJsonObject();
            o.addProperty("code", 10000);
            answer = GSON.toJson(o);
        }
        send(ex, route == null && failCode == null ? 404 : 200, "application/json; charset=utf-8",
                answer.getBytes(StandardCharsets.UTF_8));
    }

    private static final java.util.Set<String> BARE_NUMERIC =
            new java.util.HashSet<>(java.util.Arrays.asList("/app/news/getcfs", "/app/news/getnl"));

    private static String envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return GSON.toJson(o);
    }

    private static String decrypt(String text, String key) {
        try {
            return DESUtils.decryptMode(text, key);
        } catch (Throwable e) {
            return null;
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject query(String rawQuery) {
        JsonObject o = new JsonObject();
        if (rawQuery == null) {
            return o;
        }
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                o.addProperty(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return o;
    }

    /**
     * The text of a top-level member's value exactly as it stands in the body: the unencrypted
     * envelope signs that text (the parameters' JSON as the app serialized it). Null when absent.
     */
    static String rawMember(String json, String name) {
        int depth = 0;
        int i = 0;
        int n = json.length();
        while (i < n) {
            char c = json.charAt(i);
            if (c == '"') {
                int end = skipString(json, i);
                if (depth == 1) {
                    String key = json.substring(i + 1, end - 1);
                    int j = end;
                    while (j < n && Character.isWhitespace(json.charAt(j))) {
                        j++;
                    }
                    if (j < n && json.charAt(j) == ':') {
                        j++;
                        while (j < n && Character.isWhitespace(json.charAt(j))) {
                            j++;
                        }
                        int k = skipValue(json, j);
                        if (key.equals(name)) {
                            return json.substring(j, k);
                        }
                        i = k;
                        continue;
                    }
                }
                i = end;
                continue;
            }
            if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            }
            i++;
        }
        return null;
    }

    private static int skipString(String s, int i) {
        i++;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\') {
                i += 2;
            } else if (c == '"') {
                return i + 1;
            } else {
                i++;
            }
        }
        return i;
    }

    private static int skipValue(String s, int i) {
        if (i >= s.length()) {
            return i;
        }
        char c = s.charAt(i);
        if (c == '"') {
            return skipString(s, i);
        }
        if (c == '{' || c == '[') {
            int depth = 0;
            while (i < s.length()) {
                char d = s.charAt(i);
                if (d == '"') {
                    i = skipString(s, i);
                    continue;
                }
                if (d == '{' || d == '[') {
                    depth++;
                } else if (d == '}' || d == ']') {
                    depth--;
                    if (depth == 0) {
                        return i + 1;
                    }
                }
                i++;
            }
            return i;
        }
        while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
            i++;
        }
        return i;
    }

    /** Splits a multipart/form-data body: text parts into fields, file parts into files. */
    private static void multipart(byte[] body, String boundary, JsonObject fields, Map<String, byte[]> files) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attribute(head, "name");
                if (name != null) {
                    if (attribute(head, "filename") != null) {
                        files.put(name, value);
                    } else {
                        fields.addProperty(name, new String(value, StandardCharsets.UTF_8));
                    }
                }
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
