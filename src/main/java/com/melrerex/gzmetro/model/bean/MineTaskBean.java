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

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getBussi_shortname() {
            return bussi_shortname;
        }

        public void setBussi_shortname(String bussi_shortname) {
            this.bussi_shortname = bussi_shortname;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getIsbusiness() {
            return isbusiness;
        }

        public void setIsbusiness(int isbusiness) {
            this.isbusiness = isbusiness;
        }
    }
}
