/*
 * Read-only holder for a feedback-record reply: a top-level status (api name, code, message) plus
 * a nested detail whose list holds one entry per record. No member here writes any field, so every
 * getter returns null unless something outside the class fills the fields, for example through
 * reflection. A caller reaches a record by calling getResponse_detail, then getResult_list, then
 * taking an element, and each step can yield null.
 */
package com.tordano.ailife_aar.tools.net.model.feedback;

import java.util.List;

public class FeedbackRecordResp {

    private String api_name;
    private String resp_code;
    private String resp_msg;
    private ResponseDetailBean response_detail;

    public String getApi_name() {
        return api_name;
    }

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
        private List<ResultListBean> result_list;

        public List<ResultListBean> getResult_list() {
            return result_list;
        }

        /**
         * These fields are package-private, so other code in this package can also assign them
         * directly.
         */
        public static class ResultListBean {
            String orderid;
            String description;
            String picFtpUrl;
            String dealStatus;
            String reply;
            String questionType;
            String questionTime;

            public String getOrderid() {
                return orderid;
            }

            public String getDescription() {
                return description;
            }

            public String getPicFtpUrl() {
                return picFtpUrl;
            }

            public String getDealStatus() {
                return dealStatus;
            }

            public String getReply() {
                return reply;
            }

            public String getQuestionType() {
                return questionType;
            }

            public String getQuestionTime() {
                return questionTime;
            }
        }
    }
}
