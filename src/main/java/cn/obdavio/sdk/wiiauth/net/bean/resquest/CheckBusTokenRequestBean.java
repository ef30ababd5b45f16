/*
 * Request body carrying a business token and the host app's verification info, both set through
 * setters.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * 读卡模式：校验业务凭证。
 */
public class CheckBusTokenRequestBean extends BaseBean {

    public String businessToken;
    public SdkVerifyInfoBean sdkVerifyInfo;

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public void setSdkVerifyInfo(SdkVerifyInfoBean sdkVerifyInfo) {
        this.sdkVerifyInfo = sdkVerifyInfo;
    }
}
