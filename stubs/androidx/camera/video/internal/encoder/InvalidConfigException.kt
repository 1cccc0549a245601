// Stand-in for CameraX's androidx.camera.video.internal.encoder.InvalidConfigException.
package androidx.camera.video.internal.encoder

class InvalidConfigException(message: String?, cause: Throwable?) : Exception(message, cause)
