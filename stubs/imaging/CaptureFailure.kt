// Stands in for CameraX's capture processing error: the failed request's id and its exception.
package imaging

import androidx.camera.core.ImageCaptureException

class CaptureFailure(val requestId: Int, val error: ImageCaptureException)
