/*
 * Shows the tracked times of one customer in a TimeTrackDetailFragment. onCreate styles the
 * toolbar, takes the customer id from the intent and adds the fragment. onPostCreate forces that
 * transaction through and has the fragment load the customer. The live screen sits in a static
 * field behind getInstance, and onAction swaps in a new customer id and reloads.
 */
package com.renrarex.online.old;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.ObjectActionListener;
import app.log.AppLog;
import fonts.Typefaces;
import ui.UiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.fragment.TimeTrackDetailFragment;

/**
 * Hosts TimeTrackDetailFragment: one customer's open tracked times (routes "trackedTime" and
 * "trackedTime/edit"). The customer id comes from a deep link ("id") or from the time form
 * ("customerIdData"). While it lives, the time form hands a saved entry's customer id back through
 * onAction, which reloads the list.
 */
public class TimeTrackDetailsActivity extends InvoizBaseActivity implements ObjectActionListener {

    private static TimeTrackDetailsActivity instance;

    /**
     * A string id, or null when the intent carries none. Null is only logged and is still handed
     * to the fragment.
     */
    private String customerId;
    private TimeTrackDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.applyWindowSettings(this);
        setContentView(R.layout.activity_main);
        // Set after the layout is in place, and cleared in onDestroy.
        instance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = findViewById(R.id.toolbar_title);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        titleView.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        titleView.setTypeface(Typefaces.typeface3);
        titleView.setText(getString(R.string.time_attendance));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

        Intent intent = getIntent();
        if (intent != null) {
            // Deep links use the "id" extra; other launches use "customerIdData".
            customerId = intent.hasExtra("deeplink") ? intent.getStringExtra("id") : intent.getStringExtra("customerIdData");
        }
        if (customerId == null && AppLog.isLoggingEnabled()) {
            AppLog.wtf("TimeTrackDetailsActivity", "onCreate() => customer id not found");
        }
        detailFragment = new TimeTrackDetailFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.list_container, detailFragment, "time_track_details").commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Executes the pending replace so that detailFragment is attached before loadCustomer
        // runs.
        getSupportFragmentManager().executePendingTransactions();
        detailFragment.loadCustomer(customerId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that getInstance returns null after the screen is destroyed.
        instance = null;
    }

    /**
     * The open detail screen, or null.
     */
    public static TimeTrackDetailsActivity getInstance() {
        return instance;
    }

    @Override
    public void onAction(Object data) {
        // data must be a String customer id; any other type makes this cast throw.
        customerId = (String) data;
        detailFragment.loadCustomer(customerId);
    }
}
