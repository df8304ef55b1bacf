/*
 * View binding for the dialog_popup layout. inflate builds the layout, adds it to a parent if
 * asked, and hands it to bind. bind looks up seven required child views by id, each lookup nested
 * in the previous one's success, and wraps them with the root CardView. The first view not found
 * ends the chain, and its id names it in a NullPointerException.
 */
package net.obneria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import net.obneria.app.R;

public final class DialogPopupBinding {
    public final Button btnPopupAction;
    public final ImageView btnPopupClose;
    public final FrameLayout imageContainer;
    public final ImageView ivPopupImage;
    private final CardView rootView;
    public final TextView tvPopupBody;
    public final TextView tvPopupDismiss;
    public final TextView tvPopupTitle;

    private DialogPopupBinding(CardView rootView, Button btnPopupAction, ImageView btnPopupClose, FrameLayout imageContainer, ImageView ivPopupImage, TextView tvPopupBody, TextView tvPopupDismiss, TextView tvPopupTitle) {
        this.rootView = rootView;
        this.btnPopupAction = btnPopupAction;
        this.btnPopupClose = btnPopupClose;
        this.imageContainer = imageContainer;
        this.ivPopupImage = ivPopupImage;
        this.tvPopupBody = tvPopupBody;
        this.tvPopupDismiss = tvPopupDismiss;
        this.tvPopupTitle = tvPopupTitle;
    }

    public static DialogPopupBinding bind(View view) {
        // id is reassigned before every lookup, so after a failed lookup it holds the missing one;
        // if imageContainer is absent, the message names R.id.imageContainer, and the later ids
        // are never checked.
        int id = R.id.btn_popup_action;
        Button btnPopupAction = ViewBindings.findChildViewById(view, id);
        if (btnPopupAction != null) {
            id = R.id.btn_popup_close;
            ImageView btnPopupClose = ViewBindings.findChildViewById(view, id);
            if (btnPopupClose != null) {
                id = R.id.imageContainer;
                FrameLayout imageContainer = ViewBindings.findChildViewById(view, id);
                if (imageContainer != null) {
                    id = R.id.iv_popup_image;
                    ImageView ivPopupImage = ViewBindings.findChildViewById(view, id);
                    if (ivPopupImage != null) {
                        id = R.id.tv_popup_body;
                        TextView tvPopupBody = ViewBindings.findChildViewById(view, id);
                        if (tvPopupBody != null) {
                            id = R.id.tv_popup_dismiss;
                            TextView tvPopupDismiss = ViewBindings.findChildViewById(view, id);
                            if (tvPopupDismiss != null) {
                                id = R.id.tv_popup_title;
                                TextView tvPopupTitle = ViewBindings.findChildViewById(view, id);
                                if (tvPopupTitle != null) {
                                    // The root is cast to CardView, so the layout's top view must
                                    // be one; any other type throws ClassCastException.
                                    return new DialogPopupBinding((CardView) view, btnPopupAction, btnPopupClose, imageContainer, ivPopupImage, tvPopupBody, tvPopupDismiss, tvPopupTitle);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id back into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static DialogPopupBinding inflate(LayoutInflater layoutInflater) {
        // This form inflates with no parent and does not attach.
        return inflate(layoutInflater, null, false);
    }

    public static DialogPopupBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach false uses the parent only for layout parameters; attaching is
        // done by hand below, so a null parent with attachToParent true fails on addView.
        View root = layoutInflater.inflate(R.layout.dialog_popup, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public CardView getRoot() {
        return this.rootView;
    }
}
