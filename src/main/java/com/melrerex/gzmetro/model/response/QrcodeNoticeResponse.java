package com.melrerex.gzmetro.model.response;

import com.melrerex.gzmetro.model.bean.NewsBean;
import java.util.List;

/**
 * Ride code page notices answer; getList and getData both give the notice list.
 */
public class QrcodeNoticeResponse {
    private int code;
    private String msg;
    private List<NewsBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<NewsBean> getData() {
        return data;
    }

    public void setData(List<NewsBean> data) {
        this.data = data;
    }

    public List<NewsBean> getList() {
        return data;
    }
}
