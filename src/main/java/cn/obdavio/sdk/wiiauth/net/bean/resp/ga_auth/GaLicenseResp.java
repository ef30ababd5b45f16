/*
 * Same license shape as LicenseResp, but as a BaseGaAuthData payload, so it carries no code or
 * message of its own.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

/**
 * 警务认证活体授权码应答。
 */
public class GaLicenseResp extends BaseGaAuthData {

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
