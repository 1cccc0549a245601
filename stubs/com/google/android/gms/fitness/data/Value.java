// Stand-in for Google Fit's Value: one field's value in a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final Object value;

    Value(Object value) {
        this.value = value;
    }

    public int asInt() {
        return (Integer) value;
    }

    public float asFloat() {
        return (Float) value;
    }

    public String asActivity() {
        return (String) value;
    }
}
