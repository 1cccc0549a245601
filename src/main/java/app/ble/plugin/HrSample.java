/*
 * Immutable value holding a heart-rate reading, its stamp and its duration in milliseconds;
 * equals, hashCode and toString all use the same three fields.
 */
package app.ble.plugin;

public final class HrSample {
    public final long stamp;
    public final double hr;
    public final long durationMillis;

    /**
     * The parameter order is hr, stamp, durationMillis, which differs from the field order.
     */
    public HrSample(double hr, long stamp, long durationMillis) {
        this.stamp = stamp;
        this.hr = hr;
        this.durationMillis = durationMillis;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HrSample)) {
            return false;
        }
        HrSample hrSample = (HrSample) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==. This
        // matches hashCode, which is built from doubleToLongBits.
        return this.stamp == hrSample.stamp && Double.compare(this.hr, hrSample.hr) == 0 && this.durationMillis == hrSample.durationMillis;
    }

    @Override // java.lang.Object
    public int hashCode() {
        long stamp = this.stamp;
        // Each long is folded to an int by XOR of its high and low halves, then combined as
        // ((stamp*31)+hr)*31+duration. For example, stamp 1, hr 0.0 and duration 2 give
        // (31+0)*31+2 = 963.
        int hash = ((int) (stamp ^ (stamp >>> 32))) * 31;
        long doubleToLongBits = Double.doubleToLongBits(this.hr);
        long duration = this.durationMillis;
        return ((hash + ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32)))) * 31) + ((int) (duration ^ (duration >>> 32)));
    }

    @Override // java.lang.Object
    public String toString() {
        return "HrSample(stamp=" + this.stamp + ", hr=" + this.hr + ", durationMillis=" + this.durationMillis + ")";
    }
}
