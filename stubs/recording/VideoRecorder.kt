// Stands in for CameraX's Recorder: its surface request, encoder session and setup state
package recording

import camera.IncomingSurfaceRequest
import cameraimpl.TimeSource
import media.EncoderSession
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

class VideoRecorder(
    val encoderFactory: EncoderFactory,
    val executor: Executor,
    val sequentialExecutor: Executor,
    val mediaSpecSource: AtomicReference<RecordingSpec>,
    val videoProfile: Any?,
) {
    var surfaceRequest: IncomingSurfaceRequest? = null
    var timeSource: TimeSource? = null
    var encoderSession = EncoderSession(encoderFactory, sequentialExecutor, executor)
    var videoEncoder: Any? = null
    var setupError: Throwable? = null
    var configured: List<Any?>? = null

    fun configureSurface(request: IncomingSurfaceRequest?, timeSource: TimeSource?, restart: Boolean) {
        configured = listOf(request, timeSource, restart)
    }

    companion object {
        @JvmStatic
        fun unwrapSpec(source: AtomicReference<RecordingSpec>): RecordingSpec? = source.get()
    }
}
