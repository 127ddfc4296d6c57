package support;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waits for the app's background threads and reads what a screen shows. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper until the condition holds; the app's requests run on threads of their own. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause();
        }
    }

    private static void scrollStep(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollStep(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the view as a finger does: fails unless it is enabled, shown, on the screen (scrolled to as a user
     * scrolls) and on top at its centre.
     */
    public static boolean tap(View view) {
        if (!view.isShown()) {
            throw new AssertionError(name(view) + " is not shown");
        }
        if (!view.isEnabled()) {
            throw new AssertionError(name(view) + " is not enabled");
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        waitOnScreen(view);
        waitOnTop(view);
        boolean handled = view.performClick();
        waitFor("tap", () -> true);
        return handled;
    }

    /**
     * Waits, as a finger does, for the frames that lay out a new window or scroll a page in until the
     * view is on the screen; fails if it never is. Nothing draws here, so the frames' scroll steps are
     * run as drawing runs them.
     */
    public static void waitOnScreen(View view) {
        framesUntil(view, () -> view.getGlobalVisibleRect(new Rect()));
        if (!view.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError(name(view) + " is not on the screen");
        }
    }

    /**
     * Waits, as a finger does, for the frames until a touch at the centre of the view's shown part lands on it or
     * on a view inside it; fails while another view on top takes the touch there.
     */
    public static void waitOnTop(View view) {
        framesUntil(view, () -> inside(touched(view), view));
        View hit = touched(view);
        if (!inside(hit, view)) {
            throw new AssertionError(name(view) + " is covered by " + (hit == null ? "nothing that takes a touch"
                    : hit.getRootView() != view.getRootView() ? "a dialog: " + texts(hit) : name(hit)));
        }
    }

    /** Runs the frames of the view's window, for at most five seconds, until the condition holds. */
    private static void framesUntil(View view, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            scrollStep(view.getRootView());
            pause();
        }
    }

    private static boolean inside(View hit, View view) {
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    private static View touched(View view) {
        // a dialog shown over the view's screen takes the touch in its own window
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView() != view.getRootView()
                && activityOf(dialog.getContext()) == activityOf(view.getContext())) {
            return dialog.getWindow().getDecorView();
        }
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        return touched(view.getRootView(), shown.centerX(), shown.centerY(), view);
    }

    /** The activity that the context (a view's or a dialog's) belongs to. */
    public static android.content.Context activityOf(android.content.Context context) {
        while (!(context instanceof android.app.Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The view that a touch at the window's point reaches first, as ViewGroup hands touches on: top child first. */
    private static View touched(View view, int x, int y, View target) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            children.sort(java.util.Comparator.comparing(View::getZ));
            for (int i = children.size() - 1; i >= 0; i--) {
                View hit = touched(children.get(i), x, y, target);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view == target || view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** The field, if a finger could type into it: fails on one that is disabled or hidden, as a read-only form's fields are. */
    public static <T extends TextView> T typable(T field) {
        if (!field.isEnabled() || !field.isShown()) {
            throw new AssertionError(name(field) + " is disabled or hidden and takes no typing");
        }
        return field;
    }

    /** Taps the row of the list at the position, scrolled to as a user scrolls. */
    public static void tapItem(AdapterView<?> list, int position) {
        if (!list.isShown() || !list.isEnabled()) {
            throw new AssertionError(name(list) + " is not shown or not enabled");
        }
        list.setSelection(position);
        waitFor("row " + position, () -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (!row.isShown() || !row.isEnabled() || !row.getGlobalVisibleRect(new Rect())
                || list.getAdapter() instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) list.getAdapter()).isEnabled(position)) {
            throw new AssertionError("row " + position + " of " + name(list) + " can't be tapped");
        }
        waitOnTop(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        waitFor("tap", () -> true);
    }

    /** Taps the entry of the shown toolbar's menu (or its overflow) under the root; fails unless it is shown and enabled. */
    public static void tapMenu(View root, int id) {
        Toolbar[] bar = new Toolbar[1];
        waitFor("menu entry " + root.getResources().getResourceEntryName(id), () -> (bar[0] = toolbarWith(root, id)) != null);
        MenuItem item = bar[0].getMenu().findItem(id);
        if (!item.isVisible() || !item.isEnabled()) {
            throw new AssertionError("menu entry " + item.getTitle() + " is not shown or not enabled");
        }
        View entry = bar[0].findViewById(id);
        waitOnTop(entry != null ? entry : bar[0]);
        bar[0].getMenu().performIdentifierAction(id, 0);
        waitFor("tap", () -> true);
    }

    /** Taps the shown toolbar's navigation button (back arrow or close) under the root, as a finger does. */
    public static void tapBack(View root) {
        Toolbar bar = find(root, Toolbar.class, true);
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof android.widget.ImageButton && ((android.widget.ImageButton) child).getDrawable() == bar.getNavigationIcon()) {
                tap(child);
                return;
            }
        }
        throw new AssertionError("no toolbar with a navigation button is shown");
    }

    private static Toolbar toolbarWith(View view, int id) {
        if (view instanceof Toolbar && view.isShown() && ((Toolbar) view).getMenu().findItem(id) != null) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = toolbarWith(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view's id name and its text, as the failures name it. */
    public static String name(View view) {
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        try {
            return view.getResources().getResourceEntryName(view.getId()) + text;
        } catch (android.content.res.Resources.NotFoundException e) {
            return view.getClass().getSimpleName() + text;
        }
    }

    /** The first view of the type under the root; with shown set, the first that is shown. */
    public static <T> T find(View view, Class<T> type, boolean shown) {
        if (type.isInstance(view) && (!shown || view.isShown())) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, shown);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The visible text view that holds the text: in the dialog shown last first, else under the root. Not found, the
     * shown lists in front (the dialog's, else the root's) scroll on by half a page, as a finger scrolls to a row, and back to their top at the end.
     */
    public static View findText(View root, String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // a shown dialog is in front: its text is found first, and a finger scrolls its list, else the screen's
        View front = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root;
        View found = front != root ? findTextIn(front, text) : null;
        found = found != null ? found : findTextIn(root, text);
        if (found == null && !scrollLists(front, false)) {
            scrollLists(front, true);
        }
        return found;
    }

    private static boolean scrollLists(View view, boolean toTop) {
        boolean scrolled = false;
        if (view instanceof RecyclerView && view.isShown()) {
            if (toTop) {
                ((RecyclerView) view).scrollToPosition(0);
            } else if (view.canScrollVertically(1)) {
                view.scrollBy(0, view.getHeight() / 2);
                scrolled = true;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrolled |= scrollLists(((ViewGroup) view).getChildAt(i), toTop);
        }
        return scrolled;
    }

    /** The visible text view under the root that holds the text. */
    public static View findTextIn(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findTextIn(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of all shown text views under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The shown inputs, boxes, choices and buttons under the root that carry no word: no text, hint or
     * description of their own, and no text view with text next to them in their parent.
     */
    public static List<String> unlabelled(View root) {
        List<String> out = new ArrayList<>();
        collectUnlabelled(root, out);
        return out;
    }

    private static void collectUnlabelled(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((view instanceof EditText || view instanceof Button) && !hasWord(view) && !hasLabelBeside(view)) {
            out.add(name(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectUnlabelled(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static boolean hasWord(View view) {
        TextView text = (TextView) view;
        // an input layout takes its field's hint and shows it as the field's label
        CharSequence label = view.getParent() != null && view.getParent().getParent() instanceof com.google.android.material.textfield.TextInputLayout
                ? ((com.google.android.material.textfield.TextInputLayout) view.getParent().getParent()).getHint() : null;
        return text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0
                || view.getContentDescription() != null && view.getContentDescription().length() > 0
                || label != null && label.length() > 0;
    }

    private static boolean hasLabelBeside(View view) {
        if (!(view.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        return isLabel(nextWithText(parent, index, -1)) || isLabel(nextWithText(parent, index, 1));
    }

    /** The nearest shown sibling in the direction that is not an empty label. */
    private static View nextWithText(ViewGroup parent, int index, int step) {
        for (int i = index + step; i >= 0 && i < parent.getChildCount(); i += step) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && !(isLabel(child) && ((TextView) child).getText().length() == 0)) {
                return child;
            }
        }
        return null;
    }

    private static boolean isLabel(View view) {
        return view instanceof TextView && !(view instanceof EditText) && !(view instanceof Button);
    }
}
