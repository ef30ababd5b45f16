/*
 * Request body with the same apiVersion, clientType, authorizInfo and sdkVerifInfo fields as
 * IDAuthDataBean. Its authData is the plain AuthPortraitDataBean, so it holds only the portrait
 * fields and has no mode, id data, id info or CollectionInfo. Values are stored as given, with no
 * checks.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

public class NiaIdAuthDataBean extends BaseBean {
    public String apiVersion;
    public String clientType;
    public AuthorizInfoBean authorizInfo;
    public SdkVerifyInfoBean sdkVerifInfo;
    /**
     * Typed as the base class, so an IDAuthDataBean.AuthDataBean is accepted here as well.
     */
    public AuthPortraitDataBean authData;

    public String getApiVersion() {
        return apiVersion;
    }

    public AuthPortraitDataBean getAuthData() {
        return authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public String getClientType() {
        return clientType;
    }

    public SdkVerifyInfoBean getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAuthData(AuthPortraitDataBean authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setSdkVerifInfo(SdkVerifyInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }
}
