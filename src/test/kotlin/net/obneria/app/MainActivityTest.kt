/*
 * Drives MainActivity in Robolectric against the Portal stub, which AppTest starts before each
 * test. Each test restarts the stub with an edited config, launches, and checks the WebView URL,
 * the error layout, the popup dialog, and the activities and services started. ConfigManager is
 * also called directly under runBlocking to check its fallbacks and in-memory keeping. Robolectric
 * gives each test fresh preferences, so a fallback test starts with no kept config.
 */
package net.obneria.app

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView

import kotlinx.coroutines.runBlocking

import net.obneria.app.config.ConfigManager
import net.obneria.app.push.PushService
import net.obneria.app.util.DeviceIdManager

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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * Inserts the given JSON members right after the first brace. For example, adding "a": 1 turns
     * an object that opens with "x" into one that opens with "a": 1 followed by "x", so extra must
     * be complete members.
     */
    private fun config(extra: String) = Portal.CONFIG.replaceFirst("{", "{$extra, ")

    /**
     * Returns null while the error layout is hidden, and the error text while it is shown.
     */
    private fun MainActivity.error(): String? =
        if (findViewById<View>(R.id.errorLayout).visibility == View.VISIBLE) findViewById<TextView>(R.id.tvError).text.toString() else null

    private fun MainActivity.retryShown() = findViewById<Button>(R.id.btnRetry).visibility == View.VISIBLE

    @Test
    fun appStartCreatesManagersAndChannel() {
        // The channel must already exist after the application starts, before any activity runs.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("obneria_push"))
        assertNotNull(app.configManager)
        assertNotNull(app.pushManager)
    }

    @Test
    fun deviceIdIsOnePerInstall() {
        // A fresh DeviceIdManager reads the same preferences file, so it returns the same id; 36
        // characters is a UUID's text form, 32 hex digits plus 4 hyphens.
        val id = DeviceIdManager(app).getDeviceId()
        assertEquals(id, app.deviceIdManager.getDeviceId())
        assertEquals(36, id.length)
        launch()
        Portal.await("app.json?device_id=$id")
    }

    @Test
    fun launchLoadsTheConfigUrlWithTheDeviceId() {
        val activity = launch().get()
        assertEquals("https://portal.example/home", activity.webView().url())
        assertEquals(View.VISIBLE, activity.webView().visibility)
        Portal.await("app.json?device_id=${app.deviceIdManager.getDeviceId()}")
    }

    @Test
    fun updateRequiredHidesRetry() {
        // Raising minApp to 1.0.1 takes the update path: an error with no retry button, and
        // nothing loaded into the WebView.
        Portal.start(Portal.CONFIG.replace("\"minApp\": \"1.0.0\"", "\"minApp\": \"1.0.1\""))
        val activity = launch().get()
        assertEquals("Please update the app to continue", activity.error())
        assertFalse(activity.retryShown())
        assertNull(activity.webView().url())
    }

    @Test
    fun maintenanceShowsMessageAndRetryLoadsAgain() {
        Portal.start(Portal.CONFIG.replace("\"on\": false, \"msg\": null", "\"on\": true, \"msg\": \"Back soon\""))
        val activity = launch().get()
        assertEquals("Back soon", activity.error())
        assertTrue(activity.retryShown())

        // The config is kept in memory for five minutes, so retry shows it again
        Portal.start()
        activity.findViewById<Button>(R.id.btnRetry).performClick()
        waitUntil { activity.error() == "Back soon" }
        assertNull(activity.webView().url())
    }

    @Test
    fun maintenanceWithoutMessageShowsDefault() {
        // Maintenance is switched on while msg stays null, so the built-in message is shown.
        Portal.start(Portal.CONFIG.replace("\"on\": false", "\"on\": true"))
        assertEquals("App is under maintenance. Please try again later.", launch().get().error())
    }

    @Test
    fun offlineFallsBackToKeptConfigThenDefault() = runBlocking {
        // There is no portal and no kept config, so the built-in default URL comes back.
        Portal.stop()
        assertEquals("https://portal.example/", ConfigManager(app).fetchConfig().webUrl)

        // Each call uses a new ConfigManager, so no in-memory copy is involved. The successful
        // fetch stores the config in preferences, and the later offline and invalid-JSON fetches
        // fall back to that stored copy.
        Portal.start()
        assertEquals("https://portal.example/home", ConfigManager(app).fetchConfig().webUrl)
        Portal.stop()
        assertEquals("https://portal.example/home", ConfigManager(app).fetchConfig().webUrl)

        Portal.start("not json {")
        assertEquals("https://portal.example/home", ConfigManager(app).fetchConfig().webUrl)
        Portal.stop()
    }

    @Test
    fun garbageWithoutKeptConfigGivesDefault() = runBlocking {
        // A JSON string and an empty object both end in the default URL when nothing is kept.
        Portal.start("\"garbage\"")
        assertEquals("https://portal.example/", ConfigManager(app).fetchConfig().webUrl)
        Portal.start("{}")
        assertEquals("https://portal.example/", ConfigManager(app).fetchConfig().webUrl)
    }

    @Test
    fun freshConfigIsKeptInMemory() = runBlocking {
        // A second fetch on the same manager returns its in-memory copy even though the portal now
        // serves another URL, and only forceRefresh fetches again.
        val manager = ConfigManager(app)
        manager.fetchConfig()
        Portal.start(Portal.CONFIG.replace("/home", "/other"))
        assertEquals("https://portal.example/home", manager.fetchConfig().webUrl)
        assertEquals("https://portal.example/other", manager.fetchConfig(forceRefresh = true).webUrl)
    }

    /**
     * Popup JSON inserted through config, with DISMISS replaced by true or false for each test.
     */
    private val popup = """"pop": {"id": 5, "title": "Hello", "body": "News", "img": "https://portal.example/image.png",
        "btn": "Go", "url": "https://portal.example/news", "dismiss": DISMISS}"""

    @Test
    fun popupOpensItsLinkAndIsReportedSeen() {
        Portal.start(config(popup.replace("DISMISS", "true")))
        val activity = launch().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Hello", dialog.findViewById<TextView>(R.id.tv_popup_title).text)
        assertEquals("News", dialog.findViewById<TextView>(R.id.tv_popup_body).text)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.imageContainer).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btn_popup_close).visibility)
        val action = dialog.findViewById<Button>(R.id.btn_popup_action)
        assertEquals("Go", action.text)

        // A click on the action button opens its URL in a VIEW activity, closes the dialog and
        // reports the popup as seen, and the stub records that report for await to find.
        action.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://portal.example/news", opened.dataString)
        assertFalse(dialog.isShowing)
        Portal.await("popup seen: popup 5 by device ${app.deviceIdManager.getDeviceId()}")

        // The portal leaves a seen popup out of the next config
        val again = ConfigManager(app)
        assertNull(runBlocking { again.fetchConfig() }.popup)
    }

    @Test
    fun popupLinkThatNoAppOpensJustCloses() {
        Portal.start(config(popup.replace("DISMISS", "true").replace("https://portal.example/news", "")))
        val activity = launch().get()
        // With activity checks on, an intent that no activity handles fails as it would on a
        // device, and anything started during launch is cleared first, so the assertion sees only
        // what the click started.
        shadowOf(app).checkActivities(true)
        shadowOf(activity).clearNextStartedActivities()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.btn_popup_action).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun popupThatIsNotDismissibleHasNoClose() {
        // A popup that is not dismissible hides the close button, and a null image hides the image
        // container.
        Portal.start(config(popup.replace("DISMISS", "false").replace("\"https://portal.example/image.png\"", "null")))
        launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_popup_close).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.imageContainer).visibility)
    }

    @Test
    fun clickUrlAndDeepLinkLoadInTheWebView() {
        // A click URL extra at launch is loaded instead of the config's page, and a later deep
        // link loads the URL taken from its url parameter.
        val start = Intent(Intent.ACTION_MAIN).putExtra("click_url", "https://portal.example/promo")
        val controller = launch(start)
        assertEquals("https://portal.example/promo", controller.get().webView().url())

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("obneria://open?url=https://portal.example/deep")))
        assertEquals("https://portal.example/deep", controller.get().webView().url())
    }

    @Test
    fun deepLinkWhileTheConfigLoadsIsKept() {
        // The link comes while the config is still on its way
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        // The intent arrives after create but before start, so the activity must hold on to the
        // link until the config has been handled.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("obneria://open?url=https://portal.example/deep")))
        controller.start().resume().visible()
        waitUntil { controller.get().findViewById<View>(R.id.loadingLayout).visibility != View.VISIBLE }
        assertEquals("https://portal.example/deep", controller.get().webView().url())
    }

    @Test
    fun backGoesBackInHistoryThenLeaves() {
        val activity = launch().get()
        // While the WebView can go back, back navigates within the page history and the activity
        // stays; once it cannot, back finishes the activity.
        shadowOf(activity.webView()).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView()).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(activity.webView()).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notificationPermissionGrantStartsPushService() {
        val activity = launch().get()
        // Without the permission the launch asks for notifications and starts no service.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        assertNull(shadowOf(app).nextStartedService)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A result of 0 is PERMISSION_GRANTED, and this callback starts PushService.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        assertEquals(PushService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun grantedPermissionStartsPushServiceAtLaunch() {
        // When the permission is granted before launch, PushService starts at once without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launch()
        assertEquals(PushService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
