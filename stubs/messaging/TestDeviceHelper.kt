// Stands in for Firebase In-App Messaging's TestDeviceHelper: test device and fresh install flags kept in SharedPreferences.
package messaging

import android.content.SharedPreferences

class TestDeviceHelper(val settings: Settings) {
    class Settings(private val prefs: SharedPreferences) {
        fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

        fun setBoolean(key: String, value: Boolean) {
            prefs.edit().putBoolean(key, value).apply()
        }
    }

    var testDevice = settings.getBoolean("test_device", false)
    var freshInstall = settings.getBoolean("fresh_install", true)
    var fetchCount = 0
}
