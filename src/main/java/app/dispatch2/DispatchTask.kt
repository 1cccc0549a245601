/*
 * Runs one small callback action chosen by an integer kind, with up to three untyped arguments
 * held in the first, second and third slots. run() switches on kind, casts each slot to the type
 * that branch expects and performs the action. The actions include forwarding surface updates into
 * completers, sending channel events, configuring video encoder sessions, wiring audio callbacks,
 * replying to auth, messaging and app-info requests, and updating a playback period queue. The
 * secondary constructors fix the kind for three cases, so callers of those cases cannot pair the
 * wrong kind with their arguments. Kinds 20 and 25 block on Tasks.await, and kind 15 requires the
 * main thread.
 */
package app.dispatch2

import app.dispatch.RequestMonitor

import camera.IncomingSurfaceRequest
import camera.SurfaceUpdate

import views.AdapterHolder
import views.TextState
import views.ViewSource

import cameraimpl.BaseConfigBuilder
import cameraimpl.ConfigBuilder
import cameraimpl.StateListener
import cameraimpl.StateObserver
import cameraimpl.TimeSource

import mediasource.PeriodId

import media.EncoderSession
import media.EntryContext
import media.SurfaceForwarder

import app.ble.plugin.FitnessBlePlugin
import app.ble.plugin.Logger2

import recording.GattCallback
import recording.RecordingSpec
import recording.SurfaceCallback
import recording.SurfaceRequestHandler
import recording.VideoRecorder

import fontload.FontLoader
import fontload.LoadCallback
import fontload.RequestFontLoader


import support.SupportUtils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import androidx.camera.video.internal.encoder.EncodeException
import androidx.lifecycle.B_2
import androidx.lifecycle.D_2

import authplugin.AppArgs
import authplugin.Reply
import authplugin.Users

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging

import encoder.EncoderCallback
import encoder.EncoderCallbackTask
import encoder.EncoderCore
import encoder.InputHandle
import encoder.ListenerRegistry
import encoder.ListenerTask
import encoder.SurfaceInput

import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.impl.B0
import io.appmetrica.analytics.impl.i1_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry

import java.util.Objects

import completion.CompleterFuture
import completion.ResultCompleter

import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

import timeline.PeriodInfo

import collect.FrozenList
import collect.FrozenListBuilder

import com.google.common.util.concurrent.ListenableFuture

import binding.Binding
import binding.BindingTask

import playback.PlayerEventForwarder

import runtime.PeriodQueueTracker
import runtime.StateOrdinals

import logging.ParcelReader

import common.CompactMap
import common.KeyResponder
import common.StateNames

import plugin.ChannelHandler
import plugin.ServiceInfo

import keys.KeyCodes

import intents.IntentHandler

import store.EntryProcessor

import compat.ContextHelper

import callbacks.ResultCallback

import relay.SurfaceRelay

import executors.SerialExecutor

import futures.FailedResult
import futures.FutureUtils

import adapter.FutureAdapter

import tasks.EncoderSetupTask

import handlers.AudioDataCallback
import handlers.SessionCallback

import checks.Checks

import threads.ThreadUtil

import emoji.FontConfigLoader

import loading.LoadResult

import audio.AudioController
import audio.AudioInput
import audio.RecordingConfigCallback

import audiocompat.RecordingCallbacks

import transitions.EffectController
import transitions.TransitionEffect

import auth.TokenResult

import authimpl.AuthUserImpl

import appcore.AppInstance

import errors.AuthErrors

import quirks.QuirkRegistry

import coreplugin.AppInitializer
import coreplugin.AppResponse

/**
 * The kind must match the slot types the chosen branch casts to, or run() throws
 * ClassCastException. Any kind outside 0 to 28, negative values included, falls into the final
 * branch and is treated as a period-queue update.
 */
class DispatchTask(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {

    // Reports an encoder error built from the message and cause
    constructor(callback: EncoderCallback, code: Int, message: String?, cause: Throwable?) : this(callback, message, cause, 21)

    // Passes a surface update to the relay's target
    constructor(nativeBoxed: SurfaceRelay, fbsPlatformData: SurfaceUpdate, completer: ResultCompleter) : this(nativeBoxed, fbsPlatformData, completer, 11) {
        val h = Collections.emptyMap<String, Any>()
    }

    // Passes a surface update to the forwarder's target
    constructor(encoder: SurfaceForwarder, fbsPlatformData: SurfaceUpdate, completer: ResultCompleter) : this(encoder, fbsPlatformData, completer, 8) {
        val h = Collections.emptyMap<String, Any>()
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Drops a finished request from the monitor
                val monitor = first as RequestMonitor
                val request = second as RequestListener
                val slot = third as CompleterFuture
                // The request in the second slot appears only in the log line. Removal is keyed by
                // the future in the third slot.
                Log.d("RequestMonitor", "RequestListener $request done $monitor")
                monitor.pendingRequests.remove(slot)
            }
            1 -> {
                // Stores the text and registers the source's view handle before refreshing
                val adapter = (first as AdapterHolder).adapter
                val message = second as String?
                val state = adapter.target as TextState
                state.text = message
                val source = third as ViewSource
                val result = source.handle()
                val inner = state.controller
                // refresh() runs in every case. A null handle only skips storing the handle under
                // the source's view id and setting the dirty flag.
                if (result != null) {
                    inner.registry.handles.byId.put(source.viewId(), result)
                    inner.dirty = true
                }
                inner.refresh()
            }
            2 -> {
                // Sends an error on the channel's event sink
                val sink = first as ChannelHandler
                val sink2 = sink.eventSink
                val stackTrace = second as String?
                val details = third
                // With no sink attached, the error is dropped. The error code is the channel name
                // with "Error" appended, so a channel named "scan" reports code "scanError".
                if (sink2 != null) {
                    sink2.error(sink.channelName + "Error", stackTrace, details)
                }
            }
            3 -> {
                // Sends the id and optional service description on the channel's event sink
                val sink = first as ChannelHandler
                val sink2 = sink.eventSink
                // Without a sink, no map is built. Otherwise the map always has an "id" key,
                // possibly with a null value, and gains a "service" key only when the third slot
                // holds a ServiceInfo.
                if (sink2 != null) {
                    val tag = second as String?
                    val data = HashMap<String, Any?>()
                    data.put("id", tag)
                    val addr = third as ServiceInfo?
                    if (addr != null) {
                        val event = addr.describe("service.")
                        data.put("service", event)
                    }
                    sink2.success(data)
                }
            }
            4 -> {
                // Swaps the observer on the bound live value
                val source: B_2 = (first as Binding).value as D_2
                val event = second as StateObserver?
                val cap = third as StateObserver?
                if (event != null) {
                    source.j(event)
                }
                source.f(cap)
            }
            5 -> {
                // Emits a key-up for the given key codes at the event's time
                val z = first as KeyResponder
                val parsed = second as KeyCodes
                val note = third as KeyEvent
                // Only the timestamp comes from the KeyEvent. The logical and physical codes come
                // from the parsed KeyCodes.
                z.emitKey(false, parsed.logical, parsed.physical, note.eventTime)
            }
            6 -> {
                // Handles the intent, then completes the task
                val delegate = first as IntentHandler
                val intent = second as Intent?
                val completionPromise = third as TaskCompletionSource<Any?>
                // The finally block completes the task with null even when handle() throws, so
                // waiters on the task are released. The exception still propagates out of run().
                try {
                    delegate.handle(intent)
                } finally {
                    completionPromise.setResult(null)
                }
            }
            7 -> {
                val shouldStart = first as SurfaceForwarder
                // The active flag is read when run() executes, not when the task was built.
                // Exactly one of the two runnables runs.
                if (shouldStart.active) {
                    (second as Runnable).run()
                } else {
                    (third as Runnable).run()
                }
            }
            8 -> {
                val encoder = first as SurfaceForwarder
                val fbsPlatformData = second as SurfaceUpdate?
                val h = Collections.emptyMap<String, Any>()
                val completer = third as ResultCompleter
                // A RuntimeException from the target is captured into the completer rather than
                // escaping run(). Throwables that are not RuntimeException still propagate, and
                // the completer is then left unset.
                try {
                    encoder.target.accept(fbsPlatformData)
                    // This call is reached only after accept() returns normally.
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setError(e)
                }
            }
            // Passes the context and the entry straight to the processor. Either of them may be
            // null.
            9 -> {
                (first as EntryProcessor).process(second as EntryContext?, third as Map.Entry<*, *>?)
            }
            10 -> {
                // Reports whether every requested permission is granted
                val listener: Logger2? = FitnessBlePlugin.logger
                val permissions = first as Array<String>
                // Permissions are checked in order, and the loop stops at the first result other
                // than 0. For ["A", "B"] with A denied, one check yields false. An empty array
                // leaves granted true.
                var granted = true
                for (permission in permissions) {
                    if (ContextHelper.checkSelfPermission(third as Activity, permission) != 0) {
                        granted = false
                        break
                    }
                }
                (second as ResultCallback).invoke(granted)
            }
            11 -> {
                val encoder = first as SurfaceRelay
                val fbsPlatformData = second as SurfaceUpdate?
                val h = Collections.emptyMap<String, Any>()
                val completer = third as ResultCompleter
                // Mirrors kind 8 for a relay. Failures of the target become an error on the
                // completer, and success completes it with null.
                try {
                    encoder.target.accept(fbsPlatformData)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setError(e)
                }
            }
            12 -> {
                val streamer = first as SurfaceRelay
                // As in kind 7, the branch depends on the relay's active flag at run time.
                if (streamer.active) {
                    (second as Runnable).run()
                } else {
                    (third as Runnable).run()
                }
            }
            13 -> {
                // Replaces the pending surface request and reconfigures with it
                val session = first as VideoRecorder
                val encoderSession = session.surfaceRequest
                // A previous request that was never serviced is declined before being replaced. A
                // serviced one is simply overwritten.
                if (encoderSession != null && !encoderSession.isServiced()) {
                    encoderSession.decline()
                }
                val nextSession = second as IncomingSurfaceRequest?
                session.surfaceRequest = nextSession
                val reservation = third as TimeSource?
                session.timeSource = reservation
                // Both the request and the time source may be null here, and they are passed
                // exactly as stored on the recorder.
                session.configureSurface(nextSession, reservation, true)
            }
            14 -> {
                // Sets up a new encoder session for the request unless the current one already holds it
                val handler = first as SurfaceRequestHandler
                val newRequest = second as IncomingSurfaceRequest
                // A request that is already serviced skips the whole setup and reaches the warning
                // below.
                val serviced = newRequest.isServiced()
                val recorder = handler.recorder
                if (!serviced) {
                    val current = recorder.encoderSession
                    val stateOrdinal = StateOrdinals.ordinalOf(current.state)
                    // Ordinals 0, 2 and 4 always need a new session. For 1 and 3, the current
                    // session counts as configured only if it holds this very request object,
                    // compared by identity. Any other ordinal throws. For example, ordinal 3 with
                    // the same request ends at the warning and creates no session.
                    val alreadyConfigured = when (stateOrdinal) {
                        0, 2, 4 -> false
                        1, 3 -> current.surfaceRequest as IncomingSurfaceRequest? === newRequest
                        else -> throw IllegalStateException("State " + StateNames.nameOf(current.state) + " is not handled")
                    }
                    if (!alreadyConfigured) {
                        val encoderFactory = recorder.encoderFactory
                        val executor = recorder.executor
                        val sequentialExecutor = recorder.sequentialExecutor
                        val session = EncoderSession(encoderFactory, sequentialExecutor, executor)
                        val spec = VideoRecorder.unwrapSpec(recorder.mediaSpecSource) as RecordingSpec
                        val profile = recorder.videoProfile
                        val configured: ListenableFuture<Any?>
                        // A new session is expected at ordinal 0. Otherwise configured becomes a
                        // failed future, and the session is still installed as the recorder's
                        // current session.
                        if (StateOrdinals.ordinalOf(session.state) != 0) {
                            val message = "configure() shouldn't be called in " + StateNames.nameOf(session.state)
                            configured = FailedResult(IllegalStateException(message), 1)
                        } else {
                            // The state and the request are stored on the session before its
                            // futures and setup task are created from it.
                            session.state = 2
                            session.surfaceRequest = newRequest
                            ParcelReader.debug("VideoEncoderSession", "Create VideoEncoderSession: $session")
                            session.readyFuture = FutureAdapter.create(GattCallback(session, 0))
                            session.releasedFuture = FutureAdapter.create(GattCallback(session, 1))
                            val timeSource = third as TimeSource?
                            val setup: CompleterFuture = FutureAdapter.create(EncoderSetupTask(session, newRequest, timeSource, profile, spec))
                            // The setup callback runs on the session's serial executor. The
                            // handler's callback below runs on the recorder's sequential executor.
                            FutureUtils.addCallback(setup, SessionCallback(session, 8), session.sequentialExecutor as SerialExecutor)
                            configured = FutureUtils.detached(setup)
                        }
                        // The new session replaces the current one before configuration finishes,
                        // so the identity check above compares later requests against this
                        // session.
                        recorder.encoderSession = session
                        FutureUtils.addCallback(configured, BindingTask(20, handler, session), sequentialExecutor)
                        // The return skips the warning. Reaching the warning means the request was
                        // serviced or already held by the current session.
                        return
                    }
                }
                ParcelReader.warn("Recorder", "Ignore the SurfaceRequest " + newRequest + " isServiced: " + newRequest.isServiced() + " VideoEncoderSession: " + recorder.encoderSession + " has been configured with a persistent in-progress recording.")
            }
            15 -> {
                // Cancels a surface update and detaches its callback
                Checks.checkState("Surface update cancellation should only occur on main thread.", ThreadUtil.isMainThread())
                (first as AtomicBoolean).set(true)
                val other = third as SurfaceCallback?
                val pair: BaseConfigBuilder = second as ConfigBuilder
                (pair.requestBuilder.cameraCallbacks as ArrayList<Any?>).remove(other)
                pair.sessionCallbacks.remove(other)
            }
            16 -> {
                // Loads the emoji font through the device's font provider
                val loader = first as FontConfigLoader
                val result = second as LoadResult
                val executor = third as ThreadPoolExecutor
                try {
                    val provider = SupportUtils.fontProviderConfig(loader.context)
                    // A missing provider is turned into an exception, so the catch below handles
                    // it like any other failure.
                    if (provider == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val fontLoader = provider.loader as FontLoader as RequestFontLoader
                    // The executor is assigned under the loader's lock before load() is called.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = executor
                    }
                    (provider.loader as FontLoader).load(LoadCallback(result, executor))
                } catch (e: Throwable) {
                    // On failure, the result is failed and the executor shut down. On success, the
                    // executor is handed to LoadCallback and is not shut down here.
                    result.fail(e)
                    executor.shutdown()
                }
            }
            17 -> {
                // Installs the recording callback while the source is not yet started
                val audio = first as AudioInput
                // Ordinals 1 and 2 throw AssertionError, and ordinal 0 stores the executor and the
                // callback. Any other ordinal does nothing.
                when (StateOrdinals.ordinalOf(audio.state)) {
                    1, 2 -> {
                        throw AssertionError("The audio recording callback must be registered before the audio source is started.")
                    }
                    0 -> {
                        audio.callbackExecutor = second as SerialExecutor?
                        audio.callback = third as Binding?
                    }
                }
            }
            18 -> {
                // Sets the stream's data callback and (re)registers its recording callback
                val audioStream = (first as AudioController).stream
                val callback = second as AudioDataCallback?
                val source = third as SerialExecutor?
                Checks.checkState("AudioStream can not be started when setCallback.", !audioStream.started.get())
                audioStream.ensureOpen()
                audioStream.callback = callback
                audioStream.callbackExecutor = source
                // Recording callbacks are registered only on API 29 and above. Below that, only
                // the data callback and the executor are stored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val previous = audioStream.recordingCallback
                    // The old registration is removed first so the callback is not registered
                    // twice. The same callback object is reused, created only on first use, and
                    // registered again with the new executor.
                    if (previous != null) {
                        RecordingCallbacks.unregister(audioStream.audioRecord, previous)
                    }
                    if (audioStream.recordingCallback == null) {
                        audioStream.recordingCallback = RecordingConfigCallback(audioStream)
                    }
                    RecordingCallbacks.register(audioStream.audioRecord, source, audioStream.recordingCallback)
                }
            }
            19 -> {
                // Ends the view transition and marks the effect complete
                (first as ViewGroup).endViewTransition(second as View?)
                val transition = third as TransitionEffect
                val manager = transition.operation.controller as EffectController
                manager.complete(transition)
            }
            20 -> {
                // Fetches an ID token for the current user and replies with it
                val sendToken = third as Boolean?
                val firebaseUser = Users.currentUser(first as AppArgs?)
                val completer = second as Reply
                // With no current user, the reply is an error and no token is requested.
                if (firebaseUser == null) {
                    completer.error(AuthErrors.noCurrentUser())
                } else {
                    try {
                        // A null third slot throws NullPointerException here, which the catch
                        // turns into an error reply.
                        val forceRefresh: Boolean = sendToken!!
                        val app = AppInstance.byName((firebaseUser as AuthUserImpl).appName)
                        // Tasks.await blocks until the token task completes. Called on the main
                        // thread it throws, and the catch reports that as an error.
                        val await = Tasks.await(FirebaseAuth.getInstance(app).i(firebaseUser, forceRefresh))
                        completer.success(SupportUtils.tokenResultToMap(await as TokenResult?))
                    } catch (e: Exception) {
                        completer.error(AuthErrors.fromException(e))
                    }
                }
            }
            21 -> {
                // Only the message and the cause are used to build the exception.
                val exception = EncodeException(second as String?, third as Throwable?)
                (first as EncoderCallback).onError(exception)
            }
            22 -> {
                // Stops or flushes the codec, then moves the encoder to its next state
                val core = first as EncoderCore
                val pending = second as ArrayList<*>
                val onStopped = third as Runnable
                // At state 8 the codec is left alone, but onStopped and the state transitions
                // below still run.
                if (core.state != 8) {
                    if (!pending.isEmpty()) {
                        ParcelReader.debug(core.tag, "encoded data and input buffers are returned")
                    }
                    // The codec is stopped unless the input is a surface that is still attached
                    // and the quirk is absent. In that case it is flushed instead, and
                    // flushedOnStop records this.
                    if (core.input !is SurfaceInput || core.surfaceDetached || QuirkRegistry.DEFAULT.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java) != null) {
                        core.codec.stop()
                    } else {
                        core.codec.flush()
                        core.flushedOnStop = true
                    }
                }
                onStopped.run()
                // The state is read after onStopped runs, so any change that callback makes
                // decides the next step.
                val state = core.state
                // State 7 releases the encoder. Any other state resets the codec unless it was
                // flushed, then moves to state 1. Prior state 5 restarts the codec, and prior
                // state 6 restarts it and then pauses it.
                if (state != 7) {
                    if (!core.flushedOnStop) {
                        core.resetCodec()
                    }
                    core.setState(1)
                    if (state == 5 || state == 6) {
                        core.startCodec()
                        if (state == 6) {
                            core.pauseCodec()
                        }
                    }
                } else {
                    core.releaseNow()
                }
            }
            23 -> {
                // Registers the listener and posts the current state to it
                val registry = first as ListenerRegistry
                val listeners = registry.listeners
                val listener = second as StateListener
                val callback = third as Executor
                listeners.put(listener, callback)
                val state = registry.state
                // The state is read right after registration and posted through the listener's own
                // executor. The listener therefore receives the current state without waiting for
                // a change.
                callback.execute(ListenerTask(3, listener, state))
            }
            24 -> {
                // Posts to the encoder callback unless the encoder is released
                val input = first as InputHandle
                val executor = second as Executor
                val callback = third as EncoderCallback
                val target = input.encoder
                // Nothing is posted once the encoder is at state 8.
                if (target.state != 8) {
                    try {
                        executor.execute(EncoderCallbackTask(callback, 1))
                    } catch (e: RejectedExecutionException) {
                        ParcelReader.warnError(target.tag, "Unable to post to the supplied executor.", e)
                    }
                }
            }
            25 -> {
                // Builds the app description with its plugin constants
                val app = second as AppInstance
                val host = third as TaskCompletionSource<Any?>
                val cache = AppInitializer.appCache
                try {
                    app.checkAlive()
                    val name = app.name
                    app.checkAlive()
                    val options = AppInitializer.toOptions(app.options)
                    val enabled = app.dataCollectionEnabled()
                    // Tasks.await blocks this thread until the plugin constants are collected.
                    val constants = Tasks.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app))
                    val response = AppResponse()
                    // The required fields are validated only after every value has been gathered.
                    // A null name or null constants throws IllegalStateException, which the catch
                    // below receives.
                    if (name == null) {
                        throw IllegalStateException("Nonnull field \"name\" is null.")
                    }
                    response.name = name
                    response.options = options
                    response.dataCollectionEnabled = enabled
                    if (constants == null) {
                        throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
                    }
                    response.pluginConstants = constants
                    host.setResult(response)
                } catch (e: Exception) {
                    // Every failure, the null checks above included, completes the task
                    // exceptionally instead of escaping run().
                    host.setException(e)
                }
            }
            26 -> {
                // Sets messaging auto-init and returns the resulting flag
                val arguments = second as Map<String, Any?>
                val host = third as TaskCompletionSource<Any?>
                try {
                    val messaging = FirebaseMessaging.getInstance()
                    val enabled = arguments.get("enabled")
                    // A missing "enabled" key throws NullPointerException, and a non-Boolean value
                    // throws ClassCastException. Both complete the task exceptionally.
                    Objects.requireNonNull(enabled)
                    messaging.i(enabled as Boolean)
                    // The reply map holds exactly one entry, "isAutoInitEnabled".
                    val result = CompactMap(0)
                    result.put("isAutoInitEnabled", messaging.e.g())
                    host.setResult(result)
                } catch (e: Exception) {
                    host.setException(e)
                }
            }
            27 -> {
                // The three slots are passed on unchanged, and the second and third may be null.
                val original = first as B0
                val originalListener = second as PluginErrorDetails?
                val stackTrace = third as String?
                B0.a(original, originalListener, stackTrace)
            }
            28 -> {
                // The context and the config are passed on unchanged, and either may be null.
                val activation = second as Context?
                val config = third as AppMetricaConfig?
                (first as i1_2).b(activation, config)
            }
            else -> {
                // Updates the tracked period queue and refreshes its timelines
                val forwarder = first as PlayerEventForwarder
                // The builder is built once. The tracker then receives its own copy through
                // FrozenList.copyOf.
                val modules = (second as FrozenListBuilder).build()
                val analytics = forwarder.analytics
                val player = analytics.player
                val tracker = analytics.queueTracker
                tracker.queue = FrozenList.copyOf(modules)
                // With an empty list, the playing and reading periods keep their earlier values.
                // Otherwise, for [p0, p1] the playing period becomes p0 and the reading period
                // becomes the third slot.
                if (!modules.isEmpty()) {
                    tracker.playingPeriod = modules[0] as PeriodId?
                    val reading = third as PeriodId
                    tracker.readingPeriod = reading
                }
                // The current period is recomputed only when none is set. An existing one is kept
                // even when the queue changed.
                if (tracker.currentPeriod as PeriodId? == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(
                        player, tracker.queue as FrozenList?, tracker.playingPeriod as PeriodId?, tracker.period as PeriodInfo?
                    )
                }
                // Timelines are refreshed from the player's current timeline on every call,
                // whether or not the queue is empty.
                tracker.updateTimelines(player.currentTimeline())
            }
        }
    }
}
