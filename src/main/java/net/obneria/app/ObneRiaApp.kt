/*
 * Builds the app-wide managers once per process and registers the push notification channel;
 * activities reach them by casting the application, and other code through getInstance.
 */
package net.obneria.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import androidx.core.app.NotificationCompat

import net.obneria.app.config.ConfigManager
import net.obneria.app.push.PushManager
import net.obneria.app.util.DeviceIdManager
import net.obneria.app.util.PrefsManager

class ObneRiaApp : Application() {

    lateinit var prefsManager: PrefsManager
        private set

    lateinit var deviceIdManager: DeviceIdManager
        private set

    lateinit var configManager: ConfigManager
        private set

    lateinit var pushManager: PushManager
        private set

    override fun onCreate() {
        super.onCreate()
        // Set first so that getInstance already works for code run from the manager constructors
        // below.
        instance = this

        // Order matters for these lateinit fields: a manager that reads another through the app
        // only finds those created before it.
        prefsManager = PrefsManager(this)
        deviceIdManager = DeviceIdManager(this)
        configManager = ConfigManager(this)
        pushManager = PushManager(this)

        createNotificationChannel()
    }

    /**
     * Re-creating a channel with an existing ID does not change its importance, so later edits
     * here do not reach existing installs.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "notifications"
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
                lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            }

            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "obneria_push"
        const val NOTIFICATION_CHANNEL_NAME = "ObneRia Notifications"

        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: ObneRiaApp

        fun getInstance(): ObneRiaApp = instance
    }
}
