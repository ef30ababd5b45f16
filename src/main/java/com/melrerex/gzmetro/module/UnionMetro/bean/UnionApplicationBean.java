/*
 * Data holder for one application entry: a name, sort value, module URL, integer app type, picture
 * URL, login flag, home flag and code. Fields are set through setters; the primitive fields
 * default to 0 or false, and the String fields to null.
 */
package com.melrerex.gzmetro.module.UnionMetro.bean;

public class UnionApplicationBean {

    private String name;
    /**
     * Only stored here; this class does no ordering, so any sort by this value happens in the
     * caller.
     */
    private int sort;
    private String moduleurl;
    private int apptype;
    private String picurl;
    /**
     * Defaults to false, so an entry built without calling the setter is treated as not needing
     * login.
     */
    private boolean needlogin;
    private int ishome;
    private String code;

    public String getName() {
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

    public boolean isNeedlogin() {
        return needlogin;
    }

    public void setNeedlogin(boolean needlogin) {
        this.needlogin = needlogin;
    }

    public int getIshome() {
        return ishome;
    }

    public void setIshome(int ishome) {
        this.ishome = ishome;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
