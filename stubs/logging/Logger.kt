// Stands in for Firebase In-App Messaging's Logging (logi/logd).
package logging

import android.util.Log

object Logger {
    private const val TAG = "FIAM.Headless"

    @JvmStatic
    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }
}
