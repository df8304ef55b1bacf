package net.obneria.app.util

import android.content.Context

import java.util.UUID

/**
 * One device id per install: a random UUID made once and kept in the preferences
 */
class DeviceIdManager(context: Context) {

    companion object {
        private const val KEY_DEVICE_ID = "device_id"
    }

    private val prefs = context.getSharedPreferences(PrefsManager.PREFS_NAME, Context.MODE_PRIVATE)

    fun getDeviceId(): String = synchronized(DeviceIdManager::class.java) {
        prefs.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_DEVICE_ID, it).commit()
        }
    }
}
