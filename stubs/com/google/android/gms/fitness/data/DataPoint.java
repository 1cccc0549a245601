// Stand-in for Google Fit's DataPoint: field values over a time interval.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    long start, end;
    final HashMap<String, Object> values = new HashMap<>();

    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataSource getOriginalDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(start, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(end, TimeUnit.NANOSECONDS);
    }

    public Value getValue(Field field) {
        return new Value(values.get(field.name));
    }

    public static final class Builder {
        private final DataPoint point;

        Builder(DataSource dataSource) {
            point = new DataPoint(dataSource);
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            point.start = unit.toNanos(start);
            point.end = unit.toNanos(end);
            return this;
        }

        /**
         * Values are stored without checking the field's format, which Google Fit's Value checks
         * before setting one.
         */
        public Builder setField(Field field, int value) {
            point.values.put(field.name, value);
            return this;
        }

        public Builder setField(Field field, float value) {
            point.values.put(field.name, value);
            return this;
        }

        public Builder setActivityField(Field field, String activity) {
            point.values.put(field.name, activity);
            return this;
        }

        public DataPoint build() {
            return point;
        }
    }
}
