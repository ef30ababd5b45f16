/*
 * Parcelable result of a cert token check, holding the token, an int mode and a list of needed
 * info strings. writeToParcel writes them in the order token, mode, list, and the Parcel
 * constructor reads them back in that same order. CREATOR rebuilds the object from a Parcel.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 警务认证凭证校验应答：认证模式及需补录的身份信息项。
 */
public class GaAuthCheckCertTokenResp extends BaseGaAuthData implements Parcelable {

    public String certToken;
    public int mode;
    public List<String> needInfo;

    public String getCertToken() {
        return certToken;
    }

    public int getMode() {
        return mode;
    }

    public List<String> getNeedInfo() {
        return needInfo;
    }

    public GaAuthCheckCertTokenResp() {
    }

    protected GaAuthCheckCertTokenResp(Parcel in) {
        certToken = in.readString();
        mode = in.readInt();
        // createStringArrayList returns null when a null list was written, so needInfo can still
        // be null after unparcelling.
        needInfo = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certToken);
        dest.writeInt(mode);
        dest.writeStringList(needInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GaAuthCheckCertTokenResp> CREATOR = new Creator<GaAuthCheckCertTokenResp>() {
        @Override
        public GaAuthCheckCertTokenResp createFromParcel(Parcel in) {
            return new GaAuthCheckCertTokenResp(in);
        }

        @Override
        public GaAuthCheckCertTokenResp[] newArray(int size) {
            return new GaAuthCheckCertTokenResp[size];
        }
    };
}
