// Stands in for AndroidX credentials' HiddenActivity (its static read by the result callback).
package androidx.credentials.playservices;

public class HiddenActivity {
    public static Object c;
}
