package com.renrarex.online.old;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import app.log.AppLog;

/**
 * Base of the older add/edit and detail screens: shared click debounce times, the decimal
 * separator of the current locale, the toolbar and menu item, and the Volley callbacks that the
 * request helpers hand back to the screen.
 */
public class InvoizBaseActivity extends AppCompatActivity implements View.OnClickListener {

    // Longest text put into a one-line selection field
    protected static final int DISPLAY_TEXT_LENGTH = 40;

    protected Toolbar toolbar;
    protected MenuItem menuItem;

    // SystemClock.elapsedRealtime() of the last accepted click, for double click protection
    protected long lastClickTime;
    protected long lastOnClickTime;
    protected long lastUpdateTime;

    protected String decimalSeparatorText = ",";
    protected char decimalSeparator = ',';

    @Override
    public void onClick(View view) {
        // override
    }

    /**
     * Called by the account detail request when this screen asked for it without a fragment.
     */
    public void onAccountSettingsLoaded(JSONObject response) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("InvoizBaseActivity", "onAccountSettingsLoaded()");
        }
    }

    /**
     * Called by the Volley request helpers when a request of this screen failed.
     */
    public void onRequestError(VolleyError error) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("InvoizBaseActivity", String.format("onRequestError(%s)", error));
        }
    }

    /**
     * Shortens a text for a one-line field; null gives "".
     */
    protected String truncateForDisplay(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > DISPLAY_TEXT_LENGTH ? text.substring(0, DISPLAY_TEXT_LENGTH) + "..." : text;
    }

    /**
     * Keeps a decimal input to at most two decimals; the subclasses read the value from the tag
     * they set on focus changes.
     */
    public static class AmountTextWatcher implements TextWatcher {
        protected final EditText editText;

        public AmountTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int separator = Math.max(text.indexOf(','), text.indexOf('.'));
            if (separator >= 0 && text.length() - separator - 1 > 2) {
                replace(s, text.substring(0, separator + 3));
            }
        }

        protected void replace(Editable s, String text) {
            editText.removeTextChangedListener(this);
            s.replace(0, s.length(), text);
            editText.addTextChangedListener(this);
        }
    }

    /**
     * An amount watcher for percent values: a value above 100 becomes 100.
     */
    public static class DiscountTextWatcher extends AmountTextWatcher {

        public DiscountTextWatcher(EditText editText) {
            super(editText);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            try {
                if (Double.parseDouble(s.toString().replace(',', '.')) > 100) {
                    replace(s, "100");
                }
            } catch (NumberFormatException e) {
                // not a number (yet), left as typed
            }
        }
    }
}
