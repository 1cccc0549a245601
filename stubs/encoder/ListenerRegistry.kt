// Stands in for CameraX's EncoderImpl.ByteBufferInput: its state and state observers
package encoder

import cameraimpl.StateListener
import java.util.concurrent.Executor

class ListenerRegistry : EncoderInput {
    val listeners: MutableMap<StateListener, Executor> = LinkedHashMap()
    var state: Any? = null
}
