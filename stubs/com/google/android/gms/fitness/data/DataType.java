// Stand-in for Google Fit's DataType: a named kind of fitness data.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class DataType implements Parcelable {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta");
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE = new DataType("com.google.step_count.cumulative");
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm");
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta");
    /**
     * A type here holds only its name and no field list, unlike Google Fit's DataType.
     */
    private final String name;

    DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataType && ((DataType) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<DataType> CREATOR = new Creator<DataType>() {
        public DataType createFromParcel(Parcel source) {
            return new DataType(source.readString());
        }

        public DataType[] newArray(int size) {
            return new DataType[size];
        }
    };
}
