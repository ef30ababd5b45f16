/*
 * Plain holder for a QR code response with seven fields, each read and written through a getter
 * and setter with no checks.
 */
package com.melrerex.gzmetro.model;

/**
 * 二维码接口相应数据类
 */
public class QRCodeData {

    private String cardData;

    /**
     * interval, buffer and Refreshtime are ints, so an unset one reads 0 and cannot be told apart
     * from a real 0.
     */
    private int interval;
    private String cardStatus;
    private String ticketTransSeq;
    private int buffer;
    /**
     * The field is spelled Refreshtime with a capital R, but its accessors are getRefreshtime and
     * setRefreshtime, so field-based and accessor-based reflection see names that differ in case.
     */
    private int Refreshtime;
    /**
     * Kept as text rather than a number, so no parsing or time-zone handling happens in this
     * class.
     */
    private String ticketupdatetime;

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

    public String getTicketTransSeq() {
        return ticketTransSeq;
    }

    public void setTicketTransSeq(String ticketTransSeq) {
        this.ticketTransSeq = ticketTransSeq;
    }

    public int getBuffer() {
        return buffer;
    }

    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    public int getRefreshtime() {
        return Refreshtime;
    }

    public void setRefreshtime(int Refreshtime) {
        this.Refreshtime = Refreshtime;
    }

    public String getTicketupdatetime() {
        return ticketupdatetime;
    }

    public void setTicketupdatetime(String ticketupdatetime) {
        this.ticketupdatetime = ticketupdatetime;
    }
}
