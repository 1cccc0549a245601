// Stands in for androidx concurrent-futures-ktx's Deferred.asListenableFuture completion handler: passes the job's outcome to the completer.
package callbacks

import futures.Completer
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class CompletionBridge(val kind: Int, private val completer: Completer<Any?>, private val job: Job) : (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            null -> completer.set((job as Deferred<*>).getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}
