/*
 * Stand-in for the bwton Tianjin metro ride-code SDK (com.bwton.tjsdk, not served): a pay channel.
 */
package com.bwton.tjsdk.entity;

public class PayChannelEntity {

    private String payWay;
    private String payWayName;
    private String pwId;

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public String getPwId() {
        return pwId;
    }

}
