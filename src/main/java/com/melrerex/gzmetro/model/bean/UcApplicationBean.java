/*
 * Holds one application entry: its id, name, ordering numbers, module link, type, category id,
 * picture link, three boolean flags and a notification count. Every getter returns its field as
 * stored except getName, which never returns null.
 */
package com.melrerex.gzmetro.model.bean;

public class UcApplicationBean {
    private int applicationid;
    private String name;
    private int sort;
    private int number;
    private String moduleurl;
    private int apptype;
    private int classifyid;
    private String picurl;
    /**
     * The boolean getters keep the field's own "is" prefix, so isfixed is read through isIsfixed
     * and istop through isIstop. All three flags are false until set.
     */
    private boolean isfixed;
    private boolean needlogin;
    private boolean istop;
    private int notifications;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getClassifyid() {
        return classifyid;
    }

    public void setClassifyid(int classifyid) {
        this.classifyid = classifyid;
    }

    public int getApplicationid() {
        return applicationid;
    }

    public void setApplicationid(int applicationid) {
        this.applicationid = applicationid;
    }

    public String getName() {
        // A null name becomes an empty string, so callers can show or compare it without a null
        // check. The setter still stores null, and an empty stored name is returned as it is.
        if(name == null)
            return "";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getModuleurl() {
        return moduleurl;
    }

    public void setModuleurl(String moduleurl) {
        this.moduleurl = moduleurl;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public boolean isIsfixed() {
        return isfixed;
    }

    public void setIsfixed(boolean isfixed) {
        this.isfixed = isfixed;
    }

    public boolean isNeedlogin() {
        return needlogin;
    }

    public void setNeedlogin(boolean needlogin) {
        this.needlogin = needlogin;
    }

    public boolean isIstop() {
        return istop;
    }

    public void setIstop(boolean istop) {
        this.istop = istop;
    }

    public int getNotifications() {
        return notifications;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }
}
