/*
 * Shows one article in a ProductDetailsFragment and opens the article editor from the toolbar.
 * onCreate styles the toolbar, works out the article id and the read-only flag from the intent,
 * and adds the fragment. onPostCreate then flushes that fragment transaction and asks the fragment
 * to load the article. The live screen is kept in a static field that getDetailsCallback returns,
 * and onAction retitles the toolbar and reloads the fragment for a saved article.
 */
package com.renrarex.online.old;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.account.PermissionHelper;
import app.callbacks.ObjectActionListener;
import app.log.AppLog;
import app.prefs.SharedPrefs;
import constants.AppConstants;
import fonts.Typefaces;
import ui.UiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.fragment.ProductDetailsFragment;
import com.renrarex.online.old.model.Product;

/**
 * Hosts ProductDetailsFragment for one article (route "product"). The article id comes from a deep
 * link ("id") or from the form after saving ("productIdData"). While it lives, the edit form hands
 * a saved article back through getDetailsCallback.
 */
public class ProductDetailsActivity extends InvoizBaseActivity implements ObjectActionListener {

    private static ProductDetailsActivity instance;

    /**
     * Stays -1 when the intent carries no id, and that -1 is still passed to loadArticle.
     */
    private long productId = -1;
    /**
     * Only a deep link can set this; when true, it hides the edit item.
     */
    private boolean readOnly;
    private TextView titleView;
    private ProductDetailsFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.applyWindowSettings(this);
        setContentView(R.layout.activity_main);
        // Set once the layout is in place, and cleared again in onDestroy.
        instance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        titleView.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        titleView.setTypeface(Typefaces.typeface3);
        titleView.setText(getString(R.string.article));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

        Intent intent = getIntent();
        if (intent != null) {
            // A deep link carries the id as a string, so "42" gives productId 42. A missing or
            // empty id is only logged and leaves productId at -1.
            if (intent.hasExtra("deeplink")) {
                String id = intent.getStringExtra("id");
                if (id == null || id.isEmpty()) {
                    if (AppLog.isLoggingEnabled()) AppLog.wtf("ProductDetailsActivity", "onCreate() => article id not found");
                } else {
                    productId = Long.parseLong(id);
                }
                readOnly = intent.getBooleanExtra("readonly", false);
            } else {
                // Other launches pass the id as a long; without that extra the default -1 is used.
                productId = intent.getLongExtra("productIdData", -1);
            }
        }
        detailFragment = new ProductDetailsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.list_container, detailFragment, "product_details").commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs the commit from onCreate right away, so the fragment is attached before loadArticle
        // is called on it.
        getSupportFragmentManager().executePendingTransactions();
        detailFragment.loadArticle(productId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_details, menu);
        // The shared customer-details menu is reused here: item 1 is hidden and item 0 becomes the
        // edit item.
        menu.getItem(1).setVisible(false);
        MenuItem edit = menu.getItem(0);
        edit.setVisible(!readOnly);
        edit.setIcon(R.drawable.edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Stores 3 under navigationTo before closing the screen.
            SharedPrefs.putInt("navigationTo", 3, this);
            finish();
            return true;
        }
        if (item.getItemId() == R.id.edit_Item) {
            // Offline shows an error message. Otherwise the editor opens only when the article is
            // loaded, the user may manage ARTICLES, and at least 1000 ms have passed since the
            // last accepted click. For example, a tap 600 ms after the previous one is ignored.
            if (!UiUtils.isNetworkAvailable(this)) {
                UiUtils.showMessage(this, getString(R.string.no_internet_connection), AppConstants.MESSAGE_ERROR);
            } else if (detailFragment.getProduct() != null && PermissionHelper.canManage(this, "ARTICLES")
                    && SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                lastClickTime = SystemClock.elapsedRealtime();
                startActivity(new Intent(this, ProductAddEditActivity.class)
                        .putExtra("productDetails", detailFragment.getProduct()));
            }
            // Edit taps are consumed even when nothing opens.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * The open detail screen, or null, so the edit form can refresh it after saving.
     */
    public static ObjectActionListener getDetailsCallback() {
        return instance;
    }

    @Override
    public void onAction(Object data) {
        // data must be a Product: the title shows its title and the fragment reloads by its id.
        Product product = (Product) data;
        titleView.setText(product.getTitle());
        detailFragment.loadArticle(product.getId());
    }
}
