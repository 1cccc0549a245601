// Stands in for CameraX's BufferedAudioStream (its wrapped stream)
package audio

class AudioController(val stream: AudioStream)
