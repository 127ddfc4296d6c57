/*
 * Provides null-safe teardown helpers and a fluent wrapper around one child view. The static clear
 * methods detach adapters, layout managers and listeners from views, adapters and custom layouts,
 * and each does nothing on null. An instance looks up a view by id once. Each setter applies only
 * when the view exists and has the matching type, otherwise does nothing, and returns the helper
 * for chaining. The get methods hand the view out and drop the helper's reference, so any setter
 * called afterwards does nothing: chain setters first and call a getter last.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import ui.adapter.BaseListAdapter;
import ui.adapter.ViewPagerAdapter;
import app.log.AppLog;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.tabs.TabLayout;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.components.TagsInputLayout;
import com.renrarex.online.core.components.container.AssignmentsLayout;
import com.renrarex.online.core.components.container.ContainerLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.SelectInputLayout;

public class ViewHelper {

    /**
     * Detaches everything the list holds, in the order decorations, adapter, layout manager.
     */
    public static void clearRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // Remove from the end so no decoration is skipped
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                recyclerView.removeItemDecorationAt(i);
            }
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
        }
    }

    /**
     * Drops the adapter and every page-change listener, including ones added through
     * addOnPageChangeListener.
     */
    public static void clearViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
        }
    }

    /**
     * Clears the adapter's layout-manager link and its three listener hooks; the adapter stays
     * attached to whatever list uses it.
     */
    public static void clearListeners(BaseListAdapter<?> adapter) {
        if (adapter != null) {
            adapter.attachLayoutManager(null);
            adapter.setOnItemClickListener(null);
            adapter.setOnItemActionListener(null);
            adapter.setItemListener(null);
        }
    }

    public static void clearAssignmentListeners(AssignmentsLayout layout) {
        if (layout != null) {
            layout.setOnAssignmentClickListener(null);
            // The 0 fills the resource argument that setOnAssignmentDeleteListener takes alongside
            // the listener.
            layout.setOnAssignmentDeleteListener(null, 0);
        }
    }

    public static void clearInputListeners(InputLayout<?> layout) {
        if (layout != null) {
            layout.setOnClickListener(null);
            layout.setOnValueChangedListener(null);
            layout.setOnButtonCheckListener(null);
            layout.setOnButtonClickListener(null);
            layout.setOnEditorActionListener(null);
        }
    }

    public static void clearImageListeners(ImageView imageView) {
        if (imageView != null) {
            imageView.setOnClickListener(null);
        }
    }

    public static void clearTextListeners(TextView textView) {
        if (textView != null) {
            textView.setOnClickListener(null);
        }
    }

    public static void clearSwitchListeners(SwitchCompat switchCompat) {
        if (switchCompat != null) {
            switchCompat.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Attaching to null detaches the ItemTouchHelper from its current RecyclerView, removing its
     * touch handling and decoration there.
     */
    public static void clearItemAnimatorListener(ItemTouchHelper animator) {
        if (animator != null) {
            animator.attachToRecyclerView(null);
        }
    }

    public static void clearRefreshListener(SwipeRefreshLayout layout) {
        if (layout != null) {
            layout.setOnRefreshListener(null);
        }
    }

    /**
     * Only drops the helper's view reference; listeners already set on that view stay in place.
     */
    public static void clearHelper(ViewHelper helper) {
        if (helper != null) {
            helper.clear();
        }
    }

    public static void clearEmptyStateListener(EmptyStateLayout emptyStateLayout) {
        if (emptyStateLayout != null) {
            emptyStateLayout.setOnEmptyStateClickListener(null);
        }
    }

    public static void clearContainerListeners(ContainerLayout containerLayout) {
        if (containerLayout != null) {
            containerLayout.setOnClickListener(null);
        }
    }

    /**
     * The wrapped view. It is null when the lookup failed or after takeView or clear, and then
     * every setter does nothing.
     */
    protected View view;

    /**
     * A viewId of 0 skips the lookup. A missing view is logged as a warning when logging is on,
     * but nothing is thrown.
     */
    public ViewHelper(View view, int viewId) {
        super();
        if (view != null && viewId != 0) {
            this.view = view.findViewById(viewId);
        }
        if (this.view == null && AppLog.isLoggingEnabled()) {
            AppLog.warn("ViewHelper", "create() => view not found!");
        }
    }

    public ViewHelper setAdapter(RecyclerView.Adapter<?> adapter) {
        if (this.view instanceof RecyclerView) {
            ((RecyclerView) this.view).setAdapter(adapter);
        }
        return this;
    }

    public ViewHelper setPagerAdapter(ViewPagerAdapter adapter) {
        if (this.view instanceof ViewPager) {
            ((ViewPager) this.view).setAdapter(adapter);
        }
        return this;
    }

    public ViewHelper setAssignmentsIconTint(ColorStateList colors) {
        if (this.view instanceof AssignmentsLayout) {
            ((AssignmentsLayout) this.view).setAssignmentsIconTint(colors);
        }
        return this;
    }

    /**
     * Unlike most setters, this and setOnClickListener apply to any view type, not only a specific
     * subclass.
     */
    public ViewHelper setEnabled(boolean value) {
        if (this.view != null) {
            this.view.setEnabled(value);
        }
        return this;
    }

    public ViewHelper setLayoutManager(RecyclerView.LayoutManager manager) {
        if (this.view instanceof RecyclerView) {
            ((RecyclerView) this.view).setLayoutManager(manager);
        }
        return this;
    }

    public ViewHelper setMovementMethod(MovementMethod movementMethod) {
        if (this.view instanceof TextView) {
            ((TextView) this.view).setMovementMethod(movementMethod);
        }
        return this;
    }

    public ViewHelper setOnAssignmentClickListener(AssignmentsLayout.OnAssignmentClickListener listener) {
        if (this.view instanceof AssignmentsLayout) {
            ((AssignmentsLayout) this.view).setOnAssignmentClickListener(listener);
        }
        return this;
    }

    public ViewHelper setOnAssignmentDeleteListener(AssignmentsLayout.OnAssignmentDeleteListener listener, int resId) {
        if (this.view instanceof AssignmentsLayout) {
            ((AssignmentsLayout) this.view).setOnAssignmentDeleteListener(listener, resId);
        }
        return this;
    }

    public ViewHelper setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (this.view instanceof CompoundButton) {
            ((CompoundButton) this.view).setOnCheckedChangeListener(listener);
        }
        return this;
    }

    public ViewHelper setOnClickListener(View.OnClickListener listener) {
        if (this.view != null) {
            this.view.setOnClickListener(listener);
        }
        return this;
    }

    public ViewHelper setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener l) {
        if (this.view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) this.view).setOnRefreshListener(l);
        }
        return this;
    }

    public ViewHelper setOnTagsInputListener(TagsInputLayout.TagsInputListener listener) {
        if (this.view instanceof TagsInputLayout) {
            ((TagsInputLayout) this.view).setOnTagsInputListener(listener);
        }
        return this;
    }

    public ViewHelper setOnValueChangedListener(InputLayout.ValueChangedListener listener) {
        if (this.view instanceof InputLayout) {
            ((InputLayout) this.view).setOnValueChangedListener(listener);
        }
        return this;
    }

    public ViewHelper setShowIcons(boolean show) {
        if (this.view instanceof SelectInputLayout) {
            ((SelectInputLayout) this.view).setShowIcons(show);
        }
        return this;
    }

    /**
     * Looks for the TabLayout by id under the pager's direct parent, so the tabs must sit in that
     * parent's subtree. A missing parent, a missing id or a view that is not a TabLayout leaves
     * the pager unlinked.
     */
    public ViewHelper setupTabsWith(int tabLayoutResId) {
        if (this.view instanceof ViewPager) {
            final View parent = (View) this.view.getParent();
            if (parent != null) {
                final View tabs = parent.findViewById(tabLayoutResId);
                if (tabs instanceof TabLayout) {
                    ((TabLayout) tabs).setupWithViewPager((ViewPager) this.view);
                }
            }
        }
        return this;
    }

    public ViewHelper setTag(Object tag) {
        if (this.view != null) {
            this.view.setTag(tag);
        }
        return this;
    }

    public ViewHelper setText(int resId) {
        if (this.view instanceof TextView) {
            ((TextView) this.view).setText(resId);
        }
        return this;
    }

    public ViewHelper setText(String text) {
        if (this.view instanceof TextView) {
            ((TextView) this.view).setText(text);
        }
        return this;
    }

    /**
     * Resolves the string through the wrapped view's context. With no view it passes null, and the
     * next overload then does nothing because there is no TextView.
     */
    public ViewHelper setClickableSpan(int id, final OnSpanClickListener listener, int textResId) {
        return setClickableSpan(id, listener, (this.view != null) ? this.view.getContext().getString(textResId) : null);
    }

    /**
     * Works on the text already shown, so setText must come first. Only the first occurrence of
     * text gets the span: in "Accept terms now", the target "terms" gives start 7 and end 12,
     * covering exactly those five characters.
     */
    public ViewHelper setClickableSpan(final int id, final OnSpanClickListener listener, String text) {
        if (this.view instanceof TextView) {
            final TextView textView = (TextView) this.view;
            if (textView.getText() != null) {
                final String textValue = textView.getText().toString();
                final Spannable spanTxt = new SpannableStringBuilder(textValue);
                final int start = textValue.indexOf(text);
                final int end = start + text.length();

                spanTxt.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Cancels the view's pending click and long-press handling so only the
                        // span reacts to the tap, and invalidates so the text redraws.
                        widget.cancelPendingInputEvents();
                        widget.invalidate();
                        if (listener != null) {
                            listener.onSpanClick(id);
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Overriding without the base call sets only the color, so the span is
                        // drawn in the primary color without the default link underline.
                        ds.setColor(GuiUtils.getColor(textView.getContext(), R.color.primary));
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the spans
                // would not respond.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spanTxt, TextView.BufferType.SPANNABLE);
            }
        }
        return this;
    }

    /**
     * ids[i] pairs with texts[i], and the loop runs over ids, so texts needs at least as many
     * entries. All spans go into one builder over the original text, so each target is searched in
     * the unmodified string and the text is set once at the end.
     */
    public ViewHelper setClickableSpans(int[] ids, final OnSpanClickListener listener, String[] texts) {
        if (this.view instanceof TextView) {
            final TextView textView = (TextView) this.view;
            if (textView.getText() != null) {
                final String textValue = textView.getText().toString();
                final Spannable spanTxt = new SpannableStringBuilder(textValue);
                for (int i = 0; i < ids.length; i++) {
                    final int start = textValue.indexOf(texts[i]);
                    final int end = start + texts[i].length();
                    // Copied into a final local so each span's click reports its own id.
                    final int id = ids[i];

                    spanTxt.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            widget.cancelPendingInputEvents();
                            widget.invalidate();
                            if (listener != null) {
                                listener.onSpanClick(id);
                            }
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(GuiUtils.getColor(textView.getContext(), R.color.primary));
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spanTxt, TextView.BufferType.SPANNABLE);
            }
        }
        return this;
    }

    public ViewHelper setVisibility(int visibility) {
        if (this.view != null) {
            this.view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * false maps to GONE, so the view also gives up its layout space rather than becoming
     * INVISIBLE.
     */
    public ViewHelper setVisible(boolean value) {
        return setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns 0 when no view is held, for example after a getter has taken it.
     */
    public int getId() {
        return (this.view != null) ? this.view.getId() : 0;
    }

    public Object getTag() {
        return (this.view == null) ? null : this.view.getTag();
    }

    public ViewHelper addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (this.view instanceof RecyclerView) {
            ((RecyclerView) this.view).addItemDecoration(decoration);
        }
        return this;
    }

    /**
     * Transfers ownership: the caller gets the view and the helper forgets it, so later setters do
     * nothing.
     */
    protected View takeView() {
        final View result = this.view;
        this.view = null;
        return result;
    }

    /**
     * The reference is dropped even when the type does not match and null is returned.
     */
    public ImageView getImageView() {
        final View view = takeView();
        return (view instanceof ImageView) ? (ImageView) view : null;
    }

    public RecyclerView getRecyclerView() {
        final View view = takeView();
        return (view instanceof RecyclerView) ? ((RecyclerView) view) : null;
    }

    public TextView getTextView() {
        final View view = takeView();
        return (view instanceof TextView) ? ((TextView) view) : null;
    }

    /**
     * Unchecked cast: the type is only checked where the caller assigns the result, so a wrong T
     * throws ClassCastException there.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView() {
        return (T) takeView();
    }

    public void clear() {
        this.view = null;
    }

    /**
     * Receives the id given to setClickableSpan or setClickableSpans for the span that was tapped.
     */
    public interface OnSpanClickListener {
        void onSpanClick(int id);
    }
}
