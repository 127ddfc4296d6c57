/*
 * Shows the account page in a web view that opens at a fixed address, and returns false from
 * shouldLoadUrl for every URL.
 */
package com.renrarex.online.settings.myself;

import com.renrarex.online.core.fragment.WebViewFragment;

public class SettingsBuhlAccountFragment extends WebViewFragment {
    @Override
    protected boolean shouldLoadUrl(String url) {
        return false;
    }

    @Override
    protected String getStartUrl() {
        return "https://www.vendor.example/my-account/?param=1010101";
    }
}
