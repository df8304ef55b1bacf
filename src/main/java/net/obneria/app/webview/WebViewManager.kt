package net.obneria.app.webview

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import net.obneria.app.ObneRiaApp

class WebViewManager(
    private val context: Context,
    private val webView: WebView,
    private val webViewContainer: ViewGroup? = null,
    private val loadingCallback: LoadingCallback? = null
) {
    
    companion object {
        private const val TAG = "WebViewManager"
        private const val JS_INTERFACE_NAME = "ObneRiaApp"
        
        // External application schemes that should be opened in their respective apps
        private val EXTERNAL_SCHEMES = listOf(
            "tel:", "mailto:", "sms:", "whatsapp:", "tg:", 
            "fb:", "fb-messenger:", "instagram:", "twitter:"
        )
        
        // Social media and external domains that should open in external browser
        private val EXTERNAL_SOCIAL_DOMAINS = listOf(
            "t.me",
            "telegram.me",
            "telegram.org",
            "facebook.com",
            "fb.com",
            "fb.me",
            "m.facebook.com",
            "www.facebook.com",
            "messenger.com",
            "m.me",
            "instagram.com",
            "www.instagram.com",
            "twitter.com",
            "x.com",
            "mobile.twitter.com",
            "whatsapp.com",
            "wa.me",
            "api.whatsapp.com",
            "tiktok.com",
            "vm.tiktok.com",
            "youtube.com",
            "youtu.be",
            "m.youtube.com",
            "linkedin.com",
            "www.linkedin.com",
            "snapchat.com",
            "discord.gg",
            "discord.com",
            "reddit.com",
            "www.reddit.com",
            "pinterest.com",
            "viber.com",
            "wechat.com",
            "line.me",
            "signal.org"
        )
    }
    
    interface LoadingCallback {
        fun onPageStarted(url: String?)
        fun onPageFinished(url: String?)
        fun onProgressChanged(progress: Int)
        fun onReceivedError(errorCode: Int, description: String?)
    }
    
    // Child WebViews for window.open popups
    private val childWebViews = mutableListOf<WebView>()
    
    init {
        setupWebView()
    }
    
    private fun getApp(): ObneRiaApp {
        return context.applicationContext as ObneRiaApp
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Enable hardware acceleration
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        
        // Configure WebView settings
        webView.settings.apply {
            // Enable JavaScript
            javaScriptEnabled = true
            
            // Enable DOM storage
            domStorageEnabled = true
            
            // Allow file access
            allowFileAccess = true
            allowContentAccess = true
            
            // Prefer cached content
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            
            // Allow mixed content
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            
            // Disable zoom controls
            builtInZoomControls = false
            displayZoomControls = false
            
            // Append app identifier to user agent
            userAgentString = userAgentString + " ObneRiaApp/1.0.0"
            
            // Enable responsive design
            useWideViewPort = true
            loadWithOverviewMode = true
            
            // Disable zoom by pinch
            setSupportZoom(false)
            
            // Enable multi-window (popup) support for window.open / target="_blank"
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            
            // Allow media autoplay and enable database storage
            mediaPlaybackRequiresUserGesture = false
            databaseEnabled = true
            
            // Set render priority for faster loading
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            
            // Enable image loading
            loadsImagesAutomatically = true
            blockNetworkImage = false
            
            // Settings available from Android O
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = false
            }
        }
        
        // Set scrollbar fade
        webView.isScrollbarFadingEnabled = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        
        // Add JavaScript interface for App communication
        webView.addJavascriptInterface(
            AppJsInterface(context, getApp()),
            JS_INTERFACE_NAME
        )
        
        // Set WebViewClient
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString() ?: return false
                val uri = request.url
                
                // Handle external schemes (tel:, mailto:, etc.)
                if (isExternalScheme(url)) {
                    openExternally(url)
                    return true
                }
                
                // Handle Telegram and other social media links
                if (isSocialMediaUrl(uri)) {
                    openExternally(url)
                    return true
                }
                
                // Handle Android intent URLs
                if (url.startsWith("intent:")) {
                    handleIntentUrl(url)
                    return true
                }
                
                return false
            }
            
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loadingCallback?.onPageStarted(url)
            }
            
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadingCallback?.onPageFinished(url)
            }
            
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only handle main frame errors
                if (request?.isForMainFrame == true) {
                    loadingCallback?.onReceivedError(
                        error?.errorCode ?: -1,
                        error?.description?.toString()
                    )
                }
            }
        }
        
        // Set WebChromeClient
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                loadingCallback?.onProgressChanged(newProgress)
            }
            
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                Log.d(TAG, "onCreateWindow called: isDialog=$isDialog, isUserGesture=$isUserGesture")
                
                // Create a new child WebView for the popup
                val childWebView = createChildWebView()
                
                // Add it as a full-screen overlay in the same container
                val parent = webViewContainer ?: (webView.parent as? ViewGroup)
                parent?.let { p ->
                    p.addView(childWebView, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ))
                    
                    // Hide the parent (main) WebView while the popup is shown
                    webView.visibility = View.GONE
                    
                    // Track the child WebView
                    childWebViews.add(childWebView)
                    
                    // Complete the transport
                    val transport = resultMsg?.obj as? WebView.WebViewTransport
                    transport?.webView = childWebView
                    resultMsg?.sendToTarget()
                    
                    Log.d(TAG, "Child WebView created. Total children: ${childWebViews.size}")
                    return true
                }
                return false
            }
            
            override fun onCloseWindow(window: WebView?) {
                Log.d(TAG, "onCloseWindow called")
                closeChildWebView(window)
            }
            
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                result?.confirm()
                return true
            }
            
            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }
        }
    }
    
    /**
     * Create a new child WebView for window.open / popups
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun createChildWebView(): WebView {
        return WebView(context).apply {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                allowContentAccess = true
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                builtInZoomControls = false
                displayZoomControls = false
                useWideViewPort = true
                loadWithOverviewMode = true
                setSupportZoom(false)
                setSupportMultipleWindows(true)
                javaScriptCanOpenWindowsAutomatically = true
                mediaPlaybackRequiresUserGesture = false
                databaseEnabled = true
                
                // Append app identifier to user agent
                userAgentString = userAgentString + " ObneRiaApp/1.0.0"
            }
            
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url?.toString() ?: return false
                    val uri = request.url
                    if (isExternalScheme(url)) {
                        openExternally(url)
                        return true
                    }
                    if (isSocialMediaUrl(uri)) {
                        openExternally(url)
                        return true
                    }
                    if (url.startsWith("intent:")) {
                        handleIntentUrl(url)
                        return true
                    }
                    return false
                }
            }
            
            webChromeClient = object : WebChromeClient() {
                override fun onCloseWindow(window: WebView?) {
                    closeChildWebView(window)
                }
            }
        }
    }
    
    /**
     * Close a child WebView and show the parent
     */
    private fun closeChildWebView(window: WebView?) {
        val targetWindow = window ?: childWebViews.lastOrNull() ?: return
        if (childWebViews.contains(targetWindow)) {
            val parent = webViewContainer ?: (webView.parent as? ViewGroup)
            parent?.removeView(targetWindow)
            targetWindow.stopLoading()
            targetWindow.destroy()
            childWebViews.remove(targetWindow)
            
            Log.d(TAG, "Child WebView closed. Remaining children: ${childWebViews.size}")
            
            // Show parent if no more child windows
            if (childWebViews.isEmpty()) {
                webView.visibility = View.VISIBLE
            }
        }
    }
    
    /**
     * Get the currently active WebView (last child or main)
     */
    private fun getActiveWebView(): WebView {
        return childWebViews.lastOrNull() ?: webView
    }
    
    /**
     * Check if URL has external scheme
     */
    private fun isExternalScheme(url: String): Boolean {
        val lowerUrl = url.lowercase()
        return EXTERNAL_SCHEMES.any { lowerUrl.startsWith(it) }
    }
    
    /**
     * Check if URL is from external social media domain
     */
    private fun isSocialMediaUrl(uri: Uri): Boolean {
        val host = uri.host?.lowercase() ?: return false
        return EXTERNAL_SOCIAL_DOMAINS.any { domain ->
            host == domain || host.endsWith(".$domain")
        }
    }
    
    /**
     * Open URL in external browser/app
     */
    private fun openExternally(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app found for this URL, try to open in browser
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                context.startActivity(browserIntent)
            } catch (ex: Exception) {
                Log.e(TAG, "Cannot open URL: $url", ex)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error opening URL: $url", e)
        }
    }
    
    /**
     * Handle Android intent URLs
     */
    private fun handleIntentUrl(url: String) {
        try {
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                // Fall back to the Play Store page of the target package
                val fallbackUrl = intent.`package`?.let { pkg ->
                    "https://play.google.com/store/apps/details?id=$pkg"
                }
                if (fallbackUrl != null) {
                    val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
                    context.startActivity(fallbackIntent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Load a URL in the main WebView
     */
    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }
    
    /**
     * Execute JavaScript in the WebView
     */
    fun executeJs(script: String, callback: ((String) -> Unit)? = null) {
        webView.evaluateJavascript(script) { result ->
            callback?.invoke(result ?: "")
        }
    }
    
    /**
     * Reload the WebView
     */
    fun reload() {
        webView.reload()
    }
    
    /**
     * Check if WebView can go back
     */
    fun canGoBack(): Boolean {
        if (childWebViews.isNotEmpty()) {
            return true // We can always close the child window
        }
        return getActiveWebView().canGoBack()
    }
    
    /**
     * Handle go back action, returns true if handled
     */
    fun goBack(): Boolean {
        // If there are child windows, go back in the last one or close it
        if (childWebViews.isNotEmpty()) {
            val lastChild = childWebViews.last()
            if (lastChild.canGoBack()) {
                lastChild.goBack()
                return true
            } else {
                // Cannot go back in popup, close it
                closeChildWebView(lastChild)
                return true
            }
        }
        
        // Normal back navigation on main WebView
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }
    
    /**
     * Check if there are any child windows
     */
    fun hasChildWindows(): Boolean {
        return childWebViews.isNotEmpty()
    }
    
    /**
     * Get count of child windows
     */
    fun getChildWindowCount(): Int {
        return childWebViews.size
    }
    
    /**
     * Handle WebView lifecycle - onPause
     */
    fun onPause() {
        webView.onPause()
        childWebViews.forEach { it.onPause() }
    }
    
    /**
     * Handle WebView lifecycle - onResume
     */
    fun onResume() {
        webView.onResume()
        childWebViews.forEach { it.onResume() }
    }
    
    /**
     * Clean up WebView resources
     */
    fun destroy() {
        // Clean up all child WebViews
        val parent = webViewContainer ?: (webView.parent as? ViewGroup)
        childWebViews.forEach { child ->
            parent?.removeView(child)
            child.stopLoading()
            child.destroy()
        }
        childWebViews.clear()
        
        // Clean up main WebView
        webView.destroy()
    }
}
