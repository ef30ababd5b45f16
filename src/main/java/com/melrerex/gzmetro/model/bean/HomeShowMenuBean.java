/*
 * Holds the home menu list: a result code, a message and one DataBean per menu entry, each with an
 * id, name, picture URL, type, module URL and a login flag. Both classes implement Parcelable by
 * hand. writeToParcel writes the fields in a fixed order, and the Parcel constructor reached
 * through CREATOR reads them back in that same order. The outer object carries its entries with
 * writeTypedList and createTypedArrayList, using DataBean.CREATOR.
 */
package com.melrerex.gzmetro.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Home menu answer; Parcelable so that it can be handed on in a Bundle.
 */
public class HomeShowMenuBean implements Parcelable {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public HomeShowMenuBean() {
    }

    /**
     * Reads code, msg and data in the exact order writeToParcel wrote them; any change in that
     * order would give later fields the wrong values. A null list written by writeTypedList comes
     * back as null, not as an empty list.
     */
    protected HomeShowMenuBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        data = in.createTypedArrayList(DataBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        // 0 means no contents carry file descriptors.
        return 0;
    }

    /**
     * The Parcelable contract looks up this public static final field by name to rebuild objects,
     * so its name and modifiers must stay.
     */
    public static final Creator<HomeShowMenuBean> CREATOR = new Creator<HomeShowMenuBean>() {
        @Override
        public HomeShowMenuBean createFromParcel(Parcel in) {
            return new HomeShowMenuBean(in);
        }

        @Override
        public HomeShowMenuBean[] newArray(int size) {
            return new HomeShowMenuBean[size];
        }
    };

    public static class DataBean implements Parcelable {
        private int applicationid;
        private String name;
        private String picurl;
        private int apptype;
        private String moduleurl;
        private boolean needlogin;

        public int getApplicationid() {
            return applicationid;
        }

        public String getName() {
            return name;
        }

        public String getPicurl() {
            return picurl;
        }

        public int getApptype() {
            return apptype;
        }

        public String getModuleurl() {
            return moduleurl;
        }

        public boolean isNeedlogin() {
            return needlogin;
        }

        public DataBean() {
        }

        /**
         * needlogin travels as one byte, 1 for true and 0 for false, and is read back as "not
         * zero", so any nonzero byte means true.
         */
        protected DataBean(Parcel in) {
            applicationid = in.readInt();
            name = in.readString();
            picurl = in.readString();
            apptype = in.readInt();
            moduleurl = in.readString();
            needlogin = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(applicationid);
            dest.writeString(name);
            dest.writeString(picurl);
            dest.writeInt(apptype);
            dest.writeString(moduleurl);
            dest.writeByte((byte) (needlogin ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
