/*
 * Runs the DartConsole test through JUnit from main, and the test drives the engine of a
 * Robolectric-built MainActivity from standard input through DartSide. Each input line becomes
 * either a method call whose reply is awaited and printed, or a listen or cancel on an event
 * channel. After every line the main looper is drained, and the events collected for each listened
 * channel are printed and cleared.
 */
package example

import android.os.Looper
import io.flutter.plugin.common.FlutterException
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zenvonex.app.MainActivity
import kotlin.system.exitProcess

/**
 * The start: MainActivity under Robolectric, with standard input playing the Dart side. Each line is
 * `CHANNEL METHOD [JSON arguments]`, `listen CHANNEL` or `cancel CHANNEL`; every reply and event is printed.
 */
fun main() {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    val result = JUnitCore.runClasses(DartConsole::class.java)
    result.failures.forEach { println(it.trace) }
    // The exit code is 0 only when the test passes; the trace of every failure was printed above.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class DartConsole {
    /**
     * Recursively turns org.json values into Kotlin maps and lists, with JSONObject.NULL becoming
     * null.
     */
    private fun plain(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        else -> value
    }

    /**
     * Formats a reply recursively: byte arrays by their contents, errors by code and message,
     * lists and maps element by element.
     */
    private fun show(value: Any?): String = when (value) {
        is ByteArray -> value.contentToString()
        is FlutterException -> "error ${value.code}: ${value.message}"
        is List<*> -> value.joinToString(", ", "[", "]") { show(it) }
        is Map<*, *> -> value.entries.joinToString(", ", "{", "}") { "${it.key}=${show(it.value)}" }
        else -> value.toString()
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = DartSide(activity.flutterEngine!!)
        val listened = mutableMapOf<String, MutableList<Any?>>()
        generateSequence(::readLine).map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            val parts = line.split(Regex("\\s+"), 3)
            when {
                // A second listen on the same channel replaces the list kept for it, so only the
                // newest list is printed.
                parts[0] == "listen" -> listened[parts[1]] = dart.listen(parts[1])
                parts[0] == "cancel" -> dart.cancel(parts[1])
                parts.size >= 2 -> {
                    // The optional third part is parsed as one JSON value and made plain for the
                    // codec; for example `{"a":[1,null]}` becomes the map a=[1, null].
                    val arguments = parts.getOrNull(2)?.let { plain(JSONTokener(it).nextValue()) }
                    // get() waits for the reply, up to its default limit, so replies print in
                    // input order.
                    println("reply ${parts[0]} ${parts[1]}: ${show(dart.call(parts[0], parts[1], arguments).get())}")
                }
                else -> println("unreadable line: $line")
            }
            // Runs the work posted to the main thread, so events caused by this line reach their
            // lists before they are printed.
            shadowOf(Looper.getMainLooper()).idle()
            listened.forEach { (channel, events) ->
                events.forEach { println("event $channel: ${show(it)}") }
                // Cleared so that each event prints only once.
                events.clear()
            }
        }
    }
}
