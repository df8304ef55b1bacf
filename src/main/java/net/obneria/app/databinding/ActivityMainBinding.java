/*
 * View binding for the activity_main layout. inflate builds the layout, adds it to a parent if
 * asked, and hands it to bind. bind looks up six required child views by id, each lookup nested in
 * the previous one's success, and wraps them with the root FrameLayout. The first view not found
 * ends the chain and is named in a NullPointerException.
 */
package net.obneria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import net.obneria.app.R;

public final class ActivityMainBinding {
    public final Button btnRetry;
    public final ScrollView errorLayout;
    public final LinearLayout loadingLayout;
    public final ProgressBar progressBar;
    private final FrameLayout rootView;
    public final TextView tvError;
    public final WebView webView;

    private ActivityMainBinding(FrameLayout rootView, Button btnRetry, ScrollView errorLayout, LinearLayout loadingLayout, ProgressBar progressBar, TextView tvError, WebView webView) {
        this.rootView = rootView;
        this.btnRetry = btnRetry;
        this.errorLayout = errorLayout;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.tvError = tvError;
        this.webView = webView;
    }

    public static ActivityMainBinding bind(View view) {
        // Each id is stored before its lookup, so after a failed lookup it holds exactly the
        // missing one; if errorLayout is absent, id is still R.id.errorLayout when control falls
        // through to the throw.
        int id = R.id.btnRetry;
        Button btnRetry = ViewBindings.findChildViewById(view, id);
        if (btnRetry != null) {
            id = R.id.errorLayout;
            ScrollView errorLayout = ViewBindings.findChildViewById(view, id);
            if (errorLayout != null) {
                id = R.id.loadingLayout;
                LinearLayout loadingLayout = ViewBindings.findChildViewById(view, id);
                if (loadingLayout != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
                    if (progressBar != null) {
                        id = R.id.tvError;
                        TextView tvError = ViewBindings.findChildViewById(view, id);
                        if (tvError != null) {
                            id = R.id.webView;
                            WebView webView = ViewBindings.findChildViewById(view, id);
                            if (webView != null) {
                                // The root is cast to FrameLayout, so the layout's top view must
                                // be one; any other type throws ClassCastException.
                                return new ActivityMainBinding((FrameLayout) view, btnRetry, errorLayout, loadingLayout, progressBar, tvError, webView);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id back into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach false uses the parent only for layout parameters; attaching is
        // done by hand below, so a null parent with attachToParent true fails on addView.
        View root = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }
}
