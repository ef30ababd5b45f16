package com.melrerex.gzmetro.model.bean;

/**
 * An event bus message to the main page: a key and its value.
 */
public class UIMainBean {
    private String k;
    private Object value;

    public UIMainBean(String k, Object value) {
        this.k = k;
        this.value = value;
    }

    public String getK() {
        return k;
    }

    public Object getValue() {
        return value;
    }
}
