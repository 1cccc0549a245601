package app.ble.plugin

import kotlinx.coroutines.withContext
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
                    // Every item is logged; only HrData is saved, on owner.dispatcher, and other
                    // items are dropped.
                    val t = owner.source.w()
                    owner.logger.info("Receive $t")
                    if (t is HrData) {
                        withContext(owner.dispatcher) {
                            SaveHrDataCoroutine(owner, t).run()
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the outer handler ends the loop instead of it
                    // being reported as a failure.
                    throw e
                } catch (ex: Throwable) {
                    // Any other failure is reported and the loop continues with the next item.
                    owner.logger.log(Level.SEVERE, "Unable to save sample", ex)
                    val core = T6.c_2.a().a
                    val elapsed = System.currentTimeMillis() - core.d
                    core.o.a.a(X6.p_2(core, elapsed, "Unable to process training data", 0))
                    T6.c_2.a().b(ex)
                }
            }
        } catch (e: CancellationException) {
            T6.c_2.a().b(e)
        }
        // This line is reached only after cancellation has been caught above.
        logger.log(Level.SEVERE, "Unexpected leave processing loop")
    }

}
