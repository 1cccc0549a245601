// Stands in for CameraX's EncodeException
package androidx.camera.video.internal.encoder

class EncodeException(message: String?, cause: Throwable?) : Exception(message, cause)
