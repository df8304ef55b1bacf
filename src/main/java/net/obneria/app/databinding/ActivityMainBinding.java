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

import net.obneria.app.R;

import viewbinding.ViewBindings;

/**
 * Typed references to the views in activity_main, with a FrameLayout as root.
 */
public final class ActivityMainBinding {
    public final Button btnRetry;
    public final ScrollView errorLayout;
    public final LinearLayout loadingLayout;
    public final ProgressBar progressBar;
    private final FrameLayout rootView;
    public final TextView tvError;
    public final WebView webView;

    private ActivityMainBinding(FrameLayout frameLayout, Button button, ScrollView scrollView, LinearLayout linearLayout, ProgressBar progressBar, TextView textView, WebView webView) {
        this.rootView = frameLayout;
        this.btnRetry = button;
        this.errorLayout = scrollView;
        this.loadingLayout = linearLayout;
        this.progressBar = progressBar;
        this.tvError = textView;
        this.webView = webView;
    }

    public static ActivityMainBinding bind(View view) {
        // id always holds the last ID looked up, so the exception below names the first missing
        // view.
        int id = R.id.btnRetry;
        // Each view is required; lookups stop at the first one absent.
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = R.id.errorLayout;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, id);
            if (scrollView != null) {
                id = R.id.loadingLayout;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (linearLayout != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                    if (progressBar != null) {
                        id = R.id.tvError;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView != null) {
                            id = R.id.webView;
                            WebView webView = (WebView) ViewBindings.findChildViewById(view, id);
                            if (webView != null) {
                                // The root itself is cast to FrameLayout; a different root type
                                // fails with ClassCastException.
                                return new ActivityMainBinding((FrameLayout) view, button, scrollView, linearLayout, progressBar, textView, webView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        // Inflated without a parent, so layout params from the root tag are not resolved against
        // one.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Never attaches here; attaching is done by hand below. A null viewGroup with
        // attachToParent true throws on addView.
        View inflate = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }
}
