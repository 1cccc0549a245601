package example

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side of the engine: sends method calls and listens to event channels, as Dart would. */
class DartSide(val engine: FlutterEngine) {
    object NotImplemented {
        override fun toString() = "not implemented"
    }

    class Reply {
        var received = false
        var value: Any? = null

        /** The reply's value, a FlutterException, or NotImplemented; waits up to [millis] for jobs off the main thread. */
        fun get(millis: Long = 5000): Any? {
            val end = System.currentTimeMillis() + millis
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (received || System.currentTimeMillis() > end) return value
                Thread.sleep(10)
            }
        }
    }

    private val codec = StandardMethodCodec.INSTANCE

    fun call(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        engine.dartExecutor.dispatchMessage(channel, codec.encodeMethodCall(MethodCall(method, arguments))) { bytes ->
            reply.value = if (bytes == null) NotImplemented else try {
                codec.decodeEnvelope(bytes)
            } catch (e: FlutterException) {
                e
            }
            reply.received = true
        }
        return reply
    }

    /** Listens to an event channel; each event lands in the list (a FlutterException for an error, "end" at its end). */
    fun listen(channel: String, arguments: Any? = null): MutableList<Any?> {
        val events = mutableListOf<Any?>()
        engine.dartExecutor.setDartMessageHandler(channel) { bytes, reply ->
            events += if (bytes == null) "end" else try {
                codec.decodeEnvelope(bytes)
            } catch (e: FlutterException) {
                e
            }
            reply.reply(null)
        }
        call(channel, "listen", arguments)
        return events
    }

    fun cancel(channel: String) {
        call(channel, "cancel")
        engine.dartExecutor.setDartMessageHandler(channel, null)
    }
}
