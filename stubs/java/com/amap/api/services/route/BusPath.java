/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). One bus route: its steps, distances and time.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusPath implements Parcelable {

    private List<BusStep> mSteps = new ArrayList<>();
    private float mDistance;
    private long mDuration;
    private float mWalkDistance;

    public BusPath() {
    }

    protected BusPath(Parcel in) {
        mDistance = in.readFloat();
        mDuration = in.readLong();
        mWalkDistance = in.readFloat();
    }

    public List<BusStep> getSteps() {
        return mSteps;
    }

    public float getDistance() {
        return mDistance;
    }

    public long getDuration() {
        return mDuration;
    }

    public float getWalkDistance() {
        return mWalkDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only distance, time and walk distance go into the Parcel, so a copy read back has no
        // steps, unlike the AMap class, which parcels its steps too.
        dest.writeFloat(mDistance);
        dest.writeLong(mDuration);
        dest.writeFloat(mWalkDistance);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            return new BusPath(in);
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
