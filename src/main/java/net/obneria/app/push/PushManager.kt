/*
 * Keeps one Socket.IO connection to a push server and turns each push event into an
 * acknowledgment, a callback and a system notification. updateSocketUrl is the entry point: it
 * tears down any current socket and calls connect, which builds a new socket with the listeners
 * attached. After each connect the device registers itself. On an unplanned disconnect,
 * scheduleReconnect retries through updateSocketUrl with a growing delay. The listeners, the
 * reconnect coroutines and callers share isManuallyDisconnected, reconnectAttempts and
 * currentSocketUrl, and destroy ends everything.
 */
package net.obneria.app.push

import android.content.Context
import android.util.Log

import com.google.gson.Gson

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.net.URI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.obneria.app.util.DeviceIdManager

import org.json.JSONObject

/**
 * Push Manager
 * Handles Socket.IO connection, push notifications, and reconnection
 */
class PushManager(private val context: Context) {

    companion object {
        private const val TAG = "PushManager"
        private const val RECONNECT_DELAY_MS = 5000L  // 5 seconds
        /**
         * Caps both the client's built-in retries and the manual scheduleReconnect chain.
         */
        private const val MAX_RECONNECT_ATTEMPTS = 10
    }

    private var socket: Socket? = null
    private val deviceIdManager = DeviceIdManager(context)
    private val gson = Gson()

    // Coroutine scope for async operations
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // State
    private var isManuallyDisconnected = false

    private var reconnectAttempts = 0
    /**
     * Last URL passed to updateSocketUrl; scheduleReconnect reuses it.
     */
    private var currentSocketUrl: String? = null

    // Callback invoked for each received push
    var onPushReceived: ((PushPayload) -> Unit)? = null

    /**
     * Connect to push server
     */
    private fun connect(socketUrl: String) {
        try {
            // Cleared here because updateSocketUrl calls disconnect, which sets it, just before
            // connect.
            isManuallyDisconnected = false

            val options = IO.Options().apply {
                // The client's own reconnection is on here, alongside the manual
                // scheduleReconnect, which replaces the socket only if it is still down.
                reconnection = true
                reconnectionAttempts = MAX_RECONNECT_ATTEMPTS
                reconnectionDelay = RECONNECT_DELAY_MS
                // Connection timeout in milliseconds. WebSocket is tried first, then HTTP long
                // polling.
                timeout = 20000
                transports = arrayOf("websocket", "polling")
            }

            // The listener properties are initialized during construction, so they are set by the
            // time connect can be called.
            socket = IO.socket(URI.create(socketUrl), options).apply {
                // Connection events
                on(Socket.EVENT_CONNECT, connectListener)
                on(Socket.EVENT_DISCONNECT, disconnectListener)
                on(Socket.EVENT_CONNECT_ERROR, errorListener)

                // Push events
                on("push", pushListener)
                on("registered", registeredListener)
                on("pong_server", Emitter.Listener {
                    Log.d(TAG, "Pong received from server")
                })
            }

            socket?.connect()
            Log.d(TAG, "Connecting to $socketUrl")

        } catch (e: Exception) {
            // A malformed URL throws from URI.create. The socket then stays null, since
            // updateSocketUrl cleared it first.
            Log.e(TAG, "Error connecting to socket", e)
        }
    }

    /**
     * Disconnect from server
     */
    fun disconnect() {
        isManuallyDisconnected = true

        // Listeners come off before disconnect, so the resulting disconnect event cannot start a
        // reconnect and the old socket cannot feed events into this object.
        socket?.apply {
            off(Socket.EVENT_CONNECT, connectListener)
            off(Socket.EVENT_DISCONNECT, disconnectListener)
            off(Socket.EVENT_CONNECT_ERROR, errorListener)
            off("push", pushListener)
            off("registered", registeredListener)
            disconnect()
        }

        // With socket null, isConnected reports false and sendPing and the emits do nothing.
        socket = null
    }

    /**
     * Check if connected
     */
    val isConnected: Boolean
        get() = socket?.connected() == true

    /**
     * Send ping to server
     */
    fun sendPing() {
        socket?.emit("ping_client")
    }

    /**
     * Update WebSocket URL
     * Reconnects if the URL changed or the socket is not connected
     */
    fun updateSocketUrl(url: String) {
        // The same URL with a live socket is a no-op. Otherwise the old socket is torn down before
        // a new one is built, so at most one socket is held.
        if (url != currentSocketUrl || socket?.connected() != true) {
            disconnect()
            currentSocketUrl = url
            connect(url)
        }
    }

    // ==================== Event Listeners ====================

    private val connectListener = Emitter.Listener {
        Log.d(TAG, "Socket connected")
        // A successful connection restarts the scheduleReconnect backoff from its shortest delay.
        reconnectAttempts = 0

        // Register device after connection
        registerDevice()
    }

    private val disconnectListener = Emitter.Listener { args ->
        val reason = if (args.isNotEmpty()) args[0].toString() else "unknown"
        Log.d(TAG, "Socket disconnected: $reason")

        // Handle reconnection
        if (!isManuallyDisconnected) {
            // Not reached after disconnect(), since that sets the flag and also removes this
            // listener.
            scheduleReconnect()
        }
    }

    private val errorListener = Emitter.Listener { args ->
        val error = if (args.isNotEmpty()) args[0].toString() else "unknown"
        Log.e(TAG, "Socket error: $error")
    }

    private val registeredListener = Emitter.Listener { args ->
        try {
            // A missing argument or a payload that is not a JSONObject throws here and is caught
            // below.
            val data = args[0] as JSONObject
            val deviceId = data.getString("device_id")
            Log.d(TAG, "Device registered: $deviceId")
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing registered response", e)
        }
    }

    private val pushListener = Emitter.Listener { args ->
        try {
            val data = args[0] as JSONObject
            // Gson maps the JSON fields onto PushPayload by name. Ack, callback and notification
            // follow in that order, and an exception in any step skips the rest.
            val payload = gson.fromJson(data.toString(), PushPayload::class.java)

            Log.d(TAG, "Push received: ${payload.title}")

            // Send acknowledgment
            sendAcknowledgment(payload.id)

            // Notify callback
            onPushReceived?.invoke(payload)

            // Show notification
            NotificationHelper.showNotification(context, payload)

        } catch (e: Exception) {
            Log.e(TAG, "Error processing push", e)
        }
    }

    // ==================== Private Methods ====================

    private fun registerDevice() {
        try {
            val deviceId = deviceIdManager.getDeviceId()
            val data = JSONObject().apply {
                put("device_id", deviceId)
                put("platform", "android")
                put("app_version", "1.0.0")
            }

            // Emitted on every connect, including reconnects, so registration is repeated for each
            // new session.
            socket?.emit("register", data)
            Log.d(TAG, "Registering device: $deviceId")

        } catch (e: Exception) {
            Log.e(TAG, "Error registering device", e)
        }
    }

    private fun sendAcknowledgment(pushId: Int) {
        try {
            val data = JSONObject().apply {
                put("push_id", pushId)
            }
            // With no socket the ack is dropped without an error.
            socket?.emit("push_ack", data)
        } catch (e: Exception) {
            Log.e(TAG, "Error sending acknowledgment", e)
        }
    }

    private fun scheduleReconnect() {
        if (reconnectAttempts >= MAX_RECONNECT_ATTEMPTS) {
            Log.w(TAG, "Max reconnect attempts reached")
            return
        }

        // Linear backoff: attempt n waits 5000 × n ms, so the third attempt waits 15000 ms. After
        // the tenth, nothing more is scheduled until a connect resets the counter.
        reconnectAttempts++
        val delayMs = RECONNECT_DELAY_MS * reconnectAttempts

        scope.launch {
            delay(delayMs)
            // A disconnect() during the wait cancels this attempt.
            if (isManuallyDisconnected) return@launch
            currentSocketUrl?.let { url ->
                Log.d(TAG, "Reconnecting (attempt $reconnectAttempts)")
                updateSocketUrl(url)
            }
        }
    }

    /**
     * Clean up resources
     */
    fun destroy() {
        disconnect()
        // Cancelling the scope drops pending reconnect delays. Launches after this never run, so
        // the object cannot reconnect again.
        scope.cancel()
    }
}
