// Stands in for Room's MultiInstanceInvalidationClient callback class, whose static the tables task reads.
package androidx.room;

public class MultiInstanceInvalidationClient$callback$1 {
    public static Object a;
}
