// Stand-in for CameraX's CameraCaptureResult: the camera's result metadata for one frame.
package capture;

public interface CaptureResultInfo {
}
