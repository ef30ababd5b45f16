/*
 * Holds the user agreement result: a code and a DataBean with the agreement page URL and its edit
 * time, both kept as read-only strings.
 */
package com.melrerex.gzmetro.model.bean;

/**
 * User agreement answer.
 */
public class UserAgreementBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String url;
        private String edittime;

        public String getUrl() {
            return url;
        }

        public String getEdittime() {
            return edittime;
        }
    }
}
