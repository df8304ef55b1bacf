/*
 * Tests MainActivity's WebView without loading real links, by calling its clients through
 * Robolectric shadows. shouldOverrideUrlLoading on the installed WebViewClient decides whether a
 * link leaves the app, and the shadow activity reports what was started. onCreateWindow and
 * onCloseWindow on the WebChromeClient add and remove child WebViews in the main view's parent,
 * with back presses in between. The JS interface registered as ObneRiaApp is then read, and the
 * portal stub is checked for the matching request.
 */
package net.obneria.app

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView

import net.obneria.app.webview.AppJsInterface

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest : AppTest() {

    /**
     * Main frame, user gesture, GET, no redirect and no headers, so only the URL differs between
     * calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** Returns whether the page's link left the WebView, and the intent it started. */
    private fun MainActivity.follow(url: String, view: WebView = webView()): Pair<Boolean, Intent?> {
        // Clearing first makes nextStartedActivity report only what this call started, or null.
        shadowOf(this).clearNextStartedActivities()
        return shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request(url)) to shadowOf(this).nextStartedActivity
    }

    @Test
    fun linksOpenOutsideOrStay() {
        val activity = launch().get()
        val (handled, tel) = activity.follow("tel:+123")
        // true means the client took the link out of the WebView. tel: is opened with ACTION_VIEW.
        assertTrue(handled)
        assertEquals(Intent.ACTION_VIEW, tel!!.action)
        assertEquals("tel:+123", tel.dataString)

        assertEquals("https://t.me/obneria", activity.follow("https://t.me/obneria").second!!.dataString)
        // A subdomain such as news.reddit.com also leaves the app.
        assertEquals("https://news.reddit.com/r/x", activity.follow("https://news.reddit.com/r/x").second!!.dataString)

        val stays = activity.follow("https://portal.example/page")
        assertFalse(stays.first)
        assertNull(stays.second)
        // A host that only contains "reddit.com" as text, without being a subdomain, stays inside.
        assertFalse(activity.follow("https://notreddit.com/").first)
    }

    @Test
    fun intentUrlWithoutItsAppOpensTheStorePage() {
        val activity = launch().get()
        val (handled, store) = activity.follow("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end")
        assertTrue(handled)
        // The app is not installed here, so the intent's package value becomes the store page's id
        // parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.scanner", store!!.dataString)
    }

    @Test
    fun windowOpenAddsChildAndCloseOrBackRemovesIt() {
        val activity = launch().get()
        val main = activity.webView()
        val container = main.parent as ViewGroup
        val chrome = shadowOf(main).webChromeClient

        fun open(): WebView {
            val message = Message.obtain(Handler(Looper.getMainLooper()))
            // A WebViewTransport in message.obj is how WebView hands the new window back to the
            // page.
            message.obj = main.WebViewTransport()
            assertTrue(chrome.onCreateWindow(main, false, true, message))
            // The child is appended last in the container, so the newest one is at the top.
            return container.getChildAt(container.childCount - 1) as WebView
        }

        val first = open()
        // The main view is hidden while any child is shown.
        assertEquals(View.GONE, main.visibility)
        val second = open()

        // Back goes back inside the child first, then closes it
        shadowOf(second).setCanGoBack(true)
        activity.onBackPressed()
        // Back first calls goBack once inside the topmost child.
        assertEquals(1, shadowOf(second).goBackInvocations)
        shadowOf(second).setCanGoBack(false)
        activity.onBackPressed()
        // -1 means the child was removed. main stays GONE because the first child is still open.
        assertEquals(-1, container.indexOfChild(second))
        assertEquals(View.GONE, main.visibility)

        // window.close() of the last child shows the main view again
        shadowOf(first).webChromeClient.onCloseWindow(first)
        assertEquals(-1, container.indexOfChild(first))
        assertEquals(View.VISIBLE, main.visibility)
        // Closing the last child must not finish the activity.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun pageReadsTheDeviceId() {
        val bridge = shadowOf(launch().get().webView()).getJavascriptInterface("ObneRiaApp") as AppJsInterface
        assertEquals(app.deviceIdManager.getDeviceId(), bridge.getDeviceId())
        // Waits until the stub logs an app.json request carrying the same id as its device_id
        // parameter.
        Portal.await("app.json?device_id=${bridge.getDeviceId()}")
    }
}
