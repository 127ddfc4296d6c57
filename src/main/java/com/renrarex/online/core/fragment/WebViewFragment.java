/*
 * Shows one web page in a WebView and keeps navigation inside it unless the view model allows any
 * link. onFragmentInit treats the fragment's root view as the WebView, then applies settings and a
 * custom WebViewClient; onFragmentFillData later loads getStartUrl(). The client shows the wait
 * overlay when a page starts and hides it when it finishes, calling the subclass hooks between
 * these steps. Links are allowed when allowsAnyUrl() is true or when they start with the start
 * URL.
 */
package com.renrarex.online.core.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.AppLog;
import app.presenter.WebViewModel;

import com.BuhlData.MeinBuero2.R;

public abstract class WebViewFragment extends BaseFragment<WebViewModel> {
    //===============================================================================================
    protected WebView   webView;
    //===============================================================================================
    @Override
    protected int getLayoutResId() {
        return R.layout.webview_fragment;
    }

    @Override
    protected int getActionBarMode() {
        return 1;
    }

    @Override
    protected String getLogTag() {
        return "WebViewFragment";
    }

    @Override
    protected Class<WebViewModel> getViewModelClass() {
        return WebViewModel.class;
    }
    //===============================================================================================
    protected void onPageLoaded(WebView view, String url) {};

    protected void onPageLoadStarted(WebView view, String url) {};

    protected boolean shouldLoadUrl(String url) {
        // A prefix test: with start URL S, a link to S followed by "/page" loads in place, and a
        // link that does not begin with S is refused unless links are allowed.
        return allowsAnyUrl() || url.startsWith(getStartUrl());
    }
    //===============================================================================================
    protected boolean allowsAnyUrl() {
        return viewModel.isLinksAllowed();
    }

    protected String getStartUrl() {
        return viewModel.getUrl();
    }

    protected boolean isJavaScriptEnabled() {
        return true;
    }
    //===============================================================================================
    @Override
    protected void clearViews() {
        super.clearViews();
        // The reference is dropped once the views are cleared, so onFragmentFillData must not run
        // after this.
        webView = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        // The layout root itself must be the WebView, or this cast throws.
        webView = (WebView)view;

        WebSettings settings = webView.getSettings();
        configureSettings(settings);
        webView.setWebViewClient(createWebViewClient());
    }

    @Override
    protected void onFragmentFillData() {
        super.onFragmentFillData();

        webView.loadUrl(getStartUrl());
    }
    //===============================================================================================
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view,
                                      String  url,
                                      Bitmap  favicon) {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), String.format("onPageStarted(%s)", url));
                super.onPageStarted(view, url, favicon);

                // The overlay is shown for every page start, including redirects, and is hidden at
                // the finish after onPageLoaded has run.
                showWaitOverlay();
                onPageLoadStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), String.format("onPageFinished(%s)", url));
                super.onPageFinished(view, url);

                onPageLoaded(view, url);
                hideWaitOverlay();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView               view,
                                                    WebResourceRequest    request) {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), String.format("shouldOverrideUrlLoading(%s)",
                                                            request.getUrl().toString()));
                // WebView cancels the navigation when this returns true, so the result is the
                // inverse of shouldLoadUrl; the string overload below applies the same rule on
                // older platforms.
                return !shouldLoadUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView     view,
                                                    String      url) {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug(getLogTag(), String.format("shouldOverrideUrlLoading(%s)", url));
                return !shouldLoadUrl(url);
            }
        };
    }

    protected void configureSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(isJavaScriptEnabled());
        // Scripts may open windows without a user gesture; whether scripts run at all is decided
        // by isJavaScriptEnabled.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
    //===============================================================================================
}
