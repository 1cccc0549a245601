// Stand-in for CameraX's CaptureConfig: its option keys.
package capture;

public final class CaptureSettings {
    public static final String ROTATION = "camerax.core.captureConfig.rotation";
}
