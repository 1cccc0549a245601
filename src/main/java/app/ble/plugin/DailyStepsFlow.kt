/*
 * Collects step records for one day and answers a Flutter call with them as JSON strings. The
 * start time is moved back to local midnight. DayTimeFrames then emits time frames, and each frame
 * is queried in turn by RangeQueryCoroutine. The gathered records are filtered, adjusted, sorted
 * and encoded. On failure the error is reported and null is sent, but only while the scope is
 * still active.
 */
package app.ble.plugin

import com.google.android.gms.fitness.HistoryClient
import io.flutter.plugin.common.MethodChannel.Result
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import reporting.CrashReporter

class DailyStepsFlow(
    private val dayStartMillis: Long,
    private val windowMillis: Long,
    private val bucketMillis: Long,
    private val client: HistoryClient,
    private val session: FitnessBlePlugin,
    private val callback: Result
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val calendar = Calendar.getInstance()

            // Midnight is taken in the device's default time zone. The original dayStartMillis is
            // kept for the filter below, so records between midnight and that instant are dropped.
            calendar.time = Date(dayStartMillis)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            // flatMapConcat runs one frame's query to completion before the next begins, so frames
            // are queried one at a time in order.
            val records: List<StepsData> = flow { DayTimeFrames(calendar, windowMillis, this).invoke() }
                .flatMapConcat { frame -> RangeQueryCoroutine(bucketMillis, client, session, null).invoke(frame, null) as kotlinx.coroutines.flow.Flow<StepsData> }
                .toList()

            val pts = records
                .filter { it.stampMillis >= dayStartMillis && (it.steps > 0 || it.excludeSteps > 0) }
                .map { it.copy(steps = it.steps - it.excludeSteps) }
                .sortedBy { it.stampMillis }
                .map { session.json.encodeToString(StepsData.serializer(), it) }
            withContext(Dispatchers.Main) { callback.success(pts) }
        } catch (e: Throwable) {
            // After cancellation no reply is sent at all.
            if (scope.isActive) {
                CrashReporter.getInstance().recordException(e)
                withContext(Dispatchers.Main) { callback.success(null) }
            }
        }
    }
}
