/*
 * Boots MainActivity under Robolectric so the plugin creates its heart-rate logger, stores 253
 * samples in shuffled order, then calls the plugin's method channel. It checks that points returns
 * every sample sorted by stampMillis and that cleanupDataOlderThan drops each reading stamped
 * before the cut-off.
 */
package app.ble.plugin

import example.DartSide
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.long
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.zenvonex.app.MainActivity
import ru.zenvonex.ble.HrData

@RunWith(RobolectricTestRunner::class)
class Logger2Test {
    @Test
    fun pointsListsReadingsOldestFirstAndCleanupRemovesOlderOnes() {
        // Clearing the shared logger makes activity setup create a new one, and the !! on store
        // below depends on that having happened.
        FitnessBlePlugin.logger = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = DartSide(activity.flutterEngine!!)
        val store = FitnessBlePlugin.logger!!
        val t = 1_700_000_000_000L
        val stamps = ((t - 250 until t + 3).toList()).shuffled()
        stamps.forEach { store.addSample(HrData(stampMillis = it, deviceId = "dev", hr = 60)) }
        // Samples are written asynchronously, so this polls for up to about 3 s until all 253 rows
        // are counted.
        for (i in 0..300) if (store.hrDataBox.count() < stamps.size) Thread.sleep(10)

        fun points() = (dart.call("ru.zenvonex.ble.methods", "points").get() as List<*>)
            .map { Json.parseToJsonElement(it as String).jsonObject }
        val all = points()
        assertEquals(stamps.sorted(), all.map { it["stampMillis"]!!.jsonPrimitive.long })
        // toString of a JSON string primitive keeps its quotes, hence the escaped quotes in the
        // expected value.
        assertEquals("\"dev\"", all[0]["deviceId"].toString())
        assertEquals(60L, all[0]["hr"]!!.jsonPrimitive.long)

        // The call answers 0, and with cut-off t the stamps from t-250 to t-1 are removed, leaving
        // t, t+1 and t+2.
        assertEquals(0, dart.call("ru.zenvonex.ble.methods", "cleanupDataOlderThan", t).get())
        assertEquals(listOf(t, t + 1, t + 2), points().map { it["stampMillis"]!!.jsonPrimitive.long })
    }
}
