// Stands in for CameraX's CameraXExecutors.mainThreadExecutor.
package executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object ExecutorProvider {
    @JvmStatic
    fun mainExecutor(): Executor {
        val handler = Handler(Looper.getMainLooper())
        return Executor { handler.post(it) }
    }
}
