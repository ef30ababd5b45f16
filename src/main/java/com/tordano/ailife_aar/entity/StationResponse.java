/*
 * Plain data holder for a reply listing stations: the api_name, resp_code and resp_msg envelope
 * plus a ResponseDetailBean whose Resp_List holds one RespListBean per entry, each with three
 * values reached through getters and setters.
 */
package com.tordano.ailife_aar.entity;

import java.util.List;

public class StationResponse {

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

    public static class ResponseDetailBean {
        /**
         * The capitalised name Resp_List is kept as is, since a name-based parser matches it
         * against the reply's key letter for letter.
         */
        private List<RespListBean> Resp_List;

        public List<RespListBean> getResp_List() {
            return Resp_List;
        }

        public void setResp_List(List<RespListBean> Resp_List) {
            this.Resp_List = Resp_List;
        }

        public static class RespListBean {

            private String EI_LINENO;
            private String EI_STATIONNO;
            /**
             * A primitive int, unlike the String fields beside it: it can never be null and reads
             * 0 when nothing sets it, so a missing status cannot be told apart from a status of 0.
             */
            private int EI_CURRENCY_STATUS;

            public String getEI_LINENO() {
                return EI_LINENO;
            }

            public void setEI_LINENO(String EI_LINENO) {
                this.EI_LINENO = EI_LINENO;
            }

            public String getEI_STATIONNO() {
                return EI_STATIONNO;
            }

            public void setEI_STATIONNO(String EI_STATIONNO) {
                this.EI_STATIONNO = EI_STATIONNO;
            }

            public int getEI_CURRENCY_STATUS() {
                return EI_CURRENCY_STATUS;
            }

            public void setEI_CURRENCY_STATUS(int EI_CURRENCY_STATUS) {
                this.EI_CURRENCY_STATUS = EI_CURRENCY_STATUS;
            }
        }
    }
}
