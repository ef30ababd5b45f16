/*
 * Carries a saved route between Android components as a Parcel: writeToParcel writes the seven
 * fields and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 * Only the Parcel constructor is declared, and the fields have getters only.
 */
package com.melrerex.gzmetro.module.SmartTravel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A route the user saved on the server: start and end with names and coordinates. navigationId is
 * the server's id.
 */
public class CollectionLine implements Parcelable {
    private String navigationId;
    private String startName;
    private double startLatitude;
    private double startLongitude;
    private String endName;
    private double endLatitude;
    private double endLongitude;

    /**
     * Reads in exactly the write order (two strings, two doubles, a string, two doubles); moving a
     * line on one side without the other shifts every later value into the wrong field.
     */
    protected CollectionLine(Parcel in) {
        navigationId = in.readString();
        startName = in.readString();
        startLatitude = in.readDouble();
        startLongitude = in.readDouble();
        endName = in.readString();
        endLatitude = in.readDouble();
        endLongitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(navigationId);
        dest.writeString(startName);
        dest.writeDouble(startLatitude);
        dest.writeDouble(startLongitude);
        dest.writeString(endName);
        dest.writeDouble(endLatitude);
        dest.writeDouble(endLongitude);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild the object from a Parcel; newArray serves typed
     * arrays.
     */
    public static final Creator<CollectionLine> CREATOR = new Creator<CollectionLine>() {
        @Override
        public CollectionLine createFromParcel(Parcel in) {
            return new CollectionLine(in);
        }

        @Override
        public CollectionLine[] newArray(int size) {
            return new CollectionLine[size];
        }
    };

    public String getNavigationId() {
        return navigationId;
    }

    public String getStartName() {
        return startName;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public String getEndName() {
        return endName;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }
}
