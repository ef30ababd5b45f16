/*
 * Holds one test record as plain strings, with one getter that rewrites its value on read.
 */
package com.melrerex.gzmetro.model.bean;

import com.melrerex.gzmetro.nps.CommonUtils;

public class NucleateBean {
    private String institution;
    private String testing_date;
    private String result;
    private String time_interval;
    private String msg_color;
    private String background_color;
    private String nucleateVos;

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getTesting_date() {
        return testing_date;
    }

    public void setTesting_date(String testing_date) {
        this.testing_date = testing_date;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTime_interval() {
        // When time_interval holds exactly 阴性 (negative), callers get an empty string, so the
        // interval text is hidden for that result. Any other string is returned as stored. The
        // setter keeps the raw value, but it cannot be read back through this getter.
        if(CommonUtils.equals("阴性",time_interval)){
            return "";
        }else{
            return time_interval;
        }
    }

    public void setTime_interval(String time_interval) {
        this.time_interval = time_interval;
    }

    public String getMsg_color() {
        return msg_color;
    }

    public void setMsg_color(String msg_color) {
        this.msg_color = msg_color;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getNucleateVos() {
        return nucleateVos;
    }

    public void setNucleateVos(String nucleateVos) {
        this.nucleateVos = nucleateVos;
    }
}
