/*
 * Builds a preview row in code: an icon, an overline title, a medium value text and a chevron,
 * plus a rounded thumbnail that spans the whole container. createViews makes the child views and
 * their constraints, and applyAttributes then fills them from XML. The two display states swap by
 * toggling contentGroup against thumbnailView. setThumbnailUrl loads a bitmap with Glide and shows
 * it in place of the row, and falls back to the row on empty input or on a failed load. The
 * thumbnailRequest counter is shared with the Glide callbacks so that only the result of the
 * latest call is applied.
 */
package com.renrarex.online.core.components.container;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import app.attrs.StyleableAttributeIds;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

public class PreviewLayout extends ContainerLayout {


    private ImageView iconView;
    private TextView titleView;
    private TextView valueView;
    private ShapeableImageView thumbnailView;
    private Group contentGroup;
    /**
     * Number of the latest setThumbnailUrl call. Each call increments it, and its callbacks act
     * only if it still matches, so a slow earlier load cannot overwrite a later one.
     */
    private int thumbnailRequest;


    public PreviewLayout(Context context) {
        super(context);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initViews() {

    }

    /**
     * Shows the icon, title, value and chevron row and hides the thumbnail; used both for an empty
     * URL and for a failed load.
     */
    private void showPlaceholder() {

        setVisibility(thumbnailView, View.GONE);

        setVisibility(contentGroup, View.VISIBLE);

        // The title is made visible only when it holds at least one character, so an empty title
        // takes no space.
        setVisibility(titleView, (titleView != null && titleView.getText() != null && titleView.getText().length() > 0 ? View.VISIBLE : View.GONE));

    }


    /**
     * Swaps the row out for the thumbnail; it is called only after a bitmap has been set on
     * thumbnailView.
     */
    private void showThumbnail() {

        setVisibility(contentGroup, View.GONE);

        setVisibility(thumbnailView, View.VISIBLE);

    }


    /**
     * Reads icon, icon tint, title and value from XML and writes them into the views made by
     * createViews, so those views must already exist.
     */
    @Override
    protected void applyAttributes(AttributeSet attrs, int defStyleAttr) {

        int icon = 0;
        String title = "";
        String value = "";
        ColorStateList iconColor = null;
        // Set only by icon, title or value; a tint alone does not count, so the edit-mode sample
        // still appears.
        boolean appliedAttr = false;

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.PreviewLayout, defStyleAttr, 0);

            // 0: icon, 1: icon tint, 2: title, 3: value
            if (a.hasValue(0)) {
                icon = a.getResourceId(0, 0);
                appliedAttr = true;
            }
            if (a.hasValue(1)) {
                iconColor = a.getColorStateList(1);
            }
            if (a.hasValue(2)) {
                title = a.getString(2);
                appliedAttr = true;
            }
            if (a.hasValue(3)) {
                value = a.getString(3);
                appliedAttr = true;
            }
            a.recycle();
        }

        // In the layout editor with none of those attributes, sample content is shown so the
        // preview is not blank.
        if (!appliedAttr && isInEditMode()) {
            icon = R.drawable.ic_menu_pdf;
            title = "Title";
            value = "document.pdf";
        }

        setImageRes(iconView, icon);
        setImageTint(iconView, iconColor);
        setTextOrEmpty(titleView, title);
        setTextOrEmpty(valueView, value);

    }


    /**
     * Creates the children with generated ids, wires them with one ConstraintSet, and applies
     * default padding and style only where none was given.
     */
    @Override
    protected void createViews() {

        int cornerRadius = dimenToPixels(R.dimen.button_radius);
        int imageCornerRadius = dimenToPixels(R.dimen.button_radius);
        int spacing = dimenToPixels(R.dimen.spacing_s);
        int iconSize = dpToPixels(32);

        int containerId = ConstraintSet.PARENT_ID;
        int idIcon = View.generateViewId();
        int idTitle = View.generateViewId();
        int idValue = View.generateViewId();
        int idChevron = View.generateViewId();
        int idThumbnail = View.generateViewId();

        // The icon is a fixed 32 dp square; title and value use width 0 so their constraints
        // stretch them between the icon and the chevron.
        addView(iconView = createCenteredImageView(idIcon, imageCornerRadius), iconSize, iconSize);

        addView(titleView = createOverlineText(idTitle), 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(valueView = createMediumText(idValue), 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The chevron is sized spacing by spacing and is reached only through idChevron, since no
        // field keeps it.
        addView(createChevronView(idChevron), spacing, spacing);

        thumbnailView = new ShapeableImageView(getContext());
        thumbnailView.setId(idThumbnail);
        thumbnailView.setShapeAppearanceModel(
                thumbnailView.getShapeAppearanceModel()
                        .toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, cornerRadius)
                        .build()
        );
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden at first; setThumbnailUrl decides when it replaces the row.
        thumbnailView.setVisibility(View.GONE);
        addView(thumbnailView, 0, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentGroup = new Group(getContext());
        contentGroup.setId(View.generateViewId());
        // The group lists the four row views, so one visibility change on contentGroup shows or
        // hides the whole row.
        contentGroup.setReferencedIds(new int[]{ idIcon, idTitle, idValue, idChevron });
        addView(contentGroup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning first copies the children's current layout params, so the connections below are
        // added to them rather than to an empty set.
        constraintSet.clone(this);

        // Icon
        constraintSet.connect(idIcon, ConstraintSet.START, containerId, ConstraintSet.START);
        constraintSet.connect(idIcon, ConstraintSet.TOP, containerId, ConstraintSet.TOP);
        constraintSet.connect(idIcon, ConstraintSet.BOTTOM, containerId, ConstraintSet.BOTTOM);

        // Title und Value
        constraintSet.connect(idTitle, ConstraintSet.START, idIcon, ConstraintSet.END, spacing);
        constraintSet.connect(idTitle, ConstraintSet.TOP, containerId, ConstraintSet.TOP);
        constraintSet.connect(idTitle, ConstraintSet.END, idChevron, ConstraintSet.START);

        constraintSet.connect(idValue, ConstraintSet.START, idIcon, ConstraintSet.END, spacing);
        constraintSet.connect(idValue, ConstraintSet.TOP, idTitle, ConstraintSet.BOTTOM);
        constraintSet.connect(idValue, ConstraintSet.END, idChevron, ConstraintSet.START);
        // Value hangs below the title and is tied to the bottom, so title and value form the row's
        // vertical stack.
        constraintSet.connect(idValue, ConstraintSet.BOTTOM, containerId, ConstraintSet.BOTTOM);

        // Chevron
        constraintSet.connect(idChevron, ConstraintSet.TOP, containerId, ConstraintSet.TOP);
        constraintSet.connect(idChevron, ConstraintSet.END, containerId, ConstraintSet.END);
        constraintSet.connect(idChevron, ConstraintSet.BOTTOM, containerId, ConstraintSet.BOTTOM);

        // Thumbnail
        constraintSet.connect(idThumbnail, ConstraintSet.START, containerId, ConstraintSet.START);
        constraintSet.connect(idThumbnail, ConstraintSet.TOP, containerId, ConstraintSet.TOP);
        constraintSet.connect(idThumbnail, ConstraintSet.END, containerId, ConstraintSet.END);
        // Pinned to all four parent edges with width 0, the thumbnail fills the inner width of the
        // container.
        constraintSet.connect(idThumbnail, ConstraintSet.BOTTOM, containerId, ConstraintSet.BOTTOM);

        constraintSet.applyTo(this);

        // Default padding is added only when every side is zero, so setting even one padding in
        // XML keeps all four as given.
        if (getPaddingStart() + getPaddingTop() + getPaddingEnd() + getPaddingBottom() == 0) {
            applyDefaultPadding();
        }

        // Likewise, the default style is applied only when no background was set.
        if (getBackground() == null) {
            applyDefaultStyle();
        }

    }


    public void setTitle(String title) {
        setTextOrHide(titleView, title, true);
    }


    public void setValue(String value) {
        setTextOrEmpty(valueView, value);
    }


    public void setIconTintList(int tint) {
        setImageTintRes(iconView, tint);
    }


    public void setIcon(int value) {
        setImageRes(iconView, value);
    }


    public void setIcon(Drawable value) {
        setImageDrawable(iconView, value);
    }


    /**
     * Starts a new thumbnail load. A null or empty URL shows the row at once and, by bumping the
     * counter, also voids any load still running.
     */
    public void setThumbnailUrl(String value) {

        // Each call takes a new number. For example, a load for URL A gets 1 and a later call for
        // URL B gets 2, so A's callback finds 1 != 2 and does nothing.
        final int request = ++thumbnailRequest;

        if (value == null || value.isEmpty()) {
            showPlaceholder();
        }
        else {

            // The load goes to a target from submit(), never to the view itself, so the listener
            // below is the only place the bitmap is used. RESOURCE keeps only the decoded bitmap
            // in the disk cache, not the source data.
            Glide.with(getContext())
                    .asBitmap()
                    .load(value)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .listener(new RequestListener<Bitmap>() {
                        private void setThumbnail(Bitmap bitmap) {
                            // Passes the width inside the padding; for example, a 360 px wide
                            // layout with 16 px padding on each side passes 328.
                            Bitmap bm = GuiUtils.scaleBitmap(bitmap, getWidth() - (getPaddingStart() + getPaddingEnd()), false);
                            if (thumbnailView != null) {
                                thumbnailView.setImageBitmap(bm);
                                showThumbnail();
                            }
                        }

                        private void onLoadFailed() {
                            showPlaceholder();
                        }


                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // post moves the check and the view change onto this view's UI thread,
                            // where thumbnailRequest is also written.
                            post(() -> {
                                if (request == thumbnailRequest) {
                                    onLoadFailed();
                                }
                            });
                            // Returning true marks the failure as handled, so Glide does not pass
                            // it on to the target.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            post(() -> {
                                // The bitmap is applied only if no newer setThumbnailUrl call
                                // happened in the meantime.
                                if (request == thumbnailRequest) {
                                    setThumbnail(bitmap);
                                }
                            });
                            // Returning true keeps Glide from also delivering the bitmap to the
                            // target; the posted code is its only use.
                            return true;
                        }

                    })
                    .submit();

        }

    }


}
