// Stands in for CameraX's Encoder.EncoderInput and its SurfaceInput
package encoder

interface EncoderInput

class SurfaceInput : EncoderInput
