// Stand-in for Google Fit's DataSet: the data points of one data source.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DataSet implements Parcelable {
    private final DataSource dataSource;
    final List<DataPoint> dataPoints = new ArrayList<>();

    DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    /**
     * The live list is returned and callers can change it, where Google Fit returns an
     * unmodifiable view.
     */
    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    public static final class Builder {
        private final DataSet set;

        Builder(DataSource dataSource) {
            set = new DataSet(dataSource);
        }

        /**
         * Any point is added without checking that its data source matches the set's, which Google
         * Fit's DataSet checks.
         */
        public Builder add(DataPoint point) {
            set.dataPoints.add(point);
            return this;
        }

        public DataSet build() {
            return set;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getDataType().getName());
        dest.writeInt(dataSource.getType());
        dest.writeString(dataSource.getAppPackageName());
        dest.writeString(dataSource.getStreamName());
        dest.writeInt(dataPoints.size());
        for (DataPoint point : dataPoints) {
            dest.writeLong(point.start);
            dest.writeLong(point.end);
            dest.writeMap(point.values);
        }
    }

    @SuppressWarnings("unchecked")
    public static final Creator<DataSet> CREATOR = new Creator<DataSet>() {
        public DataSet createFromParcel(Parcel source) {
            DataSet set = new DataSet(new DataSource(new DataType(source.readString()), source.readInt(), null, source.readString(), source.readString()));
            for (int n = source.readInt(); n > 0; n--) {
                DataPoint point = new DataPoint(set.dataSource);
                point.start = source.readLong();
                point.end = source.readLong();
                point.values.putAll(source.readHashMap(null));
                set.dataPoints.add(point);
            }
            return set;
        }

        public DataSet[] newArray(int size) {
            return new DataSet[size];
        }
    };
}
