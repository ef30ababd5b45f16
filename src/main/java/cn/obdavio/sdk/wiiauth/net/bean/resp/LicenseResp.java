/*
 * BaseResp plus a nested license object that wraps a single licenseStr, which is read as
 * getLicense().getLicenseStr().
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

/**
 * 活体授权码应答。
 */
public class LicenseResp extends BaseResp {

    public LicenseBean license;

    public LicenseBean getLicense() {
        return license;
    }

    /**
     * 授权码内容
     */
    public static class LicenseBean {

        public String licenseStr;

        public String getLicenseStr() {
            return licenseStr;
        }
    }
}
