package com.renrarex.online.fragments;

import android.net.Uri;
import android.webkit.WebSettings;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.WebViewFragment;

/**
 * Shows the AVV document through the Google Docs viewer, with pinch and double-tap zoom enabled.
 */
public class AVVFragment extends WebViewFragment {

    @Override @CallSuper
    protected void configureSettings(@NonNull WebSettings settings){
        super.configureSettings(settings);
        // Keeps text at 18 or larger however far the page is zoomed out.
        settings.setMinimumFontSize(18);
        // Starts fully zoomed out so the whole page width is visible.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true); // allow the browser to fit to it's display width
        settings.setBuiltInZoomControls(true); // allow the browser to zoom by double tap or pinching
        settings.setDisplayZoomControls(false); // hide the control buttons
    }

    @Override
    protected String getLogTag(){
        return "AVVFragment";
    }

    @Override
    protected boolean allowsAnyUrl(){
        return false;
    }

    @Override
    protected String getStartUrl(){
        // The document URL is passed as a query parameter, so it must be encoded; an unencoded &
        // or ? would break the viewer's query.
        return "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(getString(R.string.url_avv));
    }
}
