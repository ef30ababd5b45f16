/*
 * STAND-IN server (see StubServer): accounts. Users, sessions (one token a user: a new login ends
 * the old one), verification codes issued on request and checked once on register/login/reset/
 * change/cancel, profile and avatar, real name; WeChat/Alipay sign-in answers not signed in and the
 * face-liveness services answer not available. Kept in memory for the server's life.
 */
package com.melrerex.gzmetro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.quaviro.secluded.encrypt.AESUtil;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

class Accounts {

    private static final long CODE_LIFE_MS = 5 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();

    static final class User {
        String userid;
        String mobile;
        String pwd;
        String token;
        String nickname = "";
        String birthday = "";
        String sex = "";
        String email = "";
        byte[] head;
        String headUrl = "";
        String realName = "";
        String idNum = "";
        String authStatus = "unauth";
        JsonObject location;
        byte[] routeFile;
        String routeFileVersion;
        List<String> myApps;
        final Set<String> readMessages = new HashSet<>();
        final Set<String> deletedMessages = new HashSet<>();
        final Map<String, JsonArray> collections = new HashMap<>();
    }

    Accounts(StubServer server) {
        this.server = server;
    }

    void routes(Map<String, StubServer.Route> r) {
        r.put("/u/sendsms", this::sendSms);
        r.put("/u/checkphone", this::checkPhone);
        r.put("/u/register", this::register);
        r.put("/u/login", this::login);
        r.put("/u/smslogin", this::smsLogin);
        r.put("/u/resetpwd", this::resetPwd);
        r.put("/u/logout", this::logout);
        r.put("/u/modifypwd", this::modifyPwd);
        r.put("/u/modifymobile", this::modifyMobile);
        r.put("/u/checkcancel", this::checkCancel);
        r.put("/u/cancel", this::cancel);
        r.put("/u/modify", this::modify);
        r.put("/u/uploadHeadUrl", this::uploadHead);
        r.put("/u/ucview", this::userView);
        r.put("/u/getRealName", this::realName);
        r.put("/u/setlocation", this::setLocation);
        r.put("/u/requestatk", this::accessToken);
        r.put("/ncarqc/vertifyuser", this::verifyUser);
        r.put("/u/facern/authmessage", this::authMessage);
        r.put("/app/facern/authmessage", this::authMessage);
        r.put("/u/checkPhoneAuth", this::checkPhoneAuth);
        StubServer.Route notSignedIn = c -> {
            throw new StubServer.Fail("NOT_SIGNED_IN", "未登录：暂不支持微信、支付宝授权登录");
        };
        for (String p : new String[]{"/u/getalipayauth", "/u/alipaylogin", "/u/alipaybinduser",
                "/u/wechatgetauth", "/u/wechatlogin", "/u/wechatbinduser", "/u/facern/weakAuth",
                "/u/facern/getWeakAuthMessage", "/tp/querychannel/bind"}) {
            r.put(p, notSignedIn);
        }
        StubServer.Route noFace = c -> {
            throw new StubServer.Fail("AUTH_NOT_AVAILABLE", "人脸认证服务暂不可用");
        };
        for (String p : new String[]{"/u/facern/cancelAuth", "/u/authTaskCancel"}) {
            r.put(p, noFace);
        }
    }

    // ---- sessions

    /** The caller's user; fails unless the envelope's userid and token are a live session. */
    User user(StubServer.Call c) throws StubServer.Fail {
        User u = users.get(c.userid());
        if (u == null) {
            throw new StubServer.Fail("USER_NOT_EXISTS", "请求的用户ID不存在");
        }
        if (u.token == null || !u.token.equals(c.token())) {
            throw new StubServer.Fail("DEVICE_CHANGED", "您已在其他设备登录，请重新登录");
        }
        return u;
    }

    /** The caller's user when the request carries a live session, else null. */
    User optUser(StubServer.Call c) {
        try {
            return user(c);
        } catch (StubServer.Fail f) {
            return null;
        }
    }

    java.util.Collection<User> users() {
        return users.values();
    }

    User byId(String userid) {
        return users.get(userid);
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject session(User u, StubServer.Call c) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.userid);
        o.addProperty("token", u.token);
        return o;
    }

    private User create(String mobile, String pwd) {
        User u = new User();
        u.userid = UUID.randomUUID().toString();
        u.mobile = mobile;
        u.pwd = pwd;
        users.put(u.userid, u);
        return u;
    }

    static String now() {
        return format().format(new Date());
    }

    /** Times as the app writes and reads them: "yyyy-MM-dd HH:mm:ss" in GMT+8. */
    static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f;
    }

    // ---- verification codes

    String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    void checkCode(String mobile, String type, String code) throws StubServer.Fail {
        String[] issued = codes.get(mobile + "|" + type);
        if (issued == null || Long.parseLong(issued[1]) < System.currentTimeMillis() || !issued[0].equals(code)) {
            throw new StubServer.Fail("SMSCODE_ERROR", "验证码错误或已过期");
        }
        codes.remove(mobile + "|" + type);
    }

    private static String mobile(StubServer.Call c, String key) throws StubServer.Fail {
        String m = c.need(key);
        if (!m.matches("1\\d{10}")) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "请输入正确的手机号码");
        }
        return m;
    }

    private JsonElement sendSms(StubServer.Call c) throws StubServer.Fail {
        String mobile = mobile(c, "mobile");
        String type = c.need("smstype");
        if ("resetpwd".equals(type)) {
            if (byMobile(mobile) == null) {
                throw new StubServer.Fail("USER_NOT_EXISTS", "该手机号未注册");
            }
        } else if ("changemobile".equals(type)) {
            user(c);
            if (byMobile(mobile) != null) {
                throw new StubServer.Fail("MOBILE_EXISTS", "该手机号已被使用");
            }
        } else if ("cancel".equals(type)) {
            if (!user(c).mobile.equals(mobile)) {
                throw new StubServer.Fail("INVALID_PARAMETERS", "请输入本账号的手机号码");
            }
        } else if (!"regist".equals(type) && !type.startsWith("confirm_reg_")) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "无效的短信类型");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(mobile + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        lastCodes.put(mobile, code);
        System.out.println("[stub server] SMS to " + mobile + " (" + type + "): " + code);
        return null;
    }

    // ---- account

    private JsonElement checkPhone(StubServer.Call c) throws StubServer.Fail {
        if (byMobile(mobile(c, "phone")) != null) {
            throw new StubServer.Fail("MOBILE_EXISTS", "该手机号已被使用");
        }
        return null;
    }

    private JsonElement register(StubServer.Call c) throws StubServer.Fail {
        String mobile = mobile(c, "mobile");
        String pwd = c.need("password");
        String code = c.need("smscode");
        if (byMobile(mobile) != null) {
            throw new StubServer.Fail("MOBILE_EXISTS", "该手机号已注册，请直接登录");
        }
        checkCode(mobile, "regist", code);
        return session(create(mobile, pwd), c);
    }

    private JsonElement login(StubServer.Call c) throws StubServer.Fail {
        User u = byMobile(c.need("loginname"));
        String pwd = c.need("password");
        if (u == null || u.pwd == null || !u.pwd.equals(pwd)) {
            throw new StubServer.Fail("PASSWORD_ERROR", "账号或密码错误");
        }
        return session(u, c);
    }

    private JsonElement smsLogin(StubServer.Call c) throws StubServer.Fail {
        String mobile = mobile(c, "mobile");
        checkCode(mobile, "regist", c.need("smscode"));
        User u = byMobile(mobile);
        return session(u == null ? create(mobile, null) : u, c);
    }

    private JsonElement resetPwd(StubServer.Call c) throws StubServer.Fail {
        String mobile = mobile(c, "mobile");
        String pwd = c.need("newpwd");
        User u = byMobile(mobile);
        if (u == null) {
            throw new StubServer.Fail("USER_NOT_EXISTS", "该手机号未注册");
        }
        checkCode(mobile, "resetpwd", c.need("smscode"));
        u.pwd = pwd;
        return session(u, c);
    }

    private JsonElement logout(StubServer.Call c) {
        User u = optUser(c);
        if (u != null) {
            u.token = null;
        }
        return null;
    }

    private JsonElement modifyPwd(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        String old = c.need("oldpwd");
        String pwd = c.need("newpwd");
        if (u.pwd != null && !u.pwd.equals(old)) {
            throw new StubServer.Fail("PASSWORD_ERROR", "原密码错误");
        }
        u.pwd = pwd;
        return null;
    }

    private JsonElement modifyMobile(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        String mobile = mobile(c, "newmobile");
        if (byMobile(mobile) != null) {
            throw new StubServer.Fail("MOBILE_EXISTS", "该手机号已被使用");
        }
        checkCode(mobile, "changemobile", c.need("smscode"));
        u.mobile = mobile;
        return null;
    }

    private JsonElement checkCancel(StubServer.Call c) throws StubServer.Fail {
        server.rideCodes.checkCancel(user(c));
        return null;
    }

    private JsonElement cancel(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        server.rideCodes.checkCancel(u);
        checkCode(u.mobile, "cancel", c.need("smscode"));
        users.remove(u.userid);
        server.rideCodes.forget(u);
        return null;
    }

    private JsonElement modify(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        JsonObject a;
        try {
            a = JsonParser.parseString(c.need("attributes")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "无效的参数：attributes");
        }
        if (a.has("nickname")) {
            u.nickname = Store.text(a, "nickname");
        }
        if (a.has("birthday")) {
            u.birthday = Store.text(a, "birthday");
        }
        if (a.has("sex")) {
            u.sex = Store.text(a, "sex");
        }
        if (a.has("email")) {
            u.email = Store.text(a, "email");
        }
        return null;
    }

    private JsonElement uploadHead(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        try {
            u.head = Base64.getMimeDecoder().decode(c.need("head"));
        } catch (IllegalArgumentException e) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "头像数据无效");
        }
        u.headUrl = c.base + "/u/head/" + u.userid + ".png?t=" + System.currentTimeMillis();
        return new JsonPrimitive(u.headUrl);
    }

    /** GET /u/head/<userid>.png: the uploaded avatar; the content type, or null for other paths. */
    String headImage(String path, byte[][] out) {
        if (!path.startsWith("/u/head/") || !path.endsWith(".png")) {
            return null;
        }
        User u = users.get(path.substring("/u/head/".length(), path.length() - 4));
        if (u == null || u.head == null) {
            return null;
        }
        out[0] = u.head;
        return "image/png";
    }

    private JsonElement userView(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        JsonObject o = new JsonObject();
        o.addProperty("loginName", u.mobile);
        o.addProperty("nickName", u.nickname);
        o.addProperty("name", u.realName);
        o.addProperty("email", u.email);
        o.addProperty("headUrl", u.headUrl);
        o.addProperty("birthday", u.birthday);
        o.addProperty("sex", u.sex);
        o.addProperty("userCode", u.userid);
        o.addProperty("message", server.contents.unreadPersonal(u, c.base));
        o.addProperty("badgecount", server.contents.unreadPersonal(u, c.base));
        o.addProperty("score", 0);
        o.addProperty("quan", 0);
        o.addProperty("task", 0);
        o.addProperty("ticket", 0);
        JsonObject msg = new JsonObject();
        msg.addProperty("type", "msg");
        msg.addProperty("itemname", "消息");
        msg.addProperty("en_itemname", "Messages");
        msg.addProperty("count", server.contents.unreadPersonal(u, c.base));
        msg.addProperty("navurl", c.base + "/h5/messages.html?userid=" + u.userid + "&token=" + u.token);
        JsonArray dashbord = new JsonArray();
        dashbord.add(msg);
        o.add("dashbord", dashbord);
        return o;
    }

    private JsonElement realName(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        JsonObject o = new JsonObject();
        o.addProperty("phone", AESUtil.CBCEncrypt(u.mobile, u.userid));
        o.addProperty("name", AESUtil.CBCEncrypt(u.realName, u.userid));
        o.addProperty("idcardNo", AESUtil.CBCEncrypt(u.idNum, u.userid));
        return o;
    }

    private JsonElement setLocation(StubServer.Call c) throws StubServer.Fail {
        user(c).location = c.params.deepCopy();
        return null;
    }

    private JsonElement accessToken(StubServer.Call c) throws StubServer.Fail {
        user(c);
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("expiresIn", 7200);
        return o;
    }

    // ---- real name

    private JsonElement verifyUser(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        String name = c.need("name");
        String idnum = c.need("idnum").toUpperCase();
        if (!idnum.matches("\\d{17}[0-9X]")) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "请输入有效的身份证号");
        }
        for (User other : users.values()) {
            if (other != u && idnum.equals(other.idNum)) {
                throw new StubServer.Fail("REAL_NAME_HAS_BEEN_BOUND", "该实名信息已绑定其他账号");
            }
        }
        u.realName = name;
        u.idNum = idnum;
        u.authStatus = "weak_auth";
        return null;
    }

    private JsonElement authMessage(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        JsonObject o = new JsonObject();
        o.addProperty("status", u.authStatus);
        o.addProperty("name", u.realName.isEmpty() ? "" : "*" + u.realName.substring(1));
        o.addProperty("id_num", u.idNum.isEmpty() ? "" : u.idNum.substring(0, 3) + "***********" + u.idNum.substring(14));
        o.addProperty("orginal_name", u.realName.isEmpty() ? "" : AESUtil.CBCEncrypt(u.realName, u.userid));
        o.addProperty("orginal_id_num", u.idNum.isEmpty() ? "" : AESUtil.CBCEncrypt(u.idNum, u.userid));
        return o;
    }

    JsonElement disableAuth(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        if ("unauth".equals(u.authStatus)) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "尚未认证");
        }
        u.authStatus = "disabled";
        return null;
    }

    private JsonElement checkPhoneAuth(StubServer.Call c) throws StubServer.Fail {
        User u = user(c);
        User other = byMobile(mobile(c, "phone"));
        if (other == null || other == u) {
            throw new StubServer.Fail("USER_NOT_EXISTS", "该手机号没有其他账号");
        }
        JsonObject o = new JsonObject();
        o.addProperty("taskid", UUID.randomUUID().toString());
        return o;
    }

}
