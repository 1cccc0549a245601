// Stand-in for Play services' ConnectionResult: the outcome of a connection attempt (only its type is used).
package com.google.android.gms.common;

public final class ConnectionResult {
}
