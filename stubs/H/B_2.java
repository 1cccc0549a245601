// Stand-in for CameraX's CameraInternal (obfuscated H.B_2): a camera.
package H;

public class B_2 {
}
