// Stand-in for CameraX's StreamSpec (obfuscated H.j_2).
package H;

public class j_2 {
}
