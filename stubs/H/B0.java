// Stand-in for CameraX's SessionConfig (obfuscated H.B0).
package H;

public class B0 {
}
