/*
 * Opens one bank account transaction for editing. The intent should carry a BankAccountTransaction
 * under "accountData", which is handed unchanged to an OldEditContactFragment in the list
 * container. The screen shows the fixed "transaction" string as its title. Up finishes the
 * activity, and a static field holds the live instance until that same instance is destroyed.
 */
package com.renrarex.online.old.banking;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.banking.old_banking_fragments.OldEditContactFragment;
import com.renrarex.online.old.model.BankAccountTransaction;

import fonts.Typefaces;

import ui.UiUtils;

public class OldBankContactEditActivity extends AppCompatActivity {

    private OldEditContactFragment editFragment = null;
    private static OldBankContactEditActivity instance;

    private TextView titleView;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate so the orientation of the device at launch is fixed before
        // any layout work.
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
            // An empty action bar title leaves titleView as the only visible heading.
            getSupportActionBar().setTitle(null);
        }

        titleView.setText(getString(R.string.transaction));

        // Another type under "accountData" fails this cast; an absent extra casts to null and
        // reaches the fragment as null.
        BankAccountTransaction transactionData = (BankAccountTransaction) getIntent().getSerializableExtra("accountData");

        Bundle bundle = new Bundle();
        bundle.putSerializable("accountData", transactionData);
        Fragment fragment = new OldEditContactFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag matches the one used for the details screen. This replace runs on every
        // creation, so after recreation a fresh fragment built from the intent takes the place of
        // any restored one.
        transaction.replace(R.id.list_container, fragment, "accountDetailsFragment");
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The Up button only closes the screen; the system Back button never passes through
            // this method.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clearing only when the field still refers to this object leaves a newer instance's
        // reference intact.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
