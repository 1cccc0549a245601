/*
 * Checks that TrainingExceptionHandler, installed as a scope's exception handler, passes an
 * uncaught coroutine failure to CrashReporter. It also logs the failure once under the trainings
 * tag with the message "Coroutine exception".
 */
package app.ble.plugin

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import reporting.CrashReporter

@RunWith(RobolectricTestRunner::class)
class TrainingExceptionHandlerTest {
    @Test
    fun scopeExceptionIsReportedAndLogged() = runBlocking {
        // SupervisorJob keeps the failing child from cancelling the scope. The handler is
        // constructed with the CoroutineExceptionHandler key.
        val scope = CoroutineScope(SupervisorJob() + TrainingExceptionHandler(CoroutineExceptionHandler))
        val boom = IllegalStateException("boom")
        scope.launch { throw boom }.join()
        assertTrue(CrashReporter.getInstance().recordedExceptions.contains(boom))
        val log = ShadowLog.getLogsForTag("ru.zenvonex.ble.Trainings").single()
        assertSame(boom, log.throwable)
        assertEquals("Coroutine exception", log.msg)
        // A later launch finishes without being cancelled, so the scope still works after the
        // failure.
        assertTrue(scope.launch { }.let { it.join(); !it.isCancelled })
    }
}
