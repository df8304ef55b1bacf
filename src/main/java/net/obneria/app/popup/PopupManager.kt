/*
 * Shows a PopupConfig as a centered, dimmed dialog and reports to the API once it has been seen.
 * showPopup closes any dialog held in currentDialog, then builds, fills, stores and shows a new
 * one. Every close path ends in the dialog's dismiss listener, which calls markPopupSeen and
 * clears currentDialog. Reports run on a background coroutine and failures are only logged.
 */
package net.obneria.app.popup

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import coil.load

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import net.obneria.app.R
import net.obneria.app.config.PopupConfig
import net.obneria.app.util.ApiClient
import net.obneria.app.util.DeviceIdManager

/**
 * Manages popup display and interaction logic
 */
class PopupManager(private val context: Context) {
    
    companion object {
        private const val TAG = "PopupManager"
    }
    
    private val deviceIdManager = DeviceIdManager(context)
    /**
     * Background scope for API calls; SupervisorJob keeps one failed launch from cancelling the
     * others.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Dialog now on screen, or null; lets a new popup or dismissCurrentPopup close it first.
     */
    private var currentDialog: Dialog? = null
    
    /**
     * Display a popup configuration
     */
    fun showPopup(popup: PopupConfig) {
        // Dismiss any existing popup
        dismissCurrentPopup()
        
        val dialog = Dialog(context, R.style.PopupDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A non-dismissible popup ignores Back and outside touches, so only the action button
        // closes it.
        dialog.setCancelable(popup.dismissible)
        dialog.setCanceledOnTouchOutside(popup.dismissible)
        
        // Inflate custom layout
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_popup, null)
        dialog.setContentView(view)
        
        // Set dialog window properties
        dialog.window?.apply {
            // Transparent window background so only the inflated layout is drawn, not the default
            // dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            
            // Add dim background
            setDimAmount(0.6f)
            // FLAG_DIM_BEHIND makes the 0.6 dim amount apply, darkening the screen behind the
            // dialog.
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        
        // Find views
        val titleView = view.findViewById<TextView>(R.id.tv_popup_title)
        val bodyView = view.findViewById<TextView>(R.id.tv_popup_body)
        val imageView = view.findViewById<ImageView>(R.id.iv_popup_image)
        val imageContainer = view.findViewById<View>(R.id.imageContainer)
        val actionButton = view.findViewById<Button>(R.id.btn_popup_action)
        val closeButton = view.findViewById<ImageView>(R.id.btn_popup_close)
        
        // Set content
        titleView.text = popup.title
        bodyView.text = popup.body
        
        // Load image if available
        if (!popup.imageUrl.isNullOrEmpty()) {
            imageContainer.visibility = View.VISIBLE
            // Coil loads asynchronously, showing the placeholder while loading and again if the
            // load fails.
            imageView.load(popup.imageUrl) {
                crossfade(true)
                placeholder(R.drawable.placeholder_image)
                error(R.drawable.placeholder_image)
            }
        } else {
            imageContainer.visibility = View.GONE
        }
        
        // Set button
        actionButton.text = popup.buttonText
        actionButton.setOnClickListener {
            // Open browser with URL
            if (popup.buttonUrl != null) {
                // With a null buttonUrl this is skipped and the button only dismisses.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(popup.buttonUrl))
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Catching this keeps a URL no installed app can open from crashing; the
                    // dialog still closes.
                    Log.e(TAG, "No app opens popup URL: ${popup.buttonUrl}")
                }
            }
            dialog.dismiss()
        }
        
        // Set close button (only visible if dismissible)
        if (popup.dismissible) {
            closeButton.visibility = View.VISIBLE
            closeButton.setOnClickListener {
                markPopupSeen(popup.id)
                dialog.dismiss()
            }
        } else {
            // Without the close button, the action button is the only way out of a non-dismissible
            // popup.
            closeButton.visibility = View.GONE
        }
        
        // Handle dialog dismiss
        dialog.setOnDismissListener {
            // Runs for the action button, close button, Back, outside touch and
            // dismissCurrentPopup alike.
            markPopupSeen(popup.id)
            currentDialog = null
        }
        
        // Show dialog
        currentDialog = dialog
        dialog.show()
        
        Log.d(TAG, "Showing popup: ${popup.title} (id=${popup.id})")
    }
    
    /**
     * Mark popup as seen via API
     */
    private fun markPopupSeen(popupId: Int) {
        scope.launch {
            try {
                val deviceId = deviceIdManager.getDeviceId()
                ApiClient.markPopupSeen(deviceId, popupId)
                Log.d(TAG, "Marked popup $popupId as seen")
            } catch (e: Exception) {
                // Failures are only logged and the call is not retried.
                Log.e(TAG, "Error marking popup seen: ${e.message}")
            }
        }
    }
    
    /**
     * Dismiss current popup if showing
     */
    fun dismissCurrentPopup() {
        // Dismissing fires the dialog's listener, so the closed popup is reported as seen; no-op
        // when nothing shows.
        currentDialog?.dismiss()
        currentDialog = null
    }
}
