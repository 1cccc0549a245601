/*
 * Answers a Flutter call about step recording, starting from the list of current Recording API
 * subscriptions.
 */
package app.ble.plugin

import android.app.Activity
import com.google.android.gms.fitness.RecordingClient
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Subscription
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.plugin.common.MethodChannel

/** Replies true when steps are recorded already; otherwise subscribes to them and replies whether that worked. */
class SignInCompleteListener(
    private val result: MethodChannel.Result,
    private val plugin: FitnessBlePlugin,
    private val activity: Activity,
    private val recordingClient: RecordingClient
) : OnCompleteListener<List<Subscription>> {
    override fun onComplete(task: Task<List<Subscription>>) {
        // A failed subscription lookup replies false.
        if (!task.isSuccessful) return result.success(false)
        if (task.result.isNotEmpty()) return result.success(true)
        // The reply waits for the subscribe task; the listener is tied to the activity, so it is
        // dropped if the activity stops first.
        recordingClient.subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE).addOnCompleteListener(activity) { result.success(it.isSuccessful) }
    }
}
