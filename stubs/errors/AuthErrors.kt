// Stands in for FlutterFire auth's FlutterFirebaseAuthPluginException
package errors

class AuthPluginException(val code: String, message: String?, cause: Throwable?) : Exception(message, cause)

object AuthErrors {
    @JvmStatic
    fun noCurrentUser(): Throwable = AuthPluginException("no-current-user", "No user currently signed in.", null)

    @JvmStatic
    fun fromException(e: Exception): Throwable =
        e as? AuthPluginException ?: AuthPluginException("unknown", e.message, e)
}
