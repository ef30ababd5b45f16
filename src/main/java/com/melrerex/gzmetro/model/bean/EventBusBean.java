package com.melrerex.gzmetro.model.bean;

/**
 * An event bus message: a key and its value.
 */
public class EventBusBean {
    private String k;
    private Object value;

    public EventBusBean(String k, Object value) {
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
