// Stands in for CameraX Recorder's encoder-setup callback: records the ready encoder or the setup error
package binding

import com.google.common.util.concurrent.FutureCallback
import media.EncoderSession
import recording.SurfaceRequestHandler

class BindingTask(val kind: Int, val handler: SurfaceRequestHandler, val session: EncoderSession) : FutureCallback<Any?> {
    override fun onSuccess(result: Any?) {
        if (handler.recorder.encoderSession === session) handler.recorder.videoEncoder = result
    }

    override fun onFailure(t: Throwable) {
        handler.recorder.setupError = t
    }
}
