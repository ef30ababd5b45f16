/*
 * Holds the pay ways result: code and message plus a datas list, each entry with an int signtype,
 * a name, a content text and a status text. An entry's name and content, and the outer msg, can be
 * overwritten; the other fields are read-only.
 */
package com.melrerex.gzmetro.model.bean;

import java.util.List;

/**
 * Pay ways answer.
 */
public class PayWayBean {
    private int code;
    private String msg;
    private List<DatasBean> datas;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private int signtype;
        private String name;
        private String content;
        private String status;

        public int getSigntype() {
            return signtype;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status;
        }
    }
}
