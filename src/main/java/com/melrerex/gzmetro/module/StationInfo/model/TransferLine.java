/*
 * Holds one transfer row: a Station with top and bottom color strings, an outsideStatus int with
 * an optional description, and a transfer string that only its setter fills. The four constructors
 * each fill a different subset of fields; any field a constructor skips keeps its Java default,
 * null for references and 0 for outsideStatus.
 */
package com.melrerex.gzmetro.module.StationInfo.model;

import com.melrerex.gzmetro.model.Station;

public class TransferLine {
    private String topColor,botomColor,transfer;
    private Station station;
    private int outsideStatus;
    private String outsideStatusDecs;

    /**
     * Leaves outsideStatus at 0 and outsideStatusDecs null.
     */
    public TransferLine(Station station, String topColor, String botomColor) {
        this.station = station;
        this.topColor = topColor;
        this.botomColor = botomColor;
    }

    public TransferLine(Station station,String topColor,String botomColor, int outsideStatus){
        this.station=station;
        this.topColor=topColor;
        this.botomColor=botomColor;
        this.outsideStatus=outsideStatus;
    }

    /**
     * Rows built by this and the one-argument constructor have no station, so getStation and both
     * colors return null for them.
     */
    public TransferLine(int outsideStatus,String outsideStatusDecs){
        this.outsideStatus=outsideStatus;
        this.outsideStatusDecs=outsideStatusDecs;
    }
    public TransferLine(int outsideStatus){
        this.outsideStatus=outsideStatus;
    }

    public String getOutsideStatusDecs() {
        return outsideStatusDecs;
    }

    public void setOutsideStatusDecs(String outsideStatusDecs) {
        this.outsideStatusDecs = outsideStatusDecs;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public String getTopColor() {
        return topColor;
    }

    public void setTopColor(String topColor) {
        this.topColor = topColor;
    }

    public String getBotomColor() {
        return botomColor;
    }

    public void setBotomColor(String botomColor) {
        this.botomColor = botomColor;
    }

    public int getOutsideStatus() {
        return outsideStatus;
    }

    public void setOutsideStatus(int outsideStatus) {
        this.outsideStatus = outsideStatus;
    }
}
