/*
 * Parcelable card-reading result holding a return code, a message, and the decoded card data as a
 * nested IdInfoEntity.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 读卡结果：经本地广播 "decodeResult" 回传。
 */
public class DecodeResultContent implements Parcelable {

    public int retCode;
    public String retMessage;
    public cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity idInfoEntity;

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    public void setIdInfoEntity(cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity idInfoEntity) {
        this.idInfoEntity = idInfoEntity;
    }

    public DecodeResultContent() {
    }

    protected DecodeResultContent(Parcel in) {
        retCode = in.readInt();
        retMessage = in.readString();
        // Uses IdInfoEntity's class loader so the nested CREATOR can be found. readParcelable
        // gives null back when null was written.
        idInfoEntity = in.readParcelable(cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retCode);
        dest.writeString(retMessage);
        // The flags are passed on to the nested entity's writeToParcel.
        dest.writeParcelable(idInfoEntity, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DecodeResultContent> CREATOR = new Creator<DecodeResultContent>() {
        @Override
        public DecodeResultContent createFromParcel(Parcel in) {
            return new DecodeResultContent(in);
        }

        @Override
        public DecodeResultContent[] newArray(int size) {
            return new DecodeResultContent[size];
        }
    };
}
