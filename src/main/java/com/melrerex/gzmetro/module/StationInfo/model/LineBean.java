package com.melrerex.gzmetro.module.StationInfo.model;

import com.melrerex.gzmetro.model.Line;

import java.util.ArrayList;

/**
 * One metro line with its stations in order and a "first-last" description of its branches.
 */
public class LineBean {
    private Line line;
    private String descn;
    private ArrayList<StationBean> stations;

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public String getDescn() {
        return descn;
    }

    public void setDescn(String descn) {
        this.descn = descn;
    }

    public ArrayList<StationBean> getStations() {
        return stations;
    }

    public void setStations(ArrayList<StationBean> stations) {
        this.stations = stations;
    }
}
