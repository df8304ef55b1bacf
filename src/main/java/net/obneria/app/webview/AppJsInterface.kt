/*
 * Exposes the install's device id to page scripts, since the page can call only methods that carry
 * the JavascriptInterface annotation.
 */
package net.obneria.app.webview

import android.content.Context
import android.webkit.JavascriptInterface

import net.obneria.app.ObneRiaApp

/**
 * Offered to the page as "ObneRiaApp"
 */
class AppJsInterface(context: Context, private val app: ObneRiaApp) {

    @JavascriptInterface
    fun getDeviceId(): String = app.deviceIdManager.getDeviceId()
}
