/*
 * Shows one delivery note inside a toolbar screen by hosting a details fragment and handing it the
 * note id. onCreate sets up the toolbar and calls loadFromIntent, which puts a new fragment in the
 * list container and reads the id and display flags from the launching intent. onPostCreate then
 * passes that id to the fragment, so loadFromIntent has to run first. The edit menu item opens the
 * add/edit screen with the fragment's current note and letter elements. onAction takes a saved
 * note and points the fragment at its id, and a static reference to the live activity is kept from
 * onCreate to onDestroy.
 */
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
import com.renrarex.online.old.fragment.DeliveryNoteDetailsFragment;
import com.renrarex.online.old.model.DeliveryNotes;

import ui.UiUtils;
import constants.AppConstants;

public class DeliveryDetailsActivity extends InvoizBaseActivity implements ObjectActionListener {

    /**
     * Id handed to the fragment in onPostCreate. It is -1 for a deeplink whose id is empty or "0",
     * and 0 for a normal launch without "productIdData".
     */
    private long noteId;
    private DeliveryNoteDetailsFragment detailsFragment;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null once the activity is
     * destroyed.
     */
    private static DeliveryDetailsActivity instance;
    private MenuItem exportMenuItem;
    public MenuItem editMenuItem;
    /**
     * False only when a normal launch passes "isLocked" true. onCreateOptionsMenu uses it to show
     * or hide the edit item.
     */
    public boolean editable = true;
    public int tabNum;
    private TextView titleView;

    @Override
    public void onAction(Object obj) {
        // The cast means obj must be a DeliveryNotes; any other type throws ClassCastException.
        DeliveryNotes deliveryNotes = (DeliveryNotes) obj;
        detailsFragment.setDeliveryNoteId(deliveryNotes.getId());
        UiUtils.showMessage(this, getResources().getString(R.string.delivery_note_saved_successfully), AppConstants.MESSAGE_SUCCESS);
    }

    public void loadFromIntent(){
                // Each call builds a new fragment, and replace swaps out whatever list_container
                // holds under the tag "deliveryDetails".
                detailsFragment  = new DeliveryNoteDetailsFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_container, detailsFragment, "deliveryDetails");
                transaction.commit();

                Intent intent = getIntent();
        if (intent != null) {
            // Deeplink path: the id comes as a string extra, so "42" gives 42 and "" or "0" gives
            // -1. Without "id", noteId keeps its current value (0 on a first load) and only a log
            // entry is written. This path leaves editable and tabNum unchanged.
            if (intent.hasExtra("deeplink")) {
                if (intent.hasExtra("id")) {
                    String id = intent.getStringExtra("id");
                    if (id.isEmpty() || id.equals("0"))
                        this.noteId = -1;
                    else
                        this.noteId = Long.parseLong(id);
                } else if (AppLog.isLoggingEnabled()) AppLog.wtf("DeliveryDetailsActivity", "onCreate() => delivery note id not found");
            } else {
                // Normal path: the id is a long extra, and a missing one reads as 0. The lock, tab
                // and message flags are read only on this path.
                this.noteId = intent.getLongExtra("productIdData", 0);

                boolean isLocked = intent.getBooleanExtra("isLocked", false);
                tabNum = intent.getIntExtra("tabNum", 0);
                if (intent.getBooleanExtra("showProcessedMsg", false))
                {
                    UiUtils.showMessage(this, getResources().getString(R.string.delivery_can_not_be_processed_anymore),AppConstants.MESSAGE_ERROR);
                }
                if (intent.getBooleanExtra("shouldShowToast", false)) {
                    UiUtils.showMessage(this, getResources().getString(R.string.delivery_note_saved_successfully), AppConstants.MESSAGE_SUCCESS);
                    // Clearing the flag on the intent stops a later loadFromIntent on the same
                    // intent from showing the success message again.
                    intent.putExtra("shouldShowToast", false);
                }
                editable = !isLocked;
            }
            boolean isReadOnly = intent.hasExtra("readonly");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked before super.onCreate runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.initActivity(this);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        titleView =findViewById(R.id.toolbar_title);
        titleView.setTypeface(Typefaces.typeface3);
        titleView.setText(getResources().getString(R.string.delivery_note));
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        titleView.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!= null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        instance = this;
        // Runs after the toolbar is set up and instance is assigned, and creates the fragment that
        // onPostCreate depends on.
        loadFromIntent();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_customer_details, menu);

        // Items are picked by position: index 0 is edit and index 1 is export. Export is always
        // hidden here.
        exportMenuItem = menu.getItem(1);
        exportMenuItem.setIcon(R.drawable.share);
        exportMenuItem.setVisible(false);

        editMenuItem = menu.getItem(0);
        editMenuItem.setIcon(R.drawable.edit);

        exportMenuItem.setTitle("export");
        editMenuItem.setTitle("edit");
        editMenuItem.setVisible(editable);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }


    /**
     * Handle click of a menu item.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (menuItem.getItemId() == R.id.edit_Item) {
            // Offline, an error message is shown. Online without CUSTOMERS manage permission,
            // nothing happens, but the tap is still reported as handled.
            if(UiUtils.isOnline(this)) {
                if (PermissionHelper.canManage(this, "CUSTOMERS")) {

                    // Taps within 1000 ms of the last accepted one are swallowed. For example, a
                    // tap at 5000 ms followed by one at 5600 ms ignores the second.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    Intent intent = new Intent(this, DeliveryAddEditActivity.class);
                    intent.putExtra("deliveryDetails", detailsFragment.getDeliveryNote());
                    intent.putExtra("letterElement", detailsFragment.getLetterElements());
                    intent.putExtra("intentFor", "Edit");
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
        // onPostCreate runs after onCreate, so detailsFragment already exists and noteId is
        // already read from the intent.
        detailsFragment.setDeliveryNoteId(noteId);
    }

    public static DeliveryDetailsActivity getInstance() {
        return instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
