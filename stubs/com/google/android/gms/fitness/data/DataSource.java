// Stand-in for Google Fit's DataSource: where a stream of data points comes from.
package com.google.android.gms.fitness.data;

public class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;
    private final DataType dataType;
    private final int type;
    final Device device;
    private final String appPackageName, streamName;

    public DataSource(DataType dataType, int type, Device device, String appPackageName, String streamName) {
        this.dataType = dataType;
        this.type = type;
        this.device = device;
        this.appPackageName = appPackageName;
        this.streamName = streamName == null ? "" : streamName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getStreamIdentifier() {
        return (type == TYPE_RAW ? "raw:" : "derived:") + dataType.getName() + (appPackageName == null ? "" : ":" + appPackageName)
                + (device == null ? "" : ":" + device.manufacturer + ":" + device.model + ":" + device.uid) + (streamName.isEmpty() ? "" : ":" + streamName);
    }

    public static final class Builder {
        private DataType dataType;
        private int type;
        private String appPackageName, streamName;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            appPackageName = packageName;
            return this;
        }

        public Builder setStreamName(String name) {
            streamName = name;
            return this;
        }

        /**
         * Builds even when no data type was set, where Google Fit's builder throws.
         */
        public DataSource build() {
            return new DataSource(dataType, type, null, appPackageName, streamName);
        }
    }
}
