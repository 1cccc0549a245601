// Stand-in for the Cast SDK's internal bundle helper zzah: the int-to-int map kept under a key as a bundle.
package com.google.android.gms.internal.cast

import android.os.Bundle

object zzah {
    @JvmStatic
    fun zza(bundle: Bundle?, key: String): Map<Int, Int>? =
        bundle?.getBundle(key)?.let { b -> b.keySet().associate { it.toInt() to b.getInt(it) } }
}
