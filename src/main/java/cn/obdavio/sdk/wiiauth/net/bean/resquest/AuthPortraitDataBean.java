/*
 * Data holder for the portrait part of an authentication request. It has four public fields, each
 * with a plain getter and setter, and no checks on stored values. It is the base of
 * IDAuthDataBean.AuthDataBean and the type of NiaIdAuthDataBean's authData, so a field added here
 * reaches both.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

public class AuthPortraitDataBean {
    public String portrait;
    public int activeAuthType;
    public String hackParam;
    public String portraitSign;

    public int getActiveAuthType() {
        return activeAuthType;
    }

    public String getHackParam() {
        return hackParam;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPortraitSign() {
        return portraitSign;
    }

    public void setActiveAuthType(int activeAuthType) {
        this.activeAuthType = activeAuthType;
    }

    public void setHackParam(String hackParam) {
        this.hackParam = hackParam;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPortraitSign(String portraitSign) {
        this.portraitSign = portraitSign;
    }
}
