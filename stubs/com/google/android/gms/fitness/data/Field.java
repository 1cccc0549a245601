// Stand-in for Google Fit's Field (a named value slot of a data point) and Value (the value in it).
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_BPM = new Field("bpm");
    public static final Field FIELD_ACTIVITY = new Field("activity");
    final String name;

    Field(String name) {
        this.name = name;
    }
}
