/*
 * Checks the CRC over card download data and the unpacking of GZIP bytes that are carried as a
 * string.
 */
package com.evmetix.library.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

/** A card data download: GZIP data followed by its CRC-16/CCITT-FALSE. */
public class DownloadPackageTest {

    @Test
    public void crcIsCcittFalse() {
        // 0x29B1 is the standard CRC-16/CCITT-FALSE check value for these nine digits; empty input
        // leaves the initial value 0xFFFF.
        assertEquals(0x29B1, CRC16.calcCrc16("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0xFFFF, CRC16.calcCrc16(new byte[0]));
    }

    @Test
    public void gzipTextComesBackFromItsBytesOneCharEach() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write("{\"resp_msg\":\"乘车码\"}".getBytes(StandardCharsets.UTF_8));
        }
        // ISO-8859-1 turns each byte into one char of the same value, so the string keeps the GZIP
        // bytes intact for uncompress.
        assertEquals("{\"resp_msg\":\"乘车码\"}", ZipUtil.uncompress(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1)));
    }
}
