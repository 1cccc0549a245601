// Stand-in for AndroidX's androidx.core.util.Preconditions (message first, as the callers write it).
package checks

object Checks {
    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }

    @JvmStatic
    fun <T> checkNotNull(obj: T?, message: String): T = obj ?: throw NullPointerException(message)
}
