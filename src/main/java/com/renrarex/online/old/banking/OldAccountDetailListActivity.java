/*
 * Shows the entries of one bank account. The launching intent must carry an AccountBank under
 * "accountData": its name becomes the custom toolbar title, and the object goes unchanged in a
 * Bundle to an OldAccountDetailListFragment placed in the list container. The Up button stores a
 * navigation preference before it closes the screen. A static field holds the live instance from
 * onCreate until that same instance is destroyed.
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
import app.prefs.SharedPrefs;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailListFragment;
import com.renrarex.online.old.model.AccountBank;

import fonts.Typefaces;

import ui.UiUtils;

public class OldAccountDetailListActivity extends AppCompatActivity {

    private static OldAccountDetailListActivity instance;

    private TextView titleView;
    private OldAccountDetailListFragment detailFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the request is in place before the layout is set; LOCKED
        // keeps whatever orientation the device has when the screen opens.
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
            // Clears the action bar's own title so that only the text in titleView is shown.
            getSupportActionBar().setTitle(null);
        }

        // The extra must be an AccountBank: another type fails this cast, and an absent extra
        // gives null, which fails at getAccountName on the next line.
        AccountBank accountBank = (AccountBank) getIntent().getSerializableExtra("accountData");
        titleView.setText(accountBank.getAccountName());

        Bundle bundle = new Bundle();
        bundle.putSerializable("accountData", accountBank);
        Fragment fragment = new OldAccountDetailListFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This runs on every creation, including when the activity is recreated, so a fragment
        // restored into the container is replaced by a fresh one built from the intent.
        transaction.replace(R.id.list_container, fragment, "accountDetailsFragment");
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Only the toolbar Up button stores 10 under navigationTo; leaving with the system
            // Back button does not pass through this method.
            SharedPrefs.putInt("navigationTo", 10, OldAccountDetailListActivity.this);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The identity check stops this instance from clearing the reference to a newer instance
        // that was created before this one's onDestroy ran.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
