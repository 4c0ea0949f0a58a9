/*
 * Checks that creating a SettingsViewModel makes it copy changes of the listed keys from the
 * default preferences into the settings_storage file. A removed key is written there as its
 * default, and unlisted keys are ignored. Clearing the ViewModelStore stops the copying.
 */
package app.settings

import androidx.lifecycle.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import preference.PreferenceNames

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    @Test
    fun mirrorsListedChangesWithTheirDefaultsUntilCleared() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences(PreferenceNames.defaultName(app), 0)
        val storage = app.getSharedPreferences("settings_storage", 0)
        val store = ViewModelStore()
        // The ViewModel is created only for its side effect, and the store holds it until clear().
        ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(app))[SettingsViewModel::class.java]
        prefs.edit().putString("pref_socks_port", "1").putString("pref_mux_concurrency", "2")
            .putBoolean("pref_sniffing_enabled", false).putString("other", "x").apply()
        assertEquals(mapOf("pref_socks_port" to "1", "pref_mux_concurrency" to "2", "pref_sniffing_enabled" to false), storage.all)
        prefs.edit().remove("pref_socks_port").remove("pref_mux_concurrency").remove("pref_sniffing_enabled").apply()
        // Removed keys come back as defaults: an empty port, a concurrency of 8 and sniffing
        // turned on.
        assertEquals(mapOf("pref_socks_port" to "", "pref_mux_concurrency" to "8", "pref_sniffing_enabled" to true), storage.all)
        store.clear()
        prefs.edit().putString("pref_socks_port", "9").apply()
        // After clear() the stored port stays at the empty default instead of becoming 9.
        assertEquals("", storage.getString("pref_socks_port", null))
    }
}
