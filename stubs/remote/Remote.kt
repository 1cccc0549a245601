// Stand-ins for the Cast SDK's progress listener, session holder, task logging helper and CastSession.
package remote

import com.google.android.gms.tasks.Task
import media.CastLogger

fun interface EventListener {
    fun onRequestEvent(requestId: String?, playerClientState: Long, statusCode: Int, timestamp1: Long, timestamp2: Long)
}

class AppHolder(val logger: CastLogger)

class RemoteSession {
    var statusCodeMapper: Any? = null
}

object TaskResults {
    @JvmStatic
    fun log(logger: CastLogger, method: String, task: Task<*>) {
        if (task.isSuccessful) logger.d("%s() succeeded", method) else logger.w(task.exception, "%s() failed", method)
    }
}
