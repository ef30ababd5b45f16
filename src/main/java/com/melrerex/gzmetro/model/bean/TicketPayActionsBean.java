package com.melrerex.gzmetro.model.bean;

/**
 * One ticket buying entry: code, title, description, pictures and the page it opens.
 */
public class TicketPayActionsBean {
    private String code;
    private String title;
    private String descn;
    private String[] imglist;
    private String navurl;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescn() {
        return descn;
    }

    public String[] getImglist() {
        return imglist;
    }

    public String getNavurl() {
        return navurl;
    }
}
