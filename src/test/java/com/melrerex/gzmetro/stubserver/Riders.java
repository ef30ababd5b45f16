package com.melrerex.gzmetro.stubserver;

/**
 * Test helper: the notices that reach the ride-code server from outside the app, played from the
 * tests' side on the running server's per-user state (the server itself signs no one: signing is
 * billing; and it has no gates).
 */
public final class Riders {
    private Riders() {
    }

    /** A pay channel's signing notice: the user is signed to the channel ("1" Alipay, "2" WeChat); the first becomes the default. */
    public static void signed(String mobile, String channel) {
        StubServer server = StubServer.running;
        synchronized (server) {
            RideCodes.Rider rider = server.rideCodes.rider(server.accounts.byMobile(mobile));
            rider.signs.put(channel, "signed");
            if (rider.defaultChannel == null) {
                rider.defaultChannel = channel;
            }
            rider.updated = Accounts.now();
        }
    }

    /** The same notice from the pay channel of a partner city (by its appid). */
    public static void signed(String mobile, String channel, String appid) {
        StubServer server = StubServer.running;
        synchronized (server) {
            UnionCodes.Member member = server.unionCodes.member(server.accounts.byMobile(mobile), appid);
            member.signs.put(channel, "signed");
            if (member.defaultChannel == null) {
                member.defaultChannel = channel;
            }
        }
    }

    /** A trip that a partner city's gates (by the city's appid) report for the signed user, with its fee. */
    public static void rode(String mobile, String appid, String from, String to, String fee) {
        StubServer server = StubServer.running;
        synchronized (server) {
            server.unionCodes.trip(server.accounts.byMobile(mobile), appid, from, to, fee);
        }
    }

    /** The process key of the user's Shanghai code, as that city's gates hold it (hex). */
    public static String processKey(String mobile, String appid) {
        StubServer server = StubServer.running;
        synchronized (server) {
            return RideCodes.hex(server.unionCodes.member(server.accounts.byMobile(mobile), appid).processKey);
        }
    }

    /** A gate refused the user's code: an exit gate an entry code ("01"), or an entry gate an exit code ("02"). */
    public static void refusedAtGate(String mobile) {
        StubServer server = StubServer.running;
        synchronized (server) {
            RideCodes.Rider rider = server.rideCodes.rider(server.accounts.byMobile(mobile));
            rider.status = rider.entryCode == null ? "01" : "02";
            rider.updated = Accounts.now();
        }
    }
}
