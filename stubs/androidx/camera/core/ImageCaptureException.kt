// Stands in for CameraX's ImageCaptureException (message and cause only).
package androidx.camera.core

open class ImageCaptureException(message: String?, cause: Throwable?) : Exception(message, cause)
