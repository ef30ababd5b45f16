package com.melrerex.gzmetro.model.bean;

/**
 * App version check answer: the newest version, whether it is forced (1) and its notes.
 */
public class VerCheckBean {
    private String version;
    private int force;
    private String descn;

    public String getVersion() {
        return version;
    }

    public int getForce() {
        return force;
    }

    public String getDescn() {
        return descn;
    }
}
