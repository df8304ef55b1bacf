/*
 * Wraps the app's single preferences file and keeps the last config JSON there as a raw string;
 * DeviceIdManager opens the same file by PREFS_NAME.
 */
package net.obneria.app.util

import android.content.Context

/**
 * The app's SharedPreferences
 */
class PrefsManager(context: Context) {

    companion object {
        const val PREFS_NAME = "obneria_prefs"
        private const val KEY_CACHED_CONFIG = "cached_config"
    }

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getCachedConfig(): String? = prefs.getString(KEY_CACHED_CONFIG, null)

    fun setCachedConfig(json: String) {
        // apply returns at once and writes to disk in the background, while a read right after
        // still sees the new value from memory.
        prefs.edit().putString(KEY_CACHED_CONFIG, json).apply()
    }
}
