/*
 * Holds the pay page's function list: code and message plus a datas list of DatasBean entries.
 * Each entry has its own string code, name, picture URL, module URL, int type, login flag and
 * ishome flag.
 */
package com.melrerex.gzmetro.model.bean;

import java.util.List;

/**
 * Pay page functions answer.
 */
public class PayFunctionBean {
    private int code;
    private String msg;
    private List<DatasBean> datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * This string code belongs to one entry and is separate from the outer int code of the
         * whole result.
         */
        private String code;
        private String name;
        private String picurl;
        private String moduleurl;
        private int apptype;
        private boolean needlogin;
        /**
         * ishome has a getter but no setter, unlike the other entry fields, so it keeps the value
         * the entry was built with.
         */
        private int ishome;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getModuleurl() {
            return moduleurl;
        }

        public void setModuleurl(String moduleurl) {
            this.moduleurl = moduleurl;
        }

        public int getApptype() {
            return apptype;
        }

        public void setApptype(int apptype) {
            this.apptype = apptype;
        }

        public boolean isNeedlogin() {
            return needlogin;
        }

        public void setNeedlogin(boolean needlogin) {
            this.needlogin = needlogin;
        }

        public int getIshome() {
            return ishome;
        }
    }
}
