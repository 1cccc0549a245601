// Stands in for the observer lambdas of CameraX's EncoderImpl.ByteBufferInput (3 = post the state to the observer)
package encoder

import cameraimpl.StateListener

class ListenerTask(val kind: Int, private val listener: StateListener, private val state: Any?) : Runnable {
    override fun run() {
        if (kind == 3) listener.onNewData(state)
    }
}
