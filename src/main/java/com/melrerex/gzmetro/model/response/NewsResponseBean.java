/*
 * Holds the news category result: code, message and a list of the nested NewsBean, each a name
 * with a classifyid string. This nested NewsBean has the same simple name as the one in
 * model.bean, so the import decides which class a caller gets.
 */
package com.melrerex.gzmetro.model.response;

import java.util.List;

/**
 * News classes answer.
 */
public class NewsResponseBean {
    private int code;
    private String msg;
    private List<NewsBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<NewsBean> getData() {
        return data;
    }

    public void setData(List<NewsBean> data) {
        this.data = data;
    }

    public static class NewsBean {
        private String name;
        private String classifyid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClassifyid() {
            return classifyid;
        }

        public void setClassifyid(String classifyid) {
            this.classifyid = classifyid;
        }
    }
}
