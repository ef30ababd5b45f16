/*
 * Wraps one AMap route result, either a bus path or a walk path, with an int type tag that says
 * which field holds it. Each typed constructor sets the tag and one path and leaves the other path
 * null. The parcel form writes the tag and then both paths, nulls included.
 */
package com.melrerex.gzmetro.module.SmartTravel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.WalkPath;

public class MapPath implements Parcelable {
    public static final int BUS_TYPE = 1;
    public static final int WALK_TYPE = 2;

    private int type;  //类型

    private BusPath busPath;
    private WalkPath walkPath;

    public MapPath(BusPath busPath) {
        type = BUS_TYPE;
        this.busPath = busPath;
    }


    public MapPath(WalkPath walkPath) {
        type = WALK_TYPE;
        this.walkPath = walkPath;
    }

    public int getType() {
        return type;
    }

    /**
     * The setters do not touch each other or the type, so a caller that swaps the kind of path
     * must also call setType to keep the tag in step. The no-argument constructor leaves type at
     * 0, which matches neither constant.
     */
    public void setType(int type) {
        this.type = type;
    }

    public BusPath getBusPath() {
        return busPath;
    }

    public void setBusPath(BusPath busPath) {
        this.busPath = busPath;
    }

    public WalkPath getWalkPath() {
        return walkPath;
    }

    public void setWalkPath(WalkPath walkPath) {
        this.walkPath = walkPath;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeParcelable(this.busPath, flags);
        dest.writeParcelable(this.walkPath, flags);
    }


    public MapPath(Parcel in) {
        this.type = in.readInt();
        // The read order must stay type, busPath, walkPath to match writeToParcel.
        this.busPath = in.readParcelable(getClass().getClassLoader());
        this.walkPath = in.readParcelable(getClass().getClassLoader());
    }

    public MapPath() {
    }


    public static final Creator<MapPath> CREATOR = new Creator<MapPath>() {
        @Override
        public MapPath createFromParcel(Parcel source) {
            return new MapPath(source);
        }

        @Override
        public MapPath[] newArray(int size) {
            return new MapPath[size];
        }
    };




}
