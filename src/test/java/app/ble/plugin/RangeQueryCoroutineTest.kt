/*
 * Calls RangeQueryCoroutine directly as a suspend function on a start and end pair, and checks
 * where the 60000 ms step buckets begin.
 */
package app.ble.plugin

import com.google.android.gms.fitness.FitStore
import com.google.android.gms.fitness.HistoryClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RangeQueryCoroutineTest {
    @Suppress("UNCHECKED_CAST")
    @Test
    fun rangeEndsAreFlooredToBuckets() = runBlocking(Dispatchers.IO) {
        val query = RangeQueryCoroutine(60000, HistoryClient(FitStore()), FitnessBlePlugin(), null)
        val flow = (query as suspend (Pair<Long, Long>) -> Flow<StepsData>)(125000L to 245000L)
        // 125000 floors to 120000 and 245000 floors to 240000, and only the buckets at 120000 and
        // 180000 come back, so the floored end is excluded.
        assertEquals(listOf(120000L, 180000L), flow.toList().map { it.stampMillis })
    }
}
