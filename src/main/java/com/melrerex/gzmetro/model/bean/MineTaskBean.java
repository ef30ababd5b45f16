/*
 * Holds a task list result: a code, a message and one DataBean per task. Each task has a title,
 * URL, creation time, short business name, colour text and an int isbusiness flag. Only the list
 * can be replaced; the task fields have getters only.
 */
package com.melrerex.gzmetro.model.bean;

import java.util.List;

/**
 * My tasks answer.
 */
public class MineTaskBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String url;
        private String create_time;
        private String bussi_shortname;
        private String color;
        private int isbusiness;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getBussi_shortname() {
            return bussi_shortname;
        }

        public String getColor() {
            return color;
        }

        public int getIsbusiness() {
            return isbusiness;
        }
    }
}
