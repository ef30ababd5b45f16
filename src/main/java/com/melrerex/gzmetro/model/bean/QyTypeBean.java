/*
 * Holds one codetype string, read and written through a plain getter and setter.
 */
package com.melrerex.gzmetro.model.bean;

public class QyTypeBean {

    private String codetype;

    public String getCodetype() {
        return codetype;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
    }
}
