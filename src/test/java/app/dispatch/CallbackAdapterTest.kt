/*
 * Exercises CallbackAdapter, which wraps a target and an integer kind (0 unless given) and
 * forwards each callback interface method to behaviour that depends on the target and the kind.
 * Each test drives one interface method over several targets and checks the target's state, the
 * replies collected in got, an SQLite EventDatabase or Robolectric shadows. The database clock
 * always reads 10000, so time-based deletions and upload stamps can be predicted exactly.
 */
package app.dispatch

import adapter.FutureAdapter
import android.content.*
import android.hardware.*
import android.location.*
import android.net.Uri
import android.os.*
import android.view.View
import android.view.inputmethod.InputContentInfo
import campaigndata.CampaignMessage
import campaigns.FetchResponse
import codec.CodecInfo
import com.google.android.gms.tasks.Tasks
import formats.*
import geo.SettingsHandler
import imaging.CaptureRequest
import input.*
import io.appmetrica.analytics.location.impl.u_2
import io.flutter.plugin.common.*
import kotlinx.coroutines.CompletableDeferred
import location.LocationRequestHandler
import messaging.*
import metrics.UploadMetrics
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import records.FetchTask
import scheduling.MetricsReset
import selection.SelectionParams
import settings.*
import shared.Slots
import storage.EventDatabase
import transport.*
import triggers.Trigger

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Any?>()
    /**
     * Success values, error codes and "NI" for notImplemented go into got in call order.
     */
    private val reply = object : MethodChannel.Result {
        override fun success(r: Any?) { got += r }
        override fun error(c: String, m: String?, d: Any?) { got += c }
        override fun notImplemented() { got += "NI" }
    }
    /**
     * The fixed clock of 10000 and the config of 3000 decide which events the kind-2 cleanup
     * removes.
     */
    private val db = EventDatabase(app, { 10000L }, EventDatabase.Config(3000))
    private fun ca(t: Any?, k: Int = 0) = CallbackAdapter(t, k)
    private fun sql(s: String) = db.openDatabase().execSQL(s)
    private fun q(s: String) = db.openDatabase().rawQuery(s, null).use { it.moveToFirst(); it.getString(0) }

    @Test fun sendScoreHandleCandidates() {
        // Sending bytes through a Coordinator records a Payload with default urgency and null in
        // both other fields.
        val c = Coordinator(); val b = byteArrayOf(1); CallbackAdapter(c, CoordinatorToken()).send(b)
        assertEquals(listOf(Payload(null, b, Urgency.DEFAULT, null)), c.events)
        val a = ca(TrackFormat("audio/eac3-joc"))
        // For an eac3-joc track, a supporting eac3 codec scores 1, while an ac3 codec and an eac3
        // codec whose predicate is false both score 0.
        assertEquals(listOf(1, 0, 0), listOf(CodecInfo("audio/eac3") { true }, CodecInfo("audio/ac3") { true }, CodecInfo("audio/eac3") { false }).map(a::score))
        val h = ConnectorHolder(); ca(h).handle { "x" }; assertEquals("x", h.connector)
        val g = TrackGroup(*Array(3) { TrackFormat("a") })
        // One candidate is made per track in the group, pairing its index with the support value
        // at that position.
        val l = ca(SelectionParams()).createCandidates(2, g, intArrayOf(4, 3, 0))
        assertEquals(listOf(0 to 4, 1 to 3, 2 to 0), l.map { it.trackIndex to it.support })
    }

    @Test fun accept() {
        var n = 0
        // There are 51 distinct names, e0 to e50, plus an empty name and a duplicate e0. The
        // manager receives 51 triggers, and a warning starting "Too many" is logged.
        val many = (0..50).map { Trigger("e$it") } + Trigger("") + Trigger("e0")
        ca(TriggerManager { n = it.size }, 5).accept(FetchResponse(listOf(CampaignMessage(many, false))))
        assertEquals(51, n); assertTrue(ShadowLog.getLogsForTag("FIAM.Headless").any { it.msg.startsWith("Too many") })
        val p = app.getSharedPreferences("fiam", 0)
        val t = TestDeviceHelper(TestDeviceHelper.Settings(p)).apply { fetchCount = 4 }
        val a = ca(t); a.accept(FetchResponse(listOf(CampaignMessage(listOf(), false))))
        // Accepting a response raises fetchCount from 4 to 5 and clears fresh_install both on the
        // helper and in the preferences.
        assertEquals(5, t.fetchCount); assertFalse(t.freshInstall); assertFalse(p.getBoolean("fresh_install", true))
        // A response flagged true marks the device as a test device, both on the helper and in the
        // preferences.
        a.accept(FetchResponse(listOf(CampaignMessage(listOf(), true)))); assertTrue(t.testDevice && p.getBoolean("test_device", false))
    }

    @Test fun attachCompleterOnImageAvailable() {
        val h = RequestCompleteHandler(); val f = FutureAdapter.create(ca(h, 8))
        // With kind 8, the future completes through the handler's completer. With kind 12 it
        // follows a CompletableDeferred, including its cancellation.
        h.completer!!.set(1); assertEquals(1, f.get())
        val d = CompletableDeferred<Any?>(); val g = FutureAdapter.create(ca(d, 12))
        d.complete(5); assertEquals(5, g.get())
        val e = CompletableDeferred<Any?>(); val k = FutureAdapter.create(ca(e, 12)); e.cancel(); assertTrue(k.isCancelled)
        val x = FutureAdapter.create(ca(FetchTask { 7 })); assertFalse(x.isDone)
        // The FetchTask result reaches the future only after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle(); assertEquals(7, x.get())

        val q = camera.ImageQueue(); ca(q, 13).onImageAvailable { "i" }
        assertEquals(1, q.receivedCount); assertEquals(listOf("i"), q.images)
        val s = Slots(CaptureRequest(7)); val a = ca(s); val ise = IllegalStateException()
        // A non-null image is stored, while a null image and a throwing supplier are each recorded
        // as a failure for request 7.
        a.onImageAvailable { "i" }; a.onImageAvailable { null }; a.onImageAvailable { throw ise }
        ca(Slots()).onImageAvailable { null }
        assertEquals(listOf("i"), s.images); assertEquals(listOf(7, 7), s.failures.map { it.requestId })
        // The null-image failure has no cause, while the thrown exception is kept as the cause.
        // Slots with no request ignores a null image.
        assertNull(s.failures[0].error.cause); assertSame(ise, s.failures[1].error.cause)
    }

    @Test fun execute() {
        sql("INSERT INTO log_event_dropped VALUES ('a', 1, 3), ('a', 4, 2), ('b', 1, 5)")
        // Kind 1 groups dropped-event rows by source into UploadMetrics and leaves no transaction
        // open.
        val m = ca(db, 1).execute() as UploadMetrics
        assertEquals(setOf("a:[3, 2]", "b:[5]"), m.sourceMetrics.map { it as UploadMetrics.SourceMetrics; "${it.logSource}:${it.dropped.map { d -> d.count }}" }.toSet())
        assertFalse(db.openDatabase().inTransaction())
        sql("INSERT INTO events (transport_name, timestamp_ms) VALUES ('a', 5000), ('a', 6999), ('b', 6000), ('a', 7000), ('b', 9000)")
        // With the clock at 10000 and config 3000, the events at 5000, 6999 and 6000 are deleted
        // and those at 7000 and 9000 are kept. That makes 3, and a repeat deletes none.
        assertEquals(3, ca(db, 2).execute()); assertEquals(0, ca(db, 2).execute())
        // The deleted counts are added to the reason-1 rows: a goes from 3 to 5 and b from 5 to 6.
        assertEquals("a:5,b:6", q("SELECT group_concat(log_source || ':' || events_dropped_count) FROM log_event_dropped WHERE reason=1"))
        ca(MetricsReset(db), 3).execute()
        // The reset empties the dropped table and stamps the last upload with the clock value
        // 10000.
        assertEquals("0", q("SELECT COUNT(*) FROM log_event_dropped")); assertEquals("10000", q("SELECT last_metrics_upload_ms FROM global_log_event_state"))
    }

    @Test fun commitContent() {
        val uri = Uri.parse("content://a/1"); val link = Uri.parse("https://l")
        val w = ContentInfoWrapper(ContentInfoImpl(InputContentInfo(uri, ClipDescription("d", arrayOf("image/png")), link)))
        lateinit var c: android.view.ContentInfo; var keep = false
        val v = View(app).apply { setOnReceiveContentListener(arrayOf("image/*")) { _, p -> c = p; if (keep) p else null } }
        val a = ca(v); val opts = Bundle()
        // Flag 1 delivers the content with source 2, its uri and link, and extras holding the
        // input content info.
        assertTrue(a.commitContent(w, 1, opts))
        assertEquals(2, c.source); assertEquals(uri, c.clip.getItemAt(0).uri); assertEquals(link, c.linkUri)
        assertTrue(c.extras!!.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"))
        // With flag 0 the caller's bundle is passed on as the extras itself.
        assertTrue(a.commitContent(w, 0, opts)); assertSame(opts, c.extras)
        // commitContent returns true when the listener consumes the payload by returning null, and
        // false when it hands the payload back.
        keep = true; assertFalse(a.commitContent(w, 0, null))
    }

    @Test fun locationCallbacks() {
        val r = SettingsResultHandler(reply)
        ca(r).onComplete(Tasks.forException(Exception()))
        for (st in listOf(SettingsResult.States(false, true), SettingsResult.States(false, false), null))
            // A failed task reports LOCATION_SERVICES_DISABLED. States (false, true) reply true,
            // (false, false) reply false, null states reply false, and a null response reports
            // LOCATION_SERVICES_DISABLED again.
            ca(r).onComplete(Tasks.forResult(SettingsResponse(SettingsResult(st))))
        ca(r).onComplete(Tasks.forResult(null))
        val h = LocationRequestHandler(reply)
        ca(h, 18).onFailure(Exception()); ca(h).onFailure(Exception("x"))
        // Kind 18 failures report ERROR_WHILE_ACQUIRING_POSITION, while kind 0 reports the
        // availability error. Kind 17 replies with a location map, and kind 22 replies null.
        ca(h, 17).onSuccess(Location("gps").apply { latitude = 1.5 }); ca(h, 22).onSuccess(1)
        ca({ v: Any? -> got += "f$v" }, 28).onSuccess(3)
        assertEquals("[LOCATION_SERVICES_DISABLED, true, false, false, LOCATION_SERVICES_DISABLED, ERROR_WHILE_ACQUIRING_POSITION, " +
            "GoogleApiAvailability.makeGooglePlayServicesAvailable, 1.5, null, f3]", got.map { (it as? Map<*, *>)?.get("latitude") ?: it }.toString())
        val lm = app.getSystemService(LocationManager::class.java)!!; var seen = 0; val loc = Location("gps")
        shadowOf(lm).setLastKnownLocation("gps", loc)
        // apply on the manager gives back the last known gps location set on the shadow, and apply
        // on null gives null.
        assertSame(loc, ca(u_2("gps")).apply(lm)); assertNull(ca(u_2("gps")).apply(null))
        ca(SettingsHandler(lm, "gps", LocationRequest.Builder(1).build()) { seen++ }, 16).onSuccess(null)
        // Kind 16 registers for updates, so one simulated location reaches the callback exactly
        // once.
        shadowOf(lm).simulateLocation(Location("gps")); assertEquals(1, seen)
    }

    @Test fun onMethodCall() {
        val sm = app.getSystemService(SensorManager::class.java)!!
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val p = sensors.SensorsPlugin(sm); val h = p.accelerometerStreamHandler
        val l = object : SensorEventListener { override fun onSensorChanged(e: SensorEvent?) {}; override fun onAccuracyChanged(s: Sensor?, a: Int) {} }
        sm.registerListener(l, h.sensor, 3); h.sensorEventListener = l
        val a = ca(p); val g = "setGyroscopeSamplingPeriod"
        // Both sampling-period setters answer null. A null or unknown method answers
        // notImplemented.
        for ((m, v) in listOf("setAccelerationSamplingPeriod" to 20000, g to 5, null to 1, "x" to 1)) a.onMethodCall(MethodCall(m, v), reply)
        // A string argument for a sampling period throws ClassCastException instead of replying.
        assertThrows(ClassCastException::class.java) { a.onMethodCall(MethodCall(g, "1"), reply) }
        // Changing the accelerometer period keeps the existing listener registered on its sensor.
        assertEquals(20000, h.samplingPeriod); assertTrue(shadowOf(sm).hasListener(l, h.sensor)); assertEquals(5, p.gyroscopeStreamHandler.samplingPeriod)
        assertEquals(listOf(null, null, "NI", "NI"), got)
    }
}
