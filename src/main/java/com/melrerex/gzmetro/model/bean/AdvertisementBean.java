/*
 * Holds the pay page advertisement answer: a code, a message and a list of entries. Each entry can
 * be read and changed through its setters.
 */
package com.melrerex.gzmetro.model.bean;

import java.util.List;

/**
 * Pay page advertisements answer.
 */
public class AdvertisementBean {
    private int code;
    private String msg;
    /**
     * Stays null unless it is filled or set with setData. An empty answer may leave it null rather
     * than an empty list.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One advertisement entry: a title, a picture URL, a jump flag, a target URL, a station and an
     * author.
     */
    public static class DataBean {
        private String title;
        private String picturl;
        /**
         * Here isjump is an int, while BannerBean.DataBean holds a field of the same name as a
         * String. The two cannot be compared directly.
         */
        private int isjump;
        private String url;
        private String station;
        private String author;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicturl() {
            return picturl;
        }

        public void setPicturl(String picturl) {
            this.picturl = picturl;
        }

        public int getIsjump() {
            return isjump;
        }

        public void setIsjump(int isjump) {
            this.isjump = isjump;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getStation() {
            return station;
        }

        public void setStation(String station) {
            this.station = station;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }
    }
}
