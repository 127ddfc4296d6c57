/*
 * Reads a page title, a URL and a link permission from the Bundle for a web page view. A given
 * title replaces the navigation label.
 */
package app.presenter;

import android.content.Context;
import android.os.Bundle;

public class WebViewModel extends BaseViewModel {

    private String title;
    private String url;
    private boolean linksAllowed;

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);
        // The fields are reset before reading so that values from an earlier Bundle do not
        // survive. Missing keys leave a null title, an empty URL and links disallowed.
        title = null;
        url = "";
        linksAllowed = false;

        if (args != null) {
            title = args.getString("title", null);
            url = args.getString("url", url);
            linksAllowed = args.getBoolean("linksAllowed", linksAllowed);
        }
    }

    @Override
    public String getNavigationLabel(Context context) {
        return title == null ? super.getNavigationLabel(context) : title;
    }

    public boolean isLinksAllowed() {
        return linksAllowed;
    }

    public String getUrl() {
        return url;
    }
}
