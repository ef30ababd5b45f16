package com.melrerex.gzmetro.model.bean;

/**
 * One choice of a filter menu: its text and whether it is the checked one.
 */
public class CheckBean {
    private String message;
    private boolean check;

    public CheckBean(String message, boolean check) {
        this.message = message;
        this.check = check;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
