/*
 * Holds the config in flat form and checks whether the running app version meets the required
 * minimum. The companion's fromApiResponse builds it from the nested response. isAppVersionValid
 * passes the current and minimum version strings to compareVersions, which compares them one
 * dotted number at a time.
 */
package net.obneria.app.config

/**
 * Flattened configuration model
 */
data class AppConfig(
    val webUrl: String,
    val version: Int,
    val minAppVersion: String,
    val maintenance: Boolean,
    val maintenanceMsg: String?,
    val socketUrl: String,
    val popup: PopupConfig?,
    val timestamp: Long
) {
    /**
     * Compare version strings (e.g., "1.0.5" vs "1.0.3")
     * @return -1 if version1 < version2, 0 if equal, 1 if version1 > version2
     */
    private fun compareVersions(version1: String, version2: String): Int {
        // A segment that is not a number counts as 0, so "1.0.3-beta" is read as 1, 0, 0.
        val parts1 = version1.split(".").map { it.toIntOrNull() ?: 0 }
        val parts2 = version2.split(".").map { it.toIntOrNull() ?: 0 }
        
        val maxLength = maxOf(parts1.size, parts2.size)
        
        for (i in 0 until maxLength) {
            // A missing segment counts as 0, so "1.0" and "1.0.0" compare equal. "1.0.5" against
            // "1.0.3" first differs at index 2 and returns a positive value.
            val v1 = parts1.getOrElse(i) { 0 }
            val v2 = parts2.getOrElse(i) { 0 }
            
            if (v1 != v2) {
                return v1.compareTo(v2)
            }
        }
        
        return 0
    }
    
    /**
     * Check if current app version meets minimum requirement
     */
    fun isAppVersionValid(currentVersion: String): Boolean {
        return try {
            val comparison = compareVersions(currentVersion, minAppVersion)
            comparison >= 0  // current >= minimum
        } catch (e: Exception) {
            true  // If parsing fails, allow app to continue
        }
    }
    
    companion object {
        /**
         * Copies each nested field straight across; the popup stays nullable, and the timestamp
         * comes from the envelope rather than from the data body.
         */
        fun fromApiResponse(response: ApiConfigResponse): AppConfig {
            return AppConfig(
                webUrl = response.data.web.url,
                version = response.data.version.config,
                minAppVersion = response.data.version.minApp,
                maintenance = response.data.maintenance.enabled,
                maintenanceMsg = response.data.maintenance.message,
                socketUrl = response.data.socket.url,
                popup = response.data.popup,
                timestamp = response.timestamp
            )
        }
    }
}
