// Stands in for R8's enum name() helper of CameraX's VideoEncoderSession state (1-based ints, 0 = null)
package common

object StateNames {
    private val names = arrayOf("NOT_INITIALIZED", "INITIALIZING", "PENDING_RELEASE", "READY", "RELEASED")

    @JvmStatic
    fun nameOf(state: Int): String = if (state == 0) "null" else names[state - 1]
}
