// Stand-in for CameraX's Timebase (obfuscated H.H0_2): the clock of frame timestamps.
package H;

public enum H0_2 {
    UPTIME,
    REALTIME
}
