/*
 * Receives items from the owner's source in an endless loop. Each HrData item is saved by
 * SaveHrDataCoroutine on the owner's dispatcher, and other items are ignored after logging. A
 * failure on one item is logged, sent as a breadcrumb and recorded as an exception, and then the
 * loop carries on. Cancellation leaves the loop and is recorded, not rethrown.
 */
package app.ble.plugin

import crash.LogBreadcrumbTask
import kotlinx.coroutines.withContext
import reporting.CrashReporter
import java.util.logging.Level
import kotlin.coroutines.cancellation.CancellationException
import ru.zenvonex.ble.HrData

class ProcessSamplesCoroutine(private val owner: DataOwner) {
    suspend fun run() {
        val logger = owner.logger
        logger.info("Start native processing")
        try {
            while (true) {
                try {
                    val t = owner.source.receive()
                    owner.logger.info("Receive $t")
                    if (t is HrData) {
                        withContext(owner.dispatcher) {
                            SaveHrDataCoroutine(owner, t).run()
                        }
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (ex: Throwable) {
                    owner.logger.log(Level.SEVERE, "Unable to save sample", ex)
                    val core = CrashReporter.getInstance().core
                    // The breadcrumb time is the number of milliseconds since the reporter core
                    // started.
                    val elapsed = System.currentTimeMillis() - core.startTime
                    core.workers.backgroundWorker.submit(LogBreadcrumbTask(core, elapsed, "Unable to process training data", 0))
                    CrashReporter.getInstance().recordException(ex)
                }
            }
        } catch (e: CancellationException) {
            CrashReporter.getInstance().recordException(e)
        }
        logger.log(Level.SEVERE, "Unexpected leave processing loop")
    }

}
