/*
 * Checks the generated view bindings for the two layouts. Inflating a binding must yield fields
 * that are the same objects as the views found by id, and binding a tree that lacks a required
 * view must throw a NullPointerException that names a missing id.
 */
package net.obneria.app

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import net.obneria.app.databinding.ActivityMainBinding
import net.obneria.app.databinding.DialogPopupBinding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * Inflating with the app's theme lets the theme attributes used by the layouts resolve.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_ObneRia)

    @Test
    fun bindingsBindTheirLayouts() {
        val main = ActivityMainBinding.inflate(LayoutInflater.from(context))
        assertSame(main.root.findViewById(R.id.webView), main.webView)
        assertSame(main.root.findViewById(R.id.btnRetry), main.btnRetry)
        val popup = DialogPopupBinding.inflate(LayoutInflater.from(context))
        assertSame(popup.root.findViewById(R.id.tv_popup_title), popup.tvPopupTitle)
        assertSame(popup.root.findViewById(R.id.btn_popup_close), popup.btnPopupClose)
    }

    @Test
    fun aLayoutThatLacksAViewNamesTheFirstMissing() {
        val root = FrameLayout(context)
        // Returns null when binding succeeds, and otherwise the message of the
        // NullPointerException that bind throws.
        fun missing() = try {
            ActivityMainBinding.bind(root)
            null
        } catch (e: NullPointerException) {
            e.message
        }
        assertEquals("Missing required view with ID: net.obneria.app:id/btnRetry", missing())

        // The root itself is not searched
        root.id = R.id.btnRetry
        assertEquals("Missing required view with ID: net.obneria.app:id/btnRetry", missing())

        // Once btnRetry and tvError exist, the message moves on to the next missing view,
        // errorLayout.
        root.addView(android.widget.Button(context).apply { id = R.id.btnRetry })
        root.addView(TextView(context).apply { id = R.id.tvError })
        assertEquals("Missing required view with ID: net.obneria.app:id/errorLayout", missing())
    }
}
