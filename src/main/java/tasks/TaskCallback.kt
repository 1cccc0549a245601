package tasks

import app.ble.plugin.FitnessBlePlugin
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/** The sign-in screen's outcome: the oldest queued reply goes on to the fitness sign-in, or gets false. */
class TaskCallback(private val plugin: FitnessBlePlugin, private val binding: ActivityPluginBinding) : OnCompleteListener<GoogleSignInAccount> {
    override fun onComplete(task: Task<GoogleSignInAccount>) {
        val result = plugin.pendingSignIns.poll() ?: return
        if (task.isSuccessful) plugin.signIn(binding.activity, result) else result.success(false)
    }
}
