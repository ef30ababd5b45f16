/*
 * Holds one station-list entry: the Station, a mark string, and a list of LineCross items, each
 * pairing an icon name with a background color string.
 */
package com.melrerex.gzmetro.module.StationInfo.model;

import com.melrerex.gzmetro.model.Station;

import java.util.List;

/**
 * Description:车站列表项实体类
 */
public class StationBean {

    private Station station;
    private String mark;
    /**
     * Null until setLinestyle is called; no default list is created.
     */
    private List<LineCross> linestyle;

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public List<LineCross> getLinestyle() {
        return linestyle;
    }

    public void setLinestyle(List<LineCross> linestyle) {
        this.linestyle = linestyle;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * Static, so it can be created without a StationBean; its fields are package-visible as well
     * as reachable through the getters and setters.
     */
    public static class LineCross{
        String iconname;
        String bgcolor;

        public LineCross(String iconname, String bgcolor) {
            this.iconname = iconname;
            this.bgcolor = bgcolor;
        }

        public String getIconname() {
            return iconname;
        }

        public void setIconname(String iconname) {
            this.iconname = iconname;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }
    }


}
