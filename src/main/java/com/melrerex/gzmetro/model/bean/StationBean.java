/*
 * Describes one station by code, name, description, mark, status and type strings, together with a
 * list of LineCross entries. Each LineCross pairs an icon name with a background colour, and only
 * the colour getter changes its stored value before returning it.
 */
package com.melrerex.gzmetro.model.bean;

import java.util.List;

public class StationBean {
    private String stationcode;
    private String bstationcode;
    private String stationname;
    private String descn;
    private String mark;
    private String status;
    /**
     * Null until set. The getter returns this same list reference, so changes made by callers show
     * up here.
     */
    private List<LineCross> linestyle ;
    private String stationtype ;

    public String getStationcode() {
        return stationcode;
    }

    public void setStationcode(String stationcode) {
        this.stationcode = stationcode;
    }

    public String getBstationcode() {
        return bstationcode;
    }

    public void setBstationcode(String bstationcode) {
        this.bstationcode = bstationcode;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getDescn() {
        return descn;
    }

    public void setDescn(String descn) {
        this.descn = descn;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<LineCross> getLinestyle() {
        return linestyle;
    }

    public void setLinestyle(List<LineCross> linestyle) {
        this.linestyle = linestyle;
    }

    public String getStationtype() {
        return stationtype;
    }

    public void setStationtype(String stationtype) {
        this.stationtype = stationtype;
    }
    /**
     * A plain holder whose no-argument constructor leaves both fields null until the setters fill
     * them.
     */
    public static class LineCross {
        String iconname;
        String bgcolor;
        public LineCross() {
        }

        public String getIconname() {
            return iconname;
        }

        public void setIconname(String iconname) {
            this.iconname = iconname;
        }

        public String getBgcolor() {
            // Trims the stored value and adds a leading hash, so " 00A0E9 " becomes "#00A0E9".
            // bgcolor must be set before this is called, because trim is called on it directly. A
            // value that already starts with # comes back as ##.
            return "#" + bgcolor.trim();
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }
    }
}
