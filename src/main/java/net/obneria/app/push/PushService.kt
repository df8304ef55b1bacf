/*
 * Runs as a foreground service that, on each start, fetches the current config and hands its
 * socket URL to the app's push manager. Every start command reposts the same ongoing notification
 * and launches one fetch on the main dispatcher, and destroying the service cancels any fetch
 * still running.
 */
package net.obneria.app.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import net.obneria.app.ObneRiaApp
import net.obneria.app.R

/**
 * Foreground service that keeps the push connection to the config's socket URL
 */
class PushService : Service() {

    companion object {
        /**
         * Because the id is fixed, each start replaces the one ongoing notification instead of
         * adding another.
         */
        private const val SERVICE_NOTIFICATION_ID = 1001
    }

    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationCompat.Builder(this, ObneRiaApp.NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.service_notification_title))
            .setContentText(getString(R.string.service_notification_text))
            .setOngoing(true)
            .build()
        startForeground(SERVICE_NOTIFICATION_ID, notification)

        val app = application as ObneRiaApp
        scope.launch {
            val config = app.configManager.fetchConfig()
            app.pushManager.updateSocketUrl(config.socketUrl)
        }
        // With START_STICKY the system recreates the service after killing it and then passes a
        // null intent, which this method never reads.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
