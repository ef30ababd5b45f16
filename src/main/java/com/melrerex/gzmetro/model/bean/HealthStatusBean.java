/*
 * Holds health status fields as strings, and the three color getters depend on healthCodeStatus.
 * When it equals "00" they return fixed values and ignore what was stored; otherwise they return
 * the stored value. Because the check runs at read time, setting the status before or after the
 * colors gives the same result.
 */
package com.melrerex.gzmetro.model.bean;

public class HealthStatusBean {

    private String display;
    private String healthMsg;
    private String healthMsgColor;
    private String backgroundColor;
    private String codeColor;
    private String description;
    private String healthCodeStatus;
    private String source;
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getHealthMsg() {
        return healthMsg;
    }

    public void setHealthMsg(String healthMsg) {
        this.healthMsg = healthMsg;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getHealthMsgColor() {
        // "00".equals keeps a null status from throwing; a null status falls through to the stored
        // color.
        if ("00".equals(healthCodeStatus)) {
            return "323232";
        } else {
            return healthMsgColor;
        }
    }

    public void setHealthMsgColor(String healthMsgColor) {
        this.healthMsgColor = healthMsgColor;
    }

    public String getBackgroundColor() {
        // Example: with backgroundColor "ff0000", status "00" returns "f2f2f2" and status "01"
        // returns "ff0000"; the stored value is never overwritten.
        if ("00".equals(healthCodeStatus)) {
            return "f2f2f2";
        } else {
            return backgroundColor;
        }
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getCodeColor() {
        if ("00".equals(healthCodeStatus)) {
            return "000000";
        } else {
            return codeColor;
        }
    }

    public void setCodeColor(String codeColor) {
        this.codeColor = codeColor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHealthCodeStatus() {
        return healthCodeStatus;
    }

    /**
     * Changing the status changes what getHealthMsgColor, getBackgroundColor and getCodeColor
     * return on their next call.
     */
    public void setHealthCodeStatus(String healthCodeStatus) {
        this.healthCodeStatus = healthCodeStatus;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
