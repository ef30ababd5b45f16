/*
 * Response wrapper with a code, a msg and a nested DataEntity payload. Every member is a bare
 * getter or setter, and secondnum is the payload's only field that is not text.
 */
package com.melrerex.gzmetro.model.bean;

public class SplashBean {
    private int code;
    /**
     * data stays null until setData is called, so callers of getData must handle null.
     */
    private DataEntity data;
    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * DataEntity is a non-static inner class, so code that creates one needs an enclosing
     * SplashBean instance, as in bean.new DataEntity().
     */
    public class DataEntity {

        private String create_time;
        private String picturl;
        /**
         * secondnum is the payload's only int and reads 0 if it is never set.
         */
        private int secondnum;
        /**
         * The field is capitalised as Id while its accessors are getId and setId, so the field
         * name and the bean property name differ in case.
         */
        private String Id;
        private String url;

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setPicturl(String picturl) {
            this.picturl = picturl;
        }

        public void setSecondnum(int secondnum) {
            this.secondnum = secondnum;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPicturl() {
            return picturl;
        }

        public int getSecondnum() {
            return secondnum;
        }

        public String getId() {
            return Id;
        }

        public String getUrl() {
            return url;
        }
    }
}
