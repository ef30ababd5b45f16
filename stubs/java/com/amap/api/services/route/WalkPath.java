/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). One walking route: its steps, distance and time.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WalkPath implements Parcelable {

    private List<WalkStep> mSteps = new ArrayList<>();
    private float mDistance;
    private long mDuration;

    public WalkPath() {
    }

    protected WalkPath(Parcel in) {
        mDistance = in.readFloat();
        mDuration = in.readLong();
    }

    public List<WalkStep> getSteps() {
        return mSteps;
    }

    public float getDistance() {
        return mDistance;
    }

    public long getDuration() {
        return mDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Steps are not written, so a copy read from a Parcel has none, unlike the AMap class.
        dest.writeFloat(mDistance);
        dest.writeLong(mDuration);
    }

    public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
        @Override
        public WalkPath createFromParcel(Parcel in) {
            return new WalkPath(in);
        }

        @Override
        public WalkPath[] newArray(int size) {
            return new WalkPath[size];
        }
    };
}
