/*
 * Request body for an identity application. It holds the api version and client type, an auth data
 * block with the mode and two control version strings, the authorization token pair, and the host
 * app verification info. Nothing is filled by default, so the caller sets each part.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * 身份认证申请。
 */
public class IDAuthApplBean extends BaseBean {

    public String apiVersion;
    public String clientType;
    public AuthDataBean authData;
    public AuthorizInfoBean authorizInfo;
    /**
     * The field is named sdkVerifInfo, whereas CheckBusTokenRequestBean and
     * UploadingIDInfoRequestBean use sdkVerifyInfo, so the names are not interchangeable.
     */
    public SdkVerifyInfoBean sdkVerifInfo;

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setSdkVerifInfo(SdkVerifyInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }

    /**
     * 认证模式及控件版本
     */
    public static class AuthDataBean {

        public int authMode;
        public String lvdtCtrlVersion;
        public String readerCtrlVersion;

        public int getAuthMode() {
            return authMode;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public void setLvdtCtrlVersion(String lvdtCtrlVersion) {
            this.lvdtCtrlVersion = lvdtCtrlVersion;
        }

        public void setReaderCtrlVersion(String readerCtrlVersion) {
            this.readerCtrlVersion = readerCtrlVersion;
        }
    }
}
