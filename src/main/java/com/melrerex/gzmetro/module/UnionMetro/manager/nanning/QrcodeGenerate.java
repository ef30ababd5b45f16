/*
 * Builds the hex string placed in the QR code from an NNQrcode. It frames the Base64-decoded
 * static data with a leading 0x80 byte, a two-byte length and a four-byte seconds timestamp. That
 * block is signed through SM2KeyPair with the hex private key and a public key taken from the
 * static data. The byte 0x15 and the 64-byte signature are then appended.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.nanning;

import com.melrerex.gzmetro.module.UnionMetro.manager.nanning.sm2.SM2KeyPair;
import com.melrerex.gzmetro.util.MLog;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class QrcodeGenerate {

    public static String generateNNQrcode(NNQrcode nnQrcode) {
        try {
            //静载参数签名并生成本地公钥
            byte[] privateKey = Hex.decode(nnQrcode.getPayPrivatelicKey());
            byte[] staticData = Base64.decode(nnQrcode.getStaticInstData());
            byte[] staticPublicKey33 = new byte[33];
            // Static data shorter than 188 bytes (155 + 33) makes arraycopy throw, which is caught
            // and yields null.
            System.arraycopy(staticData, 155, staticPublicKey33, 0, 33);
            byte[] staticPublicKey65 = SM2KeyPair.getEncoded(staticPublicKey33);
            byte[] tempData = new byte[3 + staticData.length + 4];
            tempData[0] = (byte) 0x80;
            // For 200 bytes of static data: 3 + 200 + 4 + 65 = 272 total; the length field holds
            // 269 = 0x10d, padded to "010d", giving bytes 0x01 0x0D.
            int qrcodeLength = 3 + staticData.length + 4 + 65;
            String lengStr = Integer.toHexString(qrcodeLength - 3);
            lengStr = coverStr(lengStr, 4, "0", "left");
            byte[] lengthByte = Hex.decode(lengStr);
            System.arraycopy(lengthByte, 0, tempData, 1, 2);
            System.arraycopy(staticData, 0, tempData, 3, staticData.length);
            System.arraycopy(dateMillisToByte(System.currentTimeMillis()), 0, tempData, tempData.length - 4, 4);
            SM2KeyPair sm2KeyPair = new SM2KeyPair();
            byte[] signData = sm2KeyPair.sign(tempData, staticPublicKey65, privateKey);

            byte[] qrcodeBytes = new byte[qrcodeLength];
            System.arraycopy(tempData, 0, qrcodeBytes, 0, tempData.length);
            qrcodeBytes[qrcodeLength - 65] = (byte) 0x15;
            System.arraycopy(signData, 0, qrcodeBytes, qrcodeLength - 64, 64);
            String qrcodeStr = Hex.toHexString(qrcodeBytes);
            return qrcodeStr;
        } catch (Exception e) {
            MLog.exception(e);
            return null;
        }
    }

    /*
   4字节时间戳（毫秒取整为秒，大端序）
    */
    private static byte[] dateMillisToByte(long dateTime) {
        // Milliseconds are truncated to seconds and written big-endian; 258000 ms gives 258 =
        // 0x102, bytes 00 00 01 02.
        int dateLong = (int) (dateTime / 1000);
        byte[] dateByte = new byte[4];
        int temp = dateLong;
        for (int i = 3; i >= 0; i--) {
            dateByte[i] = (byte) (temp & 0xff);
            temp = temp >> 8;
        }
        return dateByte;
    }

    private static String coverStr(String str, int size, String complement, String lePad) {
        int length = str.length();
        StringBuilder stringBuilder = new StringBuilder(str);
        for (; length < size; length++) {
            if (lePad.equals("left")) {
                stringBuilder.insert(0, complement);
            } else {
                stringBuilder.append(complement);
            }
        }
        return stringBuilder.toString();
    }
}
