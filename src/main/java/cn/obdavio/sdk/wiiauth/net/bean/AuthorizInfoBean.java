/*
 * Parcelable pair of a cert token and its signature, used inside several request and response
 * bodies. The two strings are parcelled as certToken then certTokenSignature, and CREATOR rebuilds
 * them.
 */
package cn.obdavio.sdk.wiiauth.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 授权信息：业务凭证及其签名。
 */
public class AuthorizInfoBean implements Parcelable {

    public String certToken;
    public String certTokenSignature;

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public String getCertTokenSignature() {
        return certTokenSignature;
    }

    public void setCertTokenSignature(String certTokenSignature) {
        this.certTokenSignature = certTokenSignature;
    }

    public AuthorizInfoBean() {
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    protected AuthorizInfoBean(Parcel in) {
        certToken = in.readString();
        certTokenSignature = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certToken);
        dest.writeString(certTokenSignature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthorizInfoBean> CREATOR = new Creator<AuthorizInfoBean>() {
        @Override
        public AuthorizInfoBean createFromParcel(Parcel in) {
            return new AuthorizInfoBean(in);
        }

        @Override
        public AuthorizInfoBean[] newArray(int size) {
            return new AuthorizInfoBean[size];
        }
    };

    /**
     * Sets only the token; certTokenSignature stays null until its setter is called.
     */
    public AuthorizInfoBean(String certToken) {
        this.certToken = certToken;
    }
}
