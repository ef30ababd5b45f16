/*
 * Parcelable record of identity card data with ten string fields: name, sex, nation, birth date,
 * address, id number, department, validity start and end dates, and a read image string. It is
 * nested in DecodeResultContent, IDAuthApplResp, IDAuthBageDataBean and
 * UploadingIDInfoRequestBean. writeToParcel and the Parcel constructor share one ten-field order,
 * so a new field must go at the same position in both.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证件信息。
 */
public class IdInfoEntity implements Parcelable {

    public String fullName;
    public String sex;
    public String nation;
    public String birthDate;
    public String address;
    public String idNum;
    public String department;
    public String idStartDate;
    public String idEndDate;
    /**
     * All values are stored as given; dates and the id number are neither parsed nor validated
     * here.
     */
    public String readImg;

    /**
     * Only fullName, idNum and the two dates have getters; the other six fields are read through
     * the public fields.
     */
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getIdStartDate() {
        return idStartDate;
    }

    public void setIdStartDate(String idStartDate) {
        this.idStartDate = idStartDate;
    }

    public String getIdEndDate() {
        return idEndDate;
    }

    public void setIdEndDate(String idEndDate) {
        this.idEndDate = idEndDate;
    }

    public void setReadImg(String readImg) {
        this.readImg = readImg;
    }

    public IdInfoEntity() {
    }

    /**
     * Ten readString calls in writeToParcel order. For example, swapping the idStartDate and
     * idEndDate reads would silently exchange the two dates after a round trip.
     */
    protected IdInfoEntity(Parcel in) {
        fullName = in.readString();
        sex = in.readString();
        nation = in.readString();
        birthDate = in.readString();
        address = in.readString();
        idNum = in.readString();
        department = in.readString();
        idStartDate = in.readString();
        idEndDate = in.readString();
        readImg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullName);
        dest.writeString(sex);
        dest.writeString(nation);
        dest.writeString(birthDate);
        dest.writeString(address);
        dest.writeString(idNum);
        dest.writeString(department);
        dest.writeString(idStartDate);
        dest.writeString(idEndDate);
        dest.writeString(readImg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IdInfoEntity> CREATOR = new Creator<IdInfoEntity>() {
        @Override
        public IdInfoEntity createFromParcel(Parcel in) {
            return new IdInfoEntity(in);
        }

        @Override
        public IdInfoEntity[] newArray(int size) {
            return new IdInfoEntity[size];
        }
    };
}
