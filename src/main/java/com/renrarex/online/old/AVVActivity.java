/*
 * Shows a document in a WebView under a toolbar whose title is fixed to "AVV". onCreate reads the
 * "termsCondition" extra and wraps it in a Google Docs viewer URL. If the extra is absent, the
 * bundled terms.html asset is shown instead. setupWebView shows a progress spinner and starts the
 * load. The inner client hides the spinner shortly after each page finishes and keeps every
 * followed link inside the same WebView.
 */
package com.renrarex.online.old;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.components.progressview.CircularProgressView;

import fonts.Typefaces;

import ui.UiUtils;

public class AVVActivity extends AppCompatActivity {

    private WebView webView;
    private CircularProgressView progressView;
    private String  termsUrl;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SCREEN_ORIENTATION_LOCKED keeps the activity in whatever rotation it starts in, so it is
        // not recreated on rotation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        super.onCreate(savedInstanceState);
        UiUtils.setupWindow(this);

        setContentView(R.layout.activity_terms_and_condition);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typefaces.typeface3);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbarTitle.setTextColor(getResources().getColor(R.color.old_toolbar_text));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The action bar's own title is cleared because the custom toolbarTitle TextView shows
            // the heading.
            getSupportActionBar().setTitle(null);

        }
        String termsExtra = getIntent().getStringExtra("termsCondition");
        // Uri.encode escapes reserved characters, so the whole extra becomes one url parameter;
        // for example "a b.pdf" becomes "a%20b.pdf".
        termsUrl = termsExtra == null ? null : "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(termsExtra);

        String tcTitle = getIntent().getStringExtra("tcTitle");
        toolbarTitle.setText("AVV");

        setupWebView();
    }

    private void setupWebView() {

        progressView =findViewById(R.id.id_progress_bar);
        // The spinner is shown before loading starts and is hidden only by ProgressWebViewClient.
        UiUtils.setProgressVisible(true, progressView, this);
        webView=findViewById(R.id.webView);
        webView.setWebViewClient(new ProgressWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setMinimumFontSize(18);
        // Overview mode together with a wide viewport fits the page to the screen width on first
        // load.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // A null termsUrl means the extra was missing, so the local asset is loaded instead.
        webView.loadUrl(termsUrl==null? "file:///android_asset/terms.html":termsUrl);

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity, and the item is still passed on to the superclass.
        if(item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * It is an inner class, not a static one, so it can reach the activity's progressView.
     */
    public class ProgressWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The hide is delayed by 100 ms. Every finished page, including each one after a
            // redirect or a followed link, schedules another hide.
            new Handler().postDelayed(this::hideProgress, 100);
        }

        private void hideProgress() {
            UiUtils.setProgressVisible(false, progressView, AVVActivity.this);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded into this same WebView. Returning true tells WebView the request
            // is handled, so no other app is asked to open it.
            view.loadUrl(url);
            return true;
        }
    }
}
