package com.melrerex.gzmetro.encrypt;

/**
 * Base64 text to and from bytes: the same coding as the pay package's Base64Utils.
 */
public class Base64Utils extends net.quaviro.secluded.encrypt.Base64Utils {
}
