package com.evmetix.library.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * GZIP decompression of server replies and downloaded card data.
 */
public class ZipUtil {

    /**
     * str holds the compressed bytes one per char (ISO8859-1); the result is the UTF-8 text.
     */
    public static String uncompress(String str) throws IOException {
        return new String(uncompressBytes(str.getBytes("ISO8859-1")), "UTF-8");
    }

    public static byte[] uncompressBytes(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
