package com.zenvono.library.ble;

import android.util.Base64;

import com.zenvono.library.baen.MetroQrCodeInfo;
import com.zenvono.library.exception.MetroQrCodeException;
import com.zenvono.library.exception.MetroQrCodeExcetpionType;
import com.zenvono.library.util.ByteUtil;
import com.zenvono.library.util.CryptoUtil;
import com.zenvono.library.util.ResultStatusCode;

import java.util.Arrays;

/**
 * The QR record in memory and the gate protocol around it.
 *
 * <p>The record is 84 bytes; the QR code shows it as Base64. Offsets: 0 version 0x84,
 * 1 operator OS, 2 Bluetooth address (6), 8 user token (8), 16 cert code (8), 24 card MAC (4),
 * 28 location (2), 30 card type (1), 31 last passage (0 none, 1 entry, 2 exit), 32 station (2),
 * 34 gate (2), 36 passage time (4), 40 issue time (4), 44 generation time (4), 48 factor (8),
 * 56 process data MAC (8), 64 zeros (12), 76 MAC (8) of bytes 0-75 under the process key.
 * Times are Unix seconds, high byte first. Data are good for 7 days from issue.
 *
 * <p>Gate handshake (7 or 8 bytes): length (2, the rest), 0x33, gate random (4), optional BOM
 * flag 1. Reply: 00 09 34 and the first 8 bytes of the MAC of random + user token + BOM flag.
 * Gate data packet (60 bytes): length 00 3A, 0x31, command (0x6a entry, 0x6b exit, 0x6c BOM),
 * station (2) and gate (2) at 4, time (4) at 8, vehicle at 12 (1 metro, 2 magnetic train),
 * BOM direction at 13 (1 entry, 2 exit), BOM entry station and gate at 17, BOM exit station
 * and gate at 25, magnetic station at 48 (2), MAC (first 8 bytes, of bytes 0-51) at 52. Reply
 * from parsePacket: 00 03 32 status command, status 0 when marker and MAC are right.
 */
final class QrCodeStore {

    private static final int LENGTH = 84;
    private static final byte VERSION = (byte) 0x84;
    private static final int MAC_OFFSET = 76;
    private static final long VALID_SECONDS = 7L * 24 * 3600;
    private static final long CLOCK_TOLERANCE = 600;

    /** Refresh period of the code in seconds. */
    static int qrInterval = 30;
    /** The current record, null before any data. */
    static byte[] qrBytes;

    private static byte[] processKey;
    private static String qrContent;

    private QrCodeStore() {
    }

    static String getQrContent() {
        return qrContent;
    }

    /**
     * Builds a new record from server data, or with null re-stamps the current record with the
     * time. Both check the phone clock and the validity.
     */
    static void assembleQrCode(MetroQrCodeInfo info) throws MetroQrCodeException {
        if (info != null) {
            byte[] key = hex(info.getProcessKey(), 16);
            byte[] record = new byte[LENGTH];
            record[0] = VERSION;
            record[1] = info.getOperatorOS();
            put(record, 2, 6, info.getBluetoothAddress());
            put(record, 8, 8, info.getUserToken());
            put(record, 16, 8, info.getCertCode());
            put(record, 24, 4, info.getCardMac());
            put(record, 28, 2, info.getLocation());
            put(record, 30, 1, info.getCardType());
            putInt(record, 40, now());
            put(record, 48, 8, info.getFactor());
            put(record, 56, 8, info.getProcessDataMac());
            processKey = key;
            qrInterval = info.getQrInterval();
            qrBytes = record;
        } else if (qrBytes == null || processKey == null) {
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "无二维码数据");
        }
        checkTime(qrBytes);
        putInt(qrBytes, 44, now());
        sign();
    }

    /**
     * Takes back a stored record (as the QR text) and its key, checks its MAC, then re-stamps it.
     */
    static void restore(String qrCode, String key, int interval) throws MetroQrCodeException {
        byte[] record;
        try {
            record = Base64.decode(qrCode, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "二维码数据格式错误");
        }
        if (record.length != LENGTH || record[0] != VERSION) {
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "二维码数据长度错误");
        }
        byte[] keyBytes = hex(key, 16);
        if (!Arrays.equals(mac(keyBytes, record, MAC_OFFSET), Arrays.copyOfRange(record, MAC_OFFSET, LENGTH))) {
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "二维码数据校验失败");
        }
        qrBytes = record;
        processKey = keyBytes;
        qrInterval = interval;
        assembleQrCode(null);
    }

    /**
     * Clears the last passage.
     */
    static void resetState() {
        if (qrBytes == null) {
            return;
        }
        Arrays.fill(qrBytes, 31, 40, (byte) 0);
        trySign();
    }

    /**
     * Records the passage of a gate data packet in the record.
     */
    static void writeBackRecord(byte[] packet) {
        if (qrBytes == null) {
            return;
        }
        boolean entry = isEntry(packet);
        qrBytes[31] = (byte) (entry ? 1 : 2);
        if (isMagneticCard(packet)) {
            System.arraycopy(packet, 48, qrBytes, 32, 2);
            qrBytes[34] = 0;
            qrBytes[35] = 0;
        } else {
            int from = packet[3] != (byte) 0x6c ? 4 : (entry ? 17 : 25);
            System.arraycopy(packet, from, qrBytes, 32, 4);
        }
        System.arraycopy(packet, 8, qrBytes, 36, 4);
        trySign();
    }

    static String getCardType() {
        return qrBytes == null ? "" : ByteUtil.toHex(new byte[]{qrBytes[30]});
    }

    static boolean isMagneticCard(byte[] packet) {
        return packet[12] == 2;
    }

    static boolean isEntry(byte[] packet) {
        if (packet[3] == (byte) 0x6c) {
            return packet[13] == 1;
        }
        return packet[3] == (byte) 0x6a;
    }

    static boolean isMagneticEntry(byte[] packet) {
        return isMagneticCard(packet) && isEntry(packet);
    }

    /**
     * Advertised as manufacturer data: version, Bluetooth address and the first 4 token bytes.
     */
    static byte[] getManufacturerData() {
        if (qrBytes == null) {
            return new byte[]{VERSION};
        }
        return Arrays.copyOfRange(qrBytes, 0, 12);
    }

    static String getAdvertiseInfo() {
        return ByteUtil.toHex(getManufacturerData());
    }

    static byte[] buildAuthResponse(boolean bom, byte[] handshake) throws Exception {
        if (qrBytes == null || processKey == null) {
            throw new IllegalStateException("无二维码数据");
        }
        byte[] input = new byte[13];
        System.arraycopy(handshake, 3, input, 0, 4);
        System.arraycopy(qrBytes, 8, input, 4, 8);
        input[12] = (byte) (bom ? 1 : 0);
        byte[] auth = CryptoUtil.mac(processKey, input);
        byte[] response = new byte[11];
        response[1] = 9;
        response[2] = 0x34;
        System.arraycopy(auth, 0, response, 3, 8);
        return response;
    }

    static byte[] parsePacket(byte[] packet) {
        byte status = ResultStatusCode.ERROR;
        if (packet[2] == 0x31 && processKey != null
                && Arrays.equals(mac(processKey, packet, 52), Arrays.copyOfRange(packet, 52, 60))) {
            status = 0;
        }
        return new byte[]{0, 3, 0x32, status, packet[3]};
    }

    private static void checkTime(byte[] record) throws MetroQrCodeException {
        long now = now();
        long issued = getInt(record, 40);
        long passed = getInt(record, 36);
        if (now < issued - CLOCK_TOLERANCE || now < passed - CLOCK_TOLERANCE) {
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_PHONE_TIME_ERROR, "手机时间异常");
        }
        if (now > issued + VALID_SECONDS) {
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_EXPIRED, "二维码数据已过期");
        }
    }

    private static void sign() throws MetroQrCodeException {
        byte[] mac = mac(processKey, qrBytes, MAC_OFFSET);
        if (mac == null) {
            throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "二维码签名失败");
        }
        System.arraycopy(mac, 0, qrBytes, MAC_OFFSET, 8);
        qrContent = Base64.encodeToString(qrBytes, Base64.NO_WRAP);
    }

    private static void trySign() {
        try {
            sign();
        } catch (MetroQrCodeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first 8 bytes of the MAC of data[0..length), or null on failure.
     */
    private static byte[] mac(byte[] key, byte[] data, int length) {
        try {
            return Arrays.copyOf(CryptoUtil.mac(key, Arrays.copyOf(data, length)), 8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hex(String hex, int length) throws MetroQrCodeException {
        try {
            byte[] bytes = ByteUtil.fromHex(hex);
            if (bytes.length == length) {
                return bytes;
            }
        } catch (IllegalArgumentException e) {
            // reported below
        }
        throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_DATA_ERROR, "二维码数据字段错误：" + hex);
    }

    private static void put(byte[] record, int offset, int length, String hex) throws MetroQrCodeException {
        System.arraycopy(hex(hex, length), 0, record, offset, length);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void putInt(byte[] record, int offset, long value) {
        record[offset] = (byte) (value >> 24);
        record[offset + 1] = (byte) (value >> 16);
        record[offset + 2] = (byte) (value >> 8);
        record[offset + 3] = (byte) value;
    }

    private static long getInt(byte[] record, int offset) {
        return ((record[offset] & 0xFFL) << 24) | ((record[offset + 1] & 0xFFL) << 16)
                | ((record[offset + 2] & 0xFFL) << 8) | (record[offset + 3] & 0xFFL);
    }
}
