// Stand-in for Firebase Crashlytics (FirebaseCrashlytics): keeps recorded exceptions in memory.
package reporting

import crash.CrashCore
import java.util.Collections

class CrashReporter private constructor() {
    val core = CrashCore()
    val recordedExceptions: MutableList<Throwable> = Collections.synchronizedList(ArrayList())

    /**
     * Kept in memory only; Crashlytics queues a non-fatal report.
     */
    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }

    companion object {
        private val instance = CrashReporter()

        @JvmStatic
        fun getInstance(): CrashReporter = instance
    }
}
