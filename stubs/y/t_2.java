// Stand-in for an R8 enum switch map (obfuscated y.t_2): the case index of an enum value.
package y;

public final class t_2 {
    public static int l(Object value) {
        return ((Enum<?>) value).ordinal();
    }
}
