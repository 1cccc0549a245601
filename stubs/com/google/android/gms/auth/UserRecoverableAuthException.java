// Stand-in for Play services' com.google.android.gms.auth.UserRecoverableAuthException: an auth error that the user
// can resolve through the recovery intent a.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends Exception {
    /** Why an exception may carry no intent; picks the log line. */
    public enum IntentMode {
        NOT_PROVIDED,
        SHOULD_SUPPORT,
        UNSUPPORTED
    }

    public final Intent a;
    public final IntentMode b;

    public UserRecoverableAuthException(String message, Intent intent, IntentMode mode) {
        super(message);
        this.a = intent;
        this.b = mode;
    }
}
