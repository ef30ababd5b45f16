package com.melrerex.gzmetro.model.bean;

import java.util.List;

/**
 * Consumption records answer.
 */
public class CodeData2Bean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String apptype;
        private String paydetail;
        private String tal_fee;
        private String paytime;
        private String mch_no;
        private String order_no;
        private String begin_station;
        private String end_station;

        public String getApptype() {
            return apptype;
        }

        public void setApptype(String apptype) {
            this.apptype = apptype;
        }

        public String getPaydetail() {
            return paydetail;
        }

        public void setPaydetail(String paydetail) {
            this.paydetail = paydetail;
        }

        public String getTal_fee() {
            return tal_fee;
        }

        public void setTal_fee(String tal_fee) {
            this.tal_fee = tal_fee;
        }

        public String getPaytime() {
            return paytime;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
        }

        public String getMch_no() {
            return mch_no;
        }

        public void setMch_no(String mch_no) {
            this.mch_no = mch_no;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getBegin_station() {
            return begin_station;
        }

        public void setBegin_station(String begin_station) {
            this.begin_station = begin_station;
        }

        public String getEnd_station() {
            return end_station;
        }

        public void setEnd_station(String end_station) {
            this.end_station = end_station;
        }
    }
}
