// Stands in for Firebase Messaging's bind request: the intent and the task completed when it is handled.
package push

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

class IntentTask(val intent: Intent, val completion: TaskCompletionSource<Any?> = TaskCompletionSource())
