/*
 * Pairs a String code with a CustomJPBean, both set by the constructor and replaceable through the
 * setters; neither is checked for null.
 */
package com.melrerex.gzmetro.model.bean;

/**
 * 消息类，EvebusMessage
 */

public class EvebusMessage {
    private String code;
    private CustomJPBean customJPBean;

    public EvebusMessage(String code, CustomJPBean customJPBean) {
        this.code = code;
        this.customJPBean = customJPBean;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CustomJPBean getCustomJPBean() {
        return customJPBean;
    }

    public void setCustomJPBean(CustomJPBean customJPBean) {
        this.customJPBean = customJPBean;
    }
}
