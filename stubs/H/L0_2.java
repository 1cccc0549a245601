// Stand-in for CameraX's UseCaseConfig (obfuscated H.L0_2).
package H;

public class L0_2 {
}
