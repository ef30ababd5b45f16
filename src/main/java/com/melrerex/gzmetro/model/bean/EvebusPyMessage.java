/*
 * Carries the same String code and CustomJPBean pairing as EvebusMessage, plus a String type. The
 * constructor takes them in the order code, bean, type and checks none of them for null.
 */
package com.melrerex.gzmetro.model.bean;

public class EvebusPyMessage {
    private String code;
    private CustomJPBean customJPBean;
    private String type;

    public EvebusPyMessage(String code, CustomJPBean customJPBean,String type) {
        this.code = code;
        this.customJPBean = customJPBean;
        this.type = type;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
