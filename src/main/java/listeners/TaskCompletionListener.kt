package listeners

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import io.flutter.plugin.common.MethodChannel

/** kind 10: with the review info, runs the review flow and replies true when it ends; without, replies false. */
class TaskCompletionListener(
    private val manager: ReviewManager,
    private val activity: Activity,
    private val result: MethodChannel.Result,
    private val kind: Int
) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (!task.isSuccessful) return result.success(false)
        manager.launchReviewFlow(activity, task.result).addOnCompleteListener { result.success(true) }
    }
}
