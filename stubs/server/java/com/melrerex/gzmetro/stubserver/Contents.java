/*
 * STAND-IN server (see StubServer): what the app shows from the server's store (settings, version,
 * news, notices, messages, menus, ads, agreements and their pages, station data), filtered and
 * paged as asked, with per-user state where the app keeps some there (read and deleted messages,
 * the user's own menu order, saved places, routes and trips).
 */
package com.melrerex.gzmetro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Contents {

    private final StubServer server;

    Contents(StubServer server) {
        this.server = server;
    }

    void routes(Map<String, StubServer.Route> r) {
        r.put("/base/getsvrprops", this::props);
        r.put("/base/getPartnerSvrProps", this::props);
        r.put("/cidLocation/getsvrprops", this::props);
        r.put("/base/checkver", c -> server.store.object("version", c.base));
        r.put("/u/graymode", this::grayMode);
        r.put("/app/news/getlist", this::newsPage);
        r.put("/app/news/getnl", c -> news(c.str("classifyid"), "", c.base));
        r.put("/app/news/getcfs", this::classifies);
        r.put("/app/news/getNotice", this::notices);
        r.put("/app/message/getmessageAll", c -> messages(c, false));
        r.put("/app/message/getmessage", c -> messages(c, true));
        r.put("/app/message/rum", this::readMessage);
        r.put("/app/message/readmes", this::readAll);
        r.put("/app/message/demessage", this::deleteAll);
        r.put("/app/application/get", this::menus);
        r.put("/app/application/gettop", this::menuRange);
        r.put("/app/application/queryByApplicationids", this::appsById);
        r.put("/app/application/up", this::saveMyApps);
        r.put("/app/application/ucapp_list", c -> menuList("ucApps", c));
        r.put("/app/application/getadvertise", this::ads);
        r.put("/app/application/userAgreementList", this::agreements);
        r.put("/app/application/explaincode", this::explainCode);
        r.put("/app/privilege/queryReqPrivilege", c -> server.store.list("privileges", c.base));
        r.put("/member/info/getMemberInfo", c -> server.store.object("member", c.base));
        r.put("/u/facern/getbusilist", c -> server.store.list("faceServices", c.base));
        r.put("/app/facern/getbusilist", c -> server.store.list("faceServices", c.base));
        r.put("/member/memTag/getMemTags", c -> server.store.list("pushTags", c.base));
        r.put("/base/linestations_cr", c -> server.store.object("lineStations", c.base));
        r.put("/base/getStationServiceTime", this::serviceTimes);
        r.put("/base/getLineRouteList", this::lineRoutes);
        r.put("/base/getLineRouteParams", this::lineRouteParams);
        r.put("/base/lsdata/list", this::dataUpdates);
        r.put("/cidLocation/getOfflineWebPackage", this::baseStationPackages);
        r.put("/base/getRouteFile", this::routeFile);
        r.put("/base/uploadRouteFile", this::uploadRouteFile);
        r.put("/app/wisdomTravelImpl/getStationService", c -> server.store.list("travelServices", c.base));
        String w = "/app/wisdomTravelImpl/";
        collection(r, "locations", "locationId", w + "getCollectionLocation", w + "addCollectionLocation",
                w + "editCollectionLocation", w + "deleteCollectionLocation");
        collection(r, "navigations", "navigationId", w + "getCollectionNavigation", w + "addCollectionNavigation",
                null, w + "deleteCollectionNavigation");
        collection(r, "trips", "tripId", w + "getTripList", w + "newTrip", w + "editTrip", w + "deleteTrip");
        r.put("/tp/querychannel/unbind", c -> {
            server.accounts.user(c);
            throw new StubServer.Fail("INVALID_PARAMETERS", "未绑定该渠道");
        });
        r.put("/ucarqc/union/getappaction", c -> server.store.list("unionActions", c.base));
        r.put("/ucarqc/union/queryCityReqPrivilege", c -> server.store.list("unionPrivileges", c.base));
        r.put("/ucarqc/union/getHealthStatus", c -> {
            throw new StubServer.Fail("NOT_OPENED", "该城市乘车码暂未开通");
        });
    }

    // ---- settings and version

    private JsonElement props(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (String key : c.str("keys").split(",")) {
            String value = server.store.prop(key.trim());
            if (value != null) {
                JsonObject o = new JsonObject();
                o.addProperty("key", key.trim());
                o.addProperty("value", value.replace("{host}", c.base));
                out.add(o);
            }
        }
        return out;
    }

    private JsonElement grayMode(StubServer.Call c) throws StubServer.Fail {
        server.accounts.user(c);
        JsonObject o = new JsonObject();
        String gray = server.store.prop("APP.GRAY_THEME");
        o.addProperty("graymode", gray == null ? "0" : gray);
        return o;
    }

    // ---- news and notices

    private JsonArray news(String classifyid, String stationName, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.list("news", base)) {
            JsonObject o = e.getAsJsonObject();
            String station = Store.text(o, "stationName");
            if (classifyid.equals(Store.text(o, "classifyid"))
                    && (stationName.isEmpty() || station.isEmpty() || station.equals(stationName))) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonElement newsPage(StubServer.Call c) {
        return page(news(c.str("classifyid"), "", c.base), c.num("page", 1), c.num("pageSize", 10));
    }

    /** The sub-classes of a class (name, classifyid) when it has any, else its news. */
    private JsonElement classifies(StubServer.Call c) {
        String id = c.str("classifyid");
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.list("classifies", c.base)) {
            if (id.equals(Store.text(e.getAsJsonObject(), "parentid"))) {
                out.add(e);
            }
        }
        return out.size() > 0 ? out : news(id, "", c.base);
    }

    private JsonElement notices(StubServer.Call c) {
        JsonObject o = new JsonObject();
        o.add("data", news(c.str("classifyid"), c.str("stationName"), c.base));
        return o;
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(page - 1, 0) * Math.max(size, 1);
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---- messages: store "messages"; those with a "mobile" are that user's personal messages.
    // System messages pushed before the app's first launch (firstLaunchTime) come back as read.

    JsonArray messageList(Accounts.User u, boolean personal, String since, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.store.list("messages", base)) {
            JsonObject o = e.getAsJsonObject();
            String mobile = Store.text(o, "mobile");
            String id = Store.text(o, "message_id");
            if (personal ? (u == null || !mobile.equals(u.mobile) || u.deletedMessages.contains(id)) : !mobile.isEmpty()) {
                continue;
            }
            boolean before = !since.isEmpty() && Store.text(o, "push_time").compareTo(since) < 0;
            o.remove("mobile");
            o.addProperty("isread", before || u != null && u.readMessages.contains(id) ? 1 : 0);
            list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> Store.text(o, "push_time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }

    int unreadPersonal(Accounts.User u, String base) {
        int n = 0;
        for (JsonElement e : messageList(u, true, "", base)) {
            if (e.getAsJsonObject().get("isread").getAsInt() == 0) {
                n++;
            }
        }
        return n;
    }

    private JsonElement messages(StubServer.Call c, boolean personal) throws StubServer.Fail {
        Accounts.User u = personal ? server.accounts.user(c) : server.accounts.optUser(c);
        JsonObject o = new JsonObject();
        o.add("data", page(messageList(u, personal, personal ? "" : c.str("firstLaunchTime"), c.base),
                c.num("page", 1), c.num("pagesize", 10)));
        return o;
    }

    private JsonElement readMessage(StubServer.Call c) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        String id = c.need("message_id");
        for (JsonElement e : messageList(u, true, "", c.base)) {
            if (id.equals(Store.text(e.getAsJsonObject(), "message_id"))) {
                u.readMessages.add(id);
                return null;
            }
        }
        throw new StubServer.Fail("INVALID_PARAMETERS", "消息不存在");
    }

    private JsonElement readAll(StubServer.Call c) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        for (JsonElement e : messageList(u, true, "", c.base)) {
            u.readMessages.add(Store.text(e.getAsJsonObject(), "message_id"));
        }
        return null;
    }

    private JsonElement deleteAll(StubServer.Call c) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        for (JsonElement e : messageList(u, true, "", c.base)) {
            u.deletedMessages.add(Store.text(e.getAsJsonObject(), "message_id"));
        }
        return null;
    }

    // ---- menus: store "menus" = groups {classifyid, classifyname, classifysort, FunAppcation: [app]}

    /**
     * A store list of menus in the language the request names (common field "language"): when it
     * is "en", each entry's (and its items') "name_en" / "classifyname_en" stand for its names.
     */
    private JsonArray menuList(String name, StubServer.Call c) {
        JsonArray list = server.store.list(name, c.base);
        if (english(c)) {
            list.forEach(e -> toEnglish(e.getAsJsonObject()));
        }
        return list;
    }

    /** A menu group or item, and a group's items, named by their English names. */
    private static void toEnglish(JsonObject entry) {
        for (String key : new String[] {"name", "classifyname"}) {
            if (entry.has(key + "_en")) {
                entry.add(key, entry.get(key + "_en"));
            }
        }
        if (entry.has("FunAppcation")) {
            entry.getAsJsonArray("FunAppcation").forEach(a -> toEnglish(a.getAsJsonObject()));
        }
    }

    private static boolean english(StubServer.Call c) {
        return c.common != null && "en".equals(Store.text(c.common, "language"));
    }

    private List<JsonObject> apps(StubServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : menuList("menus", c)) {
            JsonElement items = g.getAsJsonObject().get("FunAppcation");
            if (items != null && items.isJsonArray()) {
                for (JsonElement a : items.getAsJsonArray()) {
                    out.add(a.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private JsonElement menus(StubServer.Call c) {
        JsonArray groups = menuList("menus", c);
        Accounts.User u = server.accounts.optUser(c);
        if (u != null && u.myApps != null) {
            JsonObject group = new JsonObject();
            group.addProperty("classifyid", 0);
            group.addProperty("classifyname", english(c) ? "My functions" : "我的功能");
            group.addProperty("classifysort", 0);
            group.add("FunAppcation", myApps(u, c));
            JsonArray out = new JsonArray();
            out.add(group);
            out.addAll(groups);
            return out;
        }
        return groups;
    }

    /** The user's own menu (saved through /app/application/up), in its order. */
    private JsonArray myApps(Accounts.User u, StubServer.Call c) {
        JsonArray mine = new JsonArray();
        List<JsonObject> apps = apps(c);
        for (String id : u.myApps) {
            for (JsonObject a : apps) {
                if (id.equals(Store.text(a, "applicationid"))) {
                    mine.add(a);
                    break;
                }
            }
        }
        return mine;
    }

    /**
     * The apps shown in one place ("showrange" of each app lists the places, e.g. [1, 4, 8]); the
     * home grid (1) of a signed-in user who saved a menu is that menu.
     */
    private JsonElement menuRange(StubServer.Call c) {
        String range = c.str("showrange");
        Accounts.User u = server.accounts.optUser(c);
        if (u != null && u.myApps != null && "1".equals(range)) {
            return myApps(u, c);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : apps(c)) {
            JsonElement ranges = a.get("showrange");
            if (ranges != null && ranges.isJsonArray()) {
                for (JsonElement r : ranges.getAsJsonArray()) {
                    if (r.getAsString().equals(range)) {
                        list.add(a);
                        break;
                    }
                }
            }
        }
        list.sort(Comparator.comparingInt(a -> a.has("sort") ? a.get("sort").getAsInt() : 0));
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            out.add(a);
        }
        return out;
    }

    private JsonElement appsById(StubServer.Call c) {
        JsonElement ids = c.params.get("applicationids");
        if (ids != null && ids.isJsonPrimitive()) {
            ids = JsonParser.parseString(ids.getAsString());
        }
        List<String> wanted = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                wanted.add(id.getAsString());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : apps(c)) {
            if (wanted.contains(Store.text(a, "applicationid"))) {
                out.add(a);
            }
        }
        return out;
    }

    private JsonElement saveMyApps(StubServer.Call c) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        JsonElement data = c.params.get("data");
        if (data == null || !data.isJsonArray()) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "无效的参数：data");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray()) {
            items.add(e.getAsJsonObject());
        }
        items.sort(Comparator.comparingInt(o -> Integer.parseInt(Store.text(o, "sort"))));
        List<String> ids = new ArrayList<>();
        for (JsonObject o : items) {
            ids.add(Store.text(o, "applicationid"));
        }
        u.myApps = ids;
        return null;
    }

    private JsonElement ads(StubServer.Call c) {
        String scope = c.str("scope", "qrcode");
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.list("ads", c.base)) {
            String s = Store.text(e.getAsJsonObject(), "scope");
            if ((s.isEmpty() ? "qrcode" : s).equals(scope)) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonElement explainCode(StubServer.Call c) throws StubServer.Fail {
        String action = c.need("action");
        for (JsonElement e : server.store.list("scanActions", c.base)) {
            if (action.equals(Store.text(e.getAsJsonObject(), "action"))) {
                return e;
            }
        }
        throw new StubServer.Fail("INVALID_PARAMETERS", "无法识别的二维码");
    }

    // ---- agreements and H5 pages

    private JsonElement agreements(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.list("agreements", c.base)) {
            JsonObject o = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            for (String k : Arrays.asList("name", "version", "versionOrigin")) {
                a.addProperty(k, Store.text(o, k));
            }
            a.addProperty("url", c.base + "/h5/useragreement.html?id=" + Store.text(o, "id"));
            out.add(a);
        }
        return out;
    }

    /** GET pages: agreements by id, the store's "pages" by path, and users' uploaded route files. */
    String page(String path, JsonObject query, String base, byte[][] out) {
        if (path.startsWith("/base/routefile/") && path.endsWith(".zip")) {
            Accounts.User u = server.accounts.byId(path.substring("/base/routefile/".length(), path.length() - 4));
            if (u == null || u.routeFile == null) {
                return null;
            }
            out[0] = u.routeFile;
            return "application/zip";
        }
        String html = null;
        if ("/h5/useragreement.html".equals(path)) {
            String id = Store.text(query, "id");
            for (JsonElement e : server.store.list("agreements", base)) {
                JsonObject o = e.getAsJsonObject();
                if (id.equals(Store.text(o, "id"))) {
                    html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Store.text(o, "name")
                            + "</title></head><body><h3>" + Store.text(o, "name") + "</h3>" + Store.text(o, "content")
                            + "</body></html>";
                }
            }
        } else {
            JsonObject pages = server.store.object("pages", base);
            if (pages != null && pages.has(path)) {
                html = Store.text(pages, path);
            }
        }
        if (html == null) {
            return null;
        }
        out[0] = html.getBytes(StandardCharsets.UTF_8);
        return "text/html; charset=utf-8";
    }

    // ---- station data

    private JsonElement serviceTimes(StubServer.Call c) {
        JsonObject all = server.store.object("serviceTimes", c.base);
        JsonElement times = all == null ? null : all.get(c.str("stationId"));
        return times == null ? new JsonArray() : times;
    }

    private JsonElement lineRoutes(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.list("lineRoutes", c.base)) {
            JsonObject o = e.getAsJsonObject();
            if (c.str("startStationRelateId").equals(Store.text(o, "startStationRelateId"))
                    && c.str("endStationRelateId").equals(Store.text(o, "endStationRelateId"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The line map picture of a language, or version "0" (nothing newer than the app's own). */
    private JsonElement lineRouteParams(StubServer.Call c) {
        JsonObject all = server.store.object("lineRouteParams", c.base);
        JsonElement p = all == null ? null : all.get(c.str("language", "cn"));
        if (p != null) {
            return p;
        }
        JsonObject o = new JsonObject();
        o.addProperty("version", "0");
        o.addProperty("androidPic", "");
        return o;
    }

    private JsonElement dataUpdates(StubServer.Call c) {
        int version = c.num("version", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.list("dataUpdates", c.base)) {
            JsonObject o = e.getAsJsonObject();
            if (version >= o.get("minVersion").getAsInt() && version < o.get("maxVersion").getAsInt()) {
                out.add(o);
            }
        }
        return out;
    }

    /** Base-station packages (service/BSDataUpdateService) newer than the app's version. */
    private JsonElement baseStationPackages(StubServer.Call c) {
        int version = c.num("version", 1);
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.list("bsPackages", c.base)) {
            if (e.getAsJsonObject().get("version").getAsInt() > version) {
                out.add(e);
            }
        }
        return out;
    }

    /** The user's uploaded route database: kept with its version, checked against its MD5. */
    private JsonElement uploadRouteFile(StubServer.Call c) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        byte[] file = c.files.get("routeFile");
        if (file == null) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "无效的参数：routeFile");
        }
        String md5;
        try {
            md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new StubServer.Fail("SERVER_ERROR", "服务器内部错误");
        }
        String sent = c.str("fileEncrypted");
        if (!sent.isEmpty() && !sent.equalsIgnoreCase(md5)) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "文件校验失败");
        }
        u.routeFile = file;
        u.routeFileVersion = c.str("version");
        return null;
    }

    private JsonElement routeFile(StubServer.Call c) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        JsonObject o = new JsonObject();
        if (u.routeFile != null) {
            o.addProperty("routeFileUrl", c.base + "/base/routefile/" + u.userid + ".zip");
            o.addProperty("version", u.routeFileVersion);
        }
        return o;
    }

    // ---- the user's saved places, routes and trips

    private void collection(Map<String, StubServer.Route> r, String name, String idKey,
                            String get, String add, String edit, String delete) {
        r.put(get, c -> saved(server.accounts.user(c), name, c.base).deepCopy());
        r.put(add, c -> {
            Accounts.User u = server.accounts.user(c);
            JsonObject item = c.params.deepCopy();
            item.remove("userid");
            String id = UUID.randomUUID().toString();
            item.addProperty(idKey, id);
            saved(u, name, c.base).add(item);
            if ("tripId".equals(idKey)) {
                // a new trip answers its id as the data itself (NavigationDetailActivity keeps it to delete)
                return new com.google.gson.JsonPrimitive(id);
            }
            JsonObject o = new JsonObject();
            o.addProperty(idKey, id);
            return o;
        });
        if (edit != null) {
            r.put(edit, c -> {
                JsonArray list = find(server.accounts.user(c), name, idKey, c.need(idKey));
                JsonObject item = c.params.deepCopy();
                item.remove("userid");
                for (int i = 0; i < list.size(); i++) {
                    if (c.need(idKey).equals(Store.text(list.get(i).getAsJsonObject(), idKey))) {
                        list.set(i, item);
                    }
                }
                return null;
            });
        }
        r.put(delete, c -> {
            JsonArray list = find(server.accounts.user(c), name, idKey, c.need(idKey));
            for (int i = list.size() - 1; i >= 0; i--) {
                if (c.need(idKey).equals(Store.text(list.get(i).getAsJsonObject(), idKey))) {
                    list.remove(i);
                }
            }
            return null;
        });
    }

    /** The user's saved list; a new account starts with the store's list of that name (may be empty). */
    private JsonArray saved(Accounts.User u, String name, String base) {
        return u.collections.computeIfAbsent(name, k -> server.store.list(k, base));
    }

    private static JsonArray find(Accounts.User u, String name, String idKey, String id) throws StubServer.Fail {
        JsonArray list = u.collections.get(name);
        if (list != null) {
            for (JsonElement e : list) {
                if (id.equals(Store.text(e.getAsJsonObject(), idKey))) {
                    return list;
                }
            }
        }
        throw new StubServer.Fail("INVALID_PARAMETERS", "记录不存在");
    }
}
