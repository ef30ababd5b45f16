package com.melrerex.gzmetro.nps;

import java.util.List;

/**
 * Holds a list of trip records, each a DatasBean made of string fields with a getter and a setter
 * for each. The getters for paytime, begin_time, end_time, order_no and mch_no return "" when the
 * field is null. Every other getter returns its field as stored, so it can return null. No field
 * is parsed or checked; times, fees and statuses stay as text for callers to interpret.
 */
public class TripData {

    /**
     * Null until setDatas is called.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getDatas.
     */
    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * Static, so it can be created without a TripData instance.
     */
    public static class DatasBean {
        private String title;
        private String trade_no;
        private String begin_time;
        private String end_time;
        private String begin_station;
        private String end_station;
        /**
         * The fee fields are strings, so any arithmetic needs the caller to parse them first.
         */
        private String discount_fee;
        private String tal_fee;
        private String paytime;
        private String tickettype;
        private String cardtype;
        private String apptype;
        private String userid;
        private String order_no;
        private String mch_no;
        private String sup_status;
        /**
         * Kept as text with no format check; comparing it with the current time is left to the
         * caller.
         */
        private String sup_expired_time;
        private String payState;
        private String paydetail;
        private String discount;
        private String discountno;
        private String logicno;
        private String waterNo;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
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

        public String getTal_fee() {
            return tal_fee;
        }

        public void setTal_fee(String tal_fee) {
            this.tal_fee = tal_fee;
        }

        public String getPaytime() {
            // Returns "" for null so that callers can display or concatenate the value without a
            // null check.
            if (paytime == null) {
                return "";
            }
            return paytime;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
        }

        public String getBegin_time() {
            // Same null-to-empty rule as getPaytime; getEnd_time does the same.
            if (begin_time == null) {
                return "";
            }
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            if (end_time == null) {
                return "";
            }
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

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

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getDiscountno() {
            return discountno;
        }

        public void setDiscountno(String discountno) {
            this.discountno = discountno;
        }

        public String getDiscount_fee() {
            return discount_fee;
        }

        public void setDiscount_fee(String discount_fee) {
            this.discount_fee = discount_fee;
        }

        public String getOrder_no() {
            // order_no and mch_no also fall back to "", unlike trade_no, whose getter returns null
            // as stored.
            if (order_no == null) {
                return "";
            }
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getMch_no() {
            if (mch_no == null) {
                return "";
            }
            return mch_no;
        }

        public void setMch_no(String mch_no) {
            this.mch_no = mch_no;
        }

        /**
         * Returns null when unset, so callers that compare it should call equals on a literal.
         */
        public String getSup_status() {
            return sup_status;
        }

        public void setSup_status(String sup_status) {
            this.sup_status = sup_status;
        }

        public String getSup_expired_time() {
            return sup_expired_time;
        }

        public void setSup_expired_time(String sup_expired_time) {
            this.sup_expired_time = sup_expired_time;
        }

        /**
         * Returned as stored, with no null fallback.
         */
        public String getWaterNo() {
            return waterNo;
        }

        public void setWaterNo(String waterNo) {
            this.waterNo = waterNo;
        }

        public String getTickettype() {
            return tickettype;
        }

        public void setTickettype(String tickettype) {
            this.tickettype = tickettype;
        }

        public String getCardtype() {
            return cardtype;
        }

        public void setCardtype(String cardtype) {
            this.cardtype = cardtype;
        }

        public String getLogicno() {
            return logicno;
        }

        public void setLogicno(String logicno) {
            this.logicno = logicno;
        }

        /**
         * Returns null when unset, unlike the five getters with an empty-string fallback.
         */
        public String getPayState() {
            return payState;
        }

        public void setPayState(String payState) {
            this.payState = payState;
        }
    }
}
