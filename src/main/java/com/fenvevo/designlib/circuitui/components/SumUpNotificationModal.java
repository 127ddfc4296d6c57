/*
 * Base for a modal notification dialog whose content comes entirely from subclass getters.
 * onCreateView picks one of four layouts from the modal type, makes the dialog window transparent
 * and untitled, and inflates the layout. onViewCreated then finds the image, title, description
 * and two buttons in that layout, fills them from the getters, and wires each button to run its
 * action and then close the dialog. The view fields are assigned only in onViewCreated, so they
 * can be used only after the framework has called onCreateView and then onViewCreated.
 */
package com.fenvevo.designlib.circuitui.components;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenvevo.designlib.circuitui.R;
import app.ui.style.ActionListener;
import app.ui.style.SlideDirection;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

abstract public class SumUpNotificationModal extends DialogFragment {

    /**
     * These view references stay unset until onViewCreated. Each later read goes through a null
     * check that throws an uninitialized-property exception, so a read before the view exists
     * fails with the field's name rather than a bare NullPointerException.
     */
    private ImageView image;
    private TextView title;
    private TextView description;
    private SumUpButton primaryButton;
    private SumUpButton secondaryButton;

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        int layoutId;
        // The subclass's modal type is the only input to the layout choice. Each of the four
        // constants maps to its own layout resource, and a null type makes this enum switch throw
        // a NullPointerException.
        switch (getNotificationModalType()) {
            case HORIZONTAL:
                layoutId = R.layout.notification_modal_horizontal;
                break;
            case HORIZONTAL_DESTRUCTIVE:
                layoutId = R.layout.notification_modal_horizontal_destructive;
                break;
            case VERTICAL:
                layoutId = R.layout.notification_modal_vertical;
                break;
            case VERTICAL_DESTRUCTIVE:
                layoutId = R.layout.notification_modal_vertical_destructive;
                break;
            // This branch runs only for a type outside the four handled constants, and it aborts
            // view creation instead of inflating nothing.
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Clearing the window background to transparent leaves the inflated layout's own shape as
        // the visible dialog surface.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Window features can only be requested before the dialog's content is set, so the
        // no-title request has to run here, while the view is still being created.
        dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }

        return inflater.inflate(layoutId, container);
    }

    @Override public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Each lookup is checked for null before the cast, so a layout missing one of these ids
        // fails here with the lookup named. The casts require the layout to declare an ImageView,
        // two TextViews and two SumUpButton views under these ids.
        View imageView = view.findViewById(R.id.notification_modal_image);
        Intrinsics.checkNotNullExpressionValue(imageView, "findViewById(R.id.notification_modal_image)");
        this.image = (ImageView) imageView;
        View titleView = view.findViewById(R.id.notification_modal_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(R.id.notification_modal_title)");
        this.title = (TextView) titleView;
        View descriptionView = view.findViewById(R.id.notification_modal_description);
        Intrinsics.checkNotNullExpressionValue(descriptionView, "findViewById(R.id.notification_modal_description)");
        this.description = (TextView) descriptionView;
        View primaryButtonView = view.findViewById(R.id.sumup_notification_modal_positive_button);
        Intrinsics.checkNotNullExpressionValue(primaryButtonView, "findViewById(R.id.sumup_\u2026on_modal_positive_button)");
        this.primaryButton = (SumUpButton) primaryButtonView;
        View secondaryButtonView = view.findViewById(R.id.sumup_notification_modal_negative_button);
        Intrinsics.checkNotNullExpressionValue(secondaryButtonView, "findViewById(R.id.sumup_\u2026on_modal_negative_button)");
        this.secondaryButton = (SumUpButton) secondaryButtonView;
        // A null drawable skips the call and leaves whatever image the layout itself declares.
        Drawable drawable = this.getImageDrawable();
        if (drawable != null) {
            ImageView imageTarget = this.image;
            if (imageTarget == null) {
                Intrinsics.throwUninitializedPropertyAccessException("image");
            }

            imageTarget.setImageDrawable(drawable);
        }

        // The title, description and button labels are each read from their getter once per view
        // creation, so later changes to a getter's result do not show until the view is rebuilt.
        TextView textView = this.title;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
        }

        textView.setText(this.getTitleText());
        textView = this.description;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("description");
        }

        textView.setText(this.getDescriptionText());
        Button button = this.primaryButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("primaryButton");
        }

        button.setText(this.getPrimaryButtonText());
        button = this.secondaryButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondaryButton");
        }

        button.setText(this.getSecondaryButtonText());
        Button clickableButton = this.primaryButton;
        if (clickableButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("primaryButton");
        }

        // The action getter is called at click time, not when the listener is set, so a subclass
        // can return a different listener later. The action runs before dismiss, so it still sees
        // the dialog attached.
        clickableButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                getPrimaryButtonAction().onAction();
                dismiss();
            }
        });
        clickableButton = this.secondaryButton;
        if (clickableButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondaryButton");
        }

        // The secondary button follows the same order as the primary one: run the action first,
        // then dismiss.
        clickableButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                getSecondaryButtonAction().onAction();
                dismiss();
            }
        });
    }

    /**
     * Subclasses supply all content through these getters. getImageDrawable may return null, while
     * the text getters are passed straight to setText.
     */
    public abstract String getDescriptionText();
    public abstract String getTitleText();
    public abstract SlideDirection getNotificationModalType();
    public abstract ActionListener getPrimaryButtonAction();
    public abstract String getPrimaryButtonText();
    public abstract ActionListener getSecondaryButtonAction();
    public abstract String getSecondaryButtonText();
    public abstract Drawable getImageDrawable();

}
