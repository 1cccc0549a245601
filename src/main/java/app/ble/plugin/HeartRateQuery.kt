/*
 * Reads step-count history for a time range from the fitness history client twice: once bucketed
 * by fixed time slots, once bucketed by activity type. Steps recorded during in-vehicle or biking
 * activities are spread across the time slots they overlap and stored in activityHourStepsBuckets.
 * Each time slot is then emitted as a StepsData carrying its steps, those activity steps, and the
 * data sources seen so far. The fields hold the state of a single invoke.
 */
package app.ble.plugin

import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.FlowCollector

class HeartRateQuery(
    private val client: HistoryClient,
    startMSec: Long,
    endMSec: Long,
    private val timeBucketMSec: Long,
    private val session: FitnessBlePlugin,
    private val collector: FlowCollector<StepsData>
) {

    private val stepsRaw = DataReadRequest.Builder()
        .enableServerQueries()
        .setTimeRange(
            startMSec, endMSec,
            TimeUnit.MILLISECONDS
        )
        .bucketByTime(timeBucketMSec.toInt(), TimeUnit.MILLISECONDS)
        .read(DataType.TYPE_STEP_COUNT_DELTA)
        .build()

    private val activityRaw = DataReadRequest.Builder()
        .enableServerQueries()
        .setTimeRange(
            startMSec, endMSec,
            TimeUnit.MILLISECONDS
        )
        .read(DataType.TYPE_STEP_COUNT_DELTA)
        .bucketByActivityType(1, TimeUnit.MILLISECONDS)
        .build()


    private var resultActivity: DataReadResponse? = null
    private var resultSteps: DataReadResponse? = null

    private var bucketIter: Iterator<Bucket>? = null
    private var allSources = HashSet<String>()

    private var activityHourStepsBuckets: MutableMap<Long, Int> = mutableMapOf()

    suspend operator fun invoke() {
        // Both reads are issued before either is awaited, so they run at the same time.
        // Tasks.await blocks the calling thread, rethrows a task failure, and must not run on the
        // main thread.
        val activityTask = client.readData(activityRaw)
        val stepsTask = client.readData(stepsRaw)
        resultSteps = Tasks.await(stepsTask)
        resultActivity = Tasks.await(activityTask)

        resultActivity?.buckets?.toList()?.forEach { bucket ->
            val activity = bucket.getActivity()
            // Only in_vehicle and biking activities contribute steps to be excluded; all other
            // activity buckets are skipped.
            if (!(activity == "in_vehicle" || activity.startsWith("biking"))) {
                return@forEach
            }
            var stepsInBucketNotUserInput = 0
            bucket.dataSets.find { it.dataType == DataType.TYPE_STEP_COUNT_DELTA }
                ?.dataPoints?.forEach { dp ->
                    if (dp.originalDataSource.streamName != "user_input")
                        stepsInBucketNotUserInput += dp.getValue(Field.FIELD_STEPS).asInt()
                }

            // The start is floored to a multiple of timeBucketMSec and the end is rounded up. With
            // 1-hour slots, an activity from 10:20 to 12:10 spans 10:00 to 13:00, which is 3
            // slots.
            val bucketStart =
                bucket.getStartTime(TimeUnit.MILLISECONDS)
                    .let { it / timeBucketMSec * timeBucketMSec }

            val bucketEnd =
                bucket.getEndTime(TimeUnit.MILLISECONDS)
                    .let { it + timeBucketMSec - 1 }
                    .let { it / timeBucketMSec * timeBucketMSec }

            val numberOfBuckets = (bucketEnd - bucketStart) / timeBucketMSec

            var total = 0

            // Spread the activity's steps evenly over the time buckets it covers
            for (index in 0 until numberOfBuckets) {
                // Uses cumulative rounding so the parts add up exactly to the total. For example,
                // 100 steps over 3 slots gives targets 33, 66 and 100, so the contributions are
                // 33, 33 and 34.
                val estimatedStepThisBucket =
                    ((index + 1) * stepsInBucketNotUserInput / numberOfBuckets).toInt()
                val thisBucketContrib = (estimatedStepThisBucket - total).takeIf { it > 0 } ?: 0
                total += thisBucketContrib

                val bucketTimeStamp = index * timeBucketMSec + bucketStart

                // Adds to any existing value, so several activities that overlap one slot sum
                // together.
                activityHourStepsBuckets[bucketTimeStamp] =
                    activityHourStepsBuckets[bucketTimeStamp].run { this ?: 0 } + thisBucketContrib
            }

        }


        // Seeded from the session allowlist on every invoke.
        allSources.clear()
        allSources.addAll(session.allowlist)

        bucketIter = resultSteps?.buckets?.toList()?.iterator()

        // allSources is not cleared between slots, so each slot's list also holds the sources of
        // all earlier slots.
        bucketIter?.forEach { bucket ->

            bucket.dataSets.find { it.dataType == DataType.TYPE_STEP_COUNT_DELTA }
                ?.dataPoints?.forEach { dp ->
                    allSources.add(
                        dp.originalDataSource.streamIdentifier.removePrefix("raw:com.google.step_count.cumulative:")
                    )
                }

            var stepsInBucket = 0
            bucket.dataSets.find { it.dataType == DataType.TYPE_STEP_COUNT_DELTA }
                ?.dataPoints?.forEach { dp ->
                    if (dp.originalDataSource.streamName != "user_input")
                        stepsInBucket += dp.getValue(Field.FIELD_STEPS).asInt()
                }

            // The excluded-step lookup matches only when this slot's start is itself a multiple of
            // timeBucketMSec, as the activity keys are.
            val timeStamp = bucket.getStartTime(TimeUnit.MILLISECONDS)

            val stepsData = StepsData(
                timeStamp,
                stepsInBucket,
                activityHourStepsBuckets[timeStamp].run { this ?: 0 },
                allSources.toList()
            )

            // emit suspends until the downstream collector has handled the record.
            collector.emit(stepsData)
        }

    }

}
