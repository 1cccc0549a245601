// Stand-in for Firebase Auth's FirebaseUser: the signed-in user.
package identity

abstract class AuthUser {
    /** The ID token of the signed-in session, or null. */
    var idToken: String? = null
}
