// Stands in for androidx.camera.core.impl.utils.futures.ImmediateFuture.ImmediateFailedFuture
package futures

import com.google.common.util.concurrent.AbstractFuture

class FailedResult(cause: Throwable, val kind: Int) : AbstractFuture<Any?>() {
    init {
        setException(cause)
    }
}
