/*
 * Checks that Logger2's sample loop keeps running after an item whose processing throws. The
 * failure is recorded by CrashReporter along with a log line, and the next heart-rate sample is
 * still stored.
 */
package app.ble.plugin

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import reporting.CrashReporter
import ru.zenvonex.ble.HrData

class ProcessSamplesCoroutineTest {
    @Test
    fun failureIsRecordedAndLoopGoesOn() = runBlocking {
        val store = Logger2()
        // Formatting this item throws, which makes processing fail with the message "bad item".
        val bad = object { override fun toString(): String = throw IllegalStateException("bad item") }
        store.source.send(bad)
        store.source.send(HrData(stampMillis = 5, hr = 60))
        for (i in 0 until 500) if (store.hrDataBox.count() == 0L) Thread.sleep(10)
        assertEquals(1L, store.hrDataBox.count())
        val reporter = CrashReporter.getInstance()
        assertTrue(reporter.recordedExceptions.any { it.message == "bad item" })
        // Waiting on an empty task lets logging already queued on the background worker run before
        // logLines is read.
        reporter.core.workers.backgroundWorker.submit {}.get()
        assertTrue(reporter.core.logLines.any { it.second == "Unable to process training data" })
    }
}
