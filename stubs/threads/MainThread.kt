// Stands in for CameraX's Threads.checkMainThread.
package threads

import android.os.Looper

object MainThread {
    @JvmStatic
    fun check() {
        check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
    }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.getMainLooper().isCurrentThread
}
