// Stands in for CameraX's take-picture request: its id and its callback's completed and aborted state.
package imaging

import android.graphics.Matrix
import android.graphics.Rect

class CaptureRequest(val requestId: Int, val callback: Callback = Callback()) {
    // The ProcessingRequest side (NotificationHelper.processImage): rotation, crop and sensor-to-buffer transform.
    var rotationDegrees = 0
    var cropRect = Rect()
    lateinit var sensorToBufferTransform: Matrix

    class Callback {
        var completed = false
        var aborted = false
    }
}
