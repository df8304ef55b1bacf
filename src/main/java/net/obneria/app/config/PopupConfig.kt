/*
 * Gson model for one popup, mapping short JSON keys such as img, btn and dismiss to named fields;
 * imageUrl and buttonUrl may be null.
 */
package net.obneria.app.config

import com.google.gson.annotations.SerializedName

data class PopupConfig(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("title")
    val title: String,
    
    @SerializedName("body")
    val body: String,
    
    @SerializedName("img")
    val imageUrl: String?,
    
    @SerializedName("btn")
    val buttonText: String,
    
    @SerializedName("url")
    val buttonUrl: String?,
    
    @SerializedName("dismiss")
    val dismissible: Boolean
)
