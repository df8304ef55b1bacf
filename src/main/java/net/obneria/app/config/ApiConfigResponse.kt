/*
 * Gson model of the raw config envelope: the config body, an optional signature string and a
 * timestamp.
 */
package net.obneria.app.config

import com.google.gson.annotations.SerializedName

data class ApiConfigResponse(
    @SerializedName("data")
    val data: ConfigData,
    
    @SerializedName("sig")
    val signature: String?,
    
    @SerializedName("ts")
    val timestamp: Long
)
