/*
 * Request body pairing auth data with the authorization token pair, the host app verification info
 * and the client environment. The auth data holds id info plus two image strings.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * 拍照认证：证件信息、人像照片与读卡照片。
 */
public class IDAuthBageDataBean extends BaseBean {

    public AuthData authData;
    public AuthorizInfoBean authorizInfo;
    public SdkVerifyInfoBean sdkVerifInfo;
    public CollectionInfo collectionInfo;

    public void setAuthData(AuthData authData) {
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

    /**
     * 认证数据
     */
    public static class AuthData {

        public IdInfoEntity idInfo;
        public String portrait;
        /**
         * This readImg is separate from IdInfoEntity's own readImg field, and setting one does not
         * set the other.
         */
        public String readImg;

        public void setIdInfo(IdInfoEntity idInfo) {
            this.idInfo = idInfo;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setReadImg(String readImg) {
            this.readImg = readImg;
        }
    }
}
