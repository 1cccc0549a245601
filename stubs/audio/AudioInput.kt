// Stands in for CameraX's AudioSource (states as R8-unboxed ints: 1 CONFIGURED, 2 STARTED, 3 RELEASED)
package audio

import binding.Binding
import executors.SerialExecutor

class AudioInput(var state: Int) {
    var callbackExecutor: SerialExecutor? = null
    var callback: Binding? = null
}
