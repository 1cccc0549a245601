// Stand-in for Firebase Crashlytics' core (CrashlyticsCore): session start time, background worker, log lines.
package crash

import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.Future

class CrashCore {
    val startTime: Long = System.currentTimeMillis()
    val workers = Workers()
    /** Log lines as (elapsed millis since startTime, message), in the order written. */
    val logLines: MutableList<Pair<Long, String>> = Collections.synchronizedList(ArrayList())

    class Workers {
        val backgroundWorker = Worker()
    }

    class Worker {
        private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "crash-worker").apply { isDaemon = true } }

        fun submit(task: Runnable): Future<*> = executor.submit(task)
    }
}
