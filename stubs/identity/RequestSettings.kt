// Stand-ins for Firebase Auth's ActionCodeSettings and its Builder.
package identity

class SettingsBuilder

class RequestSettings(builder: SettingsBuilder) {
    var tenant: String? = null
}
