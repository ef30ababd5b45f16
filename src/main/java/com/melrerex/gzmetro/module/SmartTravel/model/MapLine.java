/*
 * Pairs a start and an end LocationBean as one route and parcels them as two nested Parcelables,
 * start before end. The getters never return null: a missing point yields a new empty LocationBean
 * that is not stored, so edits to it are lost unless they are passed back through a setter.
 */
package com.melrerex.gzmetro.module.SmartTravel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MapLine implements Parcelable {

    private LocationBean startPoint; //起点
    private LocationBean endPoint;  //终点

    public LocationBean getStartPoint() {
        return startPoint == null ? (new LocationBean()) : startPoint;
    }

    public void setStartPoint(LocationBean startPoint) {
        this.startPoint = startPoint;
    }

    public LocationBean getEndPoint() {
        return endPoint == null ? (new LocationBean()) : endPoint;
    }

    public void setEndPoint(LocationBean endPoint) {
        this.endPoint = endPoint;
    }

    public MapLine() {
    }

    public MapLine(LocationBean startPoint, LocationBean endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    protected MapLine(Parcel in) {
        // Reads start before end to match writeToParcel. A null written there comes back as null,
        // and the getters then supply the empty fallback.
        startPoint = in.readParcelable(LocationBean.class.getClassLoader());
        endPoint = in.readParcelable(LocationBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(startPoint, flags);
        dest.writeParcelable(endPoint, flags);
    }

    public static final Creator<MapLine> CREATOR = new Creator<MapLine>() {
        @Override
        public MapLine createFromParcel(Parcel in) {
            return new MapLine(in);
        }

        @Override
        public MapLine[] newArray(int size) {
            return new MapLine[size];
        }
    };
}
