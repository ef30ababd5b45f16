package com.melrerex.gzmetro.model.bean;

/**
 * Server answer whose data is encrypted: data.key is the RSA-encrypted DES key and data.data
 * the DES-encrypted content (see EncryptUtils.codeResponse).
 */
public class CodeDataBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String data;
        private String key;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getKey() {
            return key;
        }
    }
}
