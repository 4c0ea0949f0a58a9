package storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrabex.jimbo2023.app.v2ray.dto.ProfileItem
import common.AppUtils
import java.util.UUID

/**
 * The stored servers: the guids in order, each guid's profile and its raw v2ray JSON config, kept
 * in SharedPreferences. Also holds the settings storage and the guids whose delay test is pending.
 */
object ServerRepository {

    private const val SERVER_FILE = "server_storage"
    private const val KEY_SERVER_LIST = "server_list"
    private const val PREFIX_PROFILE = "profile_"
    private const val PREFIX_RAW = "raw_"

    private val gson = Gson()
    private val pendingTests = mutableSetOf<String>()

    val settings = SettingsStorage("settings_storage")

    fun settingsStorage(): SettingsStorage = settings

    private fun preferences(): SharedPreferences =
        AppUtils.getContext().getSharedPreferences(SERVER_FILE, Context.MODE_PRIVATE)

    /** A copy of the stored guids in order. Changing it does not change the storage. */
    @Synchronized
    fun serverList(): MutableList<String> {
        val json = preferences().getString(KEY_SERVER_LIST, null) ?: return mutableListOf()
        val type = object : TypeToken<MutableList<String>>() {}.type
        return gson.fromJson<MutableList<String>>(json, type) ?: mutableListOf()
    }

    /** Null when no profile is stored under guid. */
    fun serverConfig(guid: String): ProfileItem? {
        val json = preferences().getString(PREFIX_PROFILE + guid, null) ?: return null
        return gson.fromJson(json, ProfileItem::class.java)
    }

    /** Stores the profile under a new guid, appended to the end of the list, and returns the guid. */
    @Synchronized
    fun saveServerConfig(profile: ProfileItem): String {
        val guid = UUID.randomUUID().toString().replace("-", "")
        val list = serverList()
        list.add(guid)
        preferences().edit()
            .putString(PREFIX_PROFILE + guid, gson.toJson(profile))
            .putString(KEY_SERVER_LIST, gson.toJson(list))
            .apply()
        return guid
    }

    fun saveServerRaw(guid: String, raw: String) {
        preferences().edit().putString(PREFIX_RAW + guid, raw).apply()
    }

    /** The raw JSON config saved for guid, or null. */
    fun serverRaw(guid: String): String? = preferences().getString(PREFIX_RAW + guid, null)

    /**
     * Empties the server list before a new import: every guid, profile and raw config is removed.
     * The settings storage is kept.
     */
    @Synchronized
    fun refresh() {
        preferences().edit().clear().apply()
    }

    /** The delay tests of these guids no longer report a result. */
    fun cancelTests(guids: List<String>) {
        synchronized(pendingTests) { pendingTests.removeAll(guids.toSet()) }
    }

    /** Marks guid's delay test as pending. */
    fun beginTest(guid: String) {
        synchronized(pendingTests) { pendingTests.add(guid) }
    }

    /** Ends guid's test. True when it was still pending, so its result is to be reported. */
    fun endTest(guid: String): Boolean = synchronized(pendingTests) { pendingTests.remove(guid) }
}
