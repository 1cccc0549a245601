/*
 * Creates BleScanner's lazy dependencies, choosing by index. Index 0 gives a logger, 1 the
 * Bluetooth manager (or null if the lookup throws), 2 the power manager, and any other index a
 * partial wake lock made through the scanner's powerManager.
 */
package app.ble.plugin

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.PowerManager
import java.util.logging.Logger

class LazySystemService(
    private val scanner: BleScanner,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            // Uses "HRPScanner" as the logger name when the class has no canonical name.
            0 -> Logger.getLogger(BleScanner::class.java.canonicalName ?: "HRPScanner")
            // Returning null instead of throwing lets the scanner be built on devices without a
            // Bluetooth service.
            1 -> try {
                scanner.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            } catch (e: Throwable) {
                null
            }
            2 -> scanner.context.getSystemService(Context.POWER_SERVICE) as PowerManager
            else -> scanner.powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "HRP::Collector"
            )
        }
    }
}
