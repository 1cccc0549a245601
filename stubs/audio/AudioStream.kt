// Stands in for CameraX's AudioStreamImpl: an AudioRecord with its data callback and recording callback
package audio

import android.media.AudioRecord
import executors.SerialExecutor
import handlers.AudioDataCallback
import java.util.concurrent.atomic.AtomicBoolean

class AudioStream(val audioRecord: AudioRecord) {
    val started = AtomicBoolean(false)
    val released = AtomicBoolean(false)
    var callback: AudioDataCallback? = null
    var callbackExecutor: SerialExecutor? = null
    var recordingCallback: RecordingConfigCallback? = null

    fun ensureOpen() {
        check(!released.get()) { "AudioStream has been released." }
    }
}
