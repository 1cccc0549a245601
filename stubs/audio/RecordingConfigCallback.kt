// Stands in for CameraX's AudioStreamImpl.AudioRecordingApi29Callback: reports whether the stream's recording is silenced
package audio

import android.media.AudioManager
import android.media.AudioRecordingConfiguration

class RecordingConfigCallback(private val stream: AudioStream) : AudioManager.AudioRecordingCallback() {
    override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>) {
        val callback = stream.callback ?: return
        val executor = stream.callbackExecutor ?: return
        for (config in configs) {
            if (config.clientAudioSessionId == stream.audioRecord.audioSessionId) {
                val silenced = config.isClientSilenced
                executor.execute { callback.onSilenceStateChanged(silenced) }
                return
            }
        }
    }
}
