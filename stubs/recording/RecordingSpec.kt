// Stands in for CameraX's MediaSpec
package recording

class RecordingSpec(val outputFormat: Int)
