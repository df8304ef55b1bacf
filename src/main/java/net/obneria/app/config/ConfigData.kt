/*
 * Gson model of the config body: it maps short JSON keys to the web, version, maintenance, socket
 * and popup sections, and only popup is declared nullable.
 */
package net.obneria.app.config

import com.google.gson.annotations.SerializedName

data class ConfigData(
    @SerializedName("web")
    val web: WebConfig,
    
    @SerializedName("ver")
    val version: VersionConfig,
    
    @SerializedName("maint")
    val maintenance: MaintenanceConfig,
    
    @SerializedName("sock")
    val socket: SocketConfig,
    
    @SerializedName("pop")
    val popup: PopupConfig?
)
