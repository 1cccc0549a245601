/*
 * Runs DispatchTask, which holds up to three arguments and an integer kind and, on run, performs
 * the action that kind selects. The kind is either given to the four-argument constructor or, in
 * these tests, chosen by the argument types of another constructor (kinds 8, 11 and 21). Tests
 * group kinds by area and check target state, completer futures, Task results and Robolectric
 * logs. got collects what callbacks hand back within one test, and direct runs executor work on
 * the calling thread.
 */
package app.dispatch2

import android.app.Activity
import android.media.*
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import app.dispatch.RequestCompleteHandler
import app.dispatch.RequestMonitor
import appcore.AppInstance
import audio.*
import authimpl.AuthUserImpl
import authplugin.*
import binding.Binding
import camera.IncomingSurfaceRequest
import camera.SurfaceUpdate
import cameraimpl.*
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.google.firebase.auth.FirebaseAuth
import common.KeyResponder
import completion.CompleterFuture
import completion.ResultCompleter
import coreplugin.AppResponse
import emoji.FontConfigLoader
import encoder.*
import errors.AuthPluginException
import io.flutter.plugin.common.EventChannel.EventSink
import executors.SerialExecutor
import handlers.AudioDataCallback
import intents.IntentHandler
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.impl.B0
import io.appmetrica.analytics.impl.i1_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import keys.KeyCodes
import loading.LoadResult
import media.*
import mediasource.PeriodId
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import playback.*
import plugin.*
import recording.*
import relay.SurfaceRelay
import runtime.PeriodQueueTracker
import transitions.*
import views.*
import java.util.concurrent.*
import java.util.concurrent.atomic.*

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    // JUnit makes a new instance for each test, so got starts empty in every test.
    private val got = mutableListOf<Any?>()
    private val direct = Executor { it.run() }
    private fun run(a: Any?, b: Any?, c: Any?, k: Int) = DispatchTask(a, b, c, k).run()
    // Runs f on a fresh single-thread executor and waits for it, so a kind can be tried off the
    // test thread. Anything f throws arrives wrapped in ExecutionException.
    private fun <T> worker(f: () -> T): T = Executors.newSingleThreadExecutor().submit(f).get()
    // Captures the completer FutureAdapter passes to the attach block and returns it with its
    // future.
    private fun completer(): Pair<ResultCompleter, CompleterFuture> {
        var c: ResultCompleter? = null
        val f = adapter.FutureAdapter.create<Any?> { c = it; "t" }
        return c!! to f
    }

    @Test fun requestsViewsChannelsAndKeys() {
        val monitor = RequestMonitor()
        val (_, a) = completer(); val (_, slot) = completer()
        monitor.pendingRequests.addAll(listOf(a, slot))
        run(monitor, RequestCompleteHandler(), slot, 0)
        // Kind 0 removes only the given request from the pending list and logs a line starting
        // "RequestListener".
        assertEquals(listOf(a), monitor.pendingRequests)
        assertTrue(ShadowLog.getLogsForTag("RequestMonitor")[0].msg.startsWith("RequestListener"))
        val state = TextState(ViewController())
        run(AdapterHolder(ViewAdapter(state)), "hi", object : ViewSource { override fun handle() = "h"; override fun viewId() = 7 }, 1)
        // Kind 1 sets the text, registers the handle under view id 7, marks the controller dirty
        // and refreshes it once.
        assertEquals(listOf("hi", "h", true, 1), state.controller.let { listOf(state.text, it.registry.handles.byId[7], it.dirty, it.refreshCount) })
        val channel = ChannelHandler("discovery")
        // Without an event sink, kind 2 emits nothing.
        run(channel, "m", 1, 2)
        channel.eventSink = object : EventSink {
            override fun success(e: Any?) { got += e }
            override fun error(c: String, m: String?, d: Any?) { got.add(listOf(c, m, d)) }
            override fun endOfStream() {}
        }
        run(channel, "m", 1, 2); run(channel, "i", ServiceInfo("n", "t", 80), 3); run(channel, "j", null, 3)
        val service = mapOf("service.name" to "n", "service.type" to "t", "service.port" to 80)
        // With a sink, kind 2 emits an error with code discoveryError, message m and details 1.
        // Kind 3 emits a map of the id and service fields, or only the id when the service is
        // null.
        assertEquals(listOf(listOf("discoveryError", "m", 1), mapOf("id" to "i", "service" to service), mapOf("id" to "j")), got)
        val keys = KeyResponder()
        run(keys, KeyCodes(1, 2), KeyEvent(1000, 1234, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0), 5)
        // Kind 5 sends false for a key-up with codes 1 and 2 and the event time 1234, not the down
        // time 1000.
        assertEquals(listOf(listOf(false, 1L, 2L, 1234L)), keys.sent)
    }

    @Test fun observersIntentsSurfacesAndEntries() {
        val live = androidx.lifecycle.D_2(); val old = StateObserver { got += "old$it" }
        live.f(old)
        run(Binding(live), old, StateObserver { got += "new$it" }, 4)
        // Kind 4 swaps the old observer for the new one, so only the new one sees 5.
        live.setValue(5)
        val tcs = TaskCompletionSource<Any?>()
        run(IntentHandler { got += it }, null, tcs, 6)
        // Kind 6 passes null to the handler and completes the task with null.
        assertTrue(tcs.task.isComplete && tcs.task.result == null)
        val failed = TaskCompletionSource<Any?>()
        assertThrows(IllegalStateException::class.java) { run(IntentHandler { error("x") }, null, failed, 6) }
        // When the handler throws, the exception propagates, yet the task is still completed.
        assertTrue(failed.task.isComplete)
        run(SurfaceForwarder(true) {}, Runnable { got += 7 }, Runnable { got += -7 }, 7)
        // A forwarder flagged true runs the first runnable, while a relay flagged false runs the
        // second.
        run(SurfaceRelay(false) {}, Runnable { got += 12 }, Runnable { got += -12 }, 12)
        // Kind 9 passes the context and the entry to the processor.
        run(store.EntryProcessor { c, e -> got.add(listOf(c?.name, e?.key)) }, EntryContext("c"), mapOf(9 to 0).entries.first(), 9)
        assertEquals(listOf("new5", null, 7, -12, listOf("c", 9)), got)
        val update = SurfaceUpdate(null)
        val (c8, f8) = completer()
        val t8 = DispatchTask(SurfaceForwarder(true) { got += it }, update, c8)
        t8.run()
        // This constructor selects kind 8, which hands the update to the callback and completes
        // the future with null.
        assertTrue(t8.kind == 8 && f8.isDone && f8.get() == null && got.last() === update)
        val (c11, f11) = completer()
        val t11 = DispatchTask(SurfaceRelay(true) { throw IllegalStateException("bad") }, update, c11)
        t11.run()
        // Kind 11 is selected here, and the callback's exception becomes the cause of the future's
        // failure.
        assertEquals("bad", assertThrows(ExecutionException::class.java) { f11.get() }.cause!!.message)
        assertEquals(11, t11.kind)
    }

    @Test fun permissionsOfTheActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val perms = arrayOf("android.permission.CAMERA", "android.permission.BLUETOOTH_SCAN")
        val answer: (Any?) -> Unit = { got += it }
        run(perms, answer, activity, 10)
        shadowOf(activity.application).grantPermissions(*perms)
        run(perms, answer, activity, 10); run(emptyArray<String>(), answer, activity, 10)
        // Kind 10 answers whether every permission is granted: false before the grant, true after
        // it, and true for an empty array.
        assertEquals(listOf(false, true, true), got)
    }

    // The encoder factory records the time source, profile and spec it receives and returns
    // "encoder". Direct executors keep all recorder work on the calling thread.
    private fun recorder(spec: RecordingSpec) = VideoRecorder({ _, ts, p, s -> got.add(listOf(ts, p, s)); "encoder" }, direct, SerialExecutor(direct), AtomicReference(spec), "profile")

    @Test fun recorderSurfaceRequests() {
        val rec = recorder(RecordingSpec(1)); val old = IncomingSurfaceRequest(); val req = IncomingSurfaceRequest()
        rec.surfaceRequest = old
        run(rec, req, TimeSource.UPTIME, 13)
        // Kind 13 declines the previous request, stores the new one with its time source and
        // configures the recorder with it.
        assertTrue(old.isServiced() && old.declined && rec.surfaceRequest === req && rec.timeSource == TimeSource.UPTIME)
        assertEquals(listOf(req, TimeSource.UPTIME, true), rec.configured)
        val first = rec.encoderSession
        run(SurfaceRequestHandler(rec), req, TimeSource.REALTIME, 14)
        val session = rec.encoderSession
        // Kind 14 replaces the encoder session with one bound to the request, sets the request's
        // surface to "encoder" and leaves the session in state 4.
        assertTrue(session !== first && session.surfaceRequest === req && req.surface == "encoder" && session.state == 4)
        assertEquals(listOf(TimeSource.REALTIME, "profile", rec.mediaSpecSource.get()), got[0])
        assertEquals("encoder", session.readyFuture!!.get())
        assertEquals("encoder", rec.videoEncoder)
        run(SurfaceRequestHandler(rec), req, null, 14)
        assertSame(session, rec.encoderSession)
        // With a null time source, kind 14 keeps the current session and logs "Ignore the
        // SurfaceRequest".
        assertTrue(ShadowLog.getLogsForTag("Recorder")[0].msg.startsWith("Ignore the SurfaceRequest"))
    }

    @Test fun callbacksFontsAudioAndViews() {
        val cancelled = AtomicBoolean(); val builder = ConfigBuilder(); val cb = SurfaceCallback()
        builder.requestBuilder.cameraCallbacks += cb; builder.sessionCallbacks += cb
        val e = assertThrows(ExecutionException::class.java) { worker { run(cancelled, builder, cb, 15) } }
        // Off the test thread, kind 15 fails with IllegalStateException and cancels nothing.
        assertTrue(e.cause is IllegalStateException && !cancelled.get())
        run(cancelled, builder, cb, 15)
        // On the test thread, kind 15 sets the cancelled flag and removes the callback from both
        // callback lists.
        assertTrue(cancelled.get() && builder.requestBuilder.cameraCallbacks.isEmpty() && builder.sessionCallbacks.isEmpty())
        val pool = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        val result = object : LoadResult() { override fun loaded(repo: Any) {}; override fun fail(t: Throwable) { got += t.message } }
        run(FontConfigLoader(Robolectric.buildActivity(Activity::class.java).get()), result, pool, 16)
        // Kind 16 reports that the font provider is unavailable and shuts the pool down.
        assertTrue(pool.isShutdown && got == listOf("EmojiCompat font provider not available on this device."))
        val input = AudioInput(1); val serial = SerialExecutor(direct); val callback = Binding(null)
        run(input, serial, callback, 17)
        // Kind 17 installs the executor and callback on the audio input, and for AudioInput(2)
        // with nulls it raises AssertionError.
        assertTrue(input.callbackExecutor === serial && input.callback === callback)
        assertThrows(AssertionError::class.java) { run(AudioInput(2), null, null, 17) }
        val stream = AudioStream(AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096))
        val data = AudioDataCallback {}
        run(AudioController(stream), data, serial, 18)
        val registered = stream.recordingCallback
        run(AudioController(stream), data, serial, 18)
        // Kind 18 registers the recording callback only once across repeated runs and sets the
        // data callback.
        assertTrue(registered != null && stream.recordingCallback === registered && stream.callback === data)
        stream.started.set(true)
        // Once the stream has started, kind 18 throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { run(AudioController(stream), data, serial, 18) }
        val parent = FrameLayout(RuntimeEnvironment.getApplication()); val child = View(parent.context)
        parent.addView(child); parent.startViewTransition(child); parent.removeView(child)
        val controller = EffectController(); val effect = TransitionEffect(EffectOperation(controller))
        controller.effects += effect
        // startViewTransition keeps the removed child attached until the transition ends.
        assertSame(parent, child.parent)
        run(parent, child, effect, 19)
        // Kind 19 detaches the child and completes the effect controller.
        assertTrue(child.parent == null && controller.isComplete)
    }

    @Test fun firebaseAuthCoreAndMessaging() {
        val reply = object : Reply { override fun success(value: Any?) { got += value }; override fun error(error: Throwable) { got += error } }
        val app = AppInstance.initialize("dt20", mapOf("apiKey" to "k"))
        run(AppArgs("dt20", null), reply, true, 20)
        FirebaseAuth.getInstance(app).currentUser = AuthUserImpl("dt20").apply { idToken = "tok" }
        run(AppArgs("dt20", null), reply, true, 20)
        worker { run(AppArgs("dt20", null), reply, true, 20) }
        // With no signed-in user, kind 20 replies with the no-current-user error.
        assertEquals("no-current-user", (got[0] as AuthPluginException).code)
        // With a user, a run on the test thread, which Robolectric treats as the main thread,
        // fails with an IllegalStateException cause.
        assertTrue((got[1] as AuthPluginException).cause is IllegalStateException)
        // The same call on a worker thread replies with the token map.
        assertEquals(mapOf("token" to "tok"), got[2])
        val tcs = TaskCompletionSource<Any?>()
        worker { run(null, app, tcs, 25) }
        val response = tcs.task.result as AppResponse
        // On a worker, kind 25 completes with the app's name, options, data collection true and
        // empty plugin constants.
        assertEquals(listOf("dt20", mapOf("apiKey" to "k"), true, emptyMap<String, Any>()), response.run { listOf(name, options, dataCollectionEnabled, pluginConstants) })
        val onMain = TaskCompletionSource<Any?>()
        run(null, app, onMain, 25)
        // On the test thread, kind 25 fails with IllegalStateException.
        assertTrue(onMain.task.exception is IllegalStateException)
        val set = TaskCompletionSource<Any?>(); val missing = TaskCompletionSource<Any?>()
        run(null, mapOf("enabled" to false), set, 26); run(null, emptyMap<String, Any>(), missing, 26)
        assertEquals(mapOf("isAutoInitEnabled" to false), set.task.result)
        // Kind 26 answers isAutoInitEnabled from the enabled entry, and a missing entry fails the
        // task with NullPointerException.
        assertTrue(missing.task.exception is NullPointerException)
    }

    private fun core(input: EncoderInput = SurfaceInput()): EncoderCore {
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(64, 64) { _, _ -> })
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)
        // Registers a shadow AAC encoder so the codec can be created, then starts the core.
        return EncoderCore("enc", MediaCodec.createEncoderByType("audio/mp4a-latm"), format, input).apply { startCodec() }
    }

    @Test fun encoderStatesAndCallbacks() {
        val callback = object : EncoderCallback { override fun onStart() { got += "start" }; override fun onError(e: androidx.camera.video.internal.encoder.EncodeException) { got += e } }
        val cause = RuntimeException()
        val t21 = DispatchTask(callback, 3, "m", cause); t21.run()
        val e = got.removeAt(0) as Exception
        // This constructor selects kind 21, which passes onError an exception with the given
        // message and cause.
        assertTrue(t21.kind == 21 && e.message == "m" && e.cause === cause)
        val flushed = core()
        run(flushed, arrayListOf(1), Runnable { got += "stopped" }, 22)
        // From a started core, kind 22 flushes, moves to state 1 and runs the stop callback.
        assertTrue(flushed.flushedOnStop && flushed.state == 1 && got == listOf("stopped"))
        val pending = core(ListenerRegistry()); pending.state = 6
        run(pending, arrayListOf<Any>(), Runnable {}, 22)
        // From state 6, kind 22 moves to 3 without flushing.
        assertTrue(!pending.flushedOnStop && pending.state == 3)
        val releasing = core(); releasing.state = 7
        run(releasing, arrayListOf<Any>(), Runnable {}, 22)
        // From state 7, kind 22 moves to 9.
        assertEquals(9, releasing.state)
        val registry = ListenerRegistry().apply { state = "S" }
        val listener = object : StateListener { override fun onNewData(value: Any?) { got += value }; override fun onError(t: Throwable) {} }
        run(registry, listener, direct, 23)
        // Kind 23 stores the listener with its executor and immediately delivers the current state
        // "S".
        assertTrue(registry.listeners[listener] === direct && got.last() == "S")
        val handle = InputHandle(flushed)
        run(handle, direct, callback, 24)
        run(handle, Executor { throw RejectedExecutionException() }, callback, 24)
        flushed.state = 8
        run(handle, direct, callback, 24)
        // Across the three kind-24 runs, onStart reaches the callback once.
        assertEquals(listOf("stopped", "S", "start"), got)
        // The rejecting executor produces this log line instead of an exception.
        assertEquals("Unable to post to the supplied executor.", ShadowLog.getLogsForTag("enc")[1].msg)
    }

    @Test fun appMetricaAndPeriodQueue() {
        val reporter = B0(); val details = PluginErrorDetails("E", "m")
        run(reporter, details, "trace", 27)
        // Kind 27 reports the error details together with the trace.
        assertEquals(listOf(details to "trace"), reporter.reported)
        val activation = i1_2(); val config = AppMetricaConfig("key")
        run(activation, Robolectric.buildActivity(Activity::class.java).get(), config, 28)
        // Kind 28 activates with the given config and a context taken from the activity.
        assertTrue(activation.config === config && activation.context != null)
        val p0 = PeriodId("a"); val p1 = PeriodId("b"); val r = PeriodId("c")
        val player = object : Player { override fun currentTimeline() = "timeline"; override fun currentPeriodUid() = "b" }
        val tracker = PeriodQueueTracker()
        run(PlayerEventForwarder(AnalyticsCollector(player, tracker)), ImmutableList.builder<Any>().add(p0, p1), r, 29)
        // Kind 29 fills the tracker's queue from the list, with the first period playing and the
        // given one reading. The current period is b because the player reports uid "b".
        assertEquals(listOf(listOf(p0, p1), p0, r, p1), tracker.run { listOf(queue, playingPeriod, readingPeriod, currentPeriod) })
        // Timelines are recorded for every period involved.
        assertEquals(setOf(p0, p1, r), tracker.timelines.keys)
    }
}
