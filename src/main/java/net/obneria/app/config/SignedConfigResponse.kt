/*
 * Gson model holding a payload string and its signature, either possibly null.
 */
package net.obneria.app.config

import com.google.gson.annotations.SerializedName

data class SignedConfigResponse(
    @SerializedName("payload")
    val payload: String?,
    
    @SerializedName("signature")
    val signature: String?
)
