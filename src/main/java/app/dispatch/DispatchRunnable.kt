/*
 * Gathers many small one-shot jobs into one Runnable type, picking the job from `kind` and casting
 * `target` to the type that job needs. Each branch touches only its target's own fields or
 * methods, so any locking comes from the target's locks, as in the frame analyzer, flush counter
 * and saved queue branches. Kind 3 connects to the event store by handing `CallbackAdapter` kind 4
 * to the store's locked runner. A target of the wrong type for its kind fails at the cast when
 * `run` is called.
 */
package app.dispatch

import android.app.Activity
import android.content.SharedPreferences
import android.os.HandlerThread
import android.os.Process
import android.util.Log
import androidx.datastore.preferences.protobuf.h0_2
import camera.DeferredSurface
import camera.FrameAnalyzer
import camera.ProcessorHolder
import camera.UseCaseSession
import capture.PendingRequest
import codec.CallbackState
import collections.OrderedMap
import com.google.android.material.carousel.CarouselLayoutManager
import engine.EngineLoader
import futures.AdapterFuture
import imageio.ReaderCloser
import imaging.CaptureRequest
import java.util.AbstractMap
import java.util.ArrayDeque
import layout.Updater
import media.LoadCounter
import messaging.ToggleState
import pipeline.Connection
import pipeline.Node
import pipeline.Stage
import player.Controller
import player.StateWatcher
import push.IntentTask
import registry.Registry
import render.VideoSink
import ru.zenvonex.ble.IconChangeActivity
import scheduling.WorkStarter
import shared.Slots
import startup.InitTask
import storage.EventDatabase
import tasks.Reference
import threads.MainThread

// Runs one of several small tasks on its target, chosen by kind.
class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {

    /**
     * Maps a table-name array to kind 16; the store argument is not kept.
     */
    constructor(store: h0_2?, tables: Array<String>) : this(tables, 16)

    /**
     * Analyzes the latest frame held back while a task was posted. It clears `postedTask` first so
     * a later frame can post a new task.
     */
    private fun flushPendingFrame() {
        val analyzer = target as FrameAnalyzer
        synchronized(analyzer.lock) {
            analyzer.postedTask = null
            val frame = analyzer.pendingFrame
            if (frame != null) {
                // Taking the frame out under the lock means a frame is analyzed at most once, even
                // if several runs happen.
                analyzer.pendingFrame = null
                analyzer.analyze(frame)
            }
        }
    }

    // Stores the queued entries as one string, each followed by the separator.
    private fun saveQueue() {
        val slots = target as Slots
        // Locks on the deque, so entries cannot change while they are joined. For example, entries
        // "a" and "b" with separator "," are stored as "a,b,". The write uses `commit()` and
        // finishes before the lock is released.
        synchronized(slots.fourth as ArrayDeque<*>) {
            val editor = (slots.third as SharedPreferences).edit()
            val key = slots.first as String
            val builder = StringBuilder()
            for (entry in slots.fourth as ArrayDeque<String>) {
                builder.append(entry)
                builder.append(slots.second as String)
            }
            editor.putString(key, builder.toString()).commit()
        }
    }

    override fun run() {
        when (kind) {
            0 -> return (target as TaskHost).runPending()
            1 -> {
                (target as Selection).index = -1
            }
            2 -> return (target as Refresher).refresh()
            3 -> {
                val work = target as WorkStarter
                // Runs the adapter's destination-scheduling work under the event store's lock.
                val adapter = CallbackAdapter(work, 4)
                (work.guard as EventDatabase).runLocked(adapter)
            }
            4 -> {
                val state = target as ToggleState
                val enabled = state.enabled
                // This simplifies to `enabled && !suppressed`. A suppressed flag turns `enabled`
                // off, and a disabled state stays off.
                state.enabled = (!enabled || !state.suppressed) && enabled
            }
            5 -> {
                val state = target as CallbackState
                // Counts down one finished flush. Reaching exactly zero completes the flush. Going
                // below zero sets an `IllegalStateException` error. Once shut down, nothing
                // changes.
                synchronized(state.lock) {
                    if (!state.shutDown) {
                        state.pendingFlushes -= 1L
                        val remaining = state.pendingFlushes
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                state.setError(IllegalStateException())
                            } else {
                                state.onFlushCompleted()
                            }
                        }
                    }
                }
            }
            6 -> {
                val request = target as PendingRequest
                val completer = request.completer
                // The completer is set to null once used, so a second run completes nothing.
                if (completer != null) {
                    completer.set(null)
                    request.completer = null
                }
            }
            7 -> flushPendingFrame()
            8 -> return (target as UseCaseSession).reattach()
            9 -> {
                (target as HandlerThread).quit()
            }
            10 -> {
                val request = ((target as ProcessorHolder).state as Slots).first as CaptureRequest?
                if (request != null) {
                    val callback = request.callback
                    MainThread.check()
                    // Only a callback that is neither completed nor already aborted gets marked as
                    // aborted.
                    if (!callback.completed && !callback.aborted) {
                        callback.aborted = true
                    }
                }
            }
            11 -> {
                val watcher = target as StateWatcher
                // Only a controller in phase 4 is finished; other phases are left alone.
                if (watcher.controller.phase == 4) watcher.controller.finish(false)
            }
            12 -> {
                val reference = target as Reference
                if ((reference.value as Controller).phase == 9) (reference.value as Controller).advance()
            }
            13 -> {
                (target as AdapterFuture<*>).cancel(true)
            }
            14 -> (target as VideoSink).invalidate()
            15 -> {
                // Raises the current thread's priority before the wrapped runnable runs. Lower
                // values mean higher priority on Android.
                Process.setThreadPriority(-16)
                return (target as Runnable).run()
            }
            16 -> {
                target as Array<String>
                androidx.room.`MultiInstanceInvalidationClient$callback$1`.a
                // The enclosing client is not available on this path, so the task always fails.
                throw NullPointerException()
            }
            17 -> saveQueue()
            18 -> {
                val task = target as IntentTask
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + task.intent.action + " finishing.")
                task.completion.trySetResult(null)
            }
            19 -> return (target as CarouselLayoutManager).l0()
            20 -> (target as LoadCounter).pending--
            21 -> (target as Connection).close()
            22 -> {
                val stage = target as Stage
                stage.closed = true
                stage.update()
            }
            23 -> return (target as DeferredSurface).terminate()
            24 -> return (target as ReaderCloser).closeReader()
            25 -> {
                // Disposes every node in the registry's ordered map. A null map is skipped.
                val entries: AbstractMap<*, *>? = (target as Registry).entries as OrderedMap<*, *>?
                if (entries != null) {
                    for (node in entries.values as Collection<Node>) {
                        node.dispose()
                    }
                }
            }
            26 -> ((target as InitTask).loader as EngineLoader).jni.prefetchDefaultFontManager()
            27 -> {
                IconChangeActivity.instanceMarker
                val activity: Activity = target as IconChangeActivity
                // Finishes this activity and the ones below it in the task, then removes the task
                // from recents.
                activity.finishAffinity()
                activity.finishAndRemoveTask()
            }
            28 -> {
                val updater = target as Updater
                // The updater is marked dirty before the refresh, so the refresh sees that its
                // layout is stale.
                updater.dirty = true
                updater.refreshLayout()
            }
            else -> {
                // Every kind not listed disposes the nodes held in the slots' fourth value, the
                // same way as kind 25.
                val entries: AbstractMap<*, *>? = (target as Slots).fourth as OrderedMap<*, *>?
                if (entries != null) {
                    for (node in entries.values as Collection<Node>) {
                        node.dispose()
                    }
                }
            }
        }
    }
}
