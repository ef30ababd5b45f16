/*
 * Carries one authentication payload (an int mode, a code, an IdInfoEntity, a portrait string and
 * hackParam) as public fields with setters. It can also flatten itself into a Parcel so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must list the fields
 * in the same order, and CREATOR rebuilds each instance through that constructor.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 警务认证数据：认证模式、认证码、证件信息及人像。
 */
public class GaAuthDataBean implements Parcelable {

    public int authMode;
    public String authCode;
    public cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity idInfo;
    public String portrait;
    public String hackParam;

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setIdInfo(cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity idInfo) {
        this.idInfo = idInfo;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setHackParam(String hackParam) {
        this.hackParam = hackParam;
    }

    public GaAuthDataBean() {
    }

    /**
     * Reads int, string, Parcelable, string, string in exactly the order writeToParcel wrote them.
     * Adding or moving a field on only one side shifts every later value.
     */
    protected GaAuthDataBean(Parcel in) {
        authMode = in.readInt();
        authCode = in.readString();
        // The IdInfoEntity class loader lets the nested object be rebuilt, and a null idInfo
        // written by writeParcelable reads back as null.
        idInfo = in.readParcelable(cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity.class.getClassLoader());
        portrait = in.readString();
        hackParam = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(authMode);
        dest.writeString(authCode);
        // The flags are passed on so the nested IdInfoEntity is written under the same conditions
        // as this bean.
        dest.writeParcelable(idInfo, flags);
        dest.writeString(portrait);
        dest.writeString(hackParam);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the Parcel.
        return 0;
    }

    public static final Creator<GaAuthDataBean> CREATOR = new Creator<GaAuthDataBean>() {
        @Override
        public GaAuthDataBean createFromParcel(Parcel in) {
            return new GaAuthDataBean(in);
        }

        @Override
        public GaAuthDataBean[] newArray(int size) {
            return new GaAuthDataBean[size];
        }
    };
}
