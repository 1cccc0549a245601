// Stand-in for CameraX's imagecapture.Packet: an image with its EXIF, format, size, crop, rotation and transform.
package packets

import android.graphics.Matrix
import android.graphics.Rect
import android.util.Size
import capture.CaptureResultInfo
import frames.ImageFrame
import imaging.ExifData

class ImagePacket(
    val data: ImageFrame, val exif: ExifData?, val format: Int, val size: Size, val cropRect: Rect,
    val rotationDegrees: Int, val sensorToBufferTransform: Matrix, val result: CaptureResultInfo,
)
