// Stands in for CameraX's StopCodecAfterSurfaceRemovalCrashMediaServerQuirk (a device quirk marker)
package androidx.camera.video.internal.compat.quirk

class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
