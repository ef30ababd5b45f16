/*
 * Mutable holder for an invitation-code query reply: a status block (api name, code, message) and
 * a nested detail with two string values. Each getter returns exactly what its setter last stored,
 * or null before any set.
 */
package com.tordano.ailife_aar.tools.net.model.invitationCode;

public class QueryInvitationCodeResp {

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
     * The field InvitationNo starts with a capital letter while its accessors use getInvitationNo
     * and setInvitationNo; the setter assigns without this. because its parameter differs from the
     * field only in case.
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
