/*
 * Request body carrying a business token, the host app verification info, and the card data as an
 * IdInfoEntity in the field named authData.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * 读卡模式：上传读到的身份证信息。
 */
public class UploadingIDInfoRequestBean extends BaseBean {

    public String businessToken;
    public SdkVerifyInfoBean sdkVerifyInfo;
    public IdInfoEntity authData;

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public void setSdkVerifyInfo(SdkVerifyInfoBean sdkVerifyInfo) {
        this.sdkVerifyInfo = sdkVerifyInfo;
    }

    public void setAuthData(IdInfoEntity authData) {
        this.authData = authData;
    }
}
