/*
 * Runs one session of the app inside Robolectric and logs it as text: it either broadcasts a boot
 * event or launches MainActivity, optionally with a deep link and a click URL. It then polls until
 * the run time is up. Each pass starts any services the app asked for, runs the main looper's
 * pending work, prints the screen when its description changes, and prints notifications posted
 * since the previous pass. The screen text, the notification count and the service controllers
 * carry over between passes, and the push manager is torn down at the end.
 */
package net.obneria.app

import android.Manifest
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.core.app.NotificationCompat

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start: runs the app in Robolectric, its host here, as a user starts it, and prints what the
 * screen shows whenever it changes. Run on demand by start.sh, never in the test run:
 *   -Dlaunch.seconds=N  -Dlaunch.boot=true  -Dlaunch.deepLink=URI  -Dlaunch.clickUrl=URL
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication() as ObneRiaApp
        // Granting the notification permission before anything starts means the app finds it
        // already given, so a launch starts PushService with no prompt, as MainActivityTest's
        // launch-time grant test shows.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        var activity: MainActivity? = null
        // The boot path creates no activity, so the screen stays at no activity for the whole run
        // and only services and notifications show progress.
        if (System.getProperty("launch.boot") == "true") {
            println("> BOOT_COMPLETED")
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        } else {
            // The non-null assertion throws when the package has no launcher activity.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            // A deep link turns the launch intent into a VIEW intent that carries the given URI,
            // and it can be combined with a click URL extra.
            System.getProperty("launch.deepLink")?.let { intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
            System.getProperty("launch.clickUrl")?.let { intent.putExtra("click_url", it) }
            println("> launch $intent")
            // setup takes the activity through create, start, resume and visible, as a user's
            // launch would.
            activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        }

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        var shownNotifications = 0
        var screen = ""
        var startId = 0
        val services = mutableMapOf<Class<*>, ServiceController<out Service>>()
        // The run lasts 20 seconds unless a length is given, and a value that is not a whole
        // number makes toLong throw before the loop starts.
        val end = System.currentTimeMillis() + (System.getProperty("launch.seconds") ?: "20").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            // Start each service that the app asks for, as the system would: one instance a class
            while (true) {
                // Loops until Robolectric's record of started services is empty, so every request
                // made since the last pass is handled here.
                val request = shadowOf(app).nextStartedService ?: break
                println("> start service ${request.component?.className}")
                // getOrPut creates a service only for a class not seen before, and later requests
                // for that class just deliver another start command to the same instance, with
                // start ids counting up from 1.
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(request.component!!.className) as Class<Service>
                services.getOrPut(type) { Robolectric.buildService(type, request).create() }
                    .withIntent(request).startCommand(0, ++startId)
            }
            // Idling the main looper runs posted work, including coroutine steps resumed on the
            // main dispatcher, before the screen is read.
            shadowOf(Looper.getMainLooper()).idle()

            val now = activity?.let { describe(it) } ?: "(no activity)"
            if (now != screen) {
                screen = now
                println("screen: $now")
            }
            val all = notifications.allNotifications
            // Dropping the count already printed leaves only the notifications added since the
            // last pass, as long as the list only grows at its end.
            for (notification in all.drop(shownNotifications)) {
                val extras = notification.extras
                // The template extra holds the style's class name, so a nested name such as
                // Notification$BigTextStyle prints as BigTextStyle, and a notification without a
                // style prints as plain.
                println("notification: \"${extras.getCharSequence(NotificationCompat.EXTRA_TITLE)}\" " +
                    "\"${extras.getCharSequence(NotificationCompat.EXTRA_TEXT)}\" " +
                    "style=${extras.getString(NotificationCompat.EXTRA_TEMPLATE)?.substringAfter('$') ?: "plain"}")
            }
            shownNotifications = all.size
            // The pause gives background threads, such as network calls, time to make progress
            // between passes.
            Thread.sleep(100)
        }
        // Tears down the push manager, as AppTest does after each test, so its work does not
        // outlive the run.
        app.pushManager.destroy()
    }

    /**
     * Joins the visible parts with " | ", for example WebView with its URL | popup "Hello" "News"
     * button "Go" close shown, and returns an empty string when none of them is visible.
     */
    private fun describe(activity: MainActivity): String {
        fun <T : View> view(id: Int) = activity.findViewById<T>(id)
        val parts = mutableListOf<String>()
        val webView = view<WebView>(R.id.webView)
        // lastLoadedUrl is null until the WebView has loaded something, and then prints as WebView
        // null.
        if (webView.visibility == View.VISIBLE) parts += "WebView ${shadowOf(webView).lastLoadedUrl}"
        if (view<View>(R.id.loadingLayout).visibility == View.VISIBLE) parts += "loading"
        if (view<View>(R.id.errorLayout).visibility == View.VISIBLE) {
            val retry = if (view<View>(R.id.btnRetry).visibility == View.VISIBLE) "with retry" else "no retry"
            parts += "error \"${view<TextView>(R.id.tvError).text}\" $retry"
        }
        // Only the most recent dialog is checked, and only while it is still showing, so a
        // dismissed popup drops out of the description.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            fun text(id: Int) = dialog.findViewById<TextView>(id).text
            val close = if (dialog.findViewById<View>(R.id.btn_popup_close).visibility == View.VISIBLE) "close shown" else "no close"
            parts += "popup \"${text(R.id.tv_popup_title)}\" \"${text(R.id.tv_popup_body)}\" button \"${text(R.id.btn_popup_action)}\" $close"
        }
        return parts.joinToString(" | ")
    }
}
