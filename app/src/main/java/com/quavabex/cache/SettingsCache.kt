/*
 * Keeps user settings and app flags in one private SharedPreferences file, with generic typed get
 * and set helpers under a set of named accessors. Each named accessor pairs a fixed key from the
 * companion with a default, such as baseUrl for the API domain or true for first run. Writes go
 * through edit().apply(), so disk writes happen in the background but later reads on the same
 * preferences see the new value at once. The snooze is stored as an absolute epoch-millisecond
 * deadline, which later reads compare with the current clock.
 */
package com.quavabex.cache

import android.content.Context
import android.content.SharedPreferences

data class SettingsCache(
    val context: Context,
    val baseUrl: String,
) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)

    fun removeKey(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun setAPIDomain(domain: String) = setString(API_DOMAIN_KEY, domain)

    /**
     * When no domain has been saved this returns the constructor's baseUrl, and a caller may pass
     * a different fallback.
     */
    fun getAPIDomain(defaultValue: String = baseUrl): String = getString(API_DOMAIN_KEY, defaultValue)

    fun setUserId(userId: String) = setString(USER_ID_KEY, userId)

    fun getUserId(): String = getString(USER_ID_KEY, "")

    fun isFirstRun(): Boolean = getBoolean(IS_FIRST_RUN_KEY, true)

    fun setNotFirstRun() = setBoolean(IS_FIRST_RUN_KEY, false)

    fun isForceDarkMode(): Boolean = getBoolean(FORCE_DARK_MODE_KEY, false)

    fun setForceDarkMode(forceDarkMode: Boolean) = setBoolean(FORCE_DARK_MODE_KEY, forceDarkMode)

    fun getDetailsFontSize(): Int = getInt(DETAILS_FONT_SIZE_KEY, 16)

    fun setDetailsFontSize(fontSize: Int) = setInt(DETAILS_FONT_SIZE_KEY, fontSize)

    // Snoozes notification alerts for 30,000,000 ms from now
    fun setNotificationSnooze() =
        setLong(NOTIFICATION_ALERT_SNOOZE_KEY, System.currentTimeMillis() + 30000000)

    /**
     * With no stored deadline the value reads as 0, so this is true until setNotificationSnooze
     * runs; after a snooze set at time t it stays false until the clock passes t + 30000000.
     */
    fun isNotificationSnoozeEnded(): Boolean =
        System.currentTimeMillis() > getLong(NOTIFICATION_ALERT_SNOOZE_KEY)

    /**
     * A null value is written as an empty string, so on read it looks the same as a saved empty
     * value.
     */
    fun setString(key: String, value: String?){
        preferences.edit().putString(key, value ?: "").apply()
    }

    fun setInt(key: String, value: Int?){
        preferences.edit().putInt(key, value ?: 0).apply()
    }

    fun setBoolean(key: String, value: Boolean){
        preferences.edit().putBoolean(key, value).apply()
    }

    fun setLong(key: String, value: Long){
        preferences.edit().putLong(key, value).apply()
    }

    fun getString(key: String, defaultValue: String = ""): String {
        return preferences.getString(key, defaultValue) ?: ""
    }

    fun getInt(key: String, default: Int = 0): Int{
        return preferences.getInt(key, default)
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean {
        return preferences.getBoolean(key, default)
    }

    fun getLong(key: String, default: Long = 0): Long {
        return preferences.getLong(key, default)
    }

    companion object {
        const val SHARED_PREFERENCES_KEY = "mdn_cache"
        const val USER_ID_KEY = "user_id"
        const val API_DOMAIN_KEY = "api_domain"
        const val IS_FIRST_RUN_KEY = "first_run"
        const val FORCE_DARK_MODE_KEY = "force_dark_mode"
        const val DETAILS_FONT_SIZE_KEY = "details_font_size"
        const val NOTIFICATION_ALERT_SNOOZE_KEY = "ntf_snooze"
    }
}
