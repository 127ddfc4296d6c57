package com.renrarex.online.old;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.account.PermissionHelper;
import app.callbacks.ObjectActionListener;
import app.log.AppLog;
import fonts.Typefaces;

import com.BuhlData.MeinBuero2.R;

import ui.UiUtils;
import constants.AppConstants;

/**
 * Detail screen of one offer or order: hosts the document's details fragment in list_container,
 * reads the document id from the launching intent and opens the document's editor from the edit
 * item. onAction tells it when the editor has saved the document.
 */
public abstract class SalesDetailsActivity<F extends Fragment> extends InvoizBaseActivity implements ObjectActionListener {

    protected long documentId;
    protected F detailsFragment;
    public MenuItem editMenuItem;
    public int tabNum;

    /** The details fragment of the document kind. */
    protected abstract F createDetailsFragment();

    /** Has the fragment show the document with the id (-1: none). */
    protected abstract void showDocument(long id);

    /** The toolbar title. */
    protected abstract int getTitleRes();

    /** The permission area of the document kind, e.g. "OFFERS". */
    protected abstract String getPermissionArea();

    /** The editor, handed the document as the fragment holds it now. */
    protected abstract Intent createEditIntent();

    /**
     * Puts a new details fragment in list_container and reads the document id from the launching
     * intent: a deep link carries it as the string "id", other launches as the long
     * "productIdData".
     */
    public void loadFromIntent() {
        detailsFragment = createDetailsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_container, detailsFragment, "details");
        transaction.commit();

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("deeplink")) {
                String id = intent.getStringExtra("id");
                if (id == null || id.isEmpty() || id.equals("0")) {
                    this.documentId = -1;
                    if (AppLog.isLoggingEnabled()) AppLog.wtf(getClass().getSimpleName(), "onCreate() => document id not found");
                } else {
                    this.documentId = Long.parseLong(id);
                }
            } else {
                this.documentId = intent.getLongExtra("productIdData", -1);
                tabNum = intent.getIntExtra("tabNum", 0);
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
        titleView.setText(getResources().getString(getTitleRes()));
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        titleView.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        loadFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_details, menu);
        // The customer-details menu: item 0 is edit, item 1 (export) is not offered here.
        menu.getItem(1).setVisible(false);
        editMenuItem = menu.getItem(0);
        editMenuItem.setIcon(R.drawable.edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (menuItem.getItemId() == R.id.edit_Item) {
            if (UiUtils.isOnline(this)) {
                if (PermissionHelper.canManage(this, getPermissionArea())) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    startActivity(createEditIntent());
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
        showDocument(documentId);
    }
}
