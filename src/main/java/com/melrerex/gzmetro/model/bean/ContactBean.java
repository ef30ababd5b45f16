package com.melrerex.gzmetro.model.bean;

/**
 * One contact row: a name, a sub name and its content (number or address).
 */
public class ContactBean {
    private String name;
    private String subnName;
    private String content;

    public String getName() {
        return name;
    }

    public String getSubnName() {
        return subnName;
    }

    public String getContent() {
        return content;
    }
}
