/*
 * Holds one line's code, name, description, background color, icon name, type and StationBean
 * list, with two getters that rewrite the stored values on read.
 */
package com.melrerex.gzmetro.model.bean;

import android.text.TextUtils;

import java.util.List;

public class LineStationBean {

    private String linecode;
    private String linename;
    private String descn;
    private String bgcolor;
    private List<StationBean> child;
    private String iconname;
    private String linetype;

    public String getLinecode() {
        return linecode;
    }

    public void setLinecode(String linecode) {
        this.linecode = linecode;
    }

    public String getLinename() {
        return linename;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    public String getDescn() {
        return descn;
    }

    public void setDescn(String descn) {
        this.descn = descn;
    }

    public String getBgcolor() {
        // Trims and prefixes #, so a stored " 1A2B3C " comes back as "#1A2B3C". bgcolor must be
        // set first, since trim on null throws NullPointerException. Passing this result back to
        // setBgcolor would give two leading # characters.
        return "#"+bgcolor.trim();
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public List<StationBean> getChild() {
        return child;
    }

    public void setChild(List<StationBean> child) {
        this.child = child;
    }

    public String getIconname() {
        return iconname;
    }

    public void setIconname(String iconname) {
        this.iconname = iconname;
    }

    public String getLinetype() {
        // TextUtils.isEmpty is true for null and "", and both read as "01"; a blank " " is not
        // empty and is returned unchanged.
        return TextUtils.isEmpty(linetype)?"01":linetype;
    }

    public void setLinetype(String linetype) {
        this.linetype = linetype;
    }

}
