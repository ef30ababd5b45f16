package com.melrerex.gzmetro;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

/**
 * Server time: an SNTP query to the NTP server that the server props name (APP.NTP.SERVER) gives
 * the offset of the device clock; TrueTime.now() is the device time corrected by it.
 */
public class SntpManager {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int TIMEOUT_MS = 5000;
    /** Seconds from 1900-01-01 (NTP) to 1970-01-01 (Unix). */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /**
     * Corrected clock; not initialized until one SNTP query has answered.
     */
    public static class TrueTime {

        private static volatile boolean initialized = false;
        private static volatile long clockOffset = 0;

        public static boolean isInitialized() {
            return initialized;
        }

        /**
         * Device time plus the measured offset (the device time while not initialized).
         */
        public static Date now() {
            return new Date(System.currentTimeMillis() + clockOffset);
        }

        /**
         * Forgets the measured offset, so the next InitTrueTimeAsyncTask measures again.
         */
        public static void clearCachedInfo(Context context) {
            initialized = false;
            clockOffset = 0;
        }

        static void initialize(String ntpHost) throws IOException {
            clockOffset = requestOffset(ntpHost);
            initialized = true;
        }
    }

    /**
     * Measures the offset in the background; does nothing while no NTP server is configured.
     */
    public static class InitTrueTimeAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            String ntpHost = MetroSpUtils.getString(Param.SP_KEY_APP_NTP_SERVER, "");
            if (TextUtils.isEmpty(ntpHost) || TrueTime.isInitialized()) {
                return null;
            }
            try {
                TrueTime.initialize(ntpHost);
            } catch (IOException e) {
                MLog.exception("SntpManager", e);
            }
            return null;
        }
    }

    /**
     * One SNTP exchange (RFC 4330): offset = ((T2 - T1) + (T3 - T4)) / 2 in ms.
     */
    private static long requestOffset(String host) throws IOException {
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // LI 0, version 3, mode 3 (client)
            buffer[0] = 0x1B;
            long requestTime = System.currentTimeMillis();
            writeTimestamp(buffer, 40, requestTime);
            InetAddress address = InetAddress.getByName(host);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            return ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
        } finally {
            socket.close();
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000 + OFFSET_1900_TO_1970;
        long fraction = (time % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xFF);
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) (fraction & 0xFF);
            fraction >>= 8;
        }
    }
}
