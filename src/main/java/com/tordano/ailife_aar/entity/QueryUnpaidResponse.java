/*
 * Plain data holder for a reply listing unpaid records: the api_name, resp_code and resp_msg
 * envelope plus a ResponseDetailBean whose returnList holds one ReturnListBean per record. Each
 * value is reached through a getter and setter with no checks or conversion, so any validation is
 * left to the caller.
 */
package com.tordano.ailife_aar.entity;

import java.util.List;

public class QueryUnpaidResponse {

    private String api_name;
    private String resp_code;
    private String resp_msg;
    /**
     * Stays null until set; check it before reading returnList.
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
         * May be null when never set; callers should treat a null list and an empty list alike
         * before iterating.
         */
        private List<ReturnListBean> returnList;

        public List<ReturnListBean> getReturnList() {
            return returnList;
        }

        public void setReturnList(List<ReturnListBean> returnList) {
            this.returnList = returnList;
        }

        /**
         * Mixes two key styles, upper-case AEF_ fields and camelCase fields; all ten camelCase
         * fields also appear in PassRecordResponse's DataListBean with the same names and String
         * types, though nothing here converts one class into the other.
         */
        public static class ReturnListBean {

            /**
             * The AEF_ fields keep their exact upper-case names because they mirror the reply's
             * keys; a name-based parser such as Gson would leave a field null if its case were
             * changed.
             */
            private String AEF_STATIONNO;
            private String AEF_PAYSTATE;
            private String AEF_TERMINALNO;
            private String AEF_PERSONID;
            private String AEF_CUSTOMERID;
            /**
             * AEF_REALPHOTO and AEF_RECODE are typed Object rather than String, so whatever value
             * the reply carries is kept untyped and must be null-checked and type-checked before
             * use.
             */
            private Object AEF_REALPHOTO;
            private String AEF_PAYFLAG;
            private String AEF_CARDMINORTYPE;
            private String AEF_UPDATETIME;
            private String AEF_CARDMAJORTYPE;
            private Object AEF_RECODE;
            private String orderId;
            private String waterNo;
            private String entryTime;
            /**
             * payAmt is text, like the amounts in the other replies; parse it before arithmetic,
             * for example Double.valueOf("8.00") gives 8.0.
             */
            private String payAmt;
            private String cardId;
            private String name;
            private String idCardFacePath;
            private String liveFace;
            private String flowNo;
            /**
             * DataListBean's totalNum, location and returnState have no counterpart in this class,
             * so code moving records between the two types cannot fill them from here.
             */
            private String entryResultData;

            public String getAEF_STATIONNO() {
                return AEF_STATIONNO;
            }

            public void setAEF_STATIONNO(String AEF_STATIONNO) {
                this.AEF_STATIONNO = AEF_STATIONNO;
            }

            public String getAEF_PAYSTATE() {
                return AEF_PAYSTATE;
            }

            public void setAEF_PAYSTATE(String AEF_PAYSTATE) {
                this.AEF_PAYSTATE = AEF_PAYSTATE;
            }

            public String getIdCardFacePath() {
                return idCardFacePath;
            }

            public void setIdCardFacePath(String idCardFacePath) {
                this.idCardFacePath = idCardFacePath;
            }

            public String getAEF_TERMINALNO() {
                return AEF_TERMINALNO;
            }

            public void setAEF_TERMINALNO(String AEF_TERMINALNO) {
                this.AEF_TERMINALNO = AEF_TERMINALNO;
            }

            public String getAEF_PERSONID() {
                return AEF_PERSONID;
            }

            public void setAEF_PERSONID(String AEF_PERSONID) {
                this.AEF_PERSONID = AEF_PERSONID;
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

            public String getAEF_CUSTOMERID() {
                return AEF_CUSTOMERID;
            }

            public void setAEF_CUSTOMERID(String AEF_CUSTOMERID) {
                this.AEF_CUSTOMERID = AEF_CUSTOMERID;
            }

            /**
             * Returns the untyped value as stored; check it with instanceof before casting.
             */
            public Object getAEF_REALPHOTO() {
                return AEF_REALPHOTO;
            }

            public void setAEF_REALPHOTO(Object AEF_REALPHOTO) {
                this.AEF_REALPHOTO = AEF_REALPHOTO;
            }

            public String getPayAmt() {
                return payAmt;
            }

            public void setPayAmt(String payAmt) {
                this.payAmt = payAmt;
            }

            /**
             * Object-typed like AEF_REALPHOTO: possibly null, and the caller must check its type.
             */
            public Object getAEF_RECODE() {
                return AEF_RECODE;
            }

            public void setAEF_RECODE(Object AEF_RECODE) {
                this.AEF_RECODE = AEF_RECODE;
            }

            public String getLiveFace() {
                return liveFace;
            }

            public void setLiveFace(String liveFace) {
                this.liveFace = liveFace;
            }

            public String getAEF_PAYFLAG() {
                return AEF_PAYFLAG;
            }

            public void setAEF_PAYFLAG(String AEF_PAYFLAG) {
                this.AEF_PAYFLAG = AEF_PAYFLAG;
            }

            public String getAEF_CARDMINORTYPE() {
                return AEF_CARDMINORTYPE;
            }

            public void setAEF_CARDMINORTYPE(String AEF_CARDMINORTYPE) {
                this.AEF_CARDMINORTYPE = AEF_CARDMINORTYPE;
            }

            public String getEntryTime() {
                return entryTime;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            /**
             * Returned as raw text; its format is neither parsed nor checked here.
             */
            public String getAEF_UPDATETIME() {
                return AEF_UPDATETIME;
            }

            public void setAEF_UPDATETIME(String AEF_UPDATETIME) {
                this.AEF_UPDATETIME = AEF_UPDATETIME;
            }

            public String getAEF_CARDMAJORTYPE() {
                return AEF_CARDMAJORTYPE;
            }

            public void setAEF_CARDMAJORTYPE(String AEF_CARDMAJORTYPE) {
                this.AEF_CARDMAJORTYPE = AEF_CARDMAJORTYPE;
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

            public String getFlowNo() {
                return flowNo;
            }

            public void setFlowNo(String flowNo) {
                this.flowNo = flowNo;
            }

            public String getEntryResultData() {
                return entryResultData;
            }

            public void setEntryResultData(String entryResultData) {
                this.entryResultData = entryResultData;
            }
        }
    }
}
