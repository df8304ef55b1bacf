/*
 * Holds one push message that Gson reads from JSON through the annotated keys; the image and click
 * links may be absent.
 */
package net.obneria.app.push

import com.google.gson.annotations.SerializedName

data class PushPayload(
    @SerializedName("id")
    val id: Int,

    @SerializedName("title")
    val title: String,

    @SerializedName("body")
    val body: String,

    @SerializedName("image_url")
    val imageUrl: String?,

    @SerializedName("click_url")
    val clickUrl: String?
)
