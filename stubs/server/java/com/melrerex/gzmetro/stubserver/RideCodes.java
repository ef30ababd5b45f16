/*
 * STAND-IN server (see StubServer): the ride code. Per user: the pay channels of the store and the
 * user's signing state on each (signing itself is billing: it answers not available; nothing here
 * signs a user), the code data (industry data of the layout that QrCode parses, algorithm "01": SM2
 * keys of the user, signed with the issuer's key), the trip state (card status as the app reads it:
 * entry code "03" / exit code "04"; "01" / "02" when a gate refused the code), trips started and
 * finished by the self-help finishtrip, and the trip records, which stay unpaid; the records page's
 * channel list, where this app's ride code shows open once the user is signed.
 */
package com.melrerex.gzmetro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class RideCodes {

    /** The app's single-journey card type (MetroQrCodeManager's default). */
    private static final String SINGLE_CARD = "0101";

    private static final String CODE_HEAD = "5152" + "01" + "000100";

    private static final byte[] SM2_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer server;
    private final Map<String, Rider> riders = new HashMap<>();
    private final BigInteger issuerKey = newKey();

    static final class Rider {
        final Map<String, String> signs = new LinkedHashMap<>();
        final Map<String, String> unsignTimes = new HashMap<>();
        String defaultChannel;
        BigInteger key;
        int serial;
        String status = "03";
        String entryCode;
        String entryName;
        String entryTime;
        String cardtype = SINGLE_CARD;
        String updated = Accounts.now();
        final List<JsonObject> records = new ArrayList<>();
    }

    RideCodes(StubServer server) {
        this.server = server;
    }

    void routes(Map<String, StubServer.Route> r) {
        r.put("/ncarqc/getsigntype", this::signTypes);
        r.put("/ncarqc/getsignparam", this::signParam);
        r.put("/ncarqc/termination", this::terminate);
        r.put("/ncarqc/changesigntype", this::changeDefault);
        r.put("/ncarqc/getcode", c -> code(c, false));
        r.put("/ncarqc/ticket/getcode", c -> code(c, true));
        r.put("/ncarqc/finishtrip", this::finishTrip);
        r.put("/ncarqc/suprecordcount", this::supCount);
        r.put("/ncarqc/suprecord", this::supRecord);
        r.put("/ncarqc/getfeelist", this::records);
        r.put("/ncarqc/getCardtype", this::cardType);
        r.put("/ncarqc/ticket/getUserCardList", c -> {
            server.accounts.user(c);
            return new JsonArray();
        });
        r.put("/ncarqc/ticket/activeCard", c -> {
            server.accounts.user(c);
            throw new StubServer.Fail("INVALID_PARAMETERS", "票卡不存在");
        });
        r.put("/ncarqc/ticket/userCardSwitch", this::switchCard);
        r.put("/ncarqc/getappaction", this::payActions);
        r.put("/tp/querychannel/getNewUserList", this::channels);
        r.put("/tp/querychannel/getuserlist", this::channels);
        r.put("/ncarqc/getDigitalRMBList", c -> {
            server.accounts.user(c);
            JsonObject o = new JsonObject();
            o.add("hasSignList", new JsonArray());
            return o;
        });
    }

    Rider rider(Accounts.User u) {
        return riders.computeIfAbsent(u.userid, k -> new Rider());
    }

    private JsonObject channel(String channel, String base) {
        for (JsonElement e : server.store.list("payChannels", base)) {
            if (channel.equals(Store.text(e.getAsJsonObject(), "channel"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    void forget(Accounts.User u) {
        riders.remove(u.userid);
    }

    /** Fails while the user may not leave: a trip under way, unpaid trips or a signed channel. */
    void checkCancel(Accounts.User u) throws StubServer.Fail {
        Rider r = riders.get(u.userid);
        if (r == null) {
            return;
        }
        if (r.entryCode != null) {
            throw new StubServer.Fail("INVALID_DEAL_TYPE", "您有尚未结束的行程，暂不能注销");
        }
        if (unpaid(r.records) > 0) {
            throw new StubServer.Fail("USER_ARREARAGE", "您有未支付的行程订单，暂不能注销");
        }
        if (r.defaultChannel != null) {
            throw new StubServer.Fail("USER_SIGNED", "请先解约乘车码支付方式");
        }
    }

    static int unpaid(List<JsonObject> records) {
        int n = 0;
        for (JsonObject rec : records) {
            if (Store.text(rec, "paytime").isEmpty()) {
                n++;
            }
        }
        return n;
    }

    // ---- pay channels

    private JsonElement signTypes(StubServer.Call c) throws StubServer.Fail {
        Rider r = rider(server.accounts.user(c));
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.list("payChannels", c.base)) {
            JsonObject o = e.getAsJsonObject();
            String ch = Store.text(o, "channel");
            String status = r.signs.getOrDefault(ch, "unsign");
            o.addProperty("signstatus", status);
            o.addProperty("isdefault", ch.equals(r.defaultChannel) ? "Y" : "N");
            o.addProperty("unsigntime", r.unsignTimes.getOrDefault(ch, ""));
            if (!o.has("msg")) {
                o.addProperty("msg", "");
            }
            if (!o.has("extendServices")) {
                o.add("extendServices", new JsonArray());
            }
            out.add(o);
        }
        return out;
    }

    private JsonElement signParam(StubServer.Call c) throws StubServer.Fail {
        server.accounts.user(c);
        if (channel(c.need("channel"), c.base) == null) {
            throw new StubServer.Fail("INVALID_NEW_CHANNEL", "无效的签约渠道");
        }
        throw new StubServer.Fail("NPS_ERROR", "支付渠道暂不可签约，未开通免密支付");
    }

    private JsonElement terminate(StubServer.Call c) throws StubServer.Fail {
        Rider r = rider(server.accounts.user(c));
        String ch = c.need("channel");
        if (!"signed".equals(r.signs.get(ch))) {
            throw new StubServer.Fail("USER_CARD_NOT_OPENED", "无签约数据");
        }
        if (r.entryCode != null) {
            throw new StubServer.Fail("INVALID_DEAL_TYPE", "您有尚未结束的行程，暂不能解约");
        }
        if (unpaid(r.records) > 0) {
            throw new StubServer.Fail("USER_ARREARAGE", "您有未支付的行程订单，请先补缴");
        }
        r.defaultChannel = unsign(r.signs, ch, r.defaultChannel);
        r.unsignTimes.put(ch, Accounts.now());
        r.updated = Accounts.now();
        return null;
    }

    private JsonElement changeDefault(StubServer.Call c) throws StubServer.Fail {
        Rider r = rider(server.accounts.user(c));
        r.defaultChannel = changeDefault(r.signs, r.defaultChannel, c.need("oldchannel"), c.need("newchannel"));
        r.updated = Accounts.now();
        return null;
    }

    // ---- code data

    private JsonElement code(StubServer.Call c, boolean ticket) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        Rider r = rider(u);
        if (r.defaultChannel == null) {
            throw new StubServer.Fail("USER_CARD_NOT_OPENED", "无签约数据，请先开通乘车码支付方式");
        }
        if (ticket && !c.str("logicno").isEmpty()) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "票卡不存在");
        }
        String cardtype = c.str("cardtype", r.cardtype);
        if (!cardtype.matches("([0-9A-Fa-f]{2}){1,4}")) {
            throw new StubServer.Fail("OCOC_CARDTYPE_NOT_MATCH", "票卡类型不一致");
        }
        if (r.key == null) {
            r.key = newKey();
        }
        String id = u.userid.replace("-", "").toUpperCase();
        long nowSec = System.currentTimeMillis() / 1000;
        StringBuilder data = new StringBuilder(CODE_HEAD);
        data.append("01").append("01").append("01");
        data.append(id, 0, 16);
        data.append(String.format("%08X", ++r.serial));
        data.append(r.status);
        data.append(r.entryCode != null ? r.entryCode : "0000");
        data.append(String.format("%08X", r.entryCode != null ? seconds(r.entryTime) : 0));
        data.append(String.format("%8s", cardtype.toUpperCase()).replace(' ', '0'));
        data.append(id, 16, 32);
        data.append("00");
        data.append(hex(SM2.getG().multiply(r.key).getEncoded(true)));
        data.append(String.format("%08X", nowSec + 24 * 3600));
        data.append("0000");
        data.append("00");
        data.append(hex(sm2Sign(bytes(data.toString()), issuerKey)));

        JsonObject o = new JsonObject();
        o.addProperty("cardData", data.toString());
        o.addProperty("interval", 30);
        o.addProperty("cardStatus", r.status);
        o.addProperty("buffer", 0);
        o.addProperty("userperkey", r.key.toString(16));
        o.addProperty("ticketupdatetime", r.updated);
        o.addProperty("currchannel", r.defaultChannel);
        o.addProperty("cardtype", cardtype);
        return o;
    }

    /** The store's ride channels of the records page; this app's ride code ("app") is open once the user has signed. */
    private JsonElement channels(StubServer.Call c) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        Rider r = rider(u);
        JsonArray out = server.store.list("invoiceChannels", c.base);
        for (JsonElement e : out) {
            if ("app".equals(Store.text(e.getAsJsonObject(), "channelcode"))) {
                e.getAsJsonObject().addProperty("openStatus", r.defaultChannel == null ? 0 : 1);
                if (r.defaultChannel != null) { // its page: this rider's trips (Pages)
                    e.getAsJsonObject().addProperty("url", c.base + "/h5/trips.html?userid=" + u.userid + "&token=" + u.token);
                }
            }
        }
        return out;
    }

    private JsonElement cardType(StubServer.Call c) throws StubServer.Fail {
        server.accounts.user(c);
        JsonObject o = new JsonObject();
        String ococ = server.store.prop("APP.OCOC.CARDTYPE");
        o.addProperty("cardtype", ococ == null ? "" : ococ);
        return o;
    }

    private JsonElement switchCard(StubServer.Call c) throws StubServer.Fail {
        Rider r = rider(server.accounts.user(c));
        String type = c.need("npsCardType");
        if (!type.equals(SINGLE_CARD) && !type.equals(server.store.prop("APP.OCOC.CARDTYPE"))) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "票卡不存在");
        }
        if (r.entryCode != null) {
            throw new StubServer.Fail("INVALID_DEAL_TYPE", "行程尚未结束，暂不能切换票卡");
        }
        r.cardtype = type;
        r.updated = Accounts.now();
        return null;
    }

    private JsonElement payActions(StubServer.Call c) throws StubServer.Fail {
        server.accounts.user(c);
        String type = c.str("tickettype");
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.list("payActions", c.base)) {
            String t = Store.text(e.getAsJsonObject(), "tickettype");
            if (t.isEmpty() || t.equals(type)) {
                out.add(e);
            }
        }
        return out;
    }

    // ---- trips

    /** Station code and name of a gate station code (bstationcode) of the store's line stations. */
    private String[] station(String bcode, String base) {
        JsonObject ls = server.store.object("lineStations", base);
        JsonElement lines = ls == null ? null : ls.get("data");
        if (lines != null && lines.isJsonArray()) {
            for (JsonElement line : lines.getAsJsonArray()) {
                JsonElement child = line.getAsJsonObject().get("child");
                for (JsonElement s : child == null ? new JsonArray() : child.getAsJsonArray()) {
                    JsonObject st = s.getAsJsonObject();
                    if (bcode.equals(Store.text(st, "bstationcode"))) {
                        return new String[]{Store.text(st, "stationcode"), Store.text(st, "stationname")};
                    }
                }
            }
        }
        return null;
    }

    private String fare(String from, String to, String base) {
        JsonObject fares = server.store.object("fares", base);
        if (fares == null) {
            return "";
        }
        for (String key : new String[]{from + "-" + to, to + "-" + from, "default"}) {
            if (fares.has(key)) {
                return Store.text(fares, key);
            }
        }
        return "";
    }

    /**
     * The self-help trip step: with no trip under way (entry code, "03", or "01" when an exit gate
     * refused it) the given station is the entry of the trip; with a trip under way (exit code,
     * "04", or "02" when an entry gate refused it) it is the exit, and the trip becomes a record.
     */
    private JsonElement finishTrip(StubServer.Call c) throws StubServer.Fail {
        Accounts.User u = server.accounts.user(c);
        Rider r = rider(u);
        if (r.defaultChannel == null) {
            throw new StubServer.Fail("USER_CARD_NOT_OPENED", "无签约数据");
        }
        String[] st = station(c.need("stationCode"), c.base);
        if (st == null || !st[0].matches("[0-9A-Fa-f]{4}")) {
            throw new StubServer.Fail("INVALID_STATION_CODE", "无效的站点");
        }
        String time = c.str("dealTime", Accounts.now());
        if (seconds(time) == 0) {
            throw new StubServer.Fail("INVALID_PARAMETERS", "无效的参数：dealTime");
        }
        if (r.entryCode == null) {
            r.status = "04";
            r.entryCode = st[0].toUpperCase();
            r.entryName = st[1];
            r.entryTime = time;
        } else {
            JsonObject rec = record(u.userid, r.defaultChannel, r.entryName, r.entryTime, st[1], time,
                    fare(r.entryCode, st[0], c.base), r.records.size() + 1);
            rec.addProperty("cardtype", c.str("cardtype", r.cardtype));
            rec.addProperty("logicno", c.str("logicno"));
            r.records.add(0, rec);
            r.status = "03";
            r.entryCode = null;
            r.entryName = null;
            r.entryTime = null;
        }
        r.updated = Accounts.now();
        return null;
    }

    /** The new default channel: now, when it is signed and old names the current default ("" for none). */
    static String changeDefault(Map<String, String> signs, String defaultChannel, String old, String now) throws StubServer.Fail {
        if (old.equals(now)) {
            throw new StubServer.Fail("INVALID_CHANNEL_EQUAL", "签约渠道不应该相同");
        }
        if (!old.equals(defaultChannel == null ? "" : defaultChannel)) {
            throw new StubServer.Fail("INVALID_OLD_CHANNEL", "无效的旧签约渠道");
        }
        if (!"signed".equals(signs.get(now))) {
            throw new StubServer.Fail("INVALID_NEW_CHANNEL", "无效的新签约渠道");
        }
        return now;
    }

    /** Ends the signing on ch; the default channel, when it was ch, moves to the first one still signed. */
    static String unsign(Map<String, String> signs, String ch, String defaultChannel) {
        signs.put(ch, "unsign");
        if (!ch.equals(defaultChannel)) {
            return defaultChannel;
        }
        for (Map.Entry<String, String> s : signs.entrySet()) {
            if ("signed".equals(s.getValue())) {
                return s.getKey();
            }
        }
        return null;
    }

    /** An unpaid trip record (the n-th of its user) in the fields the record lists read. */
    static JsonObject record(String userid, String channel, String fromName, String fromTime, String toName,
                             String toTime, String fee, int n) {
        JsonObject rec = new JsonObject();
        String tradeNo = "T" + toTime.replaceAll("\\D", "") + String.format("%04d", n);
        rec.addProperty("title", "地铁乘车");
        rec.addProperty("trade_no", tradeNo);
        rec.addProperty("order_no", tradeNo);
        rec.addProperty("waterNo", UUID.randomUUID().toString().replace("-", ""));
        rec.addProperty("begin_time", fromTime);
        rec.addProperty("end_time", toTime);
        rec.addProperty("begin_station", fromName);
        rec.addProperty("end_station", toName);
        rec.addProperty("tal_fee", fee);
        rec.addProperty("discount_fee", fee);
        rec.addProperty("discount", "0.00");
        rec.addProperty("paytime", "");
        rec.addProperty("payState", "02");
        rec.addProperty("paydetail", "待支付");
        rec.addProperty("sup_status", "");
        rec.addProperty("sup_expired_time", "");
        rec.addProperty("tickettype", "01");
        rec.addProperty("apptype", "1".equals(channel) ? "2" : "2".equals(channel) ? "1" : channel);
        rec.addProperty("userid", userid);
        rec.addProperty("mch_no", "");
        return rec;
    }

    private JsonElement supCount(StubServer.Call c) throws StubServer.Fail {
        Rider r = rider(server.accounts.user(c));
        int n = 0;
        for (JsonObject rec : r.records) {
            if ("NEEDSUP".equals(Store.text(rec, "sup_status"))) {
                n++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("supcount", n);
        return o;
    }

    private JsonElement supRecord(StubServer.Call c) throws StubServer.Fail {
        Rider r = rider(server.accounts.user(c));
        String[] st = station(c.need("stationCode"), c.base);
        if (st == null) {
            throw new StubServer.Fail("INVALID_STATION_CODE", "无效的站点");
        }
        for (JsonObject rec : r.records) {
            if (c.str("trade_no").equals(Store.text(rec, "trade_no")) || c.str("waterNo").equals(Store.text(rec, "waterNo"))) {
                if (!"NEEDSUP".equals(Store.text(rec, "sup_status"))) {
                    throw new StubServer.Fail("RECORD_SUPED", "记录已经补登");
                }
                rec.addProperty(Store.text(rec, "begin_station").isEmpty() ? "begin_station" : "end_station", st[1]);
                rec.addProperty("sup_status", "");
                return null;
            }
        }
        throw new StubServer.Fail("INVALID_TRADE_NO", "无效的的补登编码");
    }

    private JsonElement records(StubServer.Call c) throws StubServer.Fail {
        Rider r = rider(server.accounts.user(c));
        String month = c.str("yearMonth");
        String cardtype = c.str("cardtype");
        JsonArray all = new JsonArray();
        for (JsonObject rec : r.records) {
            String end = Store.text(rec, "end_time").replace("-", "");
            if ((month.isEmpty() || end.startsWith(month))
                    && (cardtype.isEmpty() || cardtype.equals(Store.text(rec, "cardtype")))) {
                all.add(rec.deepCopy());
            }
        }
        return page(all, c);
    }

    /** The page ("page" from 1, "pagesize" rows) of the list that the call asks for. */
    static JsonArray page(JsonArray all, StubServer.Call c) {
        int page = Math.max(c.num("page", 1), 1);
        int size = Math.max(c.num("pagesize", 10), 1);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---- helpers

    private static long seconds(String time) {
        try {
            return Accounts.format().parse(time).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    static BigInteger newKey() {
        BigInteger n = SM2.getN();
        BigInteger d;
        do {
            d = new BigInteger(n.bitLength(), RANDOM);
        } while (d.signum() == 0 || d.compareTo(n.subtract(BigInteger.ONE)) >= 0);
        return d;
    }

    /** SM2 signature (r and s, 32 bytes each) with the default user id, as the app's Sm2Utils makes and checks. */
    static byte[] sm2Sign(byte[] message, BigInteger d) {
        BigInteger n = SM2.getN();
        ECPoint pub = SM2.getG().multiply(d).normalize();
        SM3Digest z = new SM3Digest();
        int entl = SM2_ID.length * 8;
        z.update((byte) (entl >> 8));
        z.update((byte) entl);
        z.update(SM2_ID, 0, SM2_ID.length);
        for (BigInteger v : new BigInteger[]{SM2.getCurve().getA().toBigInteger(), SM2.getCurve().getB().toBigInteger(),
                SM2.getG().normalize().getAffineXCoord().toBigInteger(), SM2.getG().normalize().getAffineYCoord().toBigInteger(),
                pub.getAffineXCoord().toBigInteger(), pub.getAffineYCoord().toBigInteger()}) {
            byte[] b = fixed(v);
            z.update(b, 0, b.length);
        }
        byte[] za = new byte[32];
        z.doFinal(za, 0);
        SM3Digest h = new SM3Digest();
        h.update(za, 0, za.length);
        h.update(message, 0, message.length);
        byte[] eb = new byte[32];
        h.doFinal(eb, 0);
        BigInteger e = new BigInteger(1, eb);
        while (true) {
            BigInteger k = newKey();
            BigInteger x1 = SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = e.add(x1).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() == 0) {
                continue;
            }
            byte[] out = new byte[64];
            System.arraycopy(fixed(r), 0, out, 0, 32);
            System.arraycopy(fixed(s), 0, out, 32, 32);
            return out;
        }
    }

    private static byte[] fixed(BigInteger v) {
        byte[] b = v.toByteArray();
        byte[] out = new byte[32];
        int len = Math.min(b.length, 32);
        System.arraycopy(b, b.length - len, out, 32 - len, len);
        return out;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
