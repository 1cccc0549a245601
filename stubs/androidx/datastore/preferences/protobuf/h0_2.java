// Stands in for the obfuscated Room multi-instance client (androidx.room) that DispatchRunnable's table constructor takes and drops.
package androidx.datastore.preferences.protobuf;

public class h0_2 {
}
