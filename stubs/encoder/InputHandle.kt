// Stands in for an inner input class of CameraX's EncoderImpl (its encoder)
package encoder

class InputHandle(val encoder: EncoderCore)
