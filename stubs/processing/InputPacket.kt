// Stand-in for CameraX's ProcessingNode.InputPacket: a captured image with the request it answers.
package processing

import frames.ImageFrame
import imaging.CaptureRequest

class InputPacket(val image: ImageFrame, val request: CaptureRequest)
