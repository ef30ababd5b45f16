/*
 * Parcelable authentication result holding a cert token, an int return code and a message. These
 * are written and read in that fixed order, and CREATOR rebuilds the object.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证结果：经本地广播 "authResultContent" 回传，再交给接入方的 IIdAuthAidlListener。
 */
public class AuthResultContent implements Parcelable {

    public String certToken;
    public int retCode;
    public String retMessage;

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    public AuthResultContent() {
    }

    /**
     * Order must match writeToParcel: string, int, string. A mismatch would misread both retCode
     * and retMessage.
     */
    protected AuthResultContent(Parcel in) {
        certToken = in.readString();
        retCode = in.readInt();
        retMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certToken);
        dest.writeInt(retCode);
        dest.writeString(retMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel-based transports to recreate the result object.
     */
    public static final Creator<AuthResultContent> CREATOR = new Creator<AuthResultContent>() {
        @Override
        public AuthResultContent createFromParcel(Parcel in) {
            return new AuthResultContent(in);
        }

        @Override
        public AuthResultContent[] newArray(int size) {
            return new AuthResultContent[size];
        }
    };
}
