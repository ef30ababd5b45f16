/*
 * Holds the home news list answer: a code and a list of news entries. Each entry has text fields
 * and two int counts.
 */
package com.melrerex.gzmetro.model.bean;

import java.util.List;

/**
 * Home news list answer.
 */
public class HomeListBean {
    private int code;
    private String msg;
    /**
     * Stays null unless filled or set through setData.
     */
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

    /**
     * One news entry: a title, a cover image, a detail URL, a keyword, a view count and a comment
     * count.
     */
    public static class DataBean {
        private String title;
        private String cover;
        private String detailurl;
        private String keyword;
        /**
         * The views and comments counts are ints and read as 0 when never filled.
         */
        private int views;
        private int comments;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public String getDetailurl() {
            return detailurl;
        }

        public String getKeyword() {
            return keyword;
        }

        public int getViews() {
            return views;
        }

        public int getComments() {
            return comments;
        }
    }
}
