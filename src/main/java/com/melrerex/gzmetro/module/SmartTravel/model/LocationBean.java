/*
 * Holds one map location (coordinates plus a name, a POI string and an address) and passes it
 * between Android components as a Parcelable. It can be built from a Station, an AMap PoiItem, a
 * CollectionPoint, a MapPoint or raw values. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, and CREATOR ties the two together. Callers compare
 * locations either by name with the static isSame or by coordinates with the instance isSame.
 * getNameReal picks a display label and falls back to the address.
 */
package com.melrerex.gzmetro.module.SmartTravel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.nps.CommonUtils;

public class LocationBean implements Parcelable{

    double latitude;
    double longitude;
    String name;
    String poi;
    String address;

    public LocationBean() {

    }

    public LocationBean(Station station) {
        this.latitude = station.getLatitude();
        this.longitude = station.getLongitude();
        // The name follows the app's language setting: the Chinese name when isChinese is true,
        // otherwise the English one. poi and address stay null.
        this.name = MetroApp.getAppUtil().isChinese()?station.getNameCN():station.getNameEN();
    }

    public LocationBean(PoiItem item) {
        this.latitude = item.getLatLonPoint().getLatitude();
        this.longitude = item.getLatLonPoint().getLongitude();
        this.name = item.getTitle();
        this.address = item.getSnippet();
    }

    public LocationBean(CollectionPoint point) {
        this.latitude = point.getLatitude();
        this.longitude = point.getLongitude();
        this.name = point.getName();
        this.address = point.getAddress();
    }

    public LocationBean(double latitude, double longitude, String name, String poi) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.poi = poi;
    }

    public LocationBean(double latitude, double longitude, String name, String poi, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.poi = poi;
        this.address = address;
    }
    public LocationBean(MapPoint point) {
        this.latitude = point.getLatitude();
        this.longitude = point.getLongitude();
        this.name = point.getTitle();
        // Unlike the other source-object constructors, this one sets poi to an empty string, while
        // address stays null.
        this.poi = "";
    }

    public LatLonPoint getLatLonPoint() {
        // Builds a fresh LatLonPoint on each call, so changing the returned point does not move
        // this bean.
        return new LatLonPoint(latitude, longitude);
    }


    /**
     * Must read the five fields in the same order writeToParcel writes them: latitude, longitude,
     * name, poi, address. Adding a field means changing both places together.
     */
    protected LocationBean(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        poi = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(poi);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            return new LocationBean(in);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };
    /**
     * Equality rests on the names alone, as judged by CommonUtils.equals. Coordinates, poi and
     * address are not looked at, so two beans with the same name at different places count as the
     * same.
     */
    public static boolean isSame(LocationBean locationBeanA, LocationBean locationBeanB) {
        if (CommonUtils.equals(locationBeanA.getName(), locationBeanB.getName())) {
             return true;
        }
        return false;
    }

    public boolean isSame(double lat, double lng) {
        // Both coordinate differences must pass CommonUtils.isZero; a match on one axis alone
        // returns false.
        if (CommonUtils.isZero(getLatitude() - lat) == true && CommonUtils.isZero(getLongitude() - lng) == true) {
            return true;
        }
        return false;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getNameReal() {
        // Uses the name unless it is empty or the placeholder 我的位置, in which case it returns the
        // address. For example, a bean named 我的位置 whose address is set returns that address.
        return TextUtils.isEmpty(getName()) == false && CommonUtils.equals(getName(), "我的位置") == false ? getName()
                : getAddress();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }
}
