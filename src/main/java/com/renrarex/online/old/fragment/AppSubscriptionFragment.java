/*
 * Loads a URL into the WebView held in rootView, hides two sibling views, and shows a loading
 * indicator until the first page finishes. Every navigation the page starts stays inside the
 * WebView, except URLs containing "cancelled", which instead dismiss the dialog field.
 * onCreateView only returns an empty TextView, so showWebPage needs rootView set beforehand to a
 * layout that contains the referenced ids.
 */
package com.renrarex.online.old.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.components.progressview.CircularProgressView;

import ui.UiUtils;

public class AppSubscriptionFragment extends Fragment {
    protected View rootView;
    protected CircularProgressView progressIndicator;
    protected CircularProgressView loadingIndicator;
    protected Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        return textView;
    }

    /**
     * The lint warning is suppressed because the loaded page needs JavaScript, and it may also
     * open windows.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void showWebPage(String url) {
        // rootView must already be assigned, and it must contain webView,
        // terms_dialog_scroll_interceptor and sub_cancel_info_card; otherwise these lookups throw.
        WebView webview = rootView.findViewById(R.id.webView);
        webview.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.terms_dialog_scroll_interceptor).setVisibility(View.GONE);
        rootView.findViewById(R.id.sub_cancel_info_card).setVisibility(View.GONE);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setWebChromeClient(new WebChromeClient());
        // The indicator is turned off again only in onPageFinished, so it stays visible while the
        // page loads.
        UiUtils.showProgress(true, loadingIndicator, getActivity());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String s) {
                UiUtils.showProgress(false, loadingIndicator, getActivity());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL such as ".../subscription/cancelled" is not loaded; it only closes the
                // dialog, and only when one is showing.
                if (url != null && url.contains("cancelled")) {
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that this method handled the navigation itself,
                // in both branches.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are not handled
            }
        });
        webview.loadUrl(url);
    }
}
