/*
 * Checks BooleanPreference against a PreferenceStore backed by the Robolectric application, and
 * checks the text form of its five-argument constructor.
 */
package app.notify

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BooleanPreferenceTest {
    @Test
    fun cachedGetAndSet() {
        val store = PreferenceStore(RuntimeEnvironment.getApplication(), "prefs")
        val pref = BooleanPreference(store, "k", true)
        assertTrue(pref.getValue())
        // Writing the key straight to storage does not change what getValue returns, so the first
        // value read is cached. setValue writes through to storage and updates that cache.
        store.getPreferences().edit().putBoolean("k", false).commit()
        assertTrue(pref.getValue())
        pref.setValue(false)
        assertFalse(store.getPreferences().getBoolean("k", true))
        assertFalse(pref.getValue())
        // An empty key is rejected when the preference is built.
        assertThrows(IllegalArgumentException::class.java) { BooleanPreference(store, "", true) }
    }

    @Test
    fun type1IsJsonConfigurationText() {
        assertEquals(
            "JsonConfiguration(encodeDefaults=true, ignoreUnknownKeys=false, isLenient=false, allowStructuredMapKeys=false, " +
                "prettyPrint=false, explicitNulls=true, prettyPrintIndent='    ', coerceInputValues=false, " +
                "useArrayPolymorphism=false, classDiscriminator='type', allowSpecialFloatingPointValues=false)",
            BooleanPreference(true, true, "    ", "type", false).toString(),
        )
    }
}
