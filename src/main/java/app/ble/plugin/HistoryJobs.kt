/*
 * Reads Google Fit history and answers Flutter method calls from it. DayTimeFrames splits a span
 * into local-day frames and emits them to a flow collector. WorkoutHistoryJob reads sessions and
 * WorkoutSamplesJob reads bucketed heart rate; each waits on its Play Services task inside its
 * coroutine, then switches to the main dispatcher to reply through the given MethodChannel.Result.
 */
package app.ble.plugin

import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.SessionsClient
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.SessionReadRequest
import com.google.android.gms.tasks.Tasks
import io.flutter.plugin.common.MethodChannel
import java.util.Calendar
import java.util.concurrent.TimeUnit.MILLISECONDS
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/** Emits consecutive local days (start, min(next midnight, end)) from the midnight-truncated calendar until end. */
class DayTimeFrames(private val calendar: Calendar, private val endMillis: Long, private val collector: FlowCollector<Pair<Long, Long>>) {
    suspend operator fun invoke() {
        // The calendar is advanced in place, so a frame is emitted only while its start is before
        // endMillis; an end at or before the start emits nothing.
        while (calendar.timeInMillis < endMillis) {
            val start = calendar.timeInMillis
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            // The last frame is clipped: with an end at 15:00, the final day runs from midnight to
            // 15:00 instead of to the next midnight.
            collector.emit(start to minOf(calendar.timeInMillis, endMillis))
        }
    }
}

/** The sessions in [startMs, nowMs) as FitWorkout JSON; an empty list when the read fails. */
class WorkoutHistoryJob(
    private val client: SessionsClient, private val startMs: Long, private val nowMs: Long,
    private val plugin: FitnessBlePlugin, private val result: MethodChannel.Result
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = runCatching {
            val request = SessionReadRequest.Builder().setTimeInterval(startMs, nowMs, MILLISECONDS).readSessionsFromAllApps().enableServerQueries().build()
            // Tasks.await blocks the calling thread and throws on the main thread, so this work
            // has to run off it; runCatching turns any failure into a null list.
            Tasks.await(client.readSession(request)).sessions.map {
                plugin.json.encodeToString(FitWorkoutSerializer, FitWorkout(it.getStartTime(MILLISECONDS), it.getEndTime(MILLISECONDS), it.identifier))
            }
        }.getOrNull()
        // Replies on the main thread; a failed read replies with an empty list instead of an
        // error.
        withContext(Dispatchers.Main) { if (list != null) ListReplyCoroutine(result, list, null).invoke(this, null) else EmptyReplyCoroutine(result, null).invoke(this, null) }
    }
}

/** Mean heart rate of each non-empty 30-s bucket in [fromMs, toMs) as HrSample JSON, added to [out] and replied. */
class WorkoutSamplesJob(
    private val client: HistoryClient, private val fromMs: Long, private val toMs: Long, private val out: ArrayList<Any>,
    private val plugin: FitnessBlePlugin, private val result: MethodChannel.Result
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            val request = DataReadRequest.Builder().setTimeRange(fromMs, toMs, MILLISECONDS).bucketByTime(30, java.util.concurrent.TimeUnit.SECONDS).read(DataType.TYPE_HEART_RATE_BPM).build()
            for (bucket in Tasks.await(client.readData(request)).buckets) {
                // Buckets without points are skipped, so gaps in the data leave no sample.
                val points = bucket.dataSets.flatMap { it.dataPoints }.ifEmpty { continue }
                val start = bucket.getStartTime(MILLISECONDS)
                // Example: readings of 60, 64 and 68 bpm in a bucket from 10:00:00 to 10:00:30
                // give a mean of 64.0, the bucket start in millis and a duration of 30000.
                val sample = HrSample(points.map { it.getValue(Field.FIELD_BPM).asFloat().toDouble() }.average(), start, bucket.getEndTime(MILLISECONDS) - start)
                out += plugin.json.encodeToString(HrSampleSerializer, sample)
            }
        }
        // Runs even when the read failed partway, so it replies with out as it stands, including
        // anything it held before this job.
        withContext(Dispatchers.Main) { ArrayListReplyCoroutine(result, out, null).invoke(this, null) }
    }
}
