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

    public AuthData getAuthData() {
        return authData;
    }

    public void setAuthData(AuthData authData) {
        this.authData = authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public SdkVerifyInfoBean getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setSdkVerifInfo(SdkVerifyInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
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
        public String readImg;

        public IdInfoEntity getIdInfo() {
            return idInfo;
        }

        public void setIdInfo(IdInfoEntity idInfo) {
            this.idInfo = idInfo;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getReadImg() {
            return readImg;
        }

        public void setReadImg(String readImg) {
            this.readImg = readImg;
        }
    }
}
