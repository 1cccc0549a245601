// Stands in for androidx.concurrent.futures.CallbackToFutureAdapter.Completer (also completion.ResultCompleter, concurrent.Completer)
package futures

import java.util.concurrent.Executor

/**
 * A dropped completer leaves its future pending here, unlike AndroidX, which fails it.
 */
class Completer<T> internal constructor() {
    val future = AdapterFuture<T>()

    fun set(value: T): Boolean = future.complete(value)

    fun setException(t: Throwable): Boolean = future.fail(t)

    fun setError(t: Throwable): Boolean = setException(t)

    fun setCancelled(): Boolean = future.cancel(false)

    fun addCancellationListener(listener: Runnable, executor: Executor) {
        future.addListener({ if (future.isCancelled) listener.run() }, executor)
    }
}
