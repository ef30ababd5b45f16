/*
 * Holds the home banner answer as a Parcelable. The outer object writes code, msg and the entry
 * list to a Parcel, and each entry writes its six strings. Both constructors that take a Parcel
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.melrerex.gzmetro.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Home banners answer; Parcelable so that it can be handed on in a Bundle.
 */
public class BannerBean implements Parcelable {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public BannerBean() {
    }

    /**
     * Reads int, string, typed list, in the same order writeToParcel writes them. Any change to
     * one method must be mirrored in the other, or fields will be read shifted.
     */
    protected BannerBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        // createTypedArrayList uses DataBean.CREATOR for each element. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        data = in.createTypedArrayList(DataBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeTypedList(data);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when it recreates the object from a
     * Parcel. Renaming it breaks unparceling.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel in) {
            return new BannerBean(in);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };

    /**
     * One banner entry. Its six string fields go through the Parcel in a fixed order.
     */
    public static class DataBean implements Parcelable {
        private String title;
        private String picturl;
        /**
         * Here isjump is a String, unlike the int field of the same name in AdvertisementBean.
         */
        private String isjump;
        private String url;
        private String station;
        private String author;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicturl() {
            return picturl;
        }

        public void setPicturl(String picturl) {
            this.picturl = picturl;
        }

        public String getIsjump() {
            return isjump;
        }

        public void setIsjump(String isjump) {
            this.isjump = isjump;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getStation() {
            return station;
        }

        public void setStation(String station) {
            this.station = station;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public DataBean() {
        }

        /**
         * Reads the six strings in the same order as writeToParcel below: title, picturl, isjump,
         * url, station, author.
         */
        protected DataBean(Parcel in) {
            title = in.readString();
            picturl = in.readString();
            isjump = in.readString();
            url = in.readString();
            station = in.readString();
            author = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(picturl);
            dest.writeString(isjump);
            dest.writeString(url);
            dest.writeString(station);
            dest.writeString(author);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by createTypedArrayList in the outer constructor to rebuild each entry.
         */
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
