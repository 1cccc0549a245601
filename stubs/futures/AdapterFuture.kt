// Stands in for androidx.concurrent.futures.CallbackToFutureAdapter.SafeFuture (also completion.CompleterFuture), a Guava ListenableFuture
package futures

import com.google.common.util.concurrent.AbstractFuture

class AdapterFuture<T> internal constructor() : AbstractFuture<T>() {
    var tag: Any? = null

    internal fun complete(value: T): Boolean = set(value)

    internal fun fail(t: Throwable): Boolean = setException(t)

    override fun pendingToString(): String = "tag=[$tag]"
}
