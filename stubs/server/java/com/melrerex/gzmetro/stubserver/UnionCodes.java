/*
 * STAND-IN server (see StubServer): the ride codes of the partner cities (union metro). Per user and
 * city: the partner account that inituser opens, the signing state on the store's pay channels
 * (signing itself is billing: it answers not available; nothing here signs a user), the default
 * channel (changesigntype, termination), the city's trips as its gates report them (test code plays
 * the gates) with their fees, unpaid, and, once signed, the code data of the city. Nanning's code
 * data (NNQrcode) carries the user's pay key of that city and the static data with its public key at
 * byte 155, from which the app makes and signs each code itself. Shanghai's (SHQrCode) carries the
 * account token, its MACs and the process key with which the app's BLE code library makes and MACs
 * each code. Beijing, Nanchang and Nanjing (UnionServerCodeManager) get the code itself: the city's
 * partner id, the partner account, the time and channel, the issuer's SM2 public key and signature.
 * Other cities' codes answer NOT_OPENED.
 */
package com.melrerex.gzmetro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.params.KeyParameter;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

class UnionCodes {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer server;
    private final Map<String, Member> members = new HashMap<>();
    private final BigInteger issuerKey = RideCodes.newKey();
    private final byte[] cityKey = random(16);

    /** A user's account in one partner city. */
    static final class Member {
        String partnerUserid;
        final Map<String, String> signs = new LinkedHashMap<>();
        String defaultChannel;
        BigInteger key;
        byte[] processKey;
        String token;
        final List<JsonObject> trips = new ArrayList<>();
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
        r.put("/ucarqc/union/getQrCodeStatus", this::signStatus);
        r.put("/ucarqc/union/changesigntype", this::changeDefault);
        r.put("/ucarqc/union/termination", this::terminate);
        r.put("/ucarqc/union/getToken", this::token);
        r.put("/ucarqc/union/getfeelist", this::trips);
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
        JsonObject city = city(c.need("appid"), c.base);
        String code = Store.text(city, "code");
        if ("shanghai".equals(code)) {
            return shanghai(m, server.accounts.user(c));
        }
        if ("beijing".equals(code) || "nanchang".equals(code) || "nanjing".equals(code)) {
            return serverCode(m, city);
        }
        if (!"nanning".equals(code)) {
            throw new StubServer.Fail("NOT_OPENED", "该城市乘车码暂未开通");
        }
        if (m.key == null) {
            m.key = RideCodes.newKey();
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

    /** Shanghai's code data: the account token, the issuer's MACs over it and the user's process key. */
    private JsonElement shanghai(Member m, Accounts.User u) {
        if (m.processKey == null) {
            m.processKey = random(16);
        }
        if (m.token == null) {
            m.token = RideCodes.hex(random(8));
        }
        String cert = RideCodes.hex(mac(cityKey, RideCodes.bytes(m.token)));
        String cardType = String.format("%2s", m.defaultChannel).replace(' ', '0');
        String factor = RideCodes.hex(random(8));
        JsonObject o = new JsonObject();
        o.addProperty("metroUid", m.partnerUserid);
        o.addProperty("mobile", u.mobile);
        o.addProperty("accountToken", m.token);
        o.addProperty("accountCertCode", cert);
        o.addProperty("factor", factor);
        o.addProperty("processKey", RideCodes.hex(m.processKey));
        o.addProperty("cardType", cardType);
        o.addProperty("channelMac", RideCodes.hex(mac(cityKey, RideCodes.bytes(m.token + cardType))).substring(0, 8));
        o.addProperty("dataMac", RideCodes.hex(mac(cityKey, RideCodes.bytes(m.token + cert + factor))));
        o.addProperty("refreshInterval", "30");
        JsonObject out = new JsonObject();
        out.add("data", o);
        return out;
    }

    /** The code of a city whose server makes it: partner id, account, time, channel, issuer public key, SM2 signature. */
    private JsonElement serverCode(Member m, JsonObject city) {
        StringBuilder data = new StringBuilder("01");
        data.append(Store.text(city, "partnerid"));
        data.append(RideCodes.hex(m.partnerUserid.getBytes(StandardCharsets.US_ASCII)));
        data.append(String.format("%08X", System.currentTimeMillis() / 1000));
        data.append(String.format("%2s", m.defaultChannel).replace(' ', '0'));
        data.append(RideCodes.hex(SM2.getG().multiply(issuerKey).getEncoded(true)));
        data.append(RideCodes.hex(RideCodes.sm2Sign(RideCodes.bytes(data.toString()), issuerKey)));
        JsonObject o = new JsonObject();
        o.addProperty("qrCode", data.toString());
        JsonObject out = new JsonObject();
        out.add("data", o);
        return out;
    }

    /** Sets the default channel; Beijing sets its first one with no old channel. */
    private JsonElement changeDefault(StubServer.Call c) throws StubServer.Fail {
        Member m = member(c);
        m.defaultChannel = RideCodes.changeDefault(m.signs, m.defaultChannel, c.str("oldchannel"), c.need("newchannel"));
        return null;
    }

    private JsonElement terminate(StubServer.Call c) throws StubServer.Fail {
        Member m = member(c);
        String ch = c.need("channel");
        if (!"signed".equals(m.signs.get(ch))) {
            throw new StubServer.Fail("USER_CARD_NOT_OPENED", "无签约数据");
        }
        if (RideCodes.unpaid(m.trips) > 0) {
            throw new StubServer.Fail("USER_ARREARAGE", "您有未支付的行程订单，请先补缴");
        }
        m.defaultChannel = RideCodes.unsign(m.signs, ch, m.defaultChannel);
        return null;
    }

    /** The partner account's session token in the city. */
    private JsonElement token(StubServer.Call c) throws StubServer.Fail {
        Member m = member(c);
        if (m.partnerUserid == null) {
            throw new StubServer.Fail("USER_CARD_NOT_OPENED", "无签约数据，请先开通乘车码支付方式");
        }
        if (m.token == null) {
            m.token = RideCodes.hex(random(8));
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", m.token);
        o.addProperty("openId", m.partnerUserid);
        return o;
    }

    private JsonElement trips(StubServer.Call c) throws StubServer.Fail {
        JsonArray all = new JsonArray();
        for (JsonObject rec : member(c).trips) {
            all.add(rec.deepCopy());
        }
        return RideCodes.page(all, c);
    }

    /** A trip that the city's gates report for a signed user (no request reaches this: the tests play the gates). */
    void trip(Accounts.User u, String appid, String from, String to, String fee) {
        Member m = member(u, appid);
        if (m.defaultChannel == null) {
            throw new IllegalStateException("no signed channel");
        }
        String now = Accounts.now();
        m.trips.add(0, RideCodes.record(u.userid, m.defaultChannel, from, now, to, now, fee, m.trips.size() + 1));
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    /** ANSI X9.19 MAC (DES chain, triple DES last block, padding 80 00..), as the code library's CryptoUtil.mac. */
    private static byte[] mac(byte[] key, byte[] data) {
        ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine(), new ISO7816d4Padding());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[8];
        mac.doFinal(out, 0);
        return out;
    }
}
