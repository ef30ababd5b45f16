package com.melrerex.gzmetro.nps;

/**
 * One use of the self-help trip completion: the month (1 to 12) and day it happened on and its
 * time in milliseconds.
 */
public class SelfUpdateCountBean {

    private int month;
    private int day;
    private long time;

    public SelfUpdateCountBean(int month, int day, long time) {
        this.month = month;
        this.day = day;
        this.time = time;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
