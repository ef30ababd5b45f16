/*
 * Holds one set of ride-code values as plain fields with a getter and setter each, and no logic.
 * Nothing here checks, converts or copies a value, so callers get back exactly what was set. Unset
 * String fields read as null and the two int fields read as 0, so a caller cannot tell 0 from
 * "never set".
 */
package com.melrerex.gzmetro.nps;

public class NPSCodeData {

    private String cardData;
    /**
     * No unit or range is enforced here; a negative or zero value is stored as given.
     */
    private int interval;
    private String cardStatus;
    /**
     * Like interval, this is a plain int with no range check.
     */
    private int buffer;
    private String userperkey;
    private String ticketupdatetime;
    private String currchannel;
    private String cardtype;

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getBuffer() {
        return buffer;
    }

    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    public String getUserperkey() {
        return userperkey;
    }

    public void setUserperkey(String userperkey) {
        this.userperkey = userperkey;
    }

    public String getTicketupdatetime() {
        return ticketupdatetime;
    }

    public void setTicketupdatetime(String ticketupdatetime) {
        this.ticketupdatetime = ticketupdatetime;
    }

    public String getCurrchannel() {
        return currchannel;
    }

    public void setCurrchannel(String currchannel) {
        this.currchannel = currchannel;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }
}
