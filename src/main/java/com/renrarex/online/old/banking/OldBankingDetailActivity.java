/*
 * Shows the details of one bank account transaction. The intent should carry a
 * BankAccountTransaction under "accountData", which goes unchanged in a Bundle to an
 * OldAccountDetailFragment placed in the list container. The screen shows the fixed "transaction"
 * string as its title. Up finishes the activity, and a static field holds the live instance until
 * that same instance is destroyed.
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
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailFragment;
import com.renrarex.online.old.model.BankAccountTransaction;

import fonts.Typefaces;

import ui.UiUtils;

public class OldBankingDetailActivity extends AppCompatActivity {

    private OldAccountDetailFragment detailFragment = null;
    private static OldBankingDetailActivity instance;

    private TextView titleView;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate; LOCKED keeps the orientation the device has when the
        // screen is opened.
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
            // Nulling the action bar title means only the custom titleView text is displayed.
            getSupportActionBar().setTitle(null);
        }

        titleView.setText(getString(R.string.transaction));

        // The cast requires a BankAccountTransaction; with no extra the value is null and is still
        // put into the Bundle for the fragment.
        BankAccountTransaction transactionData = (BankAccountTransaction) getIntent().getSerializableExtra("accountData");

        Bundle bundle = new Bundle();
        bundle.putSerializable("accountData", transactionData);
        Fragment fragment = new OldAccountDetailFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_container, fragment, "accountDetailsFragment");
        // The transaction is committed on every onCreate, so after recreation the restored
        // fragment is swapped for a new one made from the intent extras.
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Only the toolbar Up button reaches this branch; the system Back button closes the
            // screen by its default behaviour.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer instance's reference if that instance was created before this
        // one is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
