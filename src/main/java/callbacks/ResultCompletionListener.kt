/*
 * Replies true only when the subscription lookup succeeded and returned at least one subscription;
 * a failed task replies false, never an error.
 */
package callbacks

import com.google.android.gms.fitness.data.Subscription
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.plugin.common.MethodChannel

/** kind 7: replies whether the step recording subscription exists. */
class ResultCompletionListener(private val result: MethodChannel.Result, private val kind: Int) : OnCompleteListener<List<Subscription>> {
    override fun onComplete(task: Task<List<Subscription>>) = result.success(task.isSuccessful && task.result.isNotEmpty())
}
