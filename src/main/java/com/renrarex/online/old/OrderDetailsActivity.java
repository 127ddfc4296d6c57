package com.renrarex.online.old;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.callbacks.ObjectActionListener;
import app.log.AppLog;
import app.account.PermissionHelper;
import fonts.Typefaces;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.fragment.OrderDetailsFragment;
import com.renrarex.online.old.model.Order;

import ui.UiUtils;
import constants.AppConstants;

/**
 * Detail screen for a single order (route "order"). It hosts an OrderDetailsFragment and is told
 * through onAction when OrderAddEditActivity has saved the order.
 */
public class OrderDetailsActivity extends InvoizBaseActivity implements ObjectActionListener {

    private long orderId;
    private OrderDetailsFragment detailsFragment;
    private static OrderDetailsActivity instance;
    public MenuItem optionsMenuItem;
    public int openedFrom;

    @Override
    public void onAction(Object obj) {
        Order order = (Order) obj;
        detailsFragment.setOrderId(order.getId());
    }

    /**
     * Puts a new details fragment in list_container and reads the order id from the launching
     * intent: a deep link carries it as the string "id", other launches as the long
     * "productIdData".
     */
    public void loadFromIntent() {
        detailsFragment = new OrderDetailsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_container, detailsFragment, "orderDetails");
        transaction.commit();

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("deeplink")) {
                String id = intent.getStringExtra("id");
                if (id == null || id.isEmpty() || id.equals("0")) {
                    this.orderId = -1;
                    if (AppLog.isLoggingEnabled()) AppLog.wtf("OrderDetailsActivity", "onCreate() => order id not found");
                } else {
                    this.orderId = Long.parseLong(id);
                }
            } else {
                this.orderId = intent.getLongExtra("productIdData", -1);
                openedFrom = intent.getIntExtra("tabNum", 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.initActivity(this);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        TextView titleView = findViewById(R.id.toolbar_title);
        titleView.setTypeface(Typefaces.typeface3);
        titleView.setText(getResources().getString(R.string.order));
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        titleView.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        instance = this;
        loadFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_customer_details, menu);
        // The customer-details menu: item 0 is edit, item 1 (export) is not offered here.
        menu.getItem(1).setVisible(false);
        optionsMenuItem = menu.getItem(0);
        optionsMenuItem.setIcon(R.drawable.edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (menuItem.getItemId() == R.id.edit_Item) {
            if (UiUtils.isOnline(this)) {
                if (PermissionHelper.canManage(this, "ORDERS")) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(this, OrderAddEditActivity.class);
                    intent.putExtra("orderDetails", detailsFragment.getOrder());
                    intent.putExtra("letterElement", detailsFragment.getLetterElements());
                    startActivity(intent);
                }
            } else {
                UiUtils.showMessage(this, getResources().getString(R.string.no_internet_connection), AppConstants.MESSAGE_ERROR);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        detailsFragment.setOrderId(orderId);
    }

    /**
     * Null before onCreate and again after onDestroy.
     */
    public static OrderDetailsActivity getInstance() {
        return instance;
    }
}
