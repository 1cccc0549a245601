// Stands in for androidx.camera.core.impl.utils.futures.Futures (over Guava's Futures)
package futures

import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

object FutureUtils {
    @JvmStatic
    fun <T> addCallback(future: ListenableFuture<T>, callback: FutureCallback<in T>, executor: Executor) =
        Futures.addCallback(future, callback, executor)

    @JvmStatic
    fun <T> detached(future: ListenableFuture<T>): ListenableFuture<T> = Futures.nonCancellationPropagating(future)

    @JvmStatic
    fun <T> immediate(value: T): ListenableFuture<T> = Futures.immediateFuture(value)
}
