/*
 * Parcelable request holder with eleven fields: the cert token and its signature, a mode, name, id
 * number, validity dates, operation type, business token, a decode flag and a Base64 portrait
 * string. It is built with the no-argument constructor plus setters or direct field writes, and
 * rebuilt on the receiving side through CREATOR. writeToParcel and the Parcel constructor must
 * list the fields in the same order with matching types, or every later field shifts.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证请求参数：接入方经 launchAuth 传入，认证入口页从 Intent 的 "authRequestContent" 读取。
 */
public class AuthRequestContent implements Parcelable {

    public String certToken;
    public String certTokenSignature;
    public int mode;
    public String fullName;
    public String idNum;
    public String idStartDate;
    public String idEndDate;
    public String operationType;
    public String businessToken;
    public boolean decodeModeEnable;
    public String carryBase64Portrait;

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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getIdStartDate() {
        return idStartDate;
    }

    /**
     * idStartDate, idEndDate, operationType, businessToken and decodeModeEnable have getters but
     * no setters; they are filled by writing the public fields or by unparcelling.
     */
    public String getIdEndDate() {
        return idEndDate;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    public boolean isDecodeModeEnable() {
        return decodeModeEnable;
    }

    public String getCarryBase64Portrait() {
        return carryBase64Portrait;
    }

    public void setCarryBase64Portrait(String carryBase64Portrait) {
        this.carryBase64Portrait = carryBase64Portrait;
    }

    public AuthRequestContent() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a Parcel stores no field names.
     */
    protected AuthRequestContent(Parcel in) {
        certToken = in.readString();
        certTokenSignature = in.readString();
        mode = in.readInt();
        fullName = in.readString();
        idNum = in.readString();
        idStartDate = in.readString();
        idEndDate = in.readString();
        operationType = in.readString();
        businessToken = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        decodeModeEnable = in.readByte() != 0;
        carryBase64Portrait = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certToken);
        dest.writeString(certTokenSignature);
        dest.writeInt(mode);
        dest.writeString(fullName);
        dest.writeString(idNum);
        dest.writeString(idStartDate);
        dest.writeString(idEndDate);
        dest.writeString(operationType);
        dest.writeString(businessToken);
        // Written as 1 for true and 0 for false, matching the read above.
        dest.writeByte((byte) (decodeModeEnable ? 1 : 0));
        dest.writeString(carryBase64Portrait);
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    /**
     * Lets Parcel-based transports such as Intent extras recreate instances. newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<AuthRequestContent> CREATOR = new Creator<AuthRequestContent>() {
        @Override
        public AuthRequestContent createFromParcel(Parcel in) {
            return new AuthRequestContent(in);
        }

        @Override
        public AuthRequestContent[] newArray(int size) {
            return new AuthRequestContent[size];
        }
    };
}
