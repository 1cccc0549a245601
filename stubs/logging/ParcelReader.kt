// Stands in for CameraX's Logger (debug, warn and warn with a throwable), under the name the files give it.
package logging

import android.util.Log

object ParcelReader {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun warnError(tag: String, message: String, t: Throwable) {
        Log.w(tag, message, t)
    }
}
