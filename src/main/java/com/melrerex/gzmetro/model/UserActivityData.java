/*
 * Holds the user activities answer: a code, a message and a list of activity entries. msg has no
 * getter, so only code and the list can be read.
 */
package com.melrerex.gzmetro.model;

import java.util.List;

/**
 * User activities answer.
 */
public class UserActivityData {
    private int code;
    private String msg;
    /**
     * data stays null if it is never set. Callers should check for null before iterating.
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
     * One activity entry: a title, a picture URL, a jump URL and two counts. lastnum and score are
     * ints and read as 0 when never set.
     */
    public static class DataBean {
        private String title;
        private String picurl;
        private String jumpurl;
        private int lastnum;
        private int score;

        public String getTitle() {
            return title;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getJumpurl() {
            return jumpurl;
        }

        public int getLastnum() {
            return lastnum;
        }

        public int getScore() {
            return score;
        }
    }
}
