/*
 * Bundles the authentication payload with authorization, SDK verification and collection info on
 * top of BaseBean. Each part is a public field that its setter simply replaces, and a part that is
 * never set stays null.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * 警务认证请求。
 */
public class GaAuthRequestAuthBean extends cn.obdavio.sdk.wiiauth.net.bean.resquest.BaseBean {

    public GaAuthDataBean authData;
    public AuthorizInfoBean authorizInfo;
    /**
     * The field and its setter are both spelled sdkVerifInfo, unlike the SdkVerifyInfoBean type
     * they hold.
     */
    public SdkVerifyInfoBean sdkVerifInfo;
    public CollectionInfo collectionInfo;

    public void setAuthData(GaAuthDataBean authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setSdkVerifInfo(SdkVerifyInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }
}
