/*
 * Holds an attendance-record response: api name, response code and message, plus a detail object
 * whose dataList carries one entry per record. Every value, counts and times included, is kept as
 * a String. The class does no parsing, checking or defaulting, so each getter returns null until
 * its setter has run.
 */
package com.tordano.ailife_aar.tools.net.model;

import java.util.List;

/**出勤记录
 */
public class AttendanceRecordResp {
    private String api_name;

    /**
     * This is null unless set, so callers must check it before reading dataList.
     */
    private ResponseDetailBean response_detail;
    private String resp_code;
    private String resp_msg;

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
     * Because the class is static, it can be created without an outer response instance.
     */
    public static class ResponseDetailBean {
        /**
         * The getter returns this same list, so edits made by a caller change the response.
         */
        private List<ResultListBean> dataList;

        public List<ResultListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<ResultListBean> dataList) {
            this.dataList = dataList;
        }

        /**
         * Holds one record's fields, each stored exactly as given with no format checks.
         */
        public static class ResultListBean {
            private String idCardFacePath;
            private String liveFace;
            private String entryResultData;
            /**
             * Kept as text, so a caller that needs a number must parse it and handle a null or
             * non-numeric value.
             */
            private String totalNum;
            private String location;
            private String name;
            private String flowNo;
            /**
             * No date format is enforced, so ordering records by this text works only if its
             * format sorts lexically.
             */
            private String entryTime;
            /**
             * waterNo and flowNo are separate fields, and nothing here ties one to the other.
             */
            private String waterNo;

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

            public String getIdCardFacePath() {
                return idCardFacePath;
            }

            public void setIdCardFacePath(String idCardFacePath) {
                this.idCardFacePath = idCardFacePath;
            }

            public String getWaterNo() {
                return waterNo;
            }

            public void setWaterNo(String waterNo) {
                this.waterNo = waterNo;
            }

            public String getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(String totalNum) {
                this.totalNum = totalNum;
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

            public String getEntryResultData() {
                return entryResultData;
            }

            public void setEntryResultData(String entryResultData) {
                this.entryResultData = entryResultData;
            }
        }
    }
}
