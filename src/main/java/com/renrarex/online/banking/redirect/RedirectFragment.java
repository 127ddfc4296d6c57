/*
 * Web view screen that blocks and closes itself as soon as navigation targets the app's own URL,
 * which is read from resources in onCreate. Any other URL loads normally.
 */
package com.renrarex.online.banking.redirect;

import android.os.Bundle;

import app.log.AppLog;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.WebViewFragment;

public class RedirectFragment extends WebViewFragment {
    private String appUrl;

    @Override
    protected String getLogTag() {
        return "RedirectFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appUrl = getString(R.string.url_app);
    }

    @Override
    protected boolean shouldLoadUrl(String url) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(getLogTag(), String.format("canOpenLink(%s)", url));

        // Only the incoming URL is lowercased, so appUrl must already be lowercase for the prefix
        // test to match.
        url = url.toLowerCase();
        if (url.startsWith(this.appUrl)) {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(getLogTag(), "canOpenLink() -> close");

            final RedirectFragment _this = this;
            // Returning false stops the load. The close is posted 50 ms later rather than run
            // inside this callback.
            requireView().postDelayed(() -> RedirectFragment.closeFragment(_this), 50);
            return false;
        }
        return true;
    }

    private static void closeFragment(RedirectFragment _this) {
        _this.navigateBackDirectly();
    }
}
