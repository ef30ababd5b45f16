/*
 * Request body with three strings: platform, appId and lvdtType. Each stays null until its setter
 * is called.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

/**
 * 获取活体授权码。
 */
public class LicenseBean extends BaseBean {

    public String platform;
    public String appId;
    public String lvdtType;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLvdtType(String lvdtType) {
        this.lvdtType = lvdtType;
    }
}
