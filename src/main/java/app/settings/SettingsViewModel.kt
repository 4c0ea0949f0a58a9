/*
 * Copies changes in the app's default SharedPreferences file into ServerRepository.settings for as
 * long as the view model lives. The listener is registered in init and removed in onCleared, both
 * on the file named by PreferenceNames.defaultName. Each change is copied as a string or a
 * boolean, depending on which group its key belongs to. Keys outside the listed groups are
 * ignored.
 */
package app.settings

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import preference.PreferenceNames
import storage.ServerRepository

class SettingsViewModel(application: Application) : AndroidViewModel(application),
    SharedPreferences.OnSharedPreferenceChangeListener {

    init {
        // Mirroring starts when the view model is made; onCleared unregisters the listener.
        val context = getApplication<Application>()
        context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE)
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onCleared() {
        val context = getApplication<Application>()
        // The same file the listener was registered on.
        context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE)
            .unregisterOnSharedPreferenceChangeListener(this)
        Log.i("com.samplevendor.client.app.v2ray", "Settings ViewModel is cleared")
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences, key: String?
    ) {
        Log.d("com.samplevendor.client.app.v2ray", "Observe settings changed: $key")
        // A null key arrives when the whole file is cleared on newer Android versions; nothing is
        // mirrored then, so the stored settings keep their old values.
        if (key == null) return
        // mirror the changed preference into the settings storage
        when (key) {
            "pref_delay_test_url",
            "pref_domestic_dns",
            "pref_remote_dns",
            "pref_vpn_dns",
            "pref_socks_port",
            "pref_local_dns_port",
            "pref_core_loglevel",
            "pref_mode",
            "pref_routing_domain_strategy",
            "pref_vpn_bypass_lan",
            "pref_language",
            "pref_dns_hosts",
            "pref_fragment_interval",
            "pref_fragment_packets",
            "pref_fragment_length",
            "pref_auto_update_interval",
            "pref_ui_mode_night",
            "pref_mux_xudp_quic" -> {
                // The default "" is used only when the key is absent; getString throws
                // ClassCastException if a non-string value was stored under the key.
                val value = sharedPreferences.getString(key, "")
                ServerRepository.settings.setString(key, value)
            }

            "pref_mux_concurrency", "pref_mux_xudp_concurrency" -> {
                // Concurrency values are kept as strings, and a missing key is mirrored as "8"
                // rather than as an empty string.
                val value = sharedPreferences.getString(key, "8")
                ServerRepository.settings.setString(key, value)
            }

            "pref_sniffing_enabled" -> {
                // Sniffing is the only mirrored flag that defaults to true when its key is absent.
                val value = sharedPreferences.getBoolean(key, true)
                ServerRepository.settings.setBoolean(key, value)
            }

            "pref_local_dns_enabled",
            "pref_fake_dns_enabled",
            "pref_mux_enabled",
            "pref_prefer_ipv6" -> {
                val value = sharedPreferences.getBoolean(key, false)
                ServerRepository.settings.setBoolean(key, value)
            }

            "pref_allow_insecure",
            "pref_auto_update_subscription",
            "pref_append_http_proxy",
            "pref_route_only_enabled",
            "pref_speed_enabled",
            "pref_start_scan_immediate",
            "pref_fragment_enabled",
            "pref_confirm_remove",
            "pref_per_app_proxy",
            "pref_bypass_apps",
            "pref_is_booted",
            "pref_proxy_sharing_enabled" -> {
                // Handled like the group above: a missing key is written as false.
                val value = sharedPreferences.getBoolean(key, false)
                ServerRepository.settings.setBoolean(key, value)
            }
        }
    }
}
