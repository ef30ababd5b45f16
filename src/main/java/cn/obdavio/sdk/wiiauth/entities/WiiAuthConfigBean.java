/*
 * Parcelable SDK configuration with a single debug flag, parcelled as one byte. Its setter returns
 * this so that calls can be chained.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证SDK配置，接入方经 setWiiAuthConfig 传入。
 */
public class WiiAuthConfigBean implements Parcelable {

    public boolean debugMode;

    public WiiAuthConfigBean() {
    }

    protected WiiAuthConfigBean(Parcel in) {
        // Any non-zero byte means debug is on.
        debugMode = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (debugMode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WiiAuthConfigBean> CREATOR = new Creator<WiiAuthConfigBean>() {
        @Override
        public WiiAuthConfigBean createFromParcel(Parcel in) {
            return new WiiAuthConfigBean(in);
        }

        @Override
        public WiiAuthConfigBean[] newArray(int size) {
            return new WiiAuthConfigBean[size];
        }
    };

    /**
     * Fluent setter; for example, new WiiAuthConfigBean().setIsDebugMode(true) yields a config
     * whose debugMode is true.
     */
    public WiiAuthConfigBean setIsDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }
}
