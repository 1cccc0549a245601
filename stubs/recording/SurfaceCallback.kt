// Stands in for CameraX's CameraCaptureCallback
package recording

open class SurfaceCallback
