/*
 * Request body for an identity authentication call, filled through its public fields or setters in
 * any order. Nothing here checks values or fills defaults, so unset fields stay null. The portrait
 * values and the identity data share one nested AuthDataBean, which extends AuthPortraitDataBean
 * and adds the mode, the id auth data and the id info. Besides the fields it shares with
 * NiaIdAuthDataBean, it also carries a CollectionInfo.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

public class IDAuthDataBean extends BaseBean {
    public String apiVersion;
    public String clientType;
    public AuthorizInfoBean authorizInfo;
    public SdkVerifyInfoBean sdkVerifInfo;
    public AuthDataBean authData;
    public CollectionInfo collectionInfo;

    public String getApiVersion() {
        return apiVersion;
    }

    public AuthDataBean getAuthData() {
        return authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public String getClientType() {
        return clientType;
    }

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    public SdkVerifyInfoBean getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAuthData(AuthDataBean authData) {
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

    @Override
    public String toString() {
        // Builds one readable line from apiVersion, clientType, authorizInfo, sdkVerifInfo and
        // authData, each object through its own toString. Null fields print as "null", and
        // collectionInfo is not part of this text.
        return "IDAuthDataBean{" +
                "apiVersion:'" + apiVersion + '\'' +
                ", clientType:'" + clientType + '\'' +
                ", authorizInfo:" + authorizInfo +
                ", sdkVerifInfo:" + sdkVerifInfo +
                ", authData:" + authData +
                '}';
    }

    /**
     * Inherits portrait, activeAuthType, hackParam and portraitSign from AuthPortraitDataBean, so
     * one object carries both the portrait fields and the identity fields below.
     */
    public static class AuthDataBean extends AuthPortraitDataBean {

        public int authMode;
        public String idAuthData;
        public IdInfoEntity idInfo;

        public int getAuthMode() {
            return authMode;
        }

        public String getIdAuthData() {
            return idAuthData;
        }

        public IdInfoEntity getIdInfo() {
            return idInfo;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public void setIdAuthData(String idAuthData) {
            this.idAuthData = idAuthData;
        }

        public void setIdInfo(IdInfoEntity idInfo) {
            this.idInfo = idInfo;
        }
    }
}
