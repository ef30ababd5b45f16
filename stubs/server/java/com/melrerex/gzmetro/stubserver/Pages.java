/*
 * STAND-IN server (see StubServer): the pages and files it makes rather than keeps. The news page
 * /h5/app-news/ (the store's news and classes; its inline script lists the route that its location
 * hash names, e.g. #/newslist or #/infolist?classifyid=3), the rider's messages page
 * /h5/messages.html (userid and token in the query, as the app adds them to H5 links), the rider's
 * trips /h5/trips.html (the records page's open channel), and the
 * read-aloud service /app/tts/getsrc, whose audio is a WAV of silence as long as the text asks.
 */
package com.melrerex.gzmetro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Pages {

    /** Length of the audio per character of text. */
    private static final int MILLIS_PER_CHAR = 200;

    private final StubServer server;
    /** Read-aloud texts by the MD5 that names their audio file. */
    private final Map<String, String> spoken = new HashMap<>();

    Pages(StubServer server) {
        this.server = server;
    }

    void routes(Map<String, StubServer.Route> r) {
        r.put("/app/tts/getsrc", this::tts);
    }

    /** The VoiceBean list: the text, its language and the url of its audio. */
    private JsonElement tts(StubServer.Call c) throws StubServer.Fail {
        String content = c.need("content");
        String md5;
        try {
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(content.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new StubServer.Fail("SERVER_ERROR", "服务器内部错误");
        }
        spoken.put(md5, content);
        JsonObject o = new JsonObject();
        o.addProperty("content", content);
        o.addProperty("lang", c.str("lang", "cn"));
        o.addProperty("url", c.base + "/app/tts/audio/" + md5 + ".wav");
        JsonArray out = new JsonArray();
        out.add(o);
        return out;
    }

    /** GET: the news page, the messages page and read-aloud audio; the content type, or null for other paths. */
    String page(String path, JsonObject query, String base, byte[][] out) {
        if (path.startsWith("/app/tts/audio/") && path.endsWith(".wav")) {
            String text = spoken.get(path.substring("/app/tts/audio/".length(), path.length() - 4));
            if (text == null) {
                return null;
            }
            out[0] = silence(text.codePointCount(0, text.length()) * MILLIS_PER_CHAR);
            return "audio/wav";
        }
        String html;
        if ("/h5/app-news/".equals(path) || "/h5/app-news/index.html".equals(path)) {
            html = news(base);
        } else if ("/h5/messages.html".equals(path)) {
            html = messages(query, base);
        } else if ("/h5/trips.html".equals(path)) {
            html = trips(query, base);
        } else {
            return null;
        }
        out[0] = html.getBytes(StandardCharsets.UTF_8);
        return "text/html; charset=utf-8";
    }

    /**
     * The store's news and classes, and the script that lists a route: newslist the life class
     * (200, as the home page's life list), infolist the class its classifyid names, else the home
     * page's info tabs (210); a class lists its own news and its sub-classes'.
     */
    private String news(String base) {
        JsonArray news = new JsonArray();
        for (JsonElement e : server.store.list("news", base)) {
            JsonObject n = new JsonObject();
            for (String k : new String[]{"classifyid", "title", "detailurl"}) {
                n.addProperty(k, Store.text(e.getAsJsonObject(), k));
            }
            news.add(n);
        }
        return html("资讯", "<ul id=\"list\"></ul><script>\n"
                + "var news = " + json(news) + ";\n"
                + "var classes = " + json(server.store.list("classifies", base)) + ";\n"
                + "var routes = {\"newslist\": \"200\", \"infolist\": \"210\"};\n"
                + "function show() {\n"
                + "  var hash = location.hash.replace(/^#\\/?/, \"\"), q = hash.indexOf(\"?\");\n"
                + "  var route = q < 0 ? hash : hash.substring(0, q);\n"
                + "  var m = /(?:^|&)classifyid=([^&]*)/.exec(q < 0 ? \"\" : hash.substring(q + 1));\n"
                + "  var list = document.getElementById(\"list\");\n"
                + "  list.innerHTML = \"\";\n"
                + "  if (!routes.hasOwnProperty(route)) { item(list, \"页面不存在\"); return; }\n"
                + "  var ids = [m ? decodeURIComponent(m[1]) : routes[route]];\n"
                + "  classes.forEach(function (c) { if (c.parentid == ids[0]) ids.push(c.classifyid); });\n"
                + "  news.forEach(function (n) {\n"
                + "    if (ids.indexOf(n.classifyid) < 0) return;\n"
                + "    var a = document.createElement(\"a\");\n"
                + "    a.href = n.detailurl; a.textContent = n.title;\n"
                + "    item(list, \"\").appendChild(a);\n"
                + "  });\n"
                + "  if (!list.firstChild) item(list, \"暂无资讯\");\n"
                + "}\n"
                + "function item(list, text) { var li = document.createElement(\"li\"); li.textContent = text; return list.appendChild(li); }\n"
                + "window.onhashchange = show;\n"
                + "show();\n"
                + "</script>");
    }

    /** The rider's system and personal messages with their read state, each linking to its page. */
    private String messages(JsonObject query, String base) {
        StringBuilder body = new StringBuilder();
        try {
            Accounts.User u = server.accounts.user(new StubServer.Call(query, null, base, new HashMap<>()));
            String since = Store.text(query, "firstLaunchTime");
            section(body, "系统消息", server.contents.messageList(u, false, since, base));
            section(body, "个人消息", server.contents.messageList(u, true, "", base));
        } catch (StubServer.Fail f) {
            body.append("<p>").append(escape(f.getMessage())).append("</p>");
        }
        return html("我的消息", body.toString());
    }

    /** The records page's open channel (查行程/开发票): the rider's ride-code trips. */
    private String trips(JsonObject query, String base) {
        StringBuilder body = new StringBuilder("<ul>");
        try {
            Accounts.User u = server.accounts.user(new StubServer.Call(query, null, base, new HashMap<>()));
            List<JsonObject> records = server.rideCodes.rider(u).records;
            for (JsonObject t : records) {
                body.append("<li>").append(escape(Store.text(t, "begin_station"))).append(" → ")
                        .append(escape(Store.text(t, "end_station"))).append(" ")
                        .append(escape(Store.text(t, "end_time"))).append(" ¥")
                        .append(escape(Store.text(t, "tal_fee"))).append(" ")
                        .append(escape(Store.text(t, "paydetail"))).append("</li>");
            }
            if (records.isEmpty()) {
                body.append("<li>暂无行程</li>");
            }
        } catch (StubServer.Fail f) {
            body.append("<li>").append(escape(f.getMessage())).append("</li>");
        }
        return html("查行程/开发票", body.append("</ul>").toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static void section(StringBuilder body, String name, JsonArray list) {
        body.append("<h3>").append(name).append("</h3><ul>");
        for (JsonElement e : list) {
            JsonObject m = e.getAsJsonObject();
            body.append("<li><a href=\"").append(escape(Store.text(m, "url"))).append("\">")
                    .append(escape(Store.text(m, "title"))).append("</a> ")
                    .append(escape(Store.text(m, "push_time")))
                    .append(m.get("isread").getAsInt() == 1 ? " 已读" : " 未读").append("</li>");
        }
        if (list.size() == 0) {
            body.append("<li>暂无消息</li>");
        }
        body.append("</ul>");
    }

    private static String json(JsonElement e) {
        return StubServer.GSON.toJson(e).replace("</", "<\\/");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A WAV file (8 kHz, 8-bit mono) of silence of the given length. */
    static byte[] silence(int millis) {
        int samples = 8 * millis;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }
}
