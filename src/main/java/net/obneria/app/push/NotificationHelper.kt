/*
 * Turns a PushPayload into a system notification. With a non-empty image URL, showNotification
 * downloads the image on an IO coroutine and then builds the notification on the main thread;
 * otherwise it builds it at once on the caller's thread. buildAndShowNotification picks the tap
 * target, applies BigPicture or BigText style, and posts under an id from a shared rolling
 * counter. A failed fetch or decode falls back to the text style, so the notification is still
 * shown.
 */
package net.obneria.app.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.obneria.app.MainActivity
import net.obneria.app.ObneRiaApp
import net.obneria.app.R
import net.obneria.app.util.HttpClient

import okhttp3.Request

/**
 * Push Notification Helper
 * Shows notifications, with BigPicture style when an image is available
 */
object NotificationHelper {

    private const val TAG = "NotificationHelper"
    /**
     * ARGB value used as the notification accent color and, before Android O, as the LED color.
     */
    private const val GOLD_COLOR = 0xFFD4AF37.toInt()

    private var notificationId = 0
    /**
     * SupervisorJob keeps one failed download from cancelling the others launched here.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Synchronized because posts come from both main and caller threads. Ids run from 1 to 10000:
     * after 10000 the increment gives 10001, which wraps to 1, so a still-visible notification
     * with that id is replaced.
     */
    @Synchronized
    private fun getNextNotificationId(): Int {
        notificationId++
        if (notificationId > 10000) notificationId = 1
        return notificationId
    }

    /**
     * Load image from URL using OkHttp and HttpClient
     */
    private fun loadImageFromUrl(imageUrl: String): Bitmap? {
        // Blocking call, run only from the IO scope. Returns null on a non-2xx status, a missing
        // body, an undecodable image or any thrown exception.
        return try {
            Log.d(TAG, "Loading image from: $imageUrl")
            val request = Request.Builder()
                .url(imageUrl)
                .build()

            HttpClient.quickClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.e(TAG, "Image download failed: ${response.code}")
                    return null
                }

                val inputStream: InputStream = response.body?.byteStream() ?: return null
                // decodeStream returns null rather than throwing when the bytes are not an image.
                val bitmap = BitmapFactory.decodeStream(inputStream)
                Log.d(TAG, "Image loaded successfully: ${bitmap?.width}x${bitmap?.height}")
                bitmap
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load image: ${e.message}")
            null
        }
    }

    /**
     * Show notification for incoming push
     */
    fun showNotification(context: Context, payload: PushPayload) {
        val hasImage = !payload.imageUrl.isNullOrEmpty()

        if (hasImage) {
            scope.launch {
                // The non-null assertion holds because hasImage was checked. A null result still
                // gets a notification, in BigText style.
                val bitmap = loadImageFromUrl(payload.imageUrl!!)
                withContext(Dispatchers.Main) {
                    buildAndShowNotification(context, payload, bitmap)
                }
            }
        } else {
            buildAndShowNotification(context, payload, null)
        }
    }

    private fun buildAndShowNotification(context: Context, payload: PushPayload, largeImage: Bitmap?) {
        // Create intent to open the click URL or the app
        val intent = if (!payload.clickUrl.isNullOrEmpty()) {
            Intent(Intent.ACTION_VIEW, Uri.parse(payload.clickUrl)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        } else {
            Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // CLEAR_TOP brings an existing MainActivity forward and clears the activities
                // above it; push_id travels as an extra for it to read.
                putExtra("push_id", payload.id)
            }
        }

        // payload.id as request code keeps different pushes apart. With the same id and an equal
        // intent they share one token, and FLAG_UPDATE_CURRENT swaps in the later extras.
        val pendingIntent = PendingIntent.getActivity(
            context,
            payload.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Build notification using Compat Builder
        val builder = NotificationCompat.Builder(context, ObneRiaApp.NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setContentTitle(payload.title)
            .setContentText(payload.body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            .setContentIntent(pendingIntent)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setColor(GOLD_COLOR)

        // Add BigPicture style if image loaded
        if (largeImage != null) {
            val style = NotificationCompat.BigPictureStyle()
                .bigPicture(largeImage)
                .bigLargeIcon(null as Bitmap?)
                .setSummaryText(payload.body)
            builder.setStyle(style)
            Log.d(TAG, "Notification with Big Picture style")
        } else {
            val style = NotificationCompat.BigTextStyle()
                .bigText(payload.body)
            builder.setStyle(style)
        }

        // Set LED lights for older versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Flashes 500 ms on and 2000 ms off. From Android O the channel controls lights, so
            // this is skipped there.
            @Suppress("DEPRECATION")
            builder.setLights(GOLD_COLOR, 500, 2000)
        }

        val notification = builder.build()
        try {
            val notificationManager = NotificationManagerCompat.from(context)
            // The id comes from the rolling counter, not payload.id, so pushes sharing a payload
            // id appear as separate notifications.
            val id = getNextNotificationId()
            notificationManager.notify(id, notification)
            Log.d(TAG, "Notification shown: ${payload.title}")
        } catch (e: SecurityException) {
            Log.e(TAG, "Permission not granted for notifications", e)
        }
    }

    /**
     * Cancel a specific notification
     */
    fun cancelNotification(context: Context, id: Int) {
        NotificationManagerCompat.from(context).cancel(id)
    }

    /**
     * Cancel all notifications
     */
    fun cancelAllNotifications(context: Context) {
        NotificationManagerCompat.from(context).cancelAll()
    }
}
