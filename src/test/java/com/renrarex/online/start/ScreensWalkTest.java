package com.renrarex.online.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.account.Session;
import stubs.backend.BackendServer;
import support.NativeGraphicsRunner;
import support.Ui;

/**
 * The ways in from the start on a phone of 360 by 740 dp, laid out and drawn in native graphics, by touch: sign-in,
 * registration and password screens, the dashboard, the bottom bar's search, menu and "Neu" lists, and each screen
 * one touch further. On each, every shown control and text has a size, and every control is on the screen (or in
 * a list or page that scrolls to it) and takes a touch at its centre.
 */
@RunWith(NativeGraphicsRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensWalkTest extends StartBase {

    /** What the screens showed wrong, all reported at the end of the walk. */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void theScreensWithinThreeTouchesOfTheStartShowAndTakeTheirControls() throws Exception {
        start();
        waitForScreen("login");
        check("login", decor());
        tapWord(view(R.id.tv_register));
        waitForScreen("registration");
        check("registration", decor());
        tapWord(view(R.id.tv_login));
        waitForScreen("login");
        click(R.id.tv_forgot_password);
        waitForScreen("passwordForgotten");
        check("passwordForgotten", decor());
        activity.onBackPressed();
        waitForScreen("login");
        BackendServer.Account account = backend.createAccount(newEmail(), "Geheim#2024");
        JSONArray modules = new JSONArray();
        for (String module : new String[] {"sales", "dunning", "ordersAndDeliveryNotes", "expenses", "suppliers", "documents", "timeTracking", "multiUser"}) {
            modules.put(new JSONObject().put("name", module).put("type", "bool").put("title", module).put("limit", 0).put("used", 0)
                    .put("limitReached", false).put("display", true));
        }
        backend.setSubscription(account.activeTenant, new JSONObject().put("type", "premium").put("title", "Premium").put("isExpired", false)
                .put("limitations", new JSONObject()).put("details", modules));
        type(R.id.et_email, account.email);
        type(R.id.et_password, "Geheim#2024");
        click(R.id.tv_login);
        Ui.waitFor("dashboard", () -> "dashboard".equals(current()) && Session.getInstance().getSession() != null);
        declineFingerprintUnlock();
        check("dashboard", decor());
        click(R.id.view_item_1);
        waitForScreen("search");
        check("search", decor());
        activity.onBackPressed();
        waitForScreen("dashboard");
        for (int header : new int[] {R.id.iv_settings, R.id.iv_initials}) {
            click(R.id.iv_item_2);
            click(header);
            check(current(), decor());
            navigate("dashboard");
        }
        click(R.id.view_item_4);
        check("scan", decor());
        navigate("dashboard");
        for (int list : new int[] {R.id.iv_item_2, R.id.view_item_3}) {
            click(list);
            check(activity.getResources().getResourceEntryName(list), decor());
            List<String> entries = entries();
            activity.onBackPressed();
            for (String entry : entries) {
                click(list);
                Ui.tap(row(entry));
                frames(Duration.ofSeconds(1));
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null && started.getComponent() != null) {
                    ActivityController<? extends Activity> form = Robolectric.buildActivity(
                            Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                    frames(Duration.ofSeconds(1));
                    check(entry, form.get().getWindow().getDecorView());
                    form.pause().stop().destroy();
                } else {
                    check(entry, decor());
                    if (ShadowDialog.getLatestDialog() != null) {
                        ShadowDialog.getLatestDialog().dismiss();
                    }
                }
                navigate("dashboard");
            }
        }
        assertEquals("", String.join("\n", faults));
    }

    private View decor() {
        return activity.getWindow().getDecorView();
    }

    /** The texts of the open bottom bar list's rows that a finger taps, scrolled through as a finger scrolls. */
    private List<String> entries() {
        List<String> entries = new ArrayList<>();
        visitRows(title -> {
            if (!entries.contains(title.getText().toString())) {
                entries.add(title.getText().toString());
            }
            return false;
        });
        return entries;
    }

    /** The open bottom bar list's row of the entry, scrolled to as a finger scrolls. */
    private View row(String entry) {
        View row = visitRows(title -> entry.contentEquals(title.getText()));
        if (row == null) {
            throw new AssertionError("no entry " + entry);
        }
        return row;
    }

    /**
     * Goes through the titles of the open bottom bar list's tappable rows from its top, scrolling on by half a page as
     * a finger does, until the visit answers true: that title's row; null if it never does.
     */
    private View visitRows(java.util.function.Predicate<TextView> visit) {
        RecyclerView list = Ui.find(view(R.id.nl_navigation), RecyclerView.class, true);
        list.scrollToPosition(0);
        frames(Duration.ofMillis(100));
        for (boolean more = true; more; list.scrollBy(0, list.getHeight() / 2), frames(Duration.ofMillis(100))) {
            more = list.canScrollVertically(1);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = title(list.getChildAt(i));
                if (title != null && visit.test(title)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static TextView title(View row) {
        TextView title = row.isClickable() && row.isEnabled() ? Ui.find(row, TextView.class, true) : null;
        return title != null && title.getText().length() > 0 ? title : null;
    }

    private static void frames(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Ui.waitFor("frames", () -> true);
    }

    /** Touches the middle of the text's first line, as a finger taps the link in it. */
    private static void tapWord(TextView text) {
        android.text.Layout layout = text.getLayout();
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float x = at[0] + text.getTotalPaddingLeft() + (layout.getLineLeft(0) + layout.getLineRight(0)) / 2;
        float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2;
        long now = SystemClock.uptimeMillis();
        text.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Ui.waitFor("tap", () -> true);
    }

    /**
     * Notes a shown text or control of 0 px, and a control off the screen where nothing scrolls to it, or covered;
     * checked again over ten seconds of frames while the screen still loads.
     */
    private void check(String screen, View root) {
        List<String> found = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        do {
            found.clear();
            frames(Duration.ofMillis(200));
            // a dialog that the screen shows over itself is what a finger reaches
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean over = dialog != null && dialog.isShowing() && Ui.activityOf(dialog.getContext())
                    == Ui.activityOf(root.findViewById(android.R.id.content).getContext());
            collect(over ? dialog.getWindow().getDecorView() : root, found);
        } while (!found.isEmpty() && System.currentTimeMillis() < end);
        if (!found.isEmpty()) {
            faults.add(screen + ": " + found);
        }
    }

    private static void collect(View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean control = view.isClickable() && view.isEnabled() || view instanceof EditText;
        if ((control || view instanceof TextView && ((TextView) view).getText().length() > 0) && (view.getWidth() == 0 || view.getHeight() == 0)) {
            faults.add(Ui.name(view) + " is 0 px");
        } else if (control && !scrolledOrMoved(view)) {
            if (!view.getGlobalVisibleRect(new Rect())) {
                faults.add(Ui.name(view) + " is off the screen");
            } else if (view.getId() != com.google.android.material.R.id.touch_outside && view.getId() != R.id.view_click_bait) {
                // (a bottom sheet's and a bottom bar list's outside lie under the sheet and list)
                try {
                    Ui.waitOnTop(view);
                } catch (AssertionError e) {
                    faults.add(e.getMessage());
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), faults);
        }
    }

    /** Whether a list or page that scrolls holds the view, or an ancestor is moved by its translation (a bar slid away). */
    private static boolean scrolledOrMoved(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (v.getTranslationX() != 0 || v.getTranslationY() != 0 || parent instanceof ScrollView || parent instanceof NestedScrollView
                    || parent instanceof RecyclerView || parent instanceof AbsListView || parent instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }
}
