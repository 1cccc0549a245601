// Stands in for CameraX VideoEncoderSession's configure callback: READY (4) on success, RELEASED (5) on failure
package handlers

import com.google.common.util.concurrent.FutureCallback
import media.EncoderSession

class SessionCallback(val session: EncoderSession, val kind: Int) : FutureCallback<Any?> {
    override fun onSuccess(result: Any?) {
        session.state = 4
        session.readyCompleter?.set(result)
    }

    override fun onFailure(t: Throwable) {
        session.state = 5
        session.readyCompleter?.setException(t)
        session.releasedCompleter?.set(null)
    }
}
