/*
 * Small stateless helpers for string searches, building intents, UTF-8 decoding, a check for su
 * binaries, location-provider state and the device's IPv4 address. Each method stands alone, and
 * none keeps state between calls.
 */
package net.quaviro.secluded;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

/**
 * Plain helpers for text positions, intents, bytes and device state.
 */
public class MetroPower {

    /**
     * Fixed su locations, which isRoot checks in order; a binary placed anywhere else is not
     * found.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    public static int indexOf(String str, String sub) {
        // Returns -1 when sub is absent; a null str throws NullPointerException.
        return str.indexOf(sub);
    }

    public static int lastIndexOf(String str, String sub) {
        return str.lastIndexOf(sub);
    }

    public static Intent newIntent(String action) {
        return new Intent(action);
    }

    public static void addFlag(Intent intent, int flag) {
        // addFlags ORs the flag into the flags already set instead of replacing them.
        intent.addFlags(flag);
    }

    /**
     * UTF-8 text of the bytes.
     */
    public static String byteToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void gc() {
        // This is only a hint to the VM; it does not guarantee that a collection runs.
        System.gc();
    }

    /**
     * True when an su binary is present in one of the usual places.
     */
    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            // Stops at the first path that exists.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOPenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isOPenGPSorNet(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough; GPS is checked first.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The first IPv4 address of a network interface that is not the loopback, or "" when there
     * is none.
     */
    public static String getIPAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when no interface is found, which is why the
            // null check is needed.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Skips loopback and IPv6 addresses; the first match in enumeration order wins
                    // and is returned as dotted-decimal text.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface has a non-loopback IPv4 address or when the lookup threw.
        return "";
    }
}
