package net.obneria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import net.obneria.app.R;

import viewbinding.ViewBindings;

/**
 * Typed references to the views in dialog_popup, with a CardView as root.
 */
public final class DialogPopupBinding {
    public final Button btnPopupAction;
    public final ImageView btnPopupClose;
    public final FrameLayout imageContainer;
    public final ImageView ivPopupImage;
    private final CardView rootView;
    public final TextView tvPopupBody;
    public final TextView tvPopupDismiss;
    public final TextView tvPopupTitle;

    private DialogPopupBinding(CardView cardView, Button button, ImageView imageView, FrameLayout frameLayout, ImageView imageView2, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = cardView;
        this.btnPopupAction = button;
        this.btnPopupClose = imageView;
        this.imageContainer = frameLayout;
        this.ivPopupImage = imageView2;
        this.tvPopupBody = textView;
        this.tvPopupDismiss = textView2;
        this.tvPopupTitle = textView3;
    }

    public static DialogPopupBinding bind(View view) {
        // id tracks the current lookup so the error message reports the first missing view.
        int id = R.id.btn_popup_action;
        // All seven views are required; the nested checks stop at the first null.
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = R.id.btn_popup_close;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = R.id.imageContainer;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (frameLayout != null) {
                    id = R.id.iv_popup_image;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageView2 != null) {
                        id = R.id.tv_popup_body;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView != null) {
                            id = R.id.tv_popup_dismiss;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView2 != null) {
                                id = R.id.tv_popup_title;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView3 != null) {
                                    // The root view is cast to CardView; any other root type
                                    // throws ClassCastException.
                                    return new DialogPopupBinding((CardView) view, button, imageView, frameLayout, imageView2, textView, textView2, textView3);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup returned null; the message carries that view's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static DialogPopupBinding inflate(LayoutInflater layoutInflater) {
        // No parent: the dialog view stays detached until the caller adds it.
        return inflate(layoutInflater, null, false);
    }

    public static DialogPopupBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated with attachToParent false, then added by hand if asked; passing true with a
        // null viewGroup throws on addView.
        View inflate = layoutInflater.inflate(R.layout.dialog_popup, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public CardView getRoot() {
        return this.rootView;
    }
}
