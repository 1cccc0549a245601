/*
 * Runs each reply coroutine against a recording MethodChannel.Result and checks that it answers
 * exactly once. The three list variants reply with the given list, EmptyReplyCoroutine with an
 * empty list and ResultSuccessCoroutine with true.
 */
package app.ble.plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test

class ReplyCoroutinesTest {
    /**
     * Success values, error codes and "notImplemented" all go into one list, so its length shows
     * how many replies came and its contents show which kind.
     */
    class Recorder : MethodChannel.Result {
        val replies = mutableListOf<Any?>()
        override fun success(result: Any?) { replies += result }
        override fun error(code: String, message: String?, details: Any?) { replies += code }
        override fun notImplemented() { replies += "notImplemented" }
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun eachAnswersOnce() = runBlocking {
        val list = arrayListOf<Any>("x", "y")
        val cases = listOf<Pair<(MethodChannel.Result) -> Any, Any>>(
            { r: MethodChannel.Result -> ListReplyCoroutine(r, list, null) } to list,
            { r: MethodChannel.Result -> ListReplyRetryCoroutine(r, list, null) } to list,
            { r: MethodChannel.Result -> ArrayListReplyCoroutine(r, list, null) } to list,
            { r: MethodChannel.Result -> EmptyReplyCoroutine(r, null) } to emptyList<Any>(),
            { r: MethodChannel.Result -> ResultSuccessCoroutine(r, null) } to true
        )
        for ((make, expected) in cases) {
            val r = Recorder()
            // Each factory's result is itself the coroutine body, run on Dispatchers.Default. A
            // second reply would make replies longer than the single expected entry.
            withContext(Dispatchers.Default, make(r) as suspend CoroutineScope.() -> Unit)
            assertEquals(listOf(expected), r.replies)
        }
    }
}
