// Stand-in for AndroidX's androidx.core.util.Consumer (obfuscated F0.a_2).
package F0;

public interface a_2 {
    void accept(Object value);
}
