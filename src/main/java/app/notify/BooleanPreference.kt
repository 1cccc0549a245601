/*
 * Holds one boolean preference that is read lazily through a PreferenceStore, or, with the
 * five-argument constructor, a set of JSON configuration flags kept in the same fields. The type
 * field records which constructor ran: 0 for the preference form and 1 for the configuration form,
 * and toString prints the configuration only for 1. getValue and setValue cast holder to
 * PreferenceStore, so they work only for type 0.
 */
package app.notify

import android.content.SharedPreferences

import com.google.android.gms.common.internal.Preconditions

class BooleanPreference {
    val type: Int
    val holder: Any
    val key: String
    val defaultValue: Boolean
    var loaded: Boolean = false
    var cached: Boolean = false

    constructor(holder: PreferenceStore, key: String, defaultValue: Boolean) {
        this.type = 0
        this.holder = holder
        // Rejects an empty key before it is stored.
        Preconditions.checkNotEmpty(key)
        this.key = key
        this.defaultValue = defaultValue
    }

    /**
     * Reuses the fields: defaultValue holds encodeDefaults, loaded holds flat (printed as
     * explicitNulls), key holds the indent and holder holds the discriminator string.
     */
    constructor(encodeDefaults: Boolean, flat: Boolean, prettyPrintIndent: String, classDiscriminator: String, cachedValue: Boolean) {
        this.type = 1
        this.defaultValue = encodeDefaults
        this.loaded = flat
        this.key = prettyPrintIndent
        this.holder = classDiscriminator
        this.cached = cachedValue
    }

    fun setValue(value: Boolean) {
        val editor: SharedPreferences.Editor = (this.holder as PreferenceStore).getPreferences().edit()
        editor!!.putBoolean(this.key, value)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // cached and any later read agree even though loaded is not set here.
        editor.apply()
        this.cached = value
    }

    // Reads the stored value once and caches it
    fun getValue(): Boolean {
        // Once loaded is true, changes made to the preferences elsewhere are not seen; only
        // setValue refreshes cached.
        if (!this.loaded) {
            this.loaded = true
            this.cached =
                (this.holder as PreferenceStore).getPreferences().getBoolean(this.key, this.defaultValue)
        }
        return this.cached
    }

    override fun toString(): String {
        val result: String
        when (this.type) {
            1 -> {
                val builder: StringBuilder = StringBuilder()
                builder!!.append("JsonConfiguration(encodeDefaults=")
                    .append(this.defaultValue)
                    .append(", ignoreUnknownKeys=")
                    .append(false)
                    .append(", isLenient=")
                    .append(false)
                    .append(", allowStructuredMapKeys=")
                    .append(false)
                    .append(", prettyPrint=")
                    .append(false)
                    .append(", explicitNulls=")
                    .append(this.loaded)
                    .append(", prettyPrintIndent=\'")
                    .append(key)

                    .append("\', coerceInputValues=")
                    .append(false)
                    .append(", useArrayPolymorphism=")
                    .append(false)
                    .append(", classDiscriminator=\'")
                    .append(holder as String)
                    .append("', allowSpecialFloatingPointValues=")
                    .append(false)
                    .append(')')
                val text: String = builder!!.toString()
                result = text
            }
            else -> result = super.toString()
        }
        return result
    }


}
