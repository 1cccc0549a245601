// Stand-in for the google_sign_in_android plugin's delegate (obfuscated g9.b_2): its activity and the one pending
// operation.
package g9;

import c9.s_2;
import f.m_2;

public class b_2 {
    public static final class PendingOperation {
        public final String method;
        public final s_2 stringResult;
        public final String data;

        PendingOperation(String method, s_2 stringResult, String data) {
            this.method = method;
            this.stringResult = stringResult;
            this.data = data;
        }
    }

    public m_2 b;
    public PendingOperation e;

    /** Sets the pending operation; there can be only one at a time. */
    public void a(String method, Object signInResult, Object voidResult, Object booleanResult, s_2 stringResult, String data) {
        if (e != null) throw new IllegalStateException("Concurrent operations detected: " + e.method + ", " + method);
        e = new PendingOperation(method, stringResult, data);
    }
}
