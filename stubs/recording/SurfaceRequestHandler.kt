// Stands in for CameraX Recorder's setupVideo callback (its recorder)
package recording

class SurfaceRequestHandler(val recorder: VideoRecorder)
