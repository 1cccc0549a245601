package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ble.plugin.BleScanner

/** kind 2: a Bluetooth adapter state change makes the owning BleScanner stop or restart its scan. */
class BleStateReceiver(
    private val owner: Any,
    private val kind: Int
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            2 -> (owner as BleScanner).updateScanState()
        }
    }
}
