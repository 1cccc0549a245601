/*
 * Robolectric tests for the plugin's pedometer, step-history, workout and review calls, made
 * through DartSide on MainActivity's engine. Sign-in and fitness-permission screens are answered
 * by request code. Fitness data is written through the history and sessions clients, then read
 * back through the channel. The plugin's static logger is set as each test instance is built and
 * cleared after each test.
 */
package app.ble.plugin

import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.accounts.AccountManager.KEY_ACCOUNT_NAME
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.*
import example.DartSide
import io.flutter.plugin.common.FlutterException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zenvonex.app.MainActivity
import java.util.Calendar
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.MINUTES

@RunWith(RobolectricTestRunner::class)
class HistoryJobsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(activity.flutterEngine!!)
    /**
     * Recomputed on every read, so it follows the current sign-in state.
     */
    private val account get() = GoogleSignIn.getAccountForExtension(activity, FitnessBlePlugin().fitnessOptions)
    /**
     * Midnight at the start of yesterday, local time; all test data is placed relative to it.
     */
    private val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    init {
        FitnessBlePlugin.logger = Logger2()
        // ACTIVITY_RECOGNITION is granted up front for every test.
        shadowOf(activity.application).grantPermissions(ACTIVITY_RECOGNITION)
    }

    @After
    fun end() {
        FitnessBlePlugin.logger = null
    }

    private fun call(method: String, args: Any? = null) = dart.call("ru.zenvonex.ble.methods", method, args)

    private fun signIn(grant: Boolean = true) {
        // Signs in from an intent that carries an account name; grant adds the fitness
        // permissions.
        GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra(KEY_ACCOUNT_NAME, "a@b.c"))
        if (grant) GoogleSignIn.requestPermissions(activity, 1, account, FitnessBlePlugin().fitnessOptions)
    }

    private fun answer(code: Int, result: Int, data: Intent? = null) {
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(code, request.requestCode)
        shadowOf(activity).receiveResult(request.intent, result, data)
    }

    private fun source(type: DataType, stream: String) = DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW).setAppPackageName("org.app").setStreamName(stream).build()

    private fun insert(type: DataType, stream: String, start: Long, end: Long, set: DataPoint.Builder.() -> Unit) {
        val src = source(type, stream)
        Fitness.getHistoryClient(activity, account).insertData(DataSet.builder(src).add(DataPoint.builder(src).setTimeInterval(start, end, MILLISECONDS).apply(set).build()).build())
    }

    @Test
    fun pedometer() {
        assertEquals(false, call("canUsePedometer").get())
        val reply = call("askPedometer")
        // With no account, askPedometer first opens sign-in (111) and then the fitness permission
        // screen (112).
        answer(111, RESULT_OK, Intent().putExtra(KEY_ACCOUNT_NAME, "a@b.c"))
        answer(112, RESULT_OK)
        assertEquals(true, reply.get())
        // Granting subscribes to cumulative step counts, after which canUsePedometer answers true.
        assertEquals(1, Fitness.getRecordingClient(activity, account).listSubscriptions(DataType.TYPE_STEP_COUNT_CUMULATIVE).result.size)
        assertEquals(true, call("canUsePedometer").get())
    }

    @Test
    fun pedometerUnsubscribedOrRefused() {
        signIn(grant = false)
        assertEquals(false, call("canUsePedometer").get())
        // A subscription alone, without fitness permissions, is enough for canUsePedometer.
        Fitness.getRecordingClient(activity, account).subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
        assertEquals(true, call("canUsePedometer").get())
        val reply = call("askPedometer")
        // Already signed in, only the permission screen (112) appears, and cancelling it answers
        // false.
        answer(112, RESULT_CANCELED)
        assertEquals(false, reply.get())
    }

    @Test
    fun stepsHistory() {
        // 900000 ms is a 15-minute bucket, so a point at minute 605 falls in the bucket starting
        // at 600, and one at 665 in the bucket at 660.
        val args = mapOf<String, Any>("startMillis" to day, "aggregationMillis" to 900000)
        // Before sign-in, the history is empty.
        assertEquals(listOf<Any>(), call("stepsHistory", args).get())
        signIn()
        val at = { m: Long -> day + MINUTES.toMillis(m) }
        insert(DataType.TYPE_STEP_COUNT_DELTA, "walk", at(605), at(606)) { setField(Field.FIELD_STEPS, 120) }
        insert(DataType.TYPE_STEP_COUNT_DELTA, "user_input", at(620), at(621)) { setField(Field.FIELD_STEPS, 500) }
        insert(DataType.TYPE_STEP_COUNT_DELTA, "walk", at(665), at(666)) { setField(Field.FIELD_STEPS, 60) }
        insert(DataType.TYPE_ACTIVITY_SEGMENT, "seg", at(660), at(690)) { setActivityField(Field.FIELD_ACTIVITY, "in_vehicle") }
        val reply = call("stepsHistory", args)
        // A second call made while the first is still running is answered at once with an empty
        // list.
        assertEquals(listOf<Any>(), call("stepsHistory", args).get())
        val id = "\"raw:com.google.step_count.delta:org.app:walk\""
        val both = "$id,\"raw:com.google.step_count.delta:org.app:user_input\""
        // The expected buckets are 120 walk steps at 600, then 30 and -30 in the buckets at 660
        // and 675, both listing the two stream ids as sources.
        assertEquals(listOf("""{"stampMillis":${at(600)},"steps":120,"sources":[$id]}""", """{"stampMillis":${at(660)},"steps":30,"sources":[$both]}""",
            """{"stampMillis":${at(675)},"steps":-30,"sources":[$both]}"""), reply.get())
        // A zero bucket width reaches Dart as an error coded with the exception's simple class
        // name.
        assertEquals("ArithmeticException", (call("stepsHistory", mapOf<String, Any>("startMillis" to day, "aggregationMillis" to 0)).get() as FlutterException).code)
    }

    @Test
    fun workouts() {
        signIn()
        val sessions = Fitness.getSessionsClient(activity, account)
        for ((id, start) in listOf("old" to day - 7200000, "a" to day + 3600000, "b" to day + 7200000))
            // Three one-minute sessions: "old" starts two hours before day, and "a" and "b" start
            // one and two hours after it.
            sessions.insertSession(Session.Builder().setIdentifier(id).setStartTime(start, MILLISECONDS).setEndTime(start + 60000, MILLISECONDS).build())
        // Only a and b are expected, since old starts before startMillis.
        val expected = listOf("a" to day + 3600000, "b" to day + 7200000).map { (id, s) -> """{"id":"$id","startMillis":$s,"stopMillis":${s + 60000}}""" }
        val history = { call("workoutHistory", mapOf("startMillis" to day)) }
        val first = history()
        // An overlapping call again gets an empty list.
        assertEquals(listOf<Any>(), history().get())
        assertEquals(expected, first.get())
        // Polls up to 50 times, 20 ms apart, for the next non-empty answer, which must repeat the
        // same sessions.
        assertEquals(expected, (1..50).firstNotNullOf { Thread.sleep(20); history().get().takeIf { it != listOf<Any>() } })

        // Heart-rate points fall 5 s, 20 s and 65 s after day.
        for ((ms, bpm) in listOf(5000L to 70f, 20000L to 80f, 65000L to 90f)) insert(DataType.TYPE_HEART_RATE_BPM, "hr", day + ms, day + ms) { setField(Field.FIELD_BPM, bpm) }
        // Buckets are 30 s wide and stamped from day, though the window opens at day+1 s. The
        // readings 70 and 80 share the first bucket and average 75, and 90 lands in the bucket at
        // day+60 s. The empty bucket in between is left out.
        assertEquals(listOf("""{"stamp":$day,"hr":75.0,"durationMillis":30000}""", """{"stamp":${day + 60000},"hr":90.0,"durationMillis":30000}"""),
            call("workoutSamples", mapOf("id" to "w", "startMillis" to day + 1000, "stopMillis" to day + 89000)).get())
        // An empty id is answered with an empty list.
        assertEquals(listOf<Any>(), call("workoutSamples", mapOf("id" to "", "startMillis" to day, "stopMillis" to day + 89000)).get())
    }

    @Test
    fun askReview() {
        assertEquals(true, call("askReview").get())
        // Asking for a review starts the review activity intent.
        assertEquals("com.google.android.play.core.review.REVIEW", shadowOf(activity).nextStartedActivity.action)
    }
}
