/*
 * Holds one planned trip as plain fields and carries it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel move all thirteen fields in one fixed
 * order. CREATOR relies on that order to rebuild a TravelBean from a Parcel, and the getters and
 * setters give the rest of the app access to each field.
 */
package com.melrerex.gzmetro.module.SmartTravel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A planned trip of the user: when ("yyyy-MM-dd HH:mm:ss"), from where to where, the route text,
 * walking distance, duration, a remark and whether to remind (1) or not (0).
 */
public class TravelBean implements Parcelable {
    /**
     * Set by the Parcel constructor; unlike the other fields it has a getter but no setter in this
     * class.
     */
    private String tripId;
    private String time;
    private double startLatitude;
    private double startLongitude;
    private String startLocation;
    private double endLatitude;
    private double endLongitude;
    private String endLocation;
    /**
     * The route text is kept as one string, as are distance and duration below, so no arithmetic
     * is done on them here.
     */
    private String step;
    private String distance;
    private String duration;
    private String remark;
    private int isRemind;

    /**
     * The no-arg constructor leaves the strings null, the coordinates 0.0 and isRemind 0, which by
     * the class comment means no reminder.
     */
    public TravelBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no
     * names, so swapping two reads, or reading a double where a string was written, yields wrong
     * or garbled fields.
     */
    protected TravelBean(Parcel in) {
        tripId = in.readString();
        time = in.readString();
        startLatitude = in.readDouble();
        startLongitude = in.readDouble();
        startLocation = in.readString();
        endLatitude = in.readDouble();
        endLongitude = in.readDouble();
        endLocation = in.readString();
        step = in.readString();
        distance = in.readString();
        duration = in.readString();
        remark = in.readString();
        isRemind = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added, removed or reordered here must be mirrored in the Parcel constructor,
        // or unparcelling shifts every later field.
        dest.writeString(tripId);
        dest.writeString(time);
        dest.writeDouble(startLatitude);
        dest.writeDouble(startLongitude);
        dest.writeString(startLocation);
        dest.writeDouble(endLatitude);
        dest.writeDouble(endLongitude);
        dest.writeString(endLocation);
        dest.writeString(step);
        dest.writeString(distance);
        dest.writeString(duration);
        dest.writeString(remark);
        dest.writeInt(isRemind);
    }

    @Override
    public int describeContents() {
        // 0 says the contents hold no file descriptors.
        return 0;
    }

    /**
     * The Android framework uses this to unparcel; newArray makes a null-filled array of the
     * requested size for typed-array reads.
     */
    public static final Creator<TravelBean> CREATOR = new Creator<TravelBean>() {
        @Override
        public TravelBean createFromParcel(Parcel in) {
            return new TravelBean(in);
        }

        @Override
        public TravelBean[] newArray(int size) {
            return new TravelBean[size];
        }
    };

    public String getTripId() {
        return tripId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }
}
