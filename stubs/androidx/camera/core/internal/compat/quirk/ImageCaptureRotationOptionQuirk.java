// Stand-in for CameraX's ImageCaptureRotationOptionQuirk: the device ignores the capture rotation option.
package androidx.camera.core.internal.compat.quirk;

public class ImageCaptureRotationOptionQuirk {
}
