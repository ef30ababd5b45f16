package com.melrerex.gzmetro.model.bean;

import java.util.List;

/**
 * Pictures a web page asks to show, and the one to start with.
 */
public class PhotoBean {
    private int index;
    private List<DataBean> list;

    public int getIndex() {
        return index;
    }

    public List<DataBean> getList() {
        return list;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
