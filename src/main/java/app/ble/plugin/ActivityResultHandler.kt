/*
 * Passes activity results to the plugin by request code. A sign-in result completes the oldest
 * queued MethodChannel.Result, and a permission result hands the returned account task to
 * TaskCallback.
 */
package app.ble.plugin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry
import tasks.TaskCallback

class ActivityResultHandler(
    private val plugin: FitnessBlePlugin,
    private val binding: ActivityPluginBinding
) : PluginRegistry.ActivityResultListener {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == plugin.signInRequestCode) {
            // The oldest queued result is removed whatever the result code, so a cancelled attempt
            // is still answered false. The queue holds no result when it is empty.
            val result = plugin.pendingSignIns.poll()
            if (resultCode == Activity.RESULT_OK) {
                if (result != null) plugin.signIn(binding.activity, result)
            } else {
                result?.success(false)
            }
        }

        // Only this branch reports the result as consumed. A sign-in code alone returns false
        // unless both codes are equal.
        if (requestCode == plugin.permissionRequestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            task.addOnCompleteListener(TaskCallback(plugin, binding))
            return true
        }

        return false
    }
}
