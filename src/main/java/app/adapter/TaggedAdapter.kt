/*
 * Bridges many unrelated callback interfaces onto one class: an integer tag picks the role, and
 * the delegate holds the object that role acts on. Constructors build the delegate from the tag,
 * or from a quirk registry, a bundle or a flag. Each override casts the delegate to the type its
 * role expects, so calling a method from another role fails with a ClassCastException. Most
 * overrides forward straight to the delegate. A few do their own work: streaming to a file,
 * hashing with an int suffix, reporting request results, and merging app states by
 * compare-and-set.
 */
package app.adapter

import authimpl.AuthUserImpl

import analytics.AnalyticsReceiver

import breadcrumbs.BreadcrumbSource

import quirks.QuirkRegistry

import cast.CastClient
import cast.CastServiceStub
import cast.RequestCallback
import cast.RequestError

import checks.Checks

import clock.TimeSource

import codec.DataEncoder
import codec.EncodeOptions
import codec.KeyUpdater

import concurrent.Completer
import concurrent.CompleterResolver

import connection.ServiceClient

import appcore.AppInstance

import crash.BreadcrumbReceiver
import crash.LogBreadcrumbTask

import com.google.common.util.concurrent.AsyncFunction

import engine.MessageDispatcher

import factory.InstanceFactory

import fetch.AssetPathFetcher
import fetch.ContentFetcher
import fetch.DataSource

import kotlinx.coroutines.flow.MutableStateFlow

import java.util.function.Function

import com.google.common.util.concurrent.ListenableFuture
import futures.FutureUtils

import http.UrlLoader

import identity.AuthUser
import identity.RequestSettings
import identity.SettingsBuilder
import auth.TokenResult

import image.BitmapCallback
import image.BitmapTask

import loader.AssetLoader
import loader.AssetSourceFactory
import loader.CachedLoader
import loader.ConfigHolder
import loader.Fetcher
import loaders.Loader
import loaders.LoaderFactory
import loaders.LoaderRegistry
import loader.Throttle
import loader.UriSourceFactory

import media.MediaClient
import media.RequestResult
import media.RequestResultHolder

import messaging.InvalidRequestReason
import messaging.MessageChannel
import messaging.MessageHandler
import messaging.QueueOptions

import pool.BufferPool

import provider.InstanceProvider

import queue.HandlerQueue

import remote.AppHolder
import remote.EventListener
import remote.RemoteSession
import remote.TaskResults


import settings.ClientSettings

import state.ActiveState
import state.AppState
import state.FailedState
import state.InitialState
import state.TerminalState

import video.FrameListener
import video.FrameRenderTask
import video.VideoRenderer

import android.content.ContentResolver
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk

import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.internal.cast.zzah
import com.google.android.gms.internal.cast.zzc
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

/**
 * Adapter implementing many callback interfaces; [tag] selects the role an instance plays
 * and [delegate] holds the object that role works on.
 */
class TaggedAdapter(
    var delegate: Any?,
    val tag: Int,
) : AsyncFunction<Any?, Any?>, CompleterResolver, InstanceProvider, InstanceFactory, MessageChannel, FrameListener,
    Continuation<Any?, Any?>, RemoteCall<Any, Any>, OnSuccessListener<Any?>, OnCompleteListener<Any?>,
    LoaderFactory, AssetSourceFactory, DataEncoder, UriSourceFactory, RequestCallback,
    BitmapCallback, KeyUpdater, AnalyticsReceiver, BreadcrumbSource {

    /**
     * Tag 5 role: the delegate is whatever the registry returns for IncorrectJpegMetadataQuirk,
     * and the nullable cast lets that be null.
     */
    constructor(container: QuirkRegistry) : this(
        container.get(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?,
        5,
    )

    /**
     * Tag 14 role: the delegate is whatever zzah.zza yields for the bundle and this key; onSuccess
     * builds one of these for each bundle it receives.
     */
    constructor(bundle: Bundle?) : this(
        zzah.zza(bundle, "com.google.android.gms.cast.MAP_CAST_STATUS_CODES_TO_CAST_REASON_CODES"),
        14,
    )

    /**
     * Tag 27 role: the flag is wrapped in a fresh AtomicBoolean.
     */
    constructor(enabled: Boolean) : this(AtomicBoolean(enabled), 27)

    /**
     * Only tags 13, 18, 19, 24 and 28 get a delegate built here; any other tag starts with a null
     * delegate and needs it set later, as setBreadcrumbReceiver does.
     */
    constructor(tag: Int) : this(
        when (tag) {
            // The tag 13 store starts at InitialState.DEFAULT, which updateState lets any new
            // state replace.
            13 -> MutableStateFlow<AppState?>(InitialState.DEFAULT)
            18 -> ConfigHolder(7)
            19 -> Throttle(500L)
            // Tag 24 nests a tag 19 adapter whose delegate is Throttle(500L); the default branch
            // of createFetcher hands that inner adapter to UrlLoader.
            24 -> TaggedAdapter(19)
            // Four bytes hold exactly one Int for updateDigest.
            28 -> ByteBuffer.allocate(4)
            else -> null
        },
        tag,
    )

    /**
     * Needs the delegate to be a Pair whose first value is a ClientSettings and whose second is a
     * TimeSource.
     */
    override fun createPair(): Any? {
        val client = delegate as Pair<*, *>
        return ServiceClient(client.first as ClientSettings, client.second as TimeSource)
    }

    /**
     * Sends the payload in a parcel with code 18, then an empty parcel with code 17 on the same
     * service, and completes the task with null; if either call throws, setResult is never
     * reached.
     */
    override fun accept(api: Any, task: TaskCompletionSource<Any>) {
        val client = api as CastClient
        val completionSource = task as TaskCompletionSource<Any?>
        val service = client.service as CastServiceStub
        val data = delegate as cast.RequestData

        val parcel = service.zza()
        zzc.zze(parcel, data.payload)
        service.zzd(18, parcel)

        val service2 = client.service as CastServiceStub
        service2.zzd(17, service2.zza())

        completionSource.setResult(null)
    }

    /**
     * The mapper runs on the calling thread and its result is wrapped in an already finished
     * future, so an exception from the mapper leaves apply instead of landing in the future.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        val mapper = delegate as Function<Any?, Any?>
        val result = mapper.apply(input)
        return FutureUtils.immediate(result)
    }

    override fun attachCompleter(completer: Completer): Any? {
        val future = delegate as CombinedFuture
        // The check needs completer to still be null, so a second attach on the same future fails
        // here.
        Checks.checkState("The result can only set once!", future.completer == null)
        future.completer = completer
        return "ListFuture[$this]"
    }

    override fun forwardRequest(type: String?, payload: MessageHandler?, listener: HandlerQueue?) {
        (delegate as MessageDispatcher).forwardRequest(type, payload, listener)
    }

    /**
     * Hashes data, then the order int as four big-endian bytes (order 1 adds 00 00 00 01); a null
     * extra returns before anything is hashed.
     */
    override fun updateDigest(data: ByteArray, extra: Any?, messageDigest: MessageDigest) {
        val orderInt = extra as Int? ?: return
        messageDigest.update(data)
        // The one shared buffer is locked and rewound before each putInt; without the rewind, the
        // second call would overflow the four bytes.
        synchronized(delegate as ByteBuffer) {
            val buf = delegate as ByteBuffer
            (buf as Buffer).position(0)
            messageDigest.update(buf.putInt(orderInt).array())
        }
    }

    /**
     * With no surface, nothing happens. Otherwise the render task is posted only when a handler
     * exists, while firstFrameRendered is set either way.
     */
    override fun notifyFrameAvailable() {
        val r = delegate as VideoRenderer
        val surface = r.surface ?: return
        val handler = r.eventDispatcher.handler as Handler?
        if (handler != null) {
            // The timestamp is taken before posting, so it records when the frame arrived and not
            // when the handler runs.
            val timestampMs = SystemClock.elapsedRealtime()
            handler.post(FrameRenderTask(r.eventDispatcher, surface, timestampMs))
        }
        r.firstFrameRendered = true
    }

    override fun createRequest(): HandlerQueue {
        val payload = QueueOptions()
        return (delegate as MessageDispatcher).createQueue(payload)
    }

    override fun sendBuffer(type: String?, data: ByteBuffer?, listener: InvalidRequestReason?) {
        (delegate as MessageDispatcher).sendBuffer(type, data, listener)
    }

    /**
     * Copies the stream into the file in 64 KiB chunks through a pooled array and returns false on
     * an IOException instead of throwing.
     */
    override fun writeStreamToFile(data: Any?, file: File, encoder: EncodeOptions?): Boolean {
        val source = data as InputStream
        val pool = delegate as BufferPool
        val buffer: ByteArray = pool.get(65536, ByteArray::class.java) as ByteArray

        var out: OutputStream? = null
        return try {
            out = FileOutputStream(file)
            var read: Int
            while (source.read(buffer).also { read = it } != -1) {
                out.write(buffer, 0, read)
            }
            // Closing inside the try makes a failed close count as a failed write; clearing out
            // then keeps finally from closing the stream twice.
            out.close()
            out = null
            true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
            false
        } finally {
            if (out != null) {
                try { out.close() } catch (_: IOException) { }
            }
            // The pooled array goes back to the pool on success and on failure alike.
            pool.put(buffer)
        }
    }

    /**
     * The only override that reads tag: 17 needs an AssetManager delegate, 18 the ConfigHolder
     * from constructor(18), 21 passes this adapter, and any other tag needs the delegate to be a
     * TaggedAdapter, as tag 24 provides.
     */
    override fun createFetcher(options: LoaderRegistry?): Loader<*, *> {
        return when (tag) {
            17 -> AssetLoader(0, delegate as AssetManager, this)
            18 -> CachedLoader(delegate as ConfigHolder, 1)
            21 -> Fetcher(this)
            else -> UrlLoader(delegate as TaggedAdapter)
        }
    }

    /**
     * Same path as sendBuffer, but with no listener.
     */
    override fun pushBuffer(type: String?, data: ByteBuffer?) {
        (delegate as MessageDispatcher).sendBuffer(type, data, null)
    }

    override fun openUriFetcher(data: Uri?): DataSource =
        ContentFetcher((delegate as ContentResolver?), data, 1)

    /**
     * Completes the pending result with status 2103 and kind 1, then reports the same code to each
     * progress listener. If a result was already set, the error is only logged, and listeners are
     * still told.
     */
    override fun onRequestReplaced(
        requestId: String?,
        playerClientState: Long,
        responseTimestamp: Long,
        renderTimestamp: Long,
    ) {
        val tcs = delegate as RequestResultHolder
        try {
            tcs.setResult(RequestResult(Status(2103, null, null, null), 1))
        } catch (exception: IllegalStateException) {
            Log.e(
                MediaClient.LOGGER.tag,
                MediaClient.LOGGER.format("Result already set when calling onRequestReplaced", *arrayOfNulls<Any>(0)),
                exception,
            )
        }
        // CopyOnWriteArrayList lets listeners be added or removed during this loop without a
        // ConcurrentModificationException.
        for (listener in tcs.mediaClient.progressListeners as CopyOnWriteArrayList<EventListener>) {
            listener.onRequestEvent(requestId, playerClientState, 2103, responseTimestamp, renderTimestamp)
        }
    }

    override fun openAssetFetcher(assetManager: AssetManager?, assetPath: String?): DataSource =
        AssetPathFetcher(assetManager, assetPath, 0)

    /**
     * The third argument is the status code for both the stored result (kind 2) and the listener
     * events; renderTimestamp and statusCode are passed to listeners in that order.
     */
    override fun onRequestCompleted(
        requestId: String?,
        playerClientState: Long,
        responseTimestamp: Int,
        response: RequestError?,
        renderTimestamp: Long,
        statusCode: Long,
    ) {
        val tcs = delegate as RequestResultHolder
        val hasResponse = response is RequestError
        try {
            tcs.setResult(RequestResult(Status(responseTimestamp, null, null, null), 2))
        } catch (exception: IllegalStateException) {
            Log.e(
                MediaClient.LOGGER.tag,
                MediaClient.LOGGER.format("Result already set when calling onRequestCompleted", *arrayOfNulls<Any>(0)),
                exception,
            )
        }
        for (listener in tcs.mediaClient.progressListeners as CopyOnWriteArrayList<EventListener>) {
            listener.onRequestEvent(requestId, playerClientState, responseTimestamp, renderTimestamp, statusCode)
        }
    }

    override fun forwardRequestNoCallback(type: String?, payload: MessageHandler?) {
        (delegate as MessageDispatcher).forwardRequest(type, payload, null)
    }

    /**
     * Logs how the joinApplication task ended, through the holder's logger.
     */
    override fun onComplete(task: Task<Any?>) {
        TaskResults.log((delegate as AppHolder).logger, "joinApplication", task)
    }

    /**
     * Replaces the session's status-code mapper with a new tag 14 adapter built from the received
     * bundle, which may be null.
     */
    override fun onSuccess(bundle: Any?) {
        val state = delegate as RemoteSession
        state.statusCodeMapper = TaggedAdapter(bundle as Bundle?)
    }

    /**
     * Counts through updateDroppedCounters(0, 1), but only while a surface is attached.
     */
    override fun releaseSurface() {
        val r1 = delegate as VideoRenderer
        if (r1.surface != null) {
            r1.updateDroppedCounters(0, 1)
        }
    }

    /**
     * Overwrites whatever delegate this adapter held, so this role needs an adapter whose tag
     * built none; passing null turns logBreadcrumb into a no-op.
     */
    override fun setBreadcrumbReceiver(param: BreadcrumbReceiver?) {
        delegate = param
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * Reads the tag 13 store without locking; the value can change right after it is read.
     */
    val currentState: AppState?
        get() {
            val store = delegate as MutableStateFlow<AppState?>
            return store.value
        }

    /**
     * Prefixes the event JSON with the literal $A$:, stamps it with milliseconds since the session
     * started, and queues it on the background worker. If serializing fails, only this event is
     * dropped, with a warning.
     */
    override fun logBreadcrumb(type: String?, parameters: Bundle) {
        val receiver = delegate as BreadcrumbReceiver?
        if (receiver != null) {
            try {
                val breadcrumb = "\$A\$:" + buildEventJson(type, parameters)
                val session = receiver.session
                val elapsed = System.currentTimeMillis() - session.startTime
                session.workers.backgroundWorker.submit(LogBreadcrumbTask(session, elapsed, breadcrumb, 0))
            } catch (e: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    /**
     * Reading task.result throws if the task failed. The token must be non-null and non-empty
     * before the call into the user's app's auth instance, and request settings are built only
     * when osImpl.i is non-null.
     */
    override fun then(task: Task<Any?>): Any? {
        val token = (task.result as TokenResult).token
        val osImpl = FirebaseAuth.getInstance(
            AppInstance.byName(((delegate as AuthUser) as AuthUserImpl).appName)
        )
        com.google.android.gms.common.internal.Preconditions.checkNotNull(token)
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(token)
        val tenantId = osImpl.i
        val inputOptions = if (tenantId != null) {
            RequestSettings(SettingsBuilder()).apply { tenant = tenantId }
        } else {
            null
        }
        return osImpl.e.zza(osImpl.a, inputOptions, token)
    }

    /**
     * A terminal or default state is replaced outright, an active state only by a strictly higher
     * level, and a failed state is kept. For example, active level 2 with a new level 3 gives the
     * new state. Any other value, including null, throws NoWhenBranchMatchedException.
     */
    fun updateState(newState: AppState) {
        // Retry until the store accepts the merged state atomically.
        do {
            val current = delegate as MutableStateFlow<AppState?>
            val existing = current.value
            val nextState = when {
                existing is TerminalState || existing == InitialState.DEFAULT -> newState
                // Equal levels keep the existing object, so compareAndSet(existing, existing)
                // succeeds at once without a change.
                existing is ActiveState -> if (newState.level > existing.level) newState else existing
                existing is FailedState -> existing
                else -> throw NoWhenBranchMatchedException()
            }
        } while (!current.compareAndSet(existing, nextState))
    }

    /**
     * Forwards the bitmap, null included, with the fixed argument 3.
     */
    override fun onBitmapLoaded(bitmap: Bitmap?) {
        (delegate as BitmapTask).deliver(bitmap, 3)
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun buildEventJson(name: String?, parameters: Bundle): String {
            val data = JSONObject()
            val params = JSONObject()
            for (key in parameters.keySet()) {
                params.put(key, parameters[key])
            }
            data.put("name", name)
            data.put("parameters", params)
            return data.toString()
        }
    }
}
