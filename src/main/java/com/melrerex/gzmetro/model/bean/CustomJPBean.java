/*
 * Holds a custom push message: a code naming the event and a nested data block. The data block
 * carries a type, a trade number and the currently logged-in device's id and model.
 */
package com.melrerex.gzmetro.model.bean;

/**
 * Custom push message: code names the event, data carries its details.
 */
public class CustomJPBean {
    private String code;
    /**
     * Null if the message carries no data block, so callers should check it before reading the
     * details.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Only type has a setter. The trade number and device fields can only be read.
     */
    public static class DataBean {
        private String type;
        private String trade_no;
        private String current_login_device_id;
        private String current_login_device_model;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public String getCurrent_login_device_id() {
            return current_login_device_id;
        }

        public String getCurrent_login_device_model() {
            return current_login_device_model;
        }
    }
}
