// Stand-in for Google Fit's Session: a named activity over a time interval.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class Session {
    private final long start, end;
    private final String name, identifier;

    protected Session(long start, long end, String name, String identifier) {
        this.start = start;
        this.end = end;
        this.name = name;
        this.identifier = identifier;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(start, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(end, TimeUnit.MILLISECONDS);
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public static final class Builder {
        private long start, end;
        private String identifier;

        public Builder setStartTime(long time, TimeUnit unit) {
            start = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            end = unit.toMillis(time);
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        /**
         * Builds with any start time, where Google Fit's builder rejects an unset start.
         */
        public Session build() {
            return new Session(start, end, null, identifier);
        }
    }
}
