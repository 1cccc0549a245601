// Stand-in for CameraX's CameraCaptureResultImageInfo: image info backed by a camera capture result.
package info

import capture.CaptureResultInfo

class ResultBackedInfo(val result: CaptureResultInfo)
