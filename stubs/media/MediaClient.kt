// Stand-ins for the Cast SDK's RemoteMediaClient, its Logger, and a media request's result and one-shot result slot.
package media

import android.util.Log
import com.google.android.gms.common.api.Status
import remote.EventListener
import java.util.concurrent.CopyOnWriteArrayList

class CastLogger(val tag: String) {
    fun format(message: String, vararg args: Any?) = String.format(message, *args)

    fun d(message: String, vararg args: Any?) = Log.d(tag, format(message, *args))

    fun w(t: Throwable?, message: String, vararg args: Any?) = Log.w(tag, format(message, *args), t)
}

class MediaClient {
    val progressListeners = CopyOnWriteArrayList<EventListener>()

    companion object {
        @JvmField
        val LOGGER = CastLogger("MediaClient")
    }
}

class RequestResult(val status: Status, val kind: Int)

class RequestResultHolder(val mediaClient: MediaClient) {
    var result: RequestResult? = null
        private set

    fun setResult(r: RequestResult) {
        // This stub checks only that a result is set once. Play services' BasePendingResult also
        // drops a result set after the request was canceled, and rejects one set after the result
        // was consumed.
        check(result == null) { "Results have already been set" }
        result = r
    }
}
