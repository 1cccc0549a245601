package app.ble.plugin

import android.app.Activity
import android.content.Intent
import b1.z_2
import r.g1_2
import tasks.TaskCallback

class ActivityResultHandler(
    private val plugin: FitnessBlePlugin,
    private val binding: T8.b_2
) : W8.s_2 {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == plugin.signInRequestCode) {
            // poll removes the oldest queued result whether sign-in succeeded or not, so each
            // queued result is answered at most once. It is null when the queue is empty.
            val result = plugin.pendingSignIns.poll()
            if (resultCode == Activity.RESULT_OK) {
                if (result != null) plugin.signIn((binding as g1_2).a as z_2, result)
            } else {
                result?.success(false)
            }
        }

        // This is a separate check, not an else. Only this branch reports the result as handled;
        // the sign-in branch above returns false.
        if (requestCode == plugin.permissionRequestCode) {
            val task = S4.f_2.y(data)
            task.addOnCompleteListener(TaskCallback(plugin, binding))
            return true
        }

        return false
    }
}
