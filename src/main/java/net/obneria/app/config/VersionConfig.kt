/*
 * Gson model pairing an integer under key config with a minApp string.
 */
package net.obneria.app.config

import com.google.gson.annotations.SerializedName

data class VersionConfig(
    @SerializedName("config")
    val config: Int,
    
    @SerializedName("minApp")
    val minApp: String
)
