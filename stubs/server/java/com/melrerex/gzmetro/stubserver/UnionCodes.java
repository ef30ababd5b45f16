/*
 * STAND-IN server (see StubServer): the ride codes of the partner cities (union metro). Per user and
 * city: the partner account that inituser opens, the signing state on the store's pay channels
 * (signing itself is billing: it answers not available; nothing here signs a user) and, once signed,
 * the code data of the city. Nanning's code data (NNQrcode) carries the user's pay key of that city
 * and the static data with its public key at byte 155, from which the app makes and signs each code
 * itself. Other cities' endpoints stay as Contents answers them.
 */
package com.melrerex.gzmetro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

class UnionCodes {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer server;
    private final Map<String, Member> members = new HashMap<>();

    /** A user's account in one partner city. */
    static final class Member {
        String partnerUserid;
        final Map<String, String> signs = new LinkedHashMap<>();
        String defaultChannel;
        BigInteger key;
    }

    UnionCodes(StubServer server) {
        this.server = server;
    }

    void routes(Map<String, StubServer.Route> r) {
        r.put("/ucarqc/union/queryUninoCitys", this::cities);
        r.put("/ucarqc/union/getSignStatus", this::signStatus);
        r.put("/ucarqc/union/inituser", this::initUser);
        r.put("/ucarqc/union/getsigntype", this::signTypes);
        r.put("/ucarqc/union/getsignparam", c -> {
            member(c);
            throw new StubServer.Fail("NPS_ERROR", "支付渠道暂不可签约，未开通免密支付");
        });
        r.put("/ucarqc/union/getUnionQrCode", this::code);
    }

    Member member(Accounts.User u, String appid) {
        return members.computeIfAbsent(u.userid + "|" + appid, k -> new Member());
    }

    private Member member(StubServer.Call c) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        String appid = c.need("appid");
        if (city(appid, c.base) == null) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "无效的城市");
        }
        return member(u, appid);
    }

    private JsonObject city(String appid, String base) {
        for (JsonElement e : server.store.list("partnerCities", base)) {
            if (appid.equals(Store.text(e.getAsJsonObject(), "appid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement cities(StubServer.Call c) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        JsonArray list = server.store.list("partnerCities", c.base);
        for (JsonElement e : list) {
            JsonObject city = e.getAsJsonObject();
            Member m = members.get(u.userid + "|" + Store.text(city, "appid"));
            city.addProperty("partnerUserid", m == null || m.partnerUserid == null ? "" : m.partnerUserid);
        }
        JsonObject o = new JsonObject();
        o.add("cityList", list);
        o.addProperty("authStatus", "unauth".equals(u.authStatus) ? "0" : "1");
        return o;
    }

    private JsonElement signStatus(StubServer.Call c) throws StubServer.Fail {
        Member m = member(c);
        JsonObject o = new JsonObject();
        o.addProperty("status", m.defaultChannel == null ? 0 : 1);
        return o;
    }

    private JsonElement initUser(StubServer.Call c) throws StubServer.Fail {
        Member m = member(c);
        if (m.partnerUserid == null) {
            m.partnerUserid = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        }
        JsonObject o = new JsonObject();
        o.addProperty("partnerUserid", m.partnerUserid);
        return o;
    }

    private JsonElement signTypes(StubServer.Call c) throws StubServer.Fail {
        Member m = member(c);
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.list("payChannels", c.base)) {
            JsonObject o = e.getAsJsonObject();
            String ch = Store.text(o, "channel");
            o.addProperty("signstatus", m.signs.getOrDefault(ch, "unsign"));
            o.addProperty("isdefault", ch.equals(m.defaultChannel) ? "Y" : "N");
            out.add(o);
        }
        return out;
    }

    private JsonElement code(StubServer.Call c) throws StubServer.Fail {
        Member m = member(c);
        if (m.partnerUserid == null || m.defaultChannel == null) {
            throw new StubServer.Fail("USER_CARD_NOT_OPENED", "无签约数据，请先开通乘车码支付方式");
        }
        if (!"nanning".equals(Store.text(city(c.need("appid"), c.base), "code"))) {
            throw new StubServer.Fail("NOT_OPENED", "该城市乘车码暂未开通");
        }
        if (m.key == null) {
            BigInteger n = SM2.getN();
            do {
                m.key = new BigInteger(n.bitLength(), RANDOM);
            } while (m.key.signum() == 0 || m.key.compareTo(n.subtract(BigInteger.ONE)) >= 0);
        }
        byte[] statics = new byte[200];
        byte[] account = m.partnerUserid.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(account, 0, statics, 0, account.length);
        System.arraycopy(SM2.getG().multiply(m.key).getEncoded(true), 0, statics, 155, 33);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        JsonObject nn = new JsonObject();
        nn.addProperty("qrCodeTimeOut", 30);
        nn.addProperty("instInvalidTime", f.format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        nn.addProperty("payPrivatelicKey", String.format("%064x", m.key));
        nn.addProperty("staticInstData", Base64.getEncoder().encodeToString(statics));
        nn.addProperty("useSize", 10);
        JsonObject o = new JsonObject();
        o.add("data", nn);
        return o;
    }
}
