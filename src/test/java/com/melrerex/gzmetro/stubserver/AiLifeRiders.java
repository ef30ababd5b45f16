package com.melrerex.gzmetro.stubserver;

import com.google.gson.JsonObject;

/**
 * Test helper: what reaches the ailife stand-in from outside the library, played from the tests'
 * side on the running server's per-rider state: a rider who opened a service with a face record at
 * the counter (the library's own way needs a camera), and a trip through a face gate left unpaid.
 */
public final class AiLifeRiders {
    private AiLifeRiders() {
    }

    /** The rider of the app's account with that mobile has a face record opened for the use type ("0" security check, "1" APM line). */
    public static void opened(String mobile, String useType) {
        StubServer server = StubServer.running;
        synchronized (server) {
            AiLife.Customer c = customer(server, mobile);
            c.name = "张三";
            c.certNo = "440101199001011234";
            c.pictures.put("P-counter", face());
            c.useTypes.add(useType);
            c.doors.put(useType, "1");
        }
    }

    /** A face-gate trip of that rider, unpaid, with its fee in fen; returns its water number. */
    public static String unpaidTrip(String mobile, String fee) {
        StubServer server = StubServer.running;
        synchronized (server) {
            AiLife.Customer c = customer(server, mobile);
            JsonObject o = new JsonObject();
            String n = String.valueOf(c.orders.size() + 1);
            o.addProperty("orderId", "O" + c.customerId + n);
            o.addProperty("waterNo", "W" + c.customerId + n);
            o.addProperty("flowNo", "F" + c.customerId + n);
            o.addProperty("cardId", "K" + c.customerId);
            o.addProperty("name", c.name);
            o.addProperty("entryTime", Accounts.now());
            o.addProperty("location", "体育西路");
            o.addProperty("payAmt", fee);
            o.addProperty("payState", "0");
            o.addProperty("returnState", "2");
            c.orders.add(o);
            return Store.text(o, "waterNo");
        }
    }

    /** Whether the stand-in still holds the trip as unpaid. */
    public static boolean unpaid(String mobile, String waterNo) {
        StubServer server = StubServer.running;
        synchronized (server) {
            for (JsonObject o : server.aiLife.byMobile(mobile).orders) {
                if (Store.text(o, "waterNo").equals(waterNo)) {
                    return AiLife.unpaid(o);
                }
            }
            return false;
        }
    }

    /** The counter's face picture: a plain grey square (PNG, Base64). */
    private static String face() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(java.awt.Color.GRAY);
        g.fillRect(0, 0, 64, 64);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static AiLife.Customer customer(StubServer server, String mobile) {
        AiLife.Customer c = server.aiLife.byMobile(mobile);
        return c != null ? c : server.aiLife.add(mobile, server.accounts.byMobile(mobile).userid);
    }
}
