package storage

import android.content.Context
import android.content.SharedPreferences
import common.AppUtils

/**
 * A small key-value store over one SharedPreferences file. setString and putString are one write.
 */
class SettingsStorage(private val fileName: String) {

    private fun preferences(): SharedPreferences =
        AppUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)

    /** defaultValue is returned when the key was never written. */
    fun decodeString(key: String, defaultValue: String?): String? =
        preferences().getString(key, defaultValue)

    fun putString(key: String, value: String?) {
        preferences().edit().putString(key, value).apply()
    }

    fun setString(key: String, value: String?) = putString(key, value)

    fun setBoolean(key: String, value: Boolean) {
        preferences().edit().putBoolean(key, value).apply()
    }
}
