/*
 * Request payload carrying the authorization token pair and the host app verification info. It
 * extends the shared request BaseBean, not BaseGaAuthBean.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * 警务认证：校验业务凭证。
 */
public class GaAuthCheckCertTokenBean extends cn.obdavio.sdk.wiiauth.net.bean.resquest.BaseBean {

    public AuthorizInfoBean authorizInfo;
    public SdkVerifyInfoBean sdkVerifInfo;

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setSdkVerifInfo(SdkVerifyInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }
}
