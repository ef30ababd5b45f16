package com.belnovik.subwaycode.sdk.core.qrcode.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.belnovik.subwaycode.sdk.qrcode.QrCodeManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The user's key pair and the ride code built from the server's signature.
 *
 * <p>Keys are EC P-256 (secp256r1): the public key is kept as Base64 of its X.509 form, the
 * private key as its PKCS#8 bytes. The code is: signature length (2 bytes) and the server's
 * signature bytes, generation time (4, Unix seconds), transaction count (1), card number,
 * station code, code type and extra data (each ASCII with a one-byte length before it), then the
 * length (1) and the SHA256withECDSA signature (DER) of everything before it by the user's key.
 * Numbers are high byte first.
 */
public class QrCodeUtil {

    private static final int QR_SIZE = 400;

    public static void generateKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair keyPair = generator.generateKeyPair();
        QrCodeManager.saveQrCodeSignPublicKey(Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP));
        QrCodeManager.saveQrCodePrivateKey(keyPair.getPrivate().getEncoded());
    }

    public static byte[] decodePublicKey(String publicKey) {
        return Base64.decode(publicKey, Base64.NO_WRAP);
    }

    /**
     * High byte first.
     */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static byte[] subBytes(byte[] src, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(src, start, result, 0, length);
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ENGLISH, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * True once effectiveTime seconds have passed since the code data was fetched.
     */
    public static boolean isQrCodeDataExpired(long effectiveTime) {
        return System.currentTimeMillis() / 1000 - QrCodeManager.getQrCodeStartTime() >= effectiveTime;
    }

    /**
     * True once half of the code data's time has passed.
     */
    public static boolean shouldPrefetchQrCodeData(long effectiveTime) {
        return System.currentTimeMillis() / 1000 - QrCodeManager.getQrCodeStartTime() >= effectiveTime / 2;
    }

    /**
     * openId names the user whose key signs; the key is read from the cache of the current user.
     */
    public static byte[] buildQrCodeData(String signData, int transCount, String cardNo, String stationCode,
                                         String codeType, String extData, String openId) throws Exception {
        Object storedKey = QrCodeManager.getQrCodeSignPrivateKey();
        if (!(storedKey instanceof byte[])) {
            throw new IllegalStateException("用户私钥不存在 OPENID:" + openId);
        }
        PrivateKey privateKey = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec((byte[]) storedKey));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] sign = DecodeUtil.decode(signData);
        out.write(sign.length >> 8);
        out.write(sign.length);
        out.write(sign);
        long now = System.currentTimeMillis() / 1000;
        out.write((int) (now >> 24));
        out.write((int) (now >> 16));
        out.write((int) (now >> 8));
        out.write((int) now);
        out.write(transCount);
        writeField(out, cardNo);
        writeField(out, stationCode);
        writeField(out, codeType);
        writeField(out, extData);

        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);
        signature.update(out.toByteArray());
        byte[] userSign = signature.sign();
        out.write(userSign.length);
        out.write(userSign);
        return out.toByteArray();
    }

    /**
     * The QR code of the bytes (byte mode), 400 pixels square, margin in modules.
     */
    public static Bitmap createQrCodeBitmap(byte[] data, int margin) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix matrix = new QRCodeWriter().encode(new String(data, StandardCharsets.ISO_8859_1),
                    BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
            return bitmap;
        } catch (Exception e) {
            LogUtil.error("二维码位图生成失败\t" + e.getMessage());
            return null;
        }
    }

    private static void writeField(ByteArrayOutputStream out, String value) {
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.US_ASCII);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
