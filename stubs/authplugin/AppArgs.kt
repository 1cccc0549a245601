// Stands in for FlutterFire auth's Pigeon AuthPigeonFirebaseApp
package authplugin

class AppArgs(val appName: String, val tenantId: String?)
