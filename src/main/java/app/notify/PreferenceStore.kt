/*
 * Opens the named private SharedPreferences of the given context on each call.
 */
package app.notify

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(private val context: Context, private val name: String) {
    fun getPreferences(): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
