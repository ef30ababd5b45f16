/*
 * Mutable holder for an arrears reply: status fields for api name, code and message, plus a detail
 * block of four strings. Plain get/set pairs store and return values unchanged, with no
 * validation, so a getter yields null for anything never set.
 */
package com.tordano.ailife_aar.tools.net.model.pay;

public class ArrearsResponse {

    private String api_name;
    private String resp_code;
    private String resp_msg;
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

    /**
     * All four values, including totalAmt, are kept as strings, so a caller that needs a number
     * must parse totalAmt itself and handle null or non-numeric text. flowNoJson is only a string
     * here, so any structure inside it has to be parsed separately.
     */
    public static class ResponseDetailBean {
        private String orderStr;
        private String totalAmt;
        private String flowNoJson;
        private String orderId;

        public String getOrderStr() {
            return orderStr;
        }

        public void setOrderStr(String orderStr) {
            this.orderStr = orderStr;
        }

        public String getTotalAmt() {
            return totalAmt;
        }

        public void setTotalAmt(String totalAmt) {
            this.totalAmt = totalAmt;
        }

        public String getFlowNoJson() {
            return flowNoJson;
        }

        public void setFlowNoJson(String flowNoJson) {
            this.flowNoJson = flowNoJson;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
