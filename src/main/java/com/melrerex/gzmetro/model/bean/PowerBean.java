package com.melrerex.gzmetro.model.bean;

/**
 * Decrypted pay power state; type "0" or "2" means not opened.
 */
public class PowerBean {
    private String type;

    public String getType() {
        return type;
    }
}
