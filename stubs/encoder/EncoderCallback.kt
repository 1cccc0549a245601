// Stands in for CameraX's EncoderCallback (onStart = onEncodeStart, onError = onEncodeError)
package encoder

import androidx.camera.video.internal.encoder.EncodeException

interface EncoderCallback {
    fun onStart()

    fun onError(e: EncodeException)
}
