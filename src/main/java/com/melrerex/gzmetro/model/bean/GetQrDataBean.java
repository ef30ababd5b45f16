package com.melrerex.gzmetro.model.bean;

/**
 * Decrypted ride code data.
 */
public class GetQrDataBean {

}
