/*
 * Fetches the app config from a remote JSON endpoint. It keeps the result in a five-minute memory
 * cache and also saves a copy in preferences. fetchConfig serves the memory copy while it is
 * fresh. Otherwise it sends a GET tagged with the device id on the IO dispatcher, parses the
 * envelope with Gson and converts it to AppConfig. A successful parse updates both caches. Every
 * failure returns the saved copy, or a built-in default when none can be read.
 */
package net.obneria.app.config

import android.content.Context
import android.util.Base64
import android.util.Log

import com.google.gson.Gson

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.obneria.app.util.DeviceIdManager
import net.obneria.app.util.HttpClient
import net.obneria.app.util.PrefsManager

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Manages remote JSON configuration with caching
 */
class ConfigManager(private val context: Context) {
    
    companion object {
        private const val CONFIG_URL = "https://portal.example/private/v1/app.json"
        /**
         * 5 * 60 * 1000 = 300000 ms.
         */
        private const val CACHE_DURATION_MS = 5 * 60 * 1000L // 5 minutes in memory cache
        
        // Placeholder RSA public key
        private const val RSA_PUBLIC_KEY = """-----BEGIN PUBLIC KEY-----
MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA
REPLACE_WITH_YOUR_ACTUAL_PUBLIC_KEY
IDAQAB
-----END PUBLIC KEY-----"""
    }
    
    private val gson = Gson()
    private val prefsManager = PrefsManager(context)
    private val deviceIdManager = DeviceIdManager(context)
    
    // Memory cache with timestamp (5-minute expiry)
    private var cachedConfig: AppConfig? = null
    /**
     * Wall-clock milliseconds of the last successful parse; it is read only together with a
     * non-null cachedConfig.
     */
    private var cacheTimestamp: Long = 0
    
    /**
     * Fetch remote configuration
     * @param forceRefresh Force fetch from server, bypassing cache
     * @return AppConfig object with flattened structure
     */
    suspend fun fetchConfig(forceRefresh: Boolean = false): AppConfig {
        // Check memory cache first (5-minute expiry)
        val currentTime = System.currentTimeMillis()
        // Copied to a local so that the null check and the returned value refer to the same
        // object.
        val memCache = cachedConfig
        // For example, a config stored at t = 1000 ms is reused until t = 300999 ms. forceRefresh
        // skips this check entirely.
        if (!forceRefresh && memCache != null && (currentTime - cacheTimestamp) < CACHE_DURATION_MS) {
            return memCache
        }
        
        // execute() below blocks the thread, so the network call and parsing are moved off the
        // caller's dispatcher.
        return withContext(Dispatchers.IO) {
            try {
                // Get device ID
                val deviceId = deviceIdManager.getDeviceId()
                
                // Build URL with device_id
                val url = CONFIG_URL.toHttpUrl().newBuilder()
                    .addQueryParameter("device_id", deviceId)
                    .build()
                
                val request = Request.Builder()
                    .url(url)
                    .addHeader("Accept", "application/json")
                    .build()
                
                val response = HttpClient.getInstance().newCall(request).execute()
                
                // A non-2xx status falls back without touching the memory cache, so the next call
                // tries the network again. The response is closed here because its body is never
                // read.
                if (!response.isSuccessful) {
                    Log.e("ConfigManager", "HTTP error: ${response.code}")
                    response.close()
                    // Return cached config on network error
                    return@withContext getCachedConfig() ?: getDefaultConfig()
                }
                
                // string() reads the whole body into memory; a null body takes the same fallback
                // as an HTTP error.
                val jsonString = response.body?.string() ?: return@withContext getCachedConfig() ?: getDefaultConfig()
                
                Log.d("ConfigManager", "Response: $jsonString")
                
                // Parse API response
                try {
                    val apiResponse = gson.fromJson(jsonString, ApiConfigResponse::class.java)
                    // Gson can leave a non-null Kotlin property null when the key is absent, so
                    // this check keeps fromApiResponse from failing on a missing "data" object.
                    if (apiResponse.data != null) {
                        // Convert to flattened AppConfig
                        val config = AppConfig.fromApiResponse(apiResponse)
                        Log.d("ConfigManager", "Parsed config: webUrl=${config.webUrl}, socketUrl=${config.socketUrl}")
                        
                        // Save to memory cache with timestamp
                        cachedConfig = config
                        // The cache age uses the device clock, not the server's ts value.
                        cacheTimestamp = System.currentTimeMillis()
                        
                        // Persist to SharedPreferences as fallback
                        saveConfigToPrefs(config)
                        
                        return@withContext config
                    }
                } catch (e: Exception) {
                    // A parse failure is logged and falls through to the fallback below instead of
                    // propagating.
                    Log.e("ConfigManager", "Failed to parse API response: ${e.message}")
                }
                
                // Return cached/default config when the response is unusable
                return@withContext getCachedConfig() ?: getDefaultConfig()
                
            } catch (e: Exception) {
                // This covers failures from the device id lookup, URL building and the network
                // call itself. Every such failure ends in the same fallback chain.
                Log.e("ConfigManager", "Error fetching config: ${e.message}")
                e.printStackTrace()
                // Return cached config on any error
                return@withContext getCachedConfig() ?: getDefaultConfig()
            }
        }
    }
    
    /**
     * Verify RSA signature
     */
    private fun verifySignature(data: String, signature: String): Boolean {
        return try {
            // Clean and decode public key
            val cleanedKey = RSA_PUBLIC_KEY
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replace("\\s".toRegex(), "")
            
            val keyBytes = Base64.decode(cleanedKey, Base64.DEFAULT)
            val keySpec = X509EncodedKeySpec(keyBytes)
            val keyFactory = KeyFactory.getInstance("RSA")
            val publicKey = keyFactory.generatePublic(keySpec)
            
            // Verify signature
            val sig = Signature.getInstance("SHA256withRSA")
            sig.initVerify(publicKey)
            sig.update(data.toByteArray())
            
            val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
            sig.verify(signatureBytes)
            
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * Get cached config from SharedPreferences
     */
    private fun getCachedConfig(): AppConfig? {
        return try {
            val json = prefsManager.getCachedConfig()
            // Missing, empty or unparsable stored JSON all yield null, which sends callers on to
            // getDefaultConfig.
            if (json != null && json.isNotEmpty()) {
                gson.fromJson(json, AppConfig::class.java)
            } else null
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * Save config to SharedPreferences
     */
    private fun saveConfigToPrefs(config: AppConfig) {
        try {
            // The flattened AppConfig is stored, not the raw envelope, so getCachedConfig can read
            // it back directly. A failure here is only printed, and the memory cache still holds
            // the config.
            val json = gson.toJson(config)
            prefsManager.setCachedConfig(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Get default fallback config
     */
    private fun getDefaultConfig(): AppConfig {
        // A new default is built on every call and is never cached. Its timestamp is in seconds
        // (current milliseconds / 1000).
        return AppConfig(
            webUrl = "https://portal.example/",
            version = 1,
            minAppVersion = "1.0.0",
            maintenance = false,
            maintenanceMsg = null,
            socketUrl = "https://portal.example",
            popup = null,
            timestamp = System.currentTimeMillis() / 1000
        )
    }
}
