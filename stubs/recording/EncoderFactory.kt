// Stands in for CameraX's EncoderFactory: makes a video encoder for a request
package recording

import cameraimpl.TimeSource
import java.util.concurrent.Executor

fun interface EncoderFactory {
    fun create(executor: Executor, timeSource: TimeSource?, profile: Any?, spec: RecordingSpec): Any
}
