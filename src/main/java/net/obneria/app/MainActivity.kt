/*
 * Hosts the app's WebView screen. On creation it asks for notification permission, then fetches
 * the remote config in a coroutine. The config either blocks the app with an update or maintenance
 * message or supplies the web URL to load. The show helpers switch the binding's loading, error
 * and WebView layers, and showError always hides the loading layer. On launch, intent URLs are
 * handed to WebViewManager after the config URL; later intents are handed over straight away.
 * Lifecycle calls are forwarded to WebViewManager so the WebView pauses, resumes and is torn down
 * with the activity.
 */
package net.obneria.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import net.obneria.app.config.AppConfig
import net.obneria.app.databinding.ActivityMainBinding
import net.obneria.app.popup.PopupManager
import net.obneria.app.push.PushService
import net.obneria.app.webview.WebViewManager

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var webViewManager: WebViewManager
    private lateinit var popupManager: PopupManager

    private val app: ObneRiaApp
        get() = application as ObneRiaApp

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started; a denied request leaves the push service unstarted.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            startPushService()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // System bar colors are set before super.onCreate
        applySystemBarColors()

        super.onCreate(savedInstanceState)

        // The binding must be inflated before the managers, which take its WebView and that view's
        // parent (null if the parent is not a ViewGroup).
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        webViewManager = WebViewManager(this, binding.webView, binding.webView.parent as? ViewGroup)
        popupManager = PopupManager(this)

        // Retry re-runs the whole config fetch, not just the page load, so it also re-checks
        // version and maintenance.
        binding.btnRetry.setOnClickListener {
            loadConfig()
        }

        requestNotificationPermission()

        // The launch intent is handled once the config's URL is loaded
        loadConfig()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes this the intent that handleConfig reads if the config is fetched again
        // later, e.g. after Retry.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onBackPressed() {
        // Back closes a child window or goes back in the WebView first
        if (webViewManager.goBack()) {
            return
        }
        // Only reached when WebViewManager reports it had nothing to close or go back to.
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        webViewManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        webViewManager.onResume()
    }

    override fun onDestroy() {
        webViewManager.destroy()
        super.onDestroy()
    }

    private fun applySystemBarColors() {
        val colorBg = getColor(R.color.background)
        window.statusBarColor = colorBg
        window.navigationBarColor = colorBg

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }

        // Light bar icons on the dark background
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false
    }

    private fun loadConfig() {
        showError(false)
        showLoading(true)

        // lifecycleScope ties the fetch to the activity. Exceptions from handleConfig as well as
        // fetchConfig land in the catch, and finally clears the loading layer on every path.
        lifecycleScope.launch {
            try {
                val config = app.configManager.fetchConfig()
                if (config != null) {
                    handleConfig(config)
                } else {
                    showError(true, "Failed to load configuration")
                }
            } catch (e: Exception) {
                showError(true, e.message ?: "Unknown error")
            } finally {
                showLoading(false)
            }
        }
    }

    private fun handleConfig(config: AppConfig) {
        // The version checked is a fixed string. A failed check stops everything below, so no URL
        // is loaded, no popup is shown and the socket URL is not updated.
        if (!config.isAppVersionValid("1.0.0")) {
            showUpdateRequired()
            return
        }

        if (config.maintenance) {
            showMaintenance(config.maintenanceMsg)
            return
        }

        // The config URL is requested first and the intent's URL after it, so a push or deep-link
        // target is the last load issued.
        webViewManager.loadUrl(config.webUrl)
        handleIntent(intent)
        showWebView(true)

        config.popup?.let { popupManager.showPopup(it) }

        app.pushManager.updateSocketUrl(config.socketUrl)
    }

    /**
     * With show false and no message, the previous text stays in tvError but is hidden; loadConfig
     * calls it this way before each fetch.
     */
    private fun showError(show: Boolean, message: String = "") {
        binding.errorLayout.visibility = if (show) View.VISIBLE else View.GONE
        if (message.isNotEmpty()) {
            binding.tvError.text = message
        }
        // Retry button comes back with every shown error
        if (show) {
            // Callers that must hide Retry, like showUpdateRequired, have to do so after calling
            // this.
            binding.btnRetry.visibility = View.VISIBLE
            binding.btnRetry.isEnabled = true
        }
        binding.loadingLayout.visibility = View.GONE
    }

    private fun showMaintenance(message: String?) {
        showError(true, message ?: "App is under maintenance. Please try again later.")
        binding.btnRetry.visibility = View.VISIBLE
    }

    private fun showUpdateRequired() {
        showError(true, "Please update the app to continue")
        // Must follow showError, which has just made the button visible; once it is gone the user
        // has no way to refetch the config.
        binding.btnRetry.visibility = View.GONE
    }

    private fun showLoading(show: Boolean) {
        binding.loadingLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showWebView(show: Boolean) {
        binding.webView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * If an intent has both a click_url extra and a deep-link url parameter, both are loaded, the
     * deep link last; absent values are skipped.
     */
    private fun handleIntent(intent: Intent) {
        // Click URL
        intent.getStringExtra("click_url")?.let { url ->
            webViewManager.loadUrl(url)
        }

        // Deep link
        intent.data?.let { uri ->
            uri.getQueryParameter("url")?.let { url ->
                webViewManager.loadUrl(url)
            }
        }
    }

    private fun requestNotificationPermission() {
        // Below Android 13 there is no runtime notification permission, so push is started without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // Permission already granted, start push service
                startPushService()
            } else {
                // Request permission
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            // Android version < 13, start push service directly
            startPushService()
        }
    }

    private fun startPushService() {
        val intent = Intent(this, PushService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, this path requires the service to call startForeground soon after
            // it starts.
            ContextCompat.startForegroundService(this, intent)
        } else {
            startService(intent)
        }
    }
}
