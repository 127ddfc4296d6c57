/*
 * Opens a screen for assigning a booking. The intent carries a BookingData under "accountData"
 * and, optionally, a categorization string under the key defined in OldAccountDetailFragment. Both
 * go in one Bundle to an OldMultipleBookingFragment placed in the list container. The title is
 * always the to_assign string. Up finishes the activity, and a static field holds the live
 * instance until that same instance is destroyed.
 */
package com.renrarex.online.old.banking;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.BuhlData.MeinBuero2.R;
import app.bookings.BookingData;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldMultipleBookingFragment;

import fonts.Typefaces;

import ui.UiUtils;

public class OldMultipleBookingActivity extends AppCompatActivity {

    private OldAccountDetailFragment detailFragment = null;
    private static OldMultipleBookingActivity instance;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen stays in the orientation it was opened in.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.prepareActivity(this);
        setContentView(R.layout.activity_add_bank_account);
        instance = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.txt_dialog_title);
        titleView.setTypeface(Typefaces.titleTypeface);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The action bar's own title is cleared, so the heading comes only from titleView.
            getSupportActionBar().setTitle(null);
        }

        // This extra must be a BookingData even though the key matches the one other screens use
        // for account objects; another type fails the cast.
        BookingData bookingData = (BookingData) getIntent().getSerializableExtra("accountData");
        // The key constant comes from OldAccountDetailFragment, so this screen reads the
        // categorization under the same name that class defines.
        String category = getIntent().getStringExtra(OldAccountDetailFragment.categorizationKey);
        titleView.setText(getString(R.string.to_assign));

        Bundle bundle = new Bundle();
        bundle.putSerializable("accountData", bookingData);
        // the categorization is only passed on when one was given
        if (category != null && category.length() > 0) {
            // For example, an empty string fails length() > 0 and is skipped, so the fragment
            // finds no entry under the key rather than "".
            bundle.putString(OldAccountDetailFragment.categorizationKey, category);
        }
        Fragment fragment = new OldMultipleBookingFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added under its own tag and is added again on every creation, replacing
        // any fragment restored after recreation.
        transaction.replace(R.id.list_container, fragment, "multipleBookingFragment");
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Only the toolbar Up button arrives here; it closes the screen without storing
            // anything.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The reference is only cleared while it still points to this instance, so a newer
        // instance keeps its own.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
