// Stands in for CameraX's AudioStream.AudioStreamCallback
package handlers

fun interface AudioDataCallback {
    fun onSilenceStateChanged(silenced: Boolean)
}
