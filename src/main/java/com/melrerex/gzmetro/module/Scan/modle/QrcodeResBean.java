/*
 * Plain data holder for a code-scan response with six properties, each read and written only
 * through its own getter and setter. It has no logic, so every field starts as null, or false for
 * needlogin, until a setter or a deserializer fills it.
 */
package com.melrerex.gzmetro.module.Scan.modle;

public class QrcodeResBean {

        private String confirmmsg;
        private String moduleurl;
        private String apptype;
        /**
         * This is a primitive, so an absent value reads as false rather than null.
         */
        private boolean needlogin;
        private String param;
        private String message;

        public String getConfirmmsg() {
            return confirmmsg;
        }

        public void setConfirmmsg(String confirmmsg) {
            this.confirmmsg = confirmmsg;
        }

        public String getModuleurl() {
            return moduleurl;
        }

        public void setModuleurl(String moduleurl) {
            this.moduleurl = moduleurl;
        }

        public String getApptype() {
            return apptype;
        }

        public void setApptype(String apptype) {
            this.apptype = apptype;
        }

        public boolean isNeedlogin() {
            return needlogin;
        }

        public void setNeedlogin(boolean needlogin) {
            this.needlogin = needlogin;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
