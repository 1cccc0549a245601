package app.ble.plugin

import android.app.Activity
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry

/**
 * Waits for the answer to the plugin's permission request (code 1025). The check and the callback are posted, since
 * the binding is still going through its listeners when the answer arrives.
 */
class PermissionRequest(
    private val plugin: FitnessBlePlugin,
    private val binding: ActivityPluginBinding,
    private val permissions: Array<String>,
    private val callback: (Boolean) -> Unit,
    private val activity: Activity
) : PluginRegistry.RequestPermissionsResultListener {
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestCode != 1025) return false
        plugin.mainHandler.post(PermissionAuthTask(binding, this, this.permissions, callback, activity, 0))
        return true
    }
}
