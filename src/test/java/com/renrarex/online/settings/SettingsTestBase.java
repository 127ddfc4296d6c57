package com.renrarex.online.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.annotation.Config;

import support.AppTest;
import support.Ui;

/** The settings tests: a tall screen so whole settings lists are laid out, and clicks on a row by its text. */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class SettingsTestBase extends AppTest {

    /** Clicks the row (or button) that shows the text. */
    protected void clickText(String text) {
        Ui.waitFor("row " + text + " on " + current() + ": " + shown(), () -> find(activity.getWindow().getDecorView(), text) != null);
        View v = find(activity.getWindow().getDecorView(), text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Ui.waitFor("click", () -> true);
    }

    protected void clickText(int res) {
        clickText(activity.getString(res));
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
