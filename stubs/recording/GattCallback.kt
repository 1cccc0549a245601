// Stands in for the resolvers of CameraX's VideoEncoderSession.configure (0 = ready, 1 = released completer)
package recording

import futures.Completer
import futures.CompleterResolver
import media.EncoderSession

class GattCallback(val session: EncoderSession, val kind: Int) : CompleterResolver<Any?> {
    override fun attachCompleter(completer: Completer<Any?>): Any? {
        if (kind == 0) {
            session.readyCompleter = completer
            return "ReadyCompleter"
        }
        session.releasedCompleter = completer
        return "ReleasedCompleter"
    }
}
