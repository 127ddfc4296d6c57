/*
 * Drives a bottom navigation bar with five slots, a pop-up list of sub-items for a slot group, and
 * a "more" panel in which four of the slots become editable favorite shortcuts. Taps reach
 * onClick, onLongClick and onItemClick, which route through selectItem, onIconClick,
 * onIconLongClick and onDeleteClick. These keep three pieces of state in step: selectedIndex,
 * listOpen, and the more panel's mode and pending favorite slot. Visual changes go through
 * animateButton, which collapses each icon vertically and fades each label, then rebinds them for
 * the open or closed state before growing them back. hide and show slide the whole bar off and on
 * screen and keep an optional bottom margin view in step with it.
 */
package com.renrarex.online.core.components.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import androidx.transition.AutoTransition;
import androidx.transition.ChangeBounds;

import app.log.AppLog;
import app.navigation.NavigationBottomListAdapter;
import app.navigation2.NavigationItem;
import app.navigation2.NavigationItemGroup;
import app.navigation3.NavigationHelper;
import app.navigation3.PermissionHelper;
import app.ui.decoration.DrawableDividerItemDecoration;
import app.util.GuiUtils;
import favorites.FavoriteRepository;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.blur.BlurLayout;

import java.util.ArrayList;

public class NavigationBottomLayout extends NavigationLayout<NavigationItemGroup, NavigationBottomListAdapter>
    implements View.OnLongClickListener, NavigationHelper.OnNavigationChangedListener {

    private static final String TAG = "NavigationBottomLayout";

    /**
     * Duration in milliseconds of the slide in hide and show.
     */
    private static final int SHOW_DURATION = 333;

    protected BlurLayout blurLayout;

    protected View clickBaitView;

    /**
     * The four lists are indexed by slot, so index i in each list refers to the same slot.
     */
    protected ArrayList<View> itemViews;
    protected ArrayList<ImageView> iconViews;
    protected ArrayList<TextView> labelViews;
    /**
     * Holds only four entries, so slot 4 has no delete view; every access to it is guarded by a
     * buttonIndex != 4 check or reached only from a favorite slot.
     */
    protected ArrayList<View> deleteViews;

    protected View bottomMarginView;
    protected NavigationMoreLayout moreLayout;

    /**
     * Either -1 for no selection, a group slot whose list is open, or 4 while the more panel is
     * open.
     */
    protected int selectedIndex;

    protected FavoriteRepository favoritesStore;

    /**
     * Guards openList and closeList so that a repeated call does not run the transition or reload
     * the adapter twice.
     */
    protected boolean listOpen;
    /**
     * Tracks the requested state rather than the animation, so hide and show return early only
     * when the same state is requested again.
     */
    protected boolean shown;

    public NavigationBottomLayout(Context context) {
        super(context);
    }

    public NavigationBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context) {
        super.initLayout(context);

        this.itemViews = new ArrayList();
        this.iconViews = new ArrayList();
        this.labelViews = new ArrayList();
        this.deleteViews = new ArrayList();

        // The id order puts the views with suffix 2 at index 4. For slot 4 the item view and the
        // icon view are the same ImageView, so onClick sends its taps to selectItem(4) before the
        // icon check is reached.
        for (final int viewId : new int[] { R.id.view_item_0, R.id.view_item_1, R.id.view_item_3, R.id.view_item_4, R.id.iv_item_2 })
            this.itemViews.add(findViewById(viewId));

        for (final int viewId : new int[] { R.id.iv_item_0, R.id.iv_item_1, R.id.iv_item_3, R.id.iv_item_4, R.id.iv_item_2 })
            this.iconViews.add(findViewById(viewId));

        for (final int viewId : new int[] { R.id.tv_item_0, R.id.tv_item_1, R.id.tv_item_3, R.id.tv_item_4, R.id.tv_item_2})
            this.labelViews.add(findViewById(viewId));

        // Same order as above minus slot 4, so delete index i matches slot i for i in 0..3.
        for (final int viewId : new int[] { R.id.iv_delete_0, R.id.iv_delete_1, R.id.iv_delete_3, R.id.iv_delete_4 })
            this.deleteViews.add(findViewById(viewId));

        this.blurLayout = this.findViewById(R.id.view_blur);
        this.clickBaitView = this.findViewById(R.id.view_click_bait);

        this.moreLayout = this.findViewById(R.id.cl_more);

        // Starts with nothing selected; refresh resets it again whenever the items are replaced.
        this.selectedIndex = -1;

        this.favoritesStore = new FavoriteRepository(context);

        this.shown = true;

        // Layout preview only: fills sample groups and favorites so the layout renders, and
        // returns before any listener is attached.
        if (isInEditMode()) {
            ArrayList<NavigationItem> favoriteItems = new ArrayList();
            favoriteItems.add(new NavigationItem("", "", "", 0, R.drawable.ic_menu_empty, R.string.nav_item_0));
            favoriteItems.add(new NavigationItem(R.string.nav_category_0));
            favoriteItems.add(new NavigationItem("", "", "", 0, R.drawable.ic_menu_empty, R.string.nav_item_1));

            items.add(new NavigationItemGroup(R.drawable.ic_menu_empty, R.string.nav_item_0, new ArrayList()));
            items.add(new NavigationItemGroup(R.drawable.ic_menu_empty, R.string.nav_item_1, new ArrayList()));
            items.add(new NavigationItemGroup(R.drawable.ic_menu_empty, R.string.nav_item_2, new ArrayList()));
            items.add(new NavigationItemGroup(R.drawable.ic_menu_empty, R.string.nav_item_3, new ArrayList()));
            items.add(new NavigationItemGroup(R.drawable.ic_menu_empty, R.string.nav_item_4, new ArrayList()));

            this.recyclerView.getBackground().setAlpha(128);
            this.adapter.setItems(this.deepLink, favoriteItems);

            this.moreLayout.getBackground().setAlpha(128);
            this.moreLayout.setTranslationY(128f);

            deleteViews.get(0).setVisibility(View.GONE);
            deleteViews.get(1).setVisibility(View.GONE);

            this.refresh();

            return;
        }

        // At runtime the list, the tap-catching overlay and the more panel all start hidden;
        // animateList and animateMore reveal them later.
        this.recyclerView.setVisibility(View.GONE);

        this.clickBaitView.setVisibility(View.GONE);
        this.clickBaitView.setOnClickListener(this);

        this.moreLayout.setVisibility(View.GONE);
        this.moreLayout.setOnItemClickListener(this);
        this.moreLayout.setOnIconClickListener(this);
        this.moreLayout.setFavorite(-1);

        // Delete views start fully transparent as well as gone, so animateAlpha sees a real alpha
        // change and fades them in from 0.
        for (View deleteView : this.deleteViews) {
            deleteView.setAlpha(0f);
            deleteView.setVisibility(View.GONE);
            deleteView.setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.navigation_bottom;
    }

    @Override
    protected RecyclerView.ItemDecoration getListItemDecoration() {
        return new DrawableDividerItemDecoration(getContext(), new int[] { 0, 0, R.drawable.navigation_divider_list_item });
    }

    @Override
    protected int getListViewResource() {
        return R.id.rv_items;
    }

    @Override
    protected NavigationBottomListAdapter createAdapter() {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, "createAdapter()");

        return new NavigationBottomListAdapter(this);
    }

    @Override
    public void onNavigationChanged(boolean isTemporary, String deepLink) {
        this.setDeepLink(deepLink);
    }

    private static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private static void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    // Removes the favorite click handlers from an icon once the more menu closes
    private static void clearIconListeners(int buttonIndex, boolean open, ImageView iconView) {
        // Slot 4 keeps its listeners because it toggles the more panel; the other icons drop their
        // favorite handlers only when the panel is closing.
        if (buttonIndex != 4 && !open) {
            iconView.setOnClickListener(null);
            iconView.setClickable(false);
            iconView.setOnLongClickListener(null);
            iconView.setLongClickable(false);
        }
    }

    /**
     * Flips all five slots at once: each animateButton call queues its animators into one chain,
     * and startAll starts them together.
     */
    protected void animateMore(boolean open) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("moreAnimate(%b)", open));

        ViewAnimatorChain chain = new ViewAnimatorChain();

        for (int i = 0; i < this.itemViews.size(); ++i)
            animateButton(chain, open, i);

        // beginDelayedTransition has to come before the visibility change below so that the change
        // is captured and the panel's bounds animate over 500 ms.
        TransitionManager.beginDelayedTransition(this, new ChangeBounds().setDuration(500L)
            .setInterpolator(new DecelerateInterpolator()).addTarget(this.moreLayout));

        chain.startAll();

        this.moreLayout.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the view's animator unstarted; the caller must call start. When the view already has
     * the target alpha, nothing is configured and the returned animator has no alpha change.
     */
    private ViewPropertyAnimator animateAlpha(View view, long duration, float alpha) {
        view.clearAnimation();

        final ViewPropertyAnimator animator = view.animate();

        if (view.getAlpha() != alpha) {
            animator.alpha(alpha).setDuration(duration).setInterpolator(new AccelerateInterpolator());

            // A fade-in of a GONE view first makes it visible so that the fade can be seen; a fade
            // to 0 sets it GONE afterwards so that it stops taking touches.
            if (alpha > 0f && view.getVisibility() == View.GONE)
                animator.withStartAction(() -> setVisible(view));
            else if (alpha == 0f)
                animator.withEndAction(() -> setGone(view));
        }

        return animator;
    }

    /**
     * Two-phase flip of one slot over 250 ms. The icon scales to zero height and then a
     * BottomItemRunnable receives the slot, the icon, the open flag, the stored favorite, the
     * listeners, the group and the access flag. For slots 0..3 the label also fades out and is
     * rebound by bindLabel.
     */
    protected void animateButton(ViewAnimatorChain chain, boolean open, final int buttonIndex) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("moreButtonFlip(%s)", buttonIndex));

        final ImageView iconView = iconViews.get(buttonIndex);
        final NavigationItemGroup itemGroup = items.get(buttonIndex);
        final NavigationItem favoriteItem = favoritesStore.get(buttonIndex);

        final long duration = 250L;

        // Slot 3 is checked against the fixed key "navScanButton". The other slots pass when their
        // group has an empty deep link or access to that link is granted. The same rule is
        // repeated in refreshButtons.
        boolean hasDocumentAccess = isInEditMode()
            || (buttonIndex == 3 && PermissionHelper.hasDocumentAccess("navScanButton"))
            || (buttonIndex != 3 && (itemGroup.getDeepLink().isEmpty()
                || PermissionHelper.hasDocumentAccess(itemGroup.getDeepLink())));

        iconView.clearAnimation();

        // Icon listeners are cleared at the start of the collapse, so a half-flipped icon cannot
        // be tapped as a favorite.
        chain.add(iconView.animate().scaleY(0f).setDuration(duration).setInterpolator(new AccelerateInterpolator())
            .withStartAction(() -> clearIconListeners(buttonIndex, open, iconView))
            .withEndAction(new BottomItemRunnable(this, buttonIndex, iconView, open, favoriteItem, this, this, itemGroup, hasDocumentAccess, 250L)));

        // Slot 4 has no label rebinding or delete view here, only the icon flip.
        if (buttonIndex != 4) {
            final View itemView = itemViews.get(buttonIndex);
            final TextView labelView = labelViews.get(buttonIndex);
            final View deleteView = deleteViews.get(buttonIndex);

            chain.add(labelView.animate().alpha(0f).setDuration(duration).setInterpolator(new AccelerateInterpolator())
                .withStartAction(() -> animateDeleteView(open, itemView, deleteView, 250L))
                .withEndAction(() -> bindLabel(open, labelView, favoriteItem, hasDocumentAccess, itemGroup, itemView, this, 250L)));
        }
    }

    /**
     * Mode 0 means the panel is closed; the pending favorite slot is cleared before the slots flip
     * back to their group appearance.
     */
    protected void closeMore() {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, "moreClose()");

        if (!this.moreLayout.isMode(0)) {
            this.moreLayout.setMode(0);
            this.moreLayout.setFavorite(-1);

            animateMore(false);
        }
    }

    /**
     * Only opens from mode 0, so opening while the panel is in mode 1, 2 or 3 does nothing.
     */
    protected void openMore() {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, "moreOpen()");

        if (this.moreLayout.isMode(0)) {
            this.moreLayout.setMode(1);

            animateMore(true);
        }
    }

    /**
     * The index is used only for logging; closing always hides whichever list is open.
     */
    protected void closeList(int index, boolean change) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("listClose(%s)", index));

        if (this.listOpen) {
            this.listOpen = false;

            animateList(false, change);
        }
    }

    /**
     * Loads the group's sub-items into the adapter before the transition starts, so the list opens
     * with its final height.
     */
    protected void openList(int index, boolean change) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("listOpen(%s)", index));

        if (!this.listOpen) {
            this.listOpen = true;

            this.adapter.setItems(this.deepLink, this.items.get(index).getItems());

            animateList(true, change);
        }
    }

    /**
     * Without change, the list height animates and the blur fades in or out. With change, the list
     * is switching from one group to another, so the blur stays as it is and a shorter
     * AutoTransition swaps the contents.
     */
    private void animateList(boolean open, boolean change) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("listAnimate(%b, %b)", open, change));

        // Duration grows with the list length and is capped at six rows: 3 items give 300 ms, 10
        // items give 600 ms.
        int duration = (adapter.getItemCount() > 6 ? 6 : adapter.getItemCount()) * 100;

        if (!change) {
            TransitionManager.beginDelayedTransition(this, new ChangeBounds()
                .setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).addTarget(this.recyclerView));

            // The blur is invalidated before it fades in so that it redraws the content currently
            // behind it.
            if (open)
                this.blurLayout.invalidate();

            this.blurLayout.animate().setDuration(duration).alpha(open ? 1f : 0f).start();
        } else {
            TransitionManager.beginDelayedTransition(this, new AutoTransition()
                .setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).addTarget(this.recyclerView));
        }

        this.recyclerView.setVisibility(open ? View.VISIBLE : View.GONE);
        this.clickBaitView.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the slot's stored favorite, then reruns the open-state flip so that the slot is
     * redrawn as an empty favorite placeholder. The flip reads the store, so clear must come
     * first.
     */
    protected void onDeleteClick(int viewIndex) {
        this.favoritesStore.clear(viewIndex);

        this.moreLayout.setFavorite(-1);

        this.moreLayout.setMode(1);

        ViewAnimatorChain chain = new ViewAnimatorChain();

        animateButton(chain, true, viewIndex);

        chain.startAll();
    }

    /**
     * Handles a tap on a favorite slot while the more panel is open. A pending long-press state
     * (mode 3) is ended first, or a highlight on another slot in picking mode (mode 2) is removed.
     * After that, a filled slot navigates, an empty slot becomes the pending slot, and tapping the
     * pending slot again cancels it.
     */
    protected void onIconClick(int viewIndex) {
        int favoriteIndex = this.moreLayout.getFavorite();
        NavigationItem item = this.favoritesStore.get(viewIndex);

        // favoriteIndex is the slot that was long-pressed; its delete button fades out and its
        // wobble animation stops.
        if (this.moreLayout.isMode(3)) {
            this.animateAlpha(this.deleteViews.get(favoriteIndex), 225L, 0f)
                .start();

            this.iconViews.get(favoriteIndex).clearAnimation();

            this.moreLayout.setMode(1);
        } else if (this.moreLayout.isMode(2) && viewIndex != favoriteIndex) {
            this.iconViews.get(favoriteIndex).setImageTintList(getColorStateList(R.color.menu_icon));
        }

        // Navigating from a filled favorite closes the panel and clears the selection so that the
        // bar recolors from the deep link.
        if (item != null) {
            this.closeMore();

            this.selectedIndex = -1;
            this.navigate(item.getDeepLink());

            this.refreshButtons(-1);
        } else if (favoriteIndex != viewIndex) {
            // Empty slot: highlighting it and entering mode 2 makes the next onItemClick store the
            // chosen item into this slot.
            this.iconViews.get(viewIndex).setImageTintList(getColorStateList(R.color.primary));

            this.moreLayout.setMode(2);
            this.moreLayout.setFavorite(viewIndex);
        } else {
            // Second tap on the pending slot: the highlight is removed and picking mode ends.
            this.iconViews.get(viewIndex).setImageTintList(getColorStateList(R.color.menu_icon));

            this.moreLayout.setMode(1);
            this.moreLayout.setFavorite(-1);
        }
    }

    /**
     * Starts edit mode on a filled favorite: the icon wobbles and its delete button fades in. Only
     * one slot can wobble, so a wobble on another slot is stopped first. A long press on the slot
     * that is already wobbling changes nothing.
     */
    protected void onIconLongClick(int viewIndex) {
        int favoriteIndex = this.moreLayout.getFavorite();

        if (viewIndex != favoriteIndex) {
            if (favoriteIndex != -1) {
                this.animateAlpha(this.deleteViews.get(favoriteIndex), 225L, 0f)
                    .start();

                this.iconViews.get(favoriteIndex).setImageTintList(getColorStateList(R.color.menu_icon));
                this.iconViews.get(favoriteIndex).clearAnimation();
            }

            if (viewIndex != -1) {
                // Rotates between -5 and +5 degrees around the icon's centre, reversing every 75
                // ms until clearAnimation stops it.
                RotateAnimation animation = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                animation.setInterpolator(new AccelerateDecelerateInterpolator());

                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setDuration(75L);

                this.iconViews.get(viewIndex).startAnimation(animation);

                this.animateAlpha(this.deleteViews.get(viewIndex), 225L, 1f)
                    .start();

                this.moreLayout.setMode(3);
            } else {
                this.moreLayout.setMode(1);
            }
        }

        // Runs in every case, so the pending slot always becomes viewIndex, even when nothing else
        // changed.
        this.moreLayout.setFavorite(viewIndex);
    }

    /**
     * Clears the selection, closes any open list without the group-switch transition, and recolors
     * every slot from the current deep link.
     */
    protected void refresh() {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, "refresh()");

        this.selectedIndex = -1;

        this.closeList(this.selectedIndex, false);
        this.refreshButtons(this.selectedIndex);
    }

    /**
     * Rebinds each slot from its group and picks its colors. Slots past the end of the group list
     * become inert "-" placeholders. Slot 4 is skipped as soon as its label has any text.
     */
    protected void refreshButtons(int selected) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("refresh(%s)", selected));

        for (int i = 0; i < this.itemViews.size(); ++i) {
            if (i == 4 && this.labelViews.get(i).getText().length() != 0)
                continue;

            if (i < this.items.size()) {
                final NavigationItemGroup item = this.items.get(i);
                // Slot access follows the same rule as animateButton, so colors and flip results
                // agree.
                final boolean hasDocumentAccess = isInEditMode()
                    || (i == 3 && PermissionHelper.hasDocumentAccess("navScanButton"))
                    || (i != 3 && (item.getDeepLink().isEmpty()
                        || PermissionHelper.hasDocumentAccess(item.getDeepLink())));

                this.iconViews.get(i).setImageResource(item.getIcon());

                this.labelViews.get(i).setText(item.getTitleRes());

                this.itemViews.get(i).setOnClickListener(this);

                int icon, text;

                // Active color applies when the slot is the explicit selection, or when nothing is
                // selected and its deep link equals the current one. While selection is 4 no slot
                // is active. Example: selected -1, current link "a", slot 2 link "a" → slot 2 gets
                // the primary tint. This line assumes the current deep link is non-null.
                if (selected != 4 && (selected == i || selected == -1 && this.deepLink.equals(item.getDeepLink()))
                    && hasDocumentAccess) {
                    icon = R.color.primary;
                    text = R.color.menu_text_active;
                } else if (!hasDocumentAccess) {
                    icon = R.color.menu_icon_disabled;
                    text = R.color.menu_text_disabled;
                } else {
                    icon = R.color.menu_icon;
                    text = R.color.menu_text;
                }

                this.iconViews.get(i).setImageTintList(getColorStateList(icon));
                this.labelViews.get(i).setTextColor(getColor(text));
            } else {
                // Click handling is removed below, so a placeholder slot does nothing when tapped.
                this.iconViews.get(i).setImageTintList(getColorStateList(R.color.menu_icon));
                this.iconViews.get(i).setImageResource(R.drawable.ic_menu_empty);

                this.labelViews.get(i).setText("-");
                this.labelViews.get(i).setTextColor(getColor(R.color.menu_text));

                this.itemViews.get(i).setOnClickListener(null);
            }
        }
    }

    /**
     * Handles a slot tap as a toggle. Tapping a new slot selects it and tapping the selected slot
     * again deselects it. Index -1 means a tap outside, which deselects. Slot 4 opens or closes
     * the more panel. A group with a deep link navigates instead of opening a list, and it never
     * stays selected.
     */
    protected void selectItem(int index) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("click(%s)", index));

        // The condition is false only when index and selectedIndex are both -1, so a tap outside
        // with nothing selected does nothing.
        if (index != -1 || index != this.selectedIndex) {
            boolean changed = this.selectedIndex != index;
            boolean selected = this.selectedIndex != index;
            // change is true only when one group list is open and another group without a deep
            // link is tapped. Example: list 0 open, tap slot 1 → the list is swapped with the
            // short AutoTransition instead of closing and reopening.
            boolean change = index != 4 && selected && this.selectedIndex != -1 && index != -1 && !this.items.get(index).hasDeepLink();

            // Any open list closes first; the branches below may reopen it for another group.
            this.closeList(this.selectedIndex, change);

            String deepLink = null;

            // Buttons are recolored with -1 before the panel opens so that the flip starts from
            // unselected colors.
            if (index == 4 && changed) {
                this.refreshButtons(-1);
                this.openMore();
            } else if (index == 4) {
                this.closeMore();

                changed = false;
            } else if (index != -1 && this.items.get(index).hasDeepLink()) {
                deepLink = this.items.get(index).getDeepLink();

                changed = false;
            } else if (index != -1 && changed) {
                this.openList(index, change);
            }

            // A repeated tap or a deep-link group leaves changed false, which resets selection to
            // -1. Example: slot 2 selected, tap slot 2 → list closes, selectedIndex becomes -1.
            this.selectedIndex = changed ? index : -1;

            // Slot 4 is left out here because the flip animation rebinds those buttons itself.
            if (index != 4)
                this.refreshButtons(this.selectedIndex);

            // Navigation runs last, after selection and colors are updated.
            if (deepLink != null)
                this.navigate(deepLink);
        }
    }

    /**
     * Ignores null links and links equal to the current one. Otherwise the link is passed through
     * the listener's resolveString and the result becomes the current link, also pushed to the
     * more panel. Nothing happens when no listener is set.
     */
    protected void navigate(String deepLink) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("navigate(%s)", deepLink));

        if (deepLink == null) {
            if (!isInEditMode() && AppLog.isLoggingEnabled())
                AppLog.debug(TAG, "navigate() => deeplink is null");
        } else if (deepLink.equals(this.deepLink)) {
            if (!isInEditMode() && AppLog.isLoggingEnabled())
                AppLog.debug(TAG, "navigate() => deeplink not changed");
        } else if (this.navigationListener != null) {
            this.deepLink = this.navigationListener.resolveString(deepLink, null);

            this.moreLayout.setDeepLink(this.deepLink);
        }
    }

    public boolean onBackPressed() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG, "onBackPressed()");

        final int previousSelectedIndex = this.selectedIndex;

        // Reselecting the current slot acts as a repeat tap and closes the open list or more
        // panel. With nothing selected the call does nothing. The return value tells the caller
        // whether back was consumed.
        this.selectItem(this.selectedIndex);

        return previousSelectedIndex != -1;
    }

    /**
     * Recolors the buttons for the current selection and has the more panel refresh its adapter.
     */
    public void refreshAll() {
        this.refreshButtons(this.selectedIndex);
        this.moreLayout.notifyAdapterChanged();
    }

    /**
     * Slides the bar down by the bar height plus one raster margin, which moves it fully below its
     * resting position. Any running slide is cancelled first, so reversing a show starts from the
     * current position.
     */
    public void hide() {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, "hide()");

        if (this.shown) {
            this.shown = false;

            float y = this.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                + this.getResources().getDimensionPixelSize(R.dimen.raster_m);

            // Cancelling first makes the new animation start from wherever the previous slide
            // stopped.
            this.animate().cancel();

            this.animate().translationY(y).setDuration(SHOW_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The margin view is hidden at the start of the slide and also on cancel,
                        // so the content does not keep a gap for a bar that is leaving.
                        if (bottomMarginView != null)
                            bottomMarginView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (AppLog.isLoggingEnabled())
                            AppLog.debug(TAG, "hide() => onAnimationCancel()");

                        if (bottomMarginView != null)
                            bottomMarginView.setVisibility(View.GONE);
                    }
                }).start();
        }
    }

    public boolean isShowing() {
        return this.shown;
    }

    /**
     * Slides back to translationY 0. The margin view reappears only when the slide ends or is
     * cancelled, so content does not jump up before the bar is back.
     */
    public void show() {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, "show()");

        if (!this.shown) {
            this.shown = true;

            this.animate().cancel();

            this.animate().translationY(0).setDuration(SHOW_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (bottomMarginView != null)
                            bottomMarginView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (bottomMarginView != null)
                            bottomMarginView.setVisibility(View.VISIBLE);
                    }
                }).start();
        }
    }

    /**
     * Click routing. Slot views come first, so the shared slot-4 ImageView is treated as a slot
     * tap. The two panel shortcuts close the panel by reselecting slot 4 and then navigate to a
     * fixed route. The overlay acts as a tap outside. Favorite icons and delete buttons go to
     * their own handlers.
     */
    @Override
    public void onClick(View view) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG, "onClick()" );

        if (this.itemViews.contains(view)) {
            this.selectItem(this.itemViews.indexOf(view));
        } else if (view == this.moreLayout.getSettingsView()) {
            // selectItem(4) closes the panel only when slot 4 is the current selection; otherwise
            // it opens it.
            this.selectItem(4);
            this.navigate("settings");
        } else if (view == this.moreLayout.getInitialsView()) {
            this.selectItem(4);
            this.navigate("tenant/switch");
        } else if (view == this.clickBaitView) {
            // The overlay is visible only while a list is open, so tapping it closes the list.
            this.selectItem(-1);
        } else if (view instanceof ImageView && this.iconViews.contains(view)) {
            this.onIconClick(this.iconViews.indexOf(view));
        } else if (this.deleteViews.contains(view)) {
            this.onDeleteClick(this.deleteViews.indexOf(view));
        }
    }

    /**
     * Consumes long presses only on slot icons. applyIcon attaches this listener only to filled
     * favorites.
     */
    @Override
    public boolean onLongClick(View view) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("onLongClick(%s)",
                view instanceof ImageView ? this.iconViews.indexOf(view) : "???"));

        if (view instanceof ImageView && this.iconViews.contains(view)) {
            this.onIconLongClick(this.iconViews.indexOf(view));

            return true;
        }

        return false;
    }

    /**
     * In picking mode (mode 2) the chosen item is stored into the pending slot. Otherwise the item
     * is navigated to and the current selection is tapped again so that the open list or panel
     * closes.
     */
    @Override
    public void onItemClick(View view, int position, NavigationItem item) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("onItemClick(%s, %s)",
                position, item ));

        if (this.moreLayout.isMode(2)) {
            // The store is updated before animateButton, which reads the favorite from the store.
            // The pending slot is read before it is reset to -1 below.
            this.favoritesStore.set(this.moreLayout.getFavorite(), item);
            this.moreLayout.setFavorites(this.favoritesStore.getFavorites());

            ViewAnimatorChain chain = new ViewAnimatorChain();

            this.animateButton(chain, true, this.moreLayout.getFavorite());

            chain.startAll();

            this.moreLayout.setMode(1);
            this.moreLayout.setFavorite(-1);
        } else if (item != null) {
            this.navigate(item.getDeepLink());

            // Runs after navigate, so the bar recolors against the new deep link.
            this.selectItem(this.selectedIndex);
        }
    }

    /**
     * The margin view's visibility is synced at once, then kept in step by setVisibility, hide and
     * show.
     */
    public void setBottomMarginView(View view) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, "setBottomMarginView()");

        this.bottomMarginView = view;

        if (this.bottomMarginView != null)
            this.bottomMarginView.setVisibility(this.getVisibility());
    }

    @Override
    public void setDeepLink(String deepLink) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("setDeepLink(%s)", deepLink));

        // Assumes the current link is non-null. An unchanged link skips the adapter, panel and
        // recolor updates.
        if (!this.deepLink.equals(deepLink)) {
            this.deepLink = deepLink;

            this.adapter.setSelectedKey(deepLink);
            this.moreLayout.setDeepLink(deepLink);

            this.refreshButtons(this.selectedIndex);
        }
    }

    @Override
    public void setInitials(String initials) {
        this.moreLayout.setInitials(initials);
    }

    /**
     * Order matters: groups are set first, then favorites are loaded into the store and both lists
     * go to the panel. refresh runs last so that the buttons are drawn from the new data.
     */
    public void setItems(ArrayList<NavigationItemGroup> items, ArrayList<NavigationItem> favoriteItems) {
        this.setItems(items);

        this.favoritesStore.load(favoriteItems);

        this.moreLayout.setItems(favoriteItems);

        this.moreLayout.setFavorites(this.favoritesStore.getFavorites());

        this.refresh();
    }

    /**
     * Mirrors the bar's visibility onto the margin view, so hiding the bar also removes the space
     * kept for it.
     */
    @Override
    public void setVisibility(int visibility) {
        if (!isInEditMode() && AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format("setVisibility(%b)", visibility == View.VISIBLE));

        super.setVisibility(visibility);

        if (this.bottomMarginView != null)
            this.bottomMarginView.setVisibility(this.getVisibility());
    }

    /**
     * Static entry point that forwards to the instance's private applyIcon.
     */
    public static void bindIcon(NavigationBottomLayout binder, int buttonIndex, ImageView imageView, boolean hasDocumentAccess, NavigationItem favoriteItem, View.OnClickListener listener, View.OnLongClickListener longListener, NavigationItemGroup item, boolean isSelected, long animationDuration)
    {
        binder.applyIcon(buttonIndex, imageView, hasDocumentAccess, favoriteItem, listener, longListener, item, isSelected, animationDuration);
    }

    /**
     * Second phase of an icon flip: restyles the icon and grows it back to full height. For slots
     * 0..3 a true hasDocumentAccess gives the favorite appearance, and a false one restores the
     * group icon with a tint chosen by isSelected.
     */
    private void applyIcon(int buttonIndex, ImageView imageView, boolean hasDocumentAccess, NavigationItem favoriteItem, OnClickListener listener, OnLongClickListener longListener, NavigationItemGroup item, boolean isSelected, long animationDuration) {
        // Slot 4 only swaps between the close glyph and the lines glyph.
        if (buttonIndex == 4) {
            imageView.setImageResource(hasDocumentAccess ? R.drawable.ic_close : R.drawable.ic_menu_more_lines);
        } else if (hasDocumentAccess) {
            // A filled favorite gets 8 dp padding and a rounded background, and can be
            // long-pressed. An empty slot shows the favorite placeholder without padding.
            int padding = favoriteItem == null ? 0 : (int) GuiUtils.dpToPx(this.getContext(), 8.0F);

            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(favoriteItem == null ? R.drawable.ic_menu_favorite : favoriteItem.getIcon());
            imageView.setImageTintList(getColorStateList(R.color.menu_icon));
            imageView.setBackgroundResource(favoriteItem != null ? R.drawable.navigation_button_rounded : 0);

            imageView.setOnClickListener(listener);

            if (favoriteItem != null)
                imageView.setOnLongClickListener(longListener);
        }
        else
        {
            int colorRes;

            imageView.setPadding(0, 0, 0, 0);

            imageView.setImageResource(item.getIcon());

            // The primary tint appears only when the group's deep link is the current one;
            // otherwise the icon uses the normal or disabled tint.
            if (isSelected)
                colorRes = item.hasDeepLink() && this.deepLink.equals(item.getDeepLink()) ? R.color.primary : R.color.menu_icon;
            else
                colorRes = R.color.menu_icon_disabled;

            imageView.setImageTintList(getColorStateList(colorRes));
            imageView.setBackgroundResource(0);
        }

        imageView.animate().scaleY(1f).setDuration(animationDuration).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Opening takes the click listener off the slot container so that taps go to the favorite icon
     * instead. The delete button fades out in both directions.
     */
    private void animateDeleteView(boolean open, View container, View deleteView, long animationDuration) {
        if (open) {
            container.setOnClickListener(null);
            container.setClickable(false);
        }

        animateAlpha(deleteView, animationDuration, 0f).start();
    }

    /**
     * Second phase of a label flip: sets text and color for the new state and fades the label back
     * in. When open, it shows the favorite's title or the placeholder text. When closed, it shows
     * the group title, picks the color and restores the container's click listener.
     */
    private void bindLabel(boolean open, TextView label, NavigationItem favoriteItem, boolean isSelected, NavigationItemGroup item, View container, View.OnClickListener listener, long animationDuration) {
        int colorRes;

        if (open) {
            colorRes = R.color.menu_text;

            label.setTextColor(getColor(colorRes));
            label.setText(favoriteItem == null ? R.string.nav_favorite : favoriteItem.getTitleRes());

        } else {
            // Same color rule as the icon: active only for the group with the current deep link,
            // normal otherwise, and disabled when isSelected is false.
            colorRes = isSelected
                ? (item.hasDeepLink() && this.deepLink.equals(item.getDeepLink()) ? R.color.menu_text_active : R.color.menu_text)
                : R.color.menu_text_disabled;

            label.setTextColor(getColor(colorRes));
            label.setText(item.getTitleRes());

            container.setOnClickListener(listener);
        }

        label.animate().alpha(1f).setDuration(animationDuration).setInterpolator(new DecelerateInterpolator()).start();
    }
}
