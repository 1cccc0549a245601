// Stand-in for CameraX's config option lookup (obfuscated B9.e_2).
package B9;

public final class e_2 {
    /** The config's value for the option, or null when it has none. */
    public static Object v(X.a_2 config, Object option) {
        return config.options.get(option);
    }
}
