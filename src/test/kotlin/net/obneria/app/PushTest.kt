/*
 * Tests the push path against the node portal stub. PushService is started through Robolectric.
 * Each test then waits for a line the stub prints (register, push_ack, ping_client) with
 * Portal.await, or polls app state with waitUntil; both run the main looper between checks. Pushes
 * go through Portal.post to /push with this device's id inserted. Two tests stop and restart the
 * stub to check what happens after a drop. The last two drive the boot broadcast and
 * NotificationHelper directly, with no socket.
 */
package net.obneria.app

import android.app.Notification
import android.content.Intent

import androidx.core.app.NotificationCompat

import net.obneria.app.push.NotificationHelper
import net.obneria.app.push.PushPayload
import net.obneria.app.push.PushService

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    /**
     * This is a getter, so it asks deviceIdManager on each use. The same id must appear in the
     * stub's register line and in every push() body.
     */
    private val deviceId get() = app.deviceIdManager.getDeviceId()

    /** Starts PushService as the system does and waits for its socket to register. */
    private fun startService(): PushService {
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1. Portal.await keeps idling the looper so the service's socket can reach the stub.
        val service = Robolectric.buildService(PushService::class.java).create().startCommand(0, 1).get()
        Portal.await("register: device $deviceId")
        return service
    }

    /**
     * Inserts device_id as the first key. For example, {"id": 7, ...} becomes {"device_id":
     * "<id>", "id": 7, ...}. The body must start with "{" and hold at least one key, or the added
     * comma leaves invalid JSON.
     */
    private fun push(json: String) = Portal.post("/push", json.replaceFirst("{", "{\"device_id\": \"$deviceId\", "))

    /**
     * EXTRA_TEMPLATE holds the style's class name, such as android.app.Notification$BigTextStyle.
     */
    private fun Notification.style() = extras.getString(NotificationCompat.EXTRA_TEMPLATE)

    @Test
    fun serviceRunsInForegroundAndConnects() {
        val service = startService()
        // lastForegroundNotification is the notification the service passed to startForeground.
        val ongoing = shadowOf(service).lastForegroundNotification
        assertEquals("Connected for notifications", ongoing.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(ObneRiaApp.NOTIFICATION_CHANNEL_ID, ongoing.channelId)
    }

    @Test
    fun pushIsAcknowledgedAndShown() {
        startService()
        assertEquals("""{"sent":1}""", push("""{"id": 7, "title": "Sale", "body": "Today only", "click_url": "https://portal.example/sale"}"""))
        // The client acknowledges push id 7 back to the stub before the notification is checked.
        Portal.await("push_ack: push 7")
        // The notification is posted asynchronously, so the test polls instead of asserting at
        // once.
        waitUntil { notifications.isNotEmpty() }
        val shown = notifications.single()
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE))
        // With no image_url, the body falls back to the big-text style.
        assertEquals("android.app.Notification\$BigTextStyle", shown.style())
        // click_url becomes an ACTION_VIEW intent carrying that URL as its data.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, tap.action)
        assertEquals("https://portal.example/sale", tap.dataString)
    }

    @Test
    fun pushImageThatLoadsGivesBigPictureElseBigText() {
        startService()
        push("""{"id": 8, "title": "Pic", "body": "b", "image_url": "https://portal.example/image.png"}""")
        push("""{"id": 9, "title": "Broken", "body": "b", "image_url": "https://portal.example/missing.png"}""")
        // Both pushes are sent before waiting, so their order is unknown. associateBy lets each
        // one be found by title.
        waitUntil { notifications.size == 2 }
        val byTitle = notifications.associateBy { it.extras.getString(Notification.EXTRA_TITLE) }
        assertEquals("android.app.Notification\$BigPictureStyle", byTitle["Pic"]!!.style())
        assertEquals("android.app.Notification\$BigTextStyle", byTitle["Broken"]!!.style())
        // Without a click_url, tapping opens the app
        assertEquals(MainActivity::class.java.name, shadowOf(byTitle["Pic"]!!.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun pingGetsPongAndDropReconnects() {
        startService()
        app.pushManager.sendPing()
        Portal.await("ping_client from")
        // The pong shows up only in the PushManager log tag, read through ShadowLog.
        waitUntil { ShadowLog.getLogsForTag("PushManager").any { it.msg == "Pong received from server" } }

        Portal.stop()
        Portal.start()
        // lines was cleared when the new stub process started, so this match is a fresh
        // registration. The 30 s allows for the reconnect delays.
        Portal.await("register: device $deviceId", seconds = 30)
        // Once the client's own retry and the app's have both run, one socket is left
        waitUntil(seconds = 20) { ShadowLog.getLogsForTag("PushManager").any { it.msg.startsWith("Reconnecting") } }
        val settle = System.currentTimeMillis() + 4000
        // Idling for 4 s lets any second reconnect finish before the socket count is checked.
        while (System.currentTimeMillis() < settle) idle()
        // Unlike push(), this body has no device_id. Expecting {"sent":1} is how the test checks
        // the socket count.
        assertEquals("""{"sent":1}""", Portal.post("/push", """{"id": 10, "title": "All", "body": "b"}"""))
    }

    @Test
    fun disconnectDuringReconnectWaitStaysDisconnected() {
        startService()
        Portal.stop()
        // Waiting for isConnected to drop makes disconnect() land inside the reconnect wait, not
        // before it.
        waitUntil { !app.pushManager.isConnected }
        app.pushManager.disconnect()
        Portal.start()
        // The app's first reconnect is due 5 s after the drop
        val settle = System.currentTimeMillis() + 7000
        while (System.currentTimeMillis() < settle) idle()
        assertFalse(app.pushManager.isConnected)
        // Portal.start cleared lines when it launched the new process. So any register: line could
        // only come from a reconnect after disconnect().
        assertTrue(Portal.lines.none { it.contains("register:") })
    }

    @Test
    fun bootStartsPushServiceAndOtherActionsDoNothing() {
        app.sendBroadcast(Intent("android.intent.action.USER_PRESENT").setPackage(app.packageName))
        idle()
        // USER_PRESENT must not start anything. nextStartedService is null when no start was
        // queued.
        assertNull(shadowOf(app).nextStartedService)
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON")) {
            app.sendBroadcast(Intent(action).setPackage(app.packageName))
            idle()
            // nextStartedService consumes the queue, so each loop pass checks only its own
            // action's start.
            assertEquals(PushService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        }
    }

    @Test
    fun notificationsCancelOneOrAll() {
        // This calls NotificationHelper directly, so no service or stub is involved.
        for (id in 1..3) NotificationHelper.showNotification(app, PushPayload(id, "T$id", "B", null, null))
        assertEquals(3, notifications.size)
        // The id is read from the active notifications rather than assumed from the payload id.
        val first = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).activeNotifications.first().id
        NotificationHelper.cancelNotification(app, first)
        assertEquals(2, notifications.size)
        NotificationHelper.cancelAllNotifications(app)
        assertEquals(0, notifications.size)
    }
}
