/*
 * Wraps one target object and turns the callbacks of many unrelated listener interfaces into work
 * on it, picking the branch from `kind`. Each callback casts `target` to the type its branch
 * expects, so the pair of target and kind must match the interface that is called. A wrong pairing
 * fails with a `ClassCastException` at the first cast. Callbacks covered include codec scoring,
 * campaign fetch results, future completion, image arrival, track selection, event-store
 * maintenance, IME content commits, Flutter method calls and Play services task results. Some
 * branches write back into the target's fields, so the target owns all state and the adapter keeps
 * none of its own.
 */
package app.dispatch

import android.content.ClipData
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.camera.core.ImageCaptureException
import androidx.credentials.playservices.HiddenActivity
import io.flutter.plugin.common.MethodChannel
import callbacks.CompletionBridge
import camera.ImageQueue
import campaigndata.CampaignMessage
import campaigns.FetchResponse
import io.flutter.plugin.common.MethodCall
import codec.CodecInfo
import codec.CodecScorer
import codec.CodecSelector
import collect.ListBuilder
import collect.ListFactory
import collect.ReadOnlyList
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import compat.PlatformPayloadBuilder
import content.LegacyPayloadBuilder
import content.PayloadBuilder
import content.ViewContent
import credentials.ResultForwarder
import destinations.Destination
import errors.ErrorCodes
import executors.ExecutorProvider
import formats.TrackFormat
import formats.TrackGroup
import functions.ItemConsumer
import futures.Completer
import futures.CompleterResolver
import geo.SettingsHandler
import imageio.FrameReader
import imageio.ImageListener
import imaging.CaptureFailure
import imaging.CaptureRequest
import inject.DeferredHandler
import inject.ValueProvider
import input.ContentInfoImpl
import input.ContentInfoWrapper
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.location.impl.u_2
import kotlinx.coroutines.Deferred
import listeners.SimpleCallback
import location.LocationRequestHandler
import locking.LockedWork
import logging.Logger
import messaging.ConnectorHolder
import messaging.SettingsResultHandler
import messaging.TestDeviceHelper
import messaging.TriggerManager
import metrics.DropReason
import metrics.UploadMetrics
import records.FetchTask
import records.MetricsBuilder
import scheduling.MetricsReset
import scheduling.WorkStarter
import selection.CandidateFactory
import selection.SelectionParams
import selection.TrackCandidate
import sensors.SensorsPlugin
import settings.SettingsResponse
import settings.SettingsResult
import shared.Slots
import storage.CleanupStore
import storage.CursorReader
import storage.EventDatabase
import storage.MetricsStore
import transport.Payload
import transport.Urgency
import triggers.Trigger
import work.QueryFunction
import work.TaskRunnable

// Adapts its target to one of several callback interfaces, chosen by kind.
class CallbackAdapter(val target: Any?, val kind: Int) :
    LockedWork<Any?>,
    ItemConsumer<Any?>,
    DeferredHandler<Any?>,
    CompleterResolver<Any?>,
    CodecScorer<Any?>,
    MethodChannel.MethodCallHandler,
    ImageListener,
    OnCompleteListener<Any?>,
    OnSuccessListener<Any?>,
    OnFailureListener,
    FunctionWithThrowable<Any?, Any?>,
    CandidateFactory {

    /**
     * Builds an adapter of kind 0 for the owner; the token is not used.
     */
    constructor(owner: Coordinator?, token: CoordinatorToken?) : this(owner, 0)

    /**
     * Scores 1 only when the codec's MIME type equals the track's sample MIME type or its
     * alternative MIME type, and the codec also reports support for the format. Otherwise it
     * scores 0.
     */
    override fun score(o: Any?): Int {
        val info = o as CodecInfo
        val format = target as TrackFormat
        val sampleMime = format.sampleMimeType
        val infoMime = info.mimeType
        if ((infoMime == sampleMime || infoMime == CodecSelector.alternativeMimeType(format)) && info.supportsFormat(format, false)) {
            return 1
        }
        return 0
    }

    /**
     * Handles a campaign fetch response. Kind 5 refreshes the trigger events. Every other kind
     * updates the test-device flags.
     */
    override fun accept(o: Any?) {
        val response = o as FetchResponse
        when (kind) {
            5 -> {
                val manager = target as TriggerManager
                // A set, so an event name used by several triggers or messages is sent only once.
                val events = HashSet<String>()
                val iterator = response.messages().iterator()
                while (iterator.hasNext()) {
                    for (trigger in (iterator.next() as CampaignMessage).triggers() as Iterable<Trigger>) {
                        if (!TextUtils.isEmpty(trigger.event().name())) {
                            events.add(trigger.event().name())
                        }
                    }
                }
                // Only an info line is written here; the set passed below is the one gathered
                // above.
                if (events.size > 50) {
                    Logger.info("Too many contextual triggers defined - limiting to 50")
                }
                Logger.debug("Updating contextual triggers for the following analytics events: $events")
                manager.eventSink.updateEvents(events)
            }
            else -> {
                val helper = target as TestDeviceHelper
                // A device already marked as a test device skips all of this, including the fetch
                // counting.
                if (!helper.testDevice) {
                    val freshInstall = helper.freshInstall
                    val settings = helper.settings
                    // The counter is only incremented while `freshInstall` is true, because `&&`
                    // short-circuits. The fifth such fetch clears the flag in memory and in
                    // settings. After that the count no longer changes.
                    if (freshInstall && ++helper.fetchCount >= 5) {
                        helper.freshInstall = false
                        settings.setBoolean("fresh_install", false)
                    }
                    val iterator = response.messages().iterator()
                    // Stops at the first test campaign. If no message is a test campaign, the
                    // method returns here and the device stays unmarked.
                    do {
                        if (!iterator.hasNext()) {
                            return
                        }
                    } while (!(iterator.next() as CampaignMessage).isTestCampaign())
                    helper.testDevice = true
                    settings.setBoolean("test_device", true)
                    Logger.info("Setting this device as a test device")
                }
            }
        }
    }

    override fun apply(input: Any?): Any? =
        u_2.a(target as u_2, input as LocationManager?)

    /**
     * Links a completer to the target and returns a label string for the resulting future.
     */
    override fun attachCompleter(completer: Completer<Any?>): Any? {
        when (kind) {
            8 -> {
                val handler = target as RequestCompleteHandler
                // The handler keeps the completer so it can complete the future later itself.
                handler.completer = completer
                return "RequestCompleteListener[$handler]"
            }
            12 -> {
                val job = target as Deferred<*>
                // The bridge is run when the deferred job finishes, and it resolves the completer.
                job.invokeOnCompletion(CompletionBridge(0, completer, job))
                return "Deferred.asListenableFuture"
            }
            else -> {
                val task = target as FetchTask
                // The fetch is started on the main executor rather than on the caller's thread.
                // The label includes the current uptime in milliseconds.
                ExecutorProvider.mainExecutor().execute(TaskRunnable(19, task, completer))
                return "$task [fetch@${SystemClock.uptimeMillis()}]"
            }
        }
    }

    override fun onImageAvailable(reader: FrameReader) {
        when (kind) {
            13 -> {
                val queue = target as ImageQueue
                // The count is raised under the queue's lock before the image is taken, so readers
                // of the count see it at least as soon as the image arrives.
                synchronized(queue.lock) {
                    queue.receivedCount++
                }
                queue.takeImage(reader)
            }
            else -> {
                val slots = target as Slots
                try {
                    // A null image and an `IllegalStateException` are handled the same way. The
                    // first pending capture request, if there is one, gets a capture failure. With
                    // no pending request the event is dropped silently.
                    val image = reader.acquireLatestImage()
                    if (image != null) {
                        slots.acceptImage(image)
                    } else {
                        val request = slots.first as CaptureRequest?
                        if (request != null) {
                            val requestId = request.requestId
                            val error = ImageCaptureException("Failed to acquire latest image", null)
                            slots.reportError(CaptureFailure(requestId, error))
                        }
                    }
                } catch (e: IllegalStateException) {
                    val request = slots.first as CaptureRequest?
                    if (request != null) {
                        // Unlike the null-image case, this failure keeps the original exception as
                        // its cause.
                        val error = ImageCaptureException("Failed to acquire latest image", e)
                        slots.reportError(CaptureFailure(request.requestId, error))
                    }
                }
            }
        }
    }

    override fun handle(provider: ValueProvider<Any?>) {
        val holder = target as ConnectorHolder
        // Replaces any connector held before with the newly provided value.
        holder.connector = provider.get()
    }

    /**
     * Makes one candidate per track in the group, in track order, each with the same selection
     * params. `support` must have at least `group.length` entries, or the indexing throws.
     */
    override fun createCandidates(rendererIndex: Int, group: TrackGroup, support: IntArray): ReadOnlyList<TrackCandidate> {
        val builder: ListBuilder<TrackCandidate> = ListFactory.builder()
        for (i in 0 until group.length) {
            val params = target as SelectionParams
            builder.add(TrackCandidate(rendererIndex, group, i, params, support[i]))
        }
        return builder.build()
    }

    /**
     * Wraps the bytes in a payload of default urgency and dispatches it through the target with a
     * fixed callback.
     */
    fun send(bytes: ByteArray?) {
        val payload = Payload(null, bytes, Urgency.DEFAULT, null)
        (target as Slots).dispatchEvent(payload, SimpleCallback(22))
    }

    /**
     * Runs one unit of event-store work, inside the store's lock when called through `runLocked`.
     */
    override fun execute(): Any? {
        val owner = target
        when (kind) {
            1 -> {
                val db = (owner as MetricsStore) as EventDatabase
                UploadMetrics.classMarker
                val builder = MetricsBuilder()
                builder.timeWindow = null
                builder.sourceMetrics = ArrayList()
                builder.globalMetrics = null
                builder.appNamespace = ""
                val map = HashMap<Any?, Any?>()
                val database = db.openDatabase()
                // The read runs inside a transaction. It is marked successful only after the
                // cursor has been read fully. If reading throws, `endTransaction` in the finally
                // block ends it without committing.
                database.beginTransaction()
                val metrics = try {
                    // Each row of the dropped-event table is fed through the cursor reader, which
                    // fills the builder and map and yields the metrics.
                    val read = EventDatabase.readCursor(
                        database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf()),
                        CursorReader(db, map, builder, 2)
                    ) as UploadMetrics
                    database.setTransactionSuccessful()
                    read
                } finally {
                    database.endTransaction()
                }
                return metrics
            }
            2 -> {
                val db = (owner as CleanupStore) as EventDatabase
                // Events older than the maximum age are expired. For example, a clock at 10000 and
                // a maximum age of 3000 give a cutoff of 7000, so every event with a timestamp
                // below 7000 is removed.
                val cutoff = db.clock.now() - db.config.maxEventAge
                val database = db.openDatabase()
                database.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        // Before deleting, each transport's count of expired events is recorded as
                        // dropped for being too old.
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            db.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // The same cutoff argument and the same transaction ensure that the rows
                    // deleted are the rows just counted. The deleted row count is returned.
                    val count = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    count
                } finally {
                    database.endTransaction()
                }
                return deleted
            }
            3 -> {
                val db = (owner as MetricsReset).store as EventDatabase
                val database = db.openDatabase()
                database.beginTransaction()
                try {
                    // Clearing the drop counters and stamping the upload time happen in one
                    // transaction, so either both take effect or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + db.clock.now())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                val work = owner as WorkStarter
                // Schedules every destination returned by the store query. The runnable of kind 3
                // reaches this branch through `runLocked`.
                for (destination in (work.store as EventDatabase).query(QueryFunction(2)) as Iterable<Destination>) {
                    work.scheduler.schedule(destination, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Turns content committed by an input method into a receive payload for the target view. It
     * returns true only when the view consumes all of it.
     */
    fun commitContent(app: ContentInfoWrapper, flags: Int, opts: Bundle?): Boolean {
        val sdk = Build.VERSION.SDK_INT
        var appSpecificExtrasUri = opts
        // On API 25 and above, flag bit 1 asks for read permission on the content first. A failed
        // request aborts the commit with false.
        if (sdk >= 25 && (flags and 1) != 0) {
            try {
                (app.info as ContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val extras2 = (app.info as ContentInfoImpl).unwrap() as Parcelable?
            appSpecificExtrasUri = if (appSpecificExtrasUri == null) Bundle() else Bundle(appSpecificExtrasUri)
            appSpecificExtrasUri.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", extras2)
        }
        val clip = ClipData((app.info as ContentInfoImpl).description, ClipData.Item((app.info as ContentInfoImpl).contentUri()))
        val info = app.info as ContentInfoImpl
        // API 31 and above use the platform builder; older versions fill the legacy builder
        // directly. Both use source 2 and the same clip.
        val builder: PayloadBuilder = if (sdk >= 31) PlatformPayloadBuilder(clip, 2) else LegacyPayloadBuilder().also { it.clip = clip; it.source = 2 }
        builder.setLinkUri(info.linkUri())
        builder.setExtras(appSpecificExtrasUri)
        val payload = builder.build()
        // A null result from `performReceive` means nothing was left over, which counts as
        // success.
        return ViewContent.performReceive(target as View, payload) == null
    }

    /**
     * Replies to the pending Flutter call with whether location is usable. A failed task and a
     * successful task with a null result both reply with error 3.
     */
    override fun onComplete(task: Task<Any?>) {
        val successful = task.isSuccessful
        val handler = target as SettingsResultHandler
        if (!successful) {
            val code = ErrorCodes.codeOf(3)
            val message = ErrorCodes.messageOf(3)
            (handler.reply as MethodChannel.Result).error(code, message, null)
            return
        }
        val result = task.result as SettingsResponse?
        if (result != null) {
            val states = (result.result as SettingsResult).states
            // Missing location states count as unusable. With GPS off and network on, the reply is
            // true.
            val gpsUsable = states != null && states.gpsUsable
            val networkUsable = states != null && states.networkUsable
            val usable = gpsUsable || networkUsable
            (handler.reply as MethodChannel.Result).success(usable)
            return
        }
        val code = ErrorCodes.codeOf(3)
        val message = ErrorCodes.messageOf(3)
        (handler.reply as MethodChannel.Result).error(code, message, null)
    }

    /**
     * Kind 18 reports error code 2 to the location request. Every other kind sends the exception
     * message as a Flutter error.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            18 -> {
                Log.e("Geolocator", "Error trying to get last the last known GPS location")
                (target as LocationRequestHandler).reportError(2)
            }
            else -> {
                val message = e.message
                (target as LocationRequestHandler).reply.error("GoogleApiAvailability.makeGooglePlayServicesAvailable", message, null)
            }
        }
    }

    /**
     * Sets the sampling period for one sensor stream. A null method or an unknown method name gets
     * `notImplemented`.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val method = call.method ?: return result.notImplemented()
        val plugin = target as SensorsPlugin
        val sensorInterval = when (method) {
            "setUserAccelerometerSamplingPeriod" -> plugin.userAccelStreamHandler
            "setAccelerationSamplingPeriod" -> plugin.accelerometerStreamHandler
            "setGyroscopeSamplingPeriod" -> plugin.gyroscopeStreamHandler
            "setMagnetometerSamplingPeriod" -> plugin.magnetometerStreamHandler
            else -> null
        } ?: return result.notImplemented()
        // The argument must be an Int, or the cast throws.
        sensorInterval.samplingPeriod = call.arguments as Int
        // A stream that is already listening is unregistered and registered again so the new
        // period takes effect. Otherwise the period is only stored for the next registration.
        sensorInterval.sensorEventListener?.let {
            sensorInterval.sensorManager.apply {
                unregisterListener(it)
                registerListener(sensorInterval.sensorEventListener, sensorInterval.sensor, sensorInterval.samplingPeriod)
            }
        }
        result.success(null)
    }

    /**
     * Routes a task success to the target chosen by kind. Kind 28 and every kind not listed behave
     * the same.
     */
    override fun onSuccess(result: Any?) {
        val owner = target
        when (kind) {
            16 -> {
                val handler = owner as SettingsHandler
                // Once location settings succeed, the held request is started.
                handler.startUpdates(handler.pendingRequest)
            }
            17 -> (owner as LocationRequestHandler).onLocation(result as Location?)
            22 -> (owner as LocationRequestHandler).reply.success(null)
            28 -> {
                HiddenActivity.c
                (owner as ResultForwarder).invoke(result)
            }
            else -> {
                HiddenActivity.c
                (owner as ResultForwarder).invoke(result)
            }
        }
    }
}
