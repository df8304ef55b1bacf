package net.obneria.app

import android.app.NotificationManager
import android.content.Intent
import android.webkit.WebView

import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Base of the tests that run the app in Robolectric against stubs/portal. */
abstract class AppTest {
    val app: ObneRiaApp get() = RuntimeEnvironment.getApplication() as ObneRiaApp
    /** The notifications posted, less PushService's ongoing one. */
    val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.flags and android.app.Notification.FLAG_ONGOING_EVENT == 0 }

    @Before
    fun startPortal() = Portal.start()

    @After
    fun disconnect() = app.pushManager.destroy()

    /** Launches MainActivity as the launcher does, or with [intent], and waits for the config to be handled. */
    fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        waitUntil { controller.get().findViewById<android.view.View>(R.id.loadingLayout).visibility != android.view.View.VISIBLE }
        return controller
    }

    fun MainActivity.webView(): WebView = findViewById<WebView>(R.id.webView)!!

    fun WebView.url(): String? = shadowOf(this).lastLoadedUrl
}
