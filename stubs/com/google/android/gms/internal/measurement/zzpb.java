// Stand-in for Firebase measurement's flag accessors (internal.measurement.zzpb): the flags' current values.
package com.google.android.gms.internal.measurement;

public final class zzpb {
    /**
     * These are fixed values that any code may reassign, not flags read at run time.
     */
    public static Object vag = Boolean.TRUE;
    public static Object van = Boolean.FALSE;
    public static Object vas = "";
    public static long vT = 100L;
    public static long vp = 500L;
    public static long vu = 1000L;

    public static Object zzag() {
        return vag;
    }

    public static Object zzan() {
        return van;
    }

    public static Object zzas() {
        return vas;
    }

    public static long zzT() {
        return vT;
    }

    public static long zzp() {
        return vp;
    }

    public static long zzu() {
        return vu;
    }
}
