/*
 * Runs DispatchRunnable, which pairs a target with an integer kind and, on run, performs the
 * action that kind selects for that target, for kinds from 0 to 29. Each test builds a small
 * target, runs it one or more times and checks the state left behind. Repeated runs show which
 * actions take effect only once.
 */
package app.dispatch

import adapter.FutureAdapter
import android.content.Intent
import android.os.*
import camera.*
import capture.PendingRequest
import codec.CallbackState
import collections.OrderedMap
import com.google.android.material.carousel.CarouselLayoutManager
import engine.EngineLoader
import futures.Completer
import imageio.ReaderCloser
import imaging.CaptureRequest
import io.flutter.embedding.engine.FlutterJNI
import layout.Updater
import media.LoadCounter
import messaging.ToggleState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import pipeline.*
import player.*
import push.IntentTask
import registry.Registry
import render.VideoSink
import ru.zenvonex.ble.IconChangeActivity
import scheduling.WorkStarter
import shared.Slots
import startup.InitTask
import storage.EventDatabase
import tasks.Reference
import kotlin.concurrent.thread
import java.util.ArrayDeque

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private fun run(t: Any?, k: Int) = DispatchRunnable(t, k).run()
    private val app = RuntimeEnvironment.getApplication()

    @Test fun k0to4() {
        var n = 0
        val q = ArrayDeque<Runnable>(listOf(Runnable { n++ }, Runnable { n++ }))
        // Kind 0 drains the queue, running both tasks.
        run(TaskHost(q), 0); assertEquals(2, n); assertTrue(q.isEmpty())
        // Kind 1 resets the selection index to -1.
        val s = Selection(3); run(s, 1); assertEquals(-1, s.index)
        run(Refresher { n++ }, 2); assertEquals(3, n)
        // Kind 4 leaves enabled true only for the pair (true, false).
        val t = listOf(true to false, true to true, false to false).map { ToggleState(it.first, it.second).also { s -> run(s, 4) }.enabled }
        assertEquals(listOf(true, false, false), t)
    }

    @Test fun k3() {
        val db = EventDatabase(app, { 0L }, EventDatabase.Config(0))
        val got = ArrayList<String>()
        val w = WorkStarter(db, db) { d, n, f -> got += "${d.name},$n,$f,${db.openDatabase().inTransaction()}" }
        // Against an empty database the starter is never called.
        run(w, 3); assertTrue(got.isEmpty())
        db.openDatabase().execSQL("INSERT INTO events (transport_name, timestamp_ms) VALUES ('a', 1), ('b', 2), ('a', 3)")
        // There is one call per transport name, even though a has two events, each made with 1 and
        // false while a transaction is open.
        run(w, 3); assertEquals(listOf("a,1,false,true", "b,1,false,true"), got.sorted())
    }

    @Test fun k5k6k13() {
        var done = 0
        val s = CallbackState { done++ }.apply { pendingFlushes = 2 }
        // Starting from 2 pending flushes, the first run only counts down to 1.
        run(s, 5); assertEquals(1L, s.pendingFlushes); assertEquals(0, done)
        // The second run calls done once and sets no error.
        run(s, 5); assertEquals(1, done); assertNull(s.error)
        // A run with nothing pending goes to -1 and records an error.
        run(s, 5); assertEquals(-1L, s.pendingFlushes); assertNotNull(s.error)
        // After shutDown, a run changes neither the counter nor the done count.
        s.shutDown = true; run(s, 5); assertEquals(-1L, s.pendingFlushes); assertEquals(1, done)

        var c: Completer<Any?>? = null
        val f = FutureAdapter.create<Any?> { c = it; null }
        val r = PendingRequest(c); run(r, 6); run(r, 6)
        // Kind 6 completes the future with null and clears the completer, and the second run has
        // no further effect.
        assertTrue(f.isDone); assertNull(f.get()); assertNull(r.completer)
        // Kind 13 cancels the future.
        val g = FutureAdapter.create<Any?> { null }; run(g, 13); assertTrue(g.isCancelled)
    }

    @Test fun k7to9() {
        val seen = ArrayList<Any>()
        val a = FrameAnalyzer { seen += it }.apply { pendingFrame = "f"; postedTask = "t" }
        // Kind 7 delivers the pending frame once and clears both fields, so the second run
        // delivers nothing.
        run(a, 7); run(a, 7); assertEquals(listOf("f"), seen); assertNull(a.postedTask ?: a.pendingFrame)
        run(UseCaseSession(listOf(Runnable { seen += "r" })), 8); assertEquals("r", seen[1])
        val h = HandlerThread("h").apply { start() }
        // Kind 9 stops the HandlerThread so that it ends within the one-second join.
        run(h, 9); h.join(1000); assertFalse(h.isAlive)
    }

    @Test fun k10() {
        fun cap(r: CaptureRequest?) = run(ProcessorHolder(Slots(r)), 10)
        // Kind 10 aborts a request whose callback has not completed and leaves a completed one
        // alone. With no request it does nothing.
        val open = CaptureRequest(1); cap(open); assertTrue(open.callback.aborted)
        val done = CaptureRequest(2).apply { callback.completed = true }; cap(done); assertFalse(done.callback.aborted)
        cap(null)
        var err: Throwable? = null
        thread { try { cap(CaptureRequest(3)) } catch (e: Throwable) { err = e } }.join()
        // Run from a background thread, kind 10 throws IllegalStateException.
        assertTrue(err is IllegalStateException)
    }

    @Test fun k11to16() {
        val c = Controller(4); run(StateWatcher(c), 11); assertTrue(c.finished)
        // A controller built with 4 is finished by kind 11, and one built with 3 is not.
        val d = Controller(3); run(StateWatcher(d), 11); assertFalse(d.finished)
        // Two kind-12 runs over two References move phase from 9 to only 10.
        val e = Controller(9); run(Reference(e), 12); run(Reference(e), 12); assertEquals(10, e.phase)

        val v = VideoSink("x"); run(v, 14); assertNull(v.cachedFrame)
        var ran = false; run(Runnable { ran = true }, 15)
        // Kind 15 runs the runnable and sets the calling thread's priority to -16.
        assertTrue(ran); assertEquals(-16, Process.getThreadPriority(Process.myTid()))
        // With the array-taking constructor and a null target, run throws NullPointerException.
        assertThrows(NullPointerException::class.java) { DispatchRunnable(null, arrayOf("t")).run() }
    }

    @Test fun k17k18() {
        val p = app.getSharedPreferences("q", 0)
        // Kind 17 writes each queued item followed by the separator, so a and b become "a,b,". An
        // empty queue writes "".
        run(Slots("k", ",", p, ArrayDeque(listOf("a", "b"))), 17); assertEquals("a,b,", p.getString("k", null))
        run(Slots("k", ",", p, ArrayDeque<String>()), 17); assertEquals("", p.getString("k", null))

        val t = IntentTask(Intent("go")); run(t, 18); run(t, 18)
        assertTrue(t.completion.task.isComplete)
        // Running the intent task twice leaves its completion task complete and logs a "go
        // finishing" line.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").any { it.msg.contains("go finishing") })
    }

    @Test fun k19toElse() {
        val m = CarouselLayoutManager("k"); run(m, 19); assertEquals(1, m.layoutRequests)
        val l = LoadCounter(2); run(l, 20); assertEquals(1, l.pending)
        val c = Connection(); run(c, 21); assertTrue(c.closed)
        val s = Stage(); run(s, 22); assertFalse(s.running)
        val d = DeferredSurface(); run(d, 23); assertTrue(d.terminated)
        var closed = false; run(ReaderCloser { closed = true }, 24); assertTrue(closed)
        val nodes = OrderedMap<Int, Node>().apply { put(1, Node()); put(2, Node()) }
        // Kind 25 disposes every node of the registry's map, and a null map is tolerated.
        run(Registry(nodes), 25); run(Registry(null), 25); assertTrue(nodes.values.all { it.disposed })
        val more = OrderedMap<Int, Node>().apply { put(1, Node()) }
        // Kind 29 disposes the nodes in the fourth slot, and empty slots are tolerated.
        run(Slots(fourth = more), 29); run(Slots(), 29); assertTrue(more[1]!!.disposed)
        val jni = FlutterJNI(); run(InitTask(EngineLoader(jni)), 26); assertTrue(jni.isFontManagerPrefetched)
        val u = Updater(); run(u, 28); assertEquals(1, u.layouts)
    }

    @Test fun k27() {
        val a = Robolectric.buildActivity(IconChangeActivity::class.java).setup().get()
        // Kind 27 finishes the activity.
        run(a, 27); assertTrue(a.isFinishing)
    }
}
