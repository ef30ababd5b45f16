/*
 * Holds the consumption records answer: a code and a list of records, each made only of strings.
 * msg has no getter, so only code and data can be read.
 */
package com.melrerex.gzmetro.model.bean;

import java.util.List;

/**
 * Consumption records answer.
 */
public class CodeData2Bean {
    private int code;
    private String msg;
    /**
     * Null unless filled; an answer with no records may leave it null.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One record. Every field, including the fee and the pay time, is a String, so any arithmetic
     * or date handling must parse them first.
     */
    public static class DataBean {
        private String apptype;
        private String paydetail;
        /**
         * Kept as text as given; it is not converted to a number here.
         */
        private String tal_fee;
        private String paytime;
        private String mch_no;
        private String order_no;
        private String begin_station;
        private String end_station;

        public String getApptype() {
            return apptype;
        }

        public String getPaydetail() {
            return paydetail;
        }

        public String getTal_fee() {
            return tal_fee;
        }

        public String getPaytime() {
            return paytime;
        }

        public String getMch_no() {
            return mch_no;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getBegin_station() {
            return begin_station;
        }

        public String getEnd_station() {
            return end_station;
        }
    }
}
