/*
 * BaseResp plus the authorization token pair and an auth data block holding only authMode. Unlike
 * IDAuthApplResp, it has no id info and no setters on its outer fields.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;

/**
 * 网证认证申请应答。
 */
public class NiaAuthApplResp extends BaseResp {

    public AuthorizInfoBean authorizInfo;
    public AuthDataBean authData;

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public AuthDataBean getAuthData() {
        return authData;
    }

    /**
     * 认证数据：认证模式
     */
    public static class AuthDataBean {

        public int authMode;

        public int getAuthMode() {
            return authMode;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }
    }
}
