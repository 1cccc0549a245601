// Stands in for the executor lambdas of CameraX's EncoderImpl that call one encoder callback method (1 = onEncodeStart)
package encoder

class EncoderCallbackTask(private val callback: EncoderCallback, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) callback.onStart()
    }
}
