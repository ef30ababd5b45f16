/*
 * Plain data holder for a server reply: the api_name, resp_code and resp_msg envelope plus a
 * nested ResponseDetailBean of person and picture fields, each reached through a getter and setter
 * with no checks or conversion.
 */
package com.tordano.ailife_aar.entity;

public class FaceResponse {

    /**
     * The underscore spelling follows the reply's keys; if this class is filled by Gson, as the
     * similar replies in ArrearageActivity are, each field is matched by name, so renaming one
     * stops it being filled.
     */
    private String api_name;
    private String resp_code;
    private String resp_msg;
    /**
     * Stays null until something sets it, so callers should check it before reading any detail
     * field.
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

    /**
     * Every field is a String except birth, idCardRevPicturePath and idCardPicturePath, which are
     * typed Object, so whatever value the reply holds lands there untyped and has to be
     * type-checked before use.
     */
    public static class ResponseDetailBean {

        private String certType;
        private String selfiePictureStr;
        private String sex;
        private String name;
        private Object birth;
        private String certid;
        private String state;
        private Object idCardRevPicturePath;
        private String useType;
        private String subTime;
        private Object idCardPicturePath;
        private String channelFlag;

        public String getCertType() {
            return certType;
        }

        public void setCertType(String certType) {
            this.certType = certType;
        }

        public String getSelfiePictureStr() {
            return selfiePictureStr;
        }

        public void setSelfiePictureStr(String selfiePictureStr) {
            this.selfiePictureStr = selfiePictureStr;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns Object, not a String or date type; it may be null, and callers must check its
         * runtime type before casting.
         */
        public Object getBirth() {
            return birth;
        }

        public void setBirth(Object birth) {
            this.birth = birth;
        }

        public String getCertid() {
            return certid;
        }

        public void setCertid(String certid) {
            this.certid = certid;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public Object getIdCardRevPicturePath() {
            return idCardRevPicturePath;
        }

        public void setIdCardRevPicturePath(Object idCardRevPicturePath) {
            this.idCardRevPicturePath = idCardRevPicturePath;
        }

        public String getUseType() {
            return useType;
        }

        public void setUseType(String useType) {
            this.useType = useType;
        }

        public String getSubTime() {
            return subTime;
        }

        public void setSubTime(String subTime) {
            this.subTime = subTime;
        }

        public Object getIdCardPicturePath() {
            return idCardPicturePath;
        }

        public void setIdCardPicturePath(Object idCardPicturePath) {
            this.idCardPicturePath = idCardPicturePath;
        }

        public String getChannelFlag() {
            return channelFlag;
        }

        public void setChannelFlag(String channelFlag) {
            this.channelFlag = channelFlag;
        }
    }
}
