package com.melrerex.gzmetro.encrypt;

/**
 * 3DES (DESede) with a text key cut or zero-padded to 24 bytes, Base64 text in and out: the same
 * cipher as the pay package's DESUtils.
 */
public class DESUtils extends net.quaviro.secluded.encrypt.DESUtils {
}
