package factories

import android.os.Handler
import android.os.Looper
import kotlinx.serialization.json.Json

/** Shared instances built on first use: kind 1 the JSON format, kind 2 a handler on the main thread. */
class InstanceFactory(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        1 -> Json { encodeDefaults = true }
        else -> Handler(Looper.getMainLooper())
    }
}
