// Stands in for Firebase Messaging's FirebaseMessaging (i = setAutoInitEnabled, e = its AutoInit, g = isEnabled)
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public final AutoInit e = new AutoInit();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public void i(boolean enabled) {
        e.a(enabled);
    }

    /** Whether the messaging token is fetched automatically. */
    public static final class AutoInit {
        private boolean enabled = true;

        synchronized void a(boolean enabled) {
            this.enabled = enabled;
        }

        public synchronized boolean g() {
            return enabled;
        }
    }
}
