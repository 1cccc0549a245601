// Stand-in for Google Fit's internal status-callback interface (com.google.android.gms.internal.fitness.zzco) and its
// binder-to-interface conversion.
package com.google.android.gms.internal.fitness;

import android.os.IBinder;
import android.os.IInterface;

public interface zzco extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.fitness.internal.IStatusCallback";

    /** The callback behind [binder]: its local interface when it has one, else a view of the binder; null for null. */
    static zzco zzb(IBinder binder) {
        if (binder == null) return null;
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof zzco) return (zzco) local;
        return () -> binder;
    }
}
