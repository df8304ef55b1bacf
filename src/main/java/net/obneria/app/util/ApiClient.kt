/*
 * Tells the portal that a device has seen a popup, by sending one JSON POST through the shared
 * HttpClient; any non-success status is thrown as an IOException.
 */
package net.obneria.app.util

import java.io.IOException

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * Calls to the portal's API
 */
object ApiClient {

    private const val POPUP_SEEN_URL = "https://portal.example/private/v1/popup/seen"

    fun markPopupSeen(deviceId: String, popupId: Int) {
        val body = JSONObject()
            .put("device_id", deviceId)
            .put("popup_id", popupId)
            .toString()
            .toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(POPUP_SEEN_URL).post(body).build()
        // execute blocks the calling thread until the response arrives, so this call belongs off
        // the main thread, and use closes the response even when the status check throws.
        HttpClient.getInstance().newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Popup seen report failed: HTTP ${response.code}")
            }
        }
    }
}
