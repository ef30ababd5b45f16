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

    public void setCode(String code) {
        this.code = code;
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

    public void setDescn(String descn) {
        this.descn = descn;
    }

    public String[] getImglist() {
        return imglist;
    }

    public void setImglist(String[] imglist) {
        this.imglist = imglist;
    }

    public String getNavurl() {
        return navurl;
    }

    public void setNavurl(String navurl) {
        this.navurl = navurl;
    }
}
