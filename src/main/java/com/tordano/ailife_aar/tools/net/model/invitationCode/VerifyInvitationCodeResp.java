/*
 * Mutable holder for an invitation-code verification reply, shaped the same as
 * QueryInvitationCodeResp: status fields for api name, code and message, plus a detail object with
 * two strings. Values are stored and returned as given, with no checks, and read as null until
 * set.
 */
package com.tordano.ailife_aar.tools.net.model.invitationCode;

public class VerifyInvitationCodeResp {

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
     * In setInvitationNo the parameter invitationNo differs from the field InvitationNo only by
     * case, so the plain assignment reaches the field without this.
     */
    public static class ResponseDetailBean {
        private String InvitationNo;
        private String generateYQM;

        public String getInvitationNo() {
            return InvitationNo;
        }

        public void setInvitationNo(String invitationNo) {
            InvitationNo = invitationNo;
        }

        public String getGenerateYQM() {
            return generateYQM;
        }

        public void setGenerateYQM(String generateYQM) {
            this.generateYQM = generateYQM;
        }
    }
}
