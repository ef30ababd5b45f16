/*
 * Nests response_detail, then returnList, then entries of useType and switchFace, with getters
 * only. Fields absent from the reply stay null, or 0 for useType.
 */
package com.tordano.ailife_aar.tools.net.model;

import java.util.List;

/**
 * 刷脸过闸开通状态应答：每个使用场景（useType 0 安检，1 APM线）一条，switchFace "0" 为关闭。
 */
public class FaceDoorResponse {

    private ResponseDetailBean response_detail;

    public ResponseDetailBean getResponse_detail() {
        return response_detail;
    }

    public static class ResponseDetailBean {
        private List<ReturnListBean> returnList;

        public List<ReturnListBean> getReturnList() {
            return returnList;
        }

        public static class ReturnListBean {
            private int useType;
            /**
             * Compared as text, so "0" and 0 differ.
             */
            private String switchFace;

            public int getUseType() {
                return useType;
            }

            public String getSwitchFace() {
                return switchFace;
            }
        }
    }
}
