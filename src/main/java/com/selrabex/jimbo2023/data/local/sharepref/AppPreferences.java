/*
 * Keeps the app's settings in one private SharedPreferences file, app_preferences, which is
 * fetched through AppUtils' context on every read and write. Each Key holds the entry name it is
 * stored under and an optional default. Its typed getters use that default only when it has the
 * matching boxed type, and fall back to false, 0, 0L or 0f otherwise. Every write goes through
 * apply. String lists are stored as the text of a JSON array under the key's entry.
 */
package com.selrabex.jimbo2023.data.local.sharepref;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import common.AppUtils;

/** The app's settings, one SharedPreferences entry a key; a key reads its default until it is written. */
public final class AppPreferences {

    private AppPreferences() {
    }

    /**
     * Called afresh by every getter and editor, so AppUtils.appContext must be assigned before any
     * key is used, or its lateinit read throws.
     */
    static SharedPreferences preferences() {
        return AppUtils.getContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A constant with no argument has a null default. A literal argument sets the default for the
     * matching getter only: DELAY_SMART.getInt() returns 350 until it is written, while
     * DELAY_SMART.getBoolean() returns false.
     */
    public enum Key {
        BASE_URL, TELEGRAM_ADDRESS, INSTAGRAM_ADDRESS, YOUTUBE_ADDRESS, GOOGLE_PLAY_LINK, EMAIL_ADDRESS,
        POLICY_LINK, ABOUT_LINK, UPDATE_LINK, UPDATE_TEXT, ENGLISH_UPDATE_TEXT, DNS_SERVER, SMART_SERVER,
        FCM_TOKEN, UNIQUE_DEVICE_ID, APP_ID,
        APP_OPEN_AD_UNIT, BANNER_NATIVE_AD_UNIT_1, BANNER_NATIVE_AD_UNIT_2, BANNER_NATIVE_AD_UNIT_3,
        REWARD_AD_UNIT, REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT, REWARD_INTERSTITIAL_CONNECT_AD_UNIT,
        INTERSTITIAL_DISCONNECT_AD_UNIT, INTERSTITIAL_CONNECT_AD_UNIT, INTERSTITIAL_SMART_CONNECT_AD_UNIT,
        INTERSTITIAL_SMART_DISCONNECT_AD_UNIT,
        AUTO_CONNECT(false), AUTO_CONNECT_PING(false), CONNECTION_PING(false), CLICK_TO_CON(false),
        FOREIGN_SMART(false), RESTART_TIME_LIMIT_ENABLED(false), LOAD_SMART_TOGETHER(false),
        SHOW_ADMOB_ADS(false), APP_OPEN_ACTIVE(false), APP_OPEN_IN_IRAN(false),
        BANNER_NATIVE_ACTIVE_1(false), BANNER_NATIVE1_IN_IRAN(false), BANNER_NATIVE_ACTIVE_2(false),
        BANNER_NATIVE2_IN_IRAN(false), BANNER_NATIVE_ACTIVE_3(false), BANNER_NATIVE3_IN_IRAN(false),
        REW_ACTIVE(false), REW_INT_DIS_ACTIVE(false), REW_INT_CON_ACTIVE(false), INT_DIS_ACTIVE(false),
        INT_CON_ACTIVE(false), IS_GDPR_ACTIVE(false), INT_SMART_CON_ACTIVE(false),
        INT_SMART_DISCONNECT_ACTIVE(false), FORCE_UPDATE(false), LOAD_ADS_BY_VPN(false),
        IS_IRANIAN_USER(false), IS_IRANIAN_USER_BY_SERVER(false), SC_RUNNING(false),
        CONNECTION_STATUS(false), IS_FIRST_TIME_LAUNCH(true), SMART_ACTIVE(true),
        FINISH_ON_PROGRESS(false), READY_TO_PROCEED(false), AD_INFO_RECEIVED(false), AD_SHOWING(false),
        /** The smart-ads scenario is the smart flow's own flag: the same entry as SMART_ACTIVE. */
        smartAdsScenario("SMART_ACTIVE", true),
        USER_CONNECTION_LIMIT(0), CONNECT_DELAY(0), DIS_CONNECT_DELAY(0), RESTART_TIME_LIMIT(0),
        DELAY_SMART(350), STATIC_CONFIG_DELAY(0), PROXY_DELAY(0), INT_SMART_CON_INTERVAL(0),
        INT_SMART_DISCONNECT_INTERVAL(0), APP_LAUNCH_COUNT(0),
        USER_AUTO_HANDLER(0L), APP_VERSION(0f),
        SELECTED_TIMEZONES, BLOCKED_TIMEZONES;

        private final String entry;
        private final Object defaultValue;

        Key() {
            this(null, null);
        }

        Key(Object defaultValue) {
            this(null, defaultValue);
        }

        /**
         * A null entry stores the key under the constant's own name. smartAdsScenario passes
         * SMART_ACTIVE, so both constants read and write one entry.
         */
        Key(String entry, Object defaultValue) {
            this.entry = entry == null ? name() : entry;
            this.defaultValue = defaultValue;
        }

        private SharedPreferences.Editor edit() {
            return preferences().edit();
        }

        public boolean getBoolean() {
            // A default that is not a Boolean, such as the Integer 350 of DELAY_SMART, gives false
            // instead of failing the cast.
            return preferences().getBoolean(entry, defaultValue instanceof Boolean && (Boolean) defaultValue);
        }

        public void setBoolean(boolean value) {
            edit().putBoolean(entry, value).apply();
        }

        public int getInt() {
            return preferences().getInt(entry, defaultValue instanceof Integer ? (Integer) defaultValue : 0);
        }

        public void setInt(int value) {
            edit().putInt(entry, value).apply();
        }

        public long getLong() {
            return preferences().getLong(entry, defaultValue instanceof Long ? (Long) defaultValue : 0L);
        }

        public void setLong(long value) {
            edit().putLong(entry, value).apply();
        }

        public float getFloat() {
            return preferences().getFloat(entry, defaultValue instanceof Float ? (Float) defaultValue : 0f);
        }

        public void setFloat(float value) {
            edit().putFloat(entry, value).apply();
        }

        @Nullable
        public String getString() {
            // The default is cast to String, so this getter suits keys with a null default; with a
            // Boolean or number default the cast throws ClassCastException.
            return preferences().getString(entry, (String) defaultValue);
        }

        public void setString(@Nullable String value) {
            // Putting null removes the entry, so the next read returns the default again.
            edit().putString(entry, value).apply();
        }

        /** The list keeps its order; null when nothing was written. */
        @Nullable
        public List<String> getStringList() {
            // This reads with a null default instead of the key's own, so an unwritten list reads
            // as null.
            String json = preferences().getString(entry, null);
            if (json == null) return null;
            try {
                JSONArray array = new JSONArray(json);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
                return list;
            } catch (JSONException e) {
                // Text that is not a JSON array also reads as null.
                return null;
            }
        }

        public void setStringList(@Nullable List<String> value) {
            // For example, the list a, b is stored as the text ["a","b"]; null removes the entry.
            edit().putString(entry, value == null ? null : new JSONArray(value).toString()).apply();
        }
    }
}
