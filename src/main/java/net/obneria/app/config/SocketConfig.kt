/*
 * Gson model holding a single url string read from JSON key url.
 */
package net.obneria.app.config

import com.google.gson.annotations.SerializedName

data class SocketConfig(
    @SerializedName("url")
    val url: String
)
