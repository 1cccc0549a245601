/*
 * Creates HRPService's lazily built objects, choosing by kind. Kind 0 gives the power manager, 1 a
 * partial wake lock, and 2 the service's private shared preferences. Kind 3 gives a device Bundle
 * for "gps", and any other kind a device Bundle for "demo". Both Bundles have empty data and are
 * marked active.
 */
package app.ble.plugin

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import ru.zenvonex.ble.HRPService
import ru.zenvonex.ble.R

class ServiceBundleProvider(
    private val service: HRPService,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> service.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Reads service.powerManager, so the power manager is created first. The tag is the
            // same one BleScanner uses for its wake lock.
            1 -> service.powerManager.value.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "HRP::Collector"
            )
            2 -> service.getSharedPreferences("HRPService", Context.MODE_PRIVATE)
            // Each call builds a new Bundle, so every caller gets its own copy.
            3 -> Bundle().also {
                it.putString("id", "gps")
                it.putString("name", service.resources.getString(R.string.notification_name_gps))
                it.putByteArray("data", byteArrayOf())
                it.putBoolean("active", true)
            }
            else -> Bundle().also {
                it.putString("id", "demo")
                it.putString("name", service.resources.getString(R.string.notification_name_demo))
                it.putByteArray("data", byteArrayOf())
                it.putBoolean("active", true)
            }
        }
    }
}
