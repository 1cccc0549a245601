// Stands in for CameraX's VideoEncoderSession (states as R8-unboxed ints: 1 NOT_INITIALIZED, 2 INITIALIZING, 3 PENDING_RELEASE, 4 READY, 5 RELEASED)
package media

import completion.CompleterFuture
import completion.ResultCompleter
import recording.EncoderFactory
import java.util.concurrent.Executor

class EncoderSession(val encoderFactory: EncoderFactory, val sequentialExecutor: Executor, val executor: Executor) {
    var state = 1
    var surfaceRequest: Any? = null
    var readyFuture: CompleterFuture? = null
    var releasedFuture: CompleterFuture? = null
    var readyCompleter: ResultCompleter? = null
    var releasedCompleter: ResultCompleter? = null
    var encoder: Any? = null
}
