// Stands in for FlutterFire auth's Pigeon GeneratedAndroidFirebaseAuth.Result
package authplugin

interface Reply {
    fun success(value: Any?)

    fun error(error: Throwable)
}
