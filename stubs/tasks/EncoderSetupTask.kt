// Stands in for CameraX's VideoEncoderSession.configureVideoEncoderInternal resolver: makes the encoder and services the request
package tasks

import camera.IncomingSurfaceRequest
import cameraimpl.TimeSource
import futures.Completer
import futures.CompleterResolver
import media.EncoderSession
import recording.RecordingSpec

class EncoderSetupTask(
    val session: EncoderSession,
    val request: IncomingSurfaceRequest,
    val timeSource: TimeSource?,
    val profile: Any?,
    val spec: RecordingSpec,
) : CompleterResolver<Any?> {
    override fun attachCompleter(completer: Completer<Any?>): Any? {
        try {
            val encoder = session.encoderFactory.create(session.executor, timeSource, profile, spec)
            session.encoder = encoder
            request.provideSurface(encoder)
            completer.set(encoder)
        } catch (e: Exception) {
            completer.setException(e)
        }
        return "ConfigureVideoEncoderFuture $session"
    }
}
