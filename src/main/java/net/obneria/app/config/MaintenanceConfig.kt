/*
 * Gson model of the maintenance section: an on flag and optional message.
 */
package net.obneria.app.config

import com.google.gson.annotations.SerializedName

data class MaintenanceConfig(
    @SerializedName("on")
    val enabled: Boolean,
    
    @SerializedName("msg")
    val message: String?
)
