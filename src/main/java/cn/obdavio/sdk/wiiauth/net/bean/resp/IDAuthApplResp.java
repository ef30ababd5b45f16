/*
 * Identity application response that extends BaseResp. It adds the authorization token pair, an
 * auth data block holding a mode and a scene string, and the id information, each with a getter
 * and a setter.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

/**
 * 身份认证申请应答。
 */
public class IDAuthApplResp extends BaseResp {

    public AuthorizInfoBean authorizInfo;
    public AuthDataBean authData;
    public IdInfoEntity idInfo;

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public AuthDataBean getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    public IdInfoEntity getIdInfo() {
        return idInfo;
    }

    public void setIdInfo(IdInfoEntity idInfo) {
        this.idInfo = idInfo;
    }

    /**
     * 认证数据：认证模式与业务场景
     */
    public static class AuthDataBean {

        /**
         * mode is a plain int, and no range is enforced here.
         */
        public int mode;
        public String authScene;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getAuthScene() {
            return authScene;
        }

        public void setAuthScene(String authScene) {
            this.authScene = authScene;
        }
    }
}
