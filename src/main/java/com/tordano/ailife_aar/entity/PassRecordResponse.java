/*
 * Plain data holder for a reply listing records: the api_name, resp_code and resp_msg envelope
 * plus a ResponseDetailBean whose dataList holds one DataListBean per record, all reached through
 * getters and setters with no logic.
 */
package com.tordano.ailife_aar.entity;

import java.util.List;

public class PassRecordResponse {

    private String api_name;
    private String resp_code;
    private String resp_msg;
    /**
     * Stays null until set, so a caller must check it before reading dataList.
     */
    private ResponseDetailBean response_detail;

    public String getApi_name() {
        return api_name;
    }

    public void setApi_name(String api_name) {
        this.api_name = api_name;
    }

    public String getResp_code() {
        return resp_code;
    }

    public void setResp_code(String resp_code) {
        this.resp_code = resp_code;
    }

    public String getResp_msg() {
        return resp_msg;
    }

    public void setResp_msg(String resp_msg) {
        this.resp_msg = resp_msg;
    }

    public ResponseDetailBean getResponse_detail() {
        return response_detail;
    }

    public void setResponse_detail(ResponseDetailBean response_detail) {
        this.response_detail = response_detail;
    }

    public static class ResponseDetailBean {
        /**
         * May be null when never set; callers should check for null as well as emptiness before
         * iterating.
         */
        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        /**
         * Every field is a String, including amounts, counts and times, so numbers must be parsed
         * by the caller; ten of its keys also appear in QueryUnpaidResponse's ReturnListBean, and
         * only totalNum, location and returnState are unique to it.
         */
        public static class DataListBean {

            /**
             * totalNum sits on each record rather than on the list holder, so each entry has its
             * own totalNum value.
             */
            private String totalNum;
            private String orderId;
            private String entryTime;
            private String location;
            private String name;
            private String entryResultData;
            /**
             * Held as text; to calculate with it, parse it first, for example
             * Double.valueOf("3.50") gives 3.5, while an empty string throws
             * NumberFormatException.
             */
            private String payAmt;
            private String cardId;
            private String returnState;
            private String idCardFacePath;
            private String flowNo;
            private String waterNo;
            private String liveFace;

            public String getReturnState() {
                return returnState;
            }

            public void setReturnState(String returnState) {
                this.returnState = returnState;
            }

            public String getIdCardFacePath() {
                return idCardFacePath;
            }

            public void setIdCardFacePath(String idCardFacePath) {
                this.idCardFacePath = idCardFacePath;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getWaterNo() {
                return waterNo;
            }

            public void setWaterNo(String waterNo) {
                this.waterNo = waterNo;
            }

            public String getPayAmt() {
                return payAmt;
            }

            public void setPayAmt(String payAmt) {
                this.payAmt = payAmt;
            }

            public String getLiveFace() {
                return liveFace;
            }

            public void setLiveFace(String liveFace) {
                this.liveFace = liveFace;
            }

            public String getEntryTime() {
                return entryTime;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            /**
             * Returns the raw text; Integer.parseInt("25") turns it into 25, and a null or empty
             * value throws, so check it first.
             */
            public String getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(String totalNum) {
                this.totalNum = totalNum;
            }

            public String getCardId() {
                return cardId;
            }

            public void setCardId(String cardId) {
                this.cardId = cardId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getFlowNo() {
                return flowNo;
            }

            public void setFlowNo(String flowNo) {
                this.flowNo = flowNo;
            }

            /**
             * Returned exactly as stored, with no decoding or parsing of its content.
             */
            public String getEntryResultData() {
                return entryResultData;
            }

            public void setEntryResultData(String entryResultData) {
                this.entryResultData = entryResultData;
            }
        }
    }
}
