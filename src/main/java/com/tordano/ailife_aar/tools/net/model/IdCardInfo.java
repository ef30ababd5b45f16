/*
 * Holds the ID recognition reply, with getters only: resp_code and resp_msg at the top level, and
 * response_detail holding name and certid.
 */
package com.tordano.ailife_aar.tools.net.model;

/**
 * 身份证识别应答（metro_cloud_000002）：resp_code "000000" 为成功，response_detail 为识别出的姓名与证件号。
 */
public class IdCardInfo {

    private String resp_code;
    private String resp_msg;
    /**
     * Stays null when the reply has no detail, so check it before calling getName.
     */
    private ResponseDetailBean response_detail;

    public String getResp_code() {
        return resp_code;
    }

    public String getResp_msg() {
        return resp_msg;
    }

    public ResponseDetailBean getResponse_detail() {
        return response_detail;
    }

    public static class ResponseDetailBean {
        private String name;
        private String certid;

        public String getName() {
            return name;
        }

        public String getCertid() {
            return certid;
        }
    }
}
