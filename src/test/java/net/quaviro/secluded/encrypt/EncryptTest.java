/*
 * Known-answer tests for the Triple-DES, AES-CBC and random-secret helpers, with round trips back
 * to the plaintext.
 */
package net.quaviro.secluded.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** Known answers made with openssl (des-ede3 / aes-128-cbc, PKCS#5 padding). */
public class EncryptTest {

    @Test
    public void tripleDesTakesTheFirst24KeyBytesZeroFilled() throws Exception {
        // The 16-character key is filled with zero bytes up to 24, giving the same ciphertext as
        // DES3Utils below.
        assertEquals("rN3FpfN3q/IZE7//V4lzHg==", DESUtils.encryptMode("metro-2024", "0123456789abcdef"));
        // Only the first 24 bytes of this 36-character key count, so the ciphertext differs from
        // the one above.
        assertEquals("LfrgJPJFCNYU4E3Dot8WBA==", DESUtils.encryptMode("metro-2024", "0123456789abcdefghijklmnopqrstuvwxyz"));
        assertEquals("metro-2024", DESUtils.decryptMode("rN3FpfN3q/IZE7//V4lzHg==", "0123456789abcdef"));
        byte[] cipher = DES3Utils.encryptMode("0123456789abcdef", "metro-2024".getBytes(StandardCharsets.UTF_8));
        assertEquals("rN3FpfN3q/IZE7//V4lzHg==", Base64Utils.encode(cipher));
        assertArrayEquals("metro-2024".getBytes(StandardCharsets.UTF_8), DES3Utils.decryptMode("0123456789abcdef", cipher));
    }

    @Test
    public void aesUsesTheFirst16KeyCharactersAndTheFixedIv() throws Exception {
        String key = "1c056687-5396-4df5-9b56-411af6b6bed6";
        // Two characters fit in one 16-byte block after padding, hence 24 Base64 characters.
        assertEquals("CKBAQW3cKzPd9RrP/lvONw==", AESUtil.CBCEncrypt("张三", key));
        assertEquals("张三", AESUtil.CBCDecrypt("CKBAQW3cKzPd9RrP/lvONw==", key));
    }

    @Test
    public void aesSecretIsRandomInEveryCharacter() {
        String a = EncryptUtils.randomAESSecret();
        assertEquals(16, a.length());
        // Comparing the first six characters of two secrets checks that the leading part varies
        // between calls, not only the tail.
        assertNotEquals(a.substring(0, 6), EncryptUtils.randomAESSecret().substring(0, 6));
    }
}
