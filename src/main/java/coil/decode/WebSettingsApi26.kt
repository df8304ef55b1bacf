package coil.decode

import android.os.Build
import android.webkit.WebSettings

import androidx.annotation.RequiresApi

/**
 * The WebSettings member that Android O added
 */
@RequiresApi(Build.VERSION_CODES.O)
object WebSettingsApi26 {

    @JvmStatic
    fun configure(settings: WebSettings) {
        // Skips the Safe Browsing check, which favours loading speed
        settings.safeBrowsingEnabled = false
    }
}
