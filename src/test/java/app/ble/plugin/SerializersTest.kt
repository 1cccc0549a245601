/*
 * Compares each hand-written serializer's output under default Json, which leaves out fields at
 * their default value, with its output when encodeDefaults is on. Non-default inputs give equal
 * outputs, and default-valued inputs show which fields are skipped.
 */
package app.ble.plugin

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.zenvonex.ble.HrData

class SerializersTest {
    private val defaults = Json { encodeDefaults = true }

    private fun <T> check(s: SerializationStrategy<T>, v: T, plain: String, withDefaults: String) {
        assertEquals(plain, Json.encodeToString(s, v))
        assertEquals(withDefaults, defaults.encodeToString(s, v))
    }

    @Test
    fun stepsData() {
        val full = """{"stampMillis":1000,"steps":12,"sources":["a"]}"""
        // The third constructor value, 3, is never written.
        check(StepsData.serializer(), StepsData(1000, 12, 3, listOf("a")), full, full)
        // A zero stampMillis and zero steps are dropped from the plain output, while sources is
        // written even when empty.
        check(StepsDataSerializer, StepsData(0, 0, 5, listOf()), """{"sources":[]}""", """{"stampMillis":0,"steps":0,"sources":[]}""")
    }

    @Test
    fun hrSample() {
        check(HrSampleSerializer, HrSample(75.0, 90000, 30000), """{"stamp":90000,"hr":75.0,"durationMillis":30000}""", """{"stamp":90000,"hr":75.0,"durationMillis":30000}""")
        // A negative-zero hr is still written, whereas a 0.0 hr gives "{}" below, so the two zeros
        // are told apart. The stamp is written before hr.
        check(HrSampleSerializer, HrSample(-0.0, 0, 0), """{"hr":-0.0}""", """{"stamp":0,"hr":-0.0,"durationMillis":0}""")
        assertEquals("{}", Json.encodeToString(HrSampleSerializer, HrSample(0.0, 0, 0)))
    }

    @Test
    fun fitWorkout() {
        check(FitWorkoutSerializer, FitWorkout(1, 2, "w"), """{"id":"w","startMillis":1,"stopMillis":2}""", """{"id":"w","startMillis":1,"stopMillis":2}""")
        // An empty id and a zero start are left out of the plain output.
        check(FitWorkoutSerializer, FitWorkout(0, 5, ""), """{"stopMillis":5}""", """{"id":"","startMillis":0,"stopMillis":5}""")
    }

    @Test
    fun hrData() {
        // The null deviceName appears only when defaults are encoded.
        check(HrDataSerializer, HrData(3, 1000, "dev", null, 70), """{"id":3,"stampMillis":1000,"deviceId":"dev","hr":70}""", """{"id":3,"stampMillis":1000,"deviceId":"dev","deviceName":null,"hr":70}""")
    }

    @Test
    fun activityIconsInOrder() {
        val icons: Map<String, Pair<String, String>> = ActivityIcons.icons
        // The map keeps insertion order: 113 entries, starting with red, blue and green and ending
        // with cf002. Each value pairs a qualified name with an icon name.
        assertEquals(113, icons.size)
        assertEquals(listOf("red", "blue", "green"), icons.keys.take(3))
        assertEquals("cf002", icons.keys.last())
        assertEquals("ru.zenvonex.app.Atmo" to "ic_atmo", icons["atmosphere"])
    }
}
