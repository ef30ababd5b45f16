/*
 * Holds the messages result in three layers: code and msg at the top, a DataBean wrapper, and
 * inside it a list of InnerDataBean messages. Each message has an id, title, URL, push time and
 * read flag. Reaching a message takes getData().getData(), and either level is null until it is
 * set.
 */
package com.melrerex.gzmetro.model.bean;

import java.util.List;

/**
 * Messages answer.
 */
public class MessageInfo {
    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<InnerDataBean> data;

        public List<InnerDataBean> getData() {
            return data;
        }

        public void setData(List<InnerDataBean> data) {
            this.data = data;
        }

        /**
         * One message. isread is an int flag, and setIsread changes only the local read state;
         * message_id and push_time have no setters.
         */
        public static class InnerDataBean {
            private String message_id;
            private String title;
            private String url;
            private String push_time;
            private int isread;

            public String getMessage_id() {
                return message_id;
            }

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

            public String getPush_time() {
                return push_time;
            }

            public int getIsread() {
                return isread;
            }

            public void setIsread(int isread) {
                this.isread = isread;
            }
        }
    }
}
