/*
 * Runs a step-by-step flow in one container, moving between steps with replaceFragment. The
 * launching intent chooses the first screen: account search, account details or contact edit.
 * Public methods such as showAccountSelect and showBankStep open further steps and pass
 * TransactionData to them in a Bundle. Every step replaces the fragment in list_container, so only
 * one step fragment is shown at a time. The Up button, drawn as a close icon, finishes the
 * activity. setTitle writes into the custom title view, because the action bar's own title is
 * cleared.
 */
package com.renrarex.online.old.banking;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.BuhlData.MeinBuero2.R;
import app.log.AppLog;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailListFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountSelectFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldBankStepFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldEditContactFragment;
import com.renrarex.online.old.banking.old_banking_fragments.OldSearchAccountFragment;
import com.renrarex.online.old.model.TransactionData;

import fonts.Typefaces;

import ui.UiUtils;

public class OldAddBankingActivity extends AppCompatActivity {

    private static OldAddBankingActivity instance;

    /**
     * Both fields are overwritten on each replaceFragment call, so they hold only the manager and
     * transaction of the latest step change.
     */
    protected FragmentManager fragmentManager;
    protected FragmentTransaction transaction;

    private TextView titleView;
    private final String flowType = "migration";
    private OldSearchAccountFragment searchFragment = null;


    private void showAccountDetails() {
        Bundle bundle = new Bundle();
        // The extra is passed on without a cast, so the fragment receives whatever object the
        // caller stored under accountData.
        bundle.putSerializable("accountData", getIntent().getSerializableExtra("accountData"));
        Fragment fragment = new OldAccountDetailListFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment, "accountDetailsFragment");
    }

    private void showEditContact() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("accountData", getIntent().getSerializableExtra("accountData"));
        Fragment fragment = new OldEditContactFragment();
        fragment.setArguments(bundle);
        // This uses the same tag as the details screen, so a lookup by "accountDetailsFragment"
        // finds whichever of the two screens is showing.
        replaceFragment(fragment, "accountDetailsFragment");
    }


    private void setInitialData() {
        if (AppLog.isLoggingEnabled()) {
            // The message is only built when logging is on; a missing fragmentType extra prints as
            // "null".
            AppLog.debug("OldAddBankingActivity", String.format("setInitialData(%s)", getIntent().getStringExtra("fragmentType")));
        }

        // a deeplink always opens the account search
        if (getIntent().hasExtra("deeplink")) {
            // Because deeplink is checked first, fragmentType is never read in that case, so a
            // deeplink intent does not need to carry it.
            showSearchAccount();
        } else if (getIntent().getStringExtra("fragmentType").equalsIgnoreCase("searchAccountFragment")) {
            // Without a deeplink the intent must carry fragmentType. Matching ignores case, so
            // "AccountDetailsFragment" leads to showAccountDetails. A value that matches none of
            // the three names leaves the container empty.
            showSearchAccount();
        } else if (getIntent().getStringExtra("fragmentType").equalsIgnoreCase("accountDetailsFragment")) {
            showAccountDetails();
        } else if (getIntent().getStringExtra("fragmentType").equalsIgnoreCase("editContactFragment")) {
            showEditContact();
        }

    }

    public void showSearchAccount() {
        replaceFragment(new OldSearchAccountFragment(), "searchAccountFragment");
    }

    /**
     * The step data travels under "stepData" and the new fragment replaces whichever step is
     * showing.
     */
    public void showAccountSelect(TransactionData stepData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("stepData", stepData);
        Fragment fragment = new OldAccountSelectFragment();
        fragment.setArguments(bundle);

        replaceFragment(fragment, "accountSelectFragment");
    }

    public void replaceFragment(Fragment fragment, String tag) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.list_container, fragment, tag);
        // commitAllowingStateLoss does not throw when called after the activity's state has been
        // saved, but a change made then may be missing once the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public void showBankStep(TransactionData stepData, String stateToken) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("stepData", stepData);
        // stateToken is a String stored with putSerializable; it sits next to stepData in the same
        // Bundle for the bank step fragment.
        bundle.putSerializable("stateToken", stateToken);
        Fragment fragment = new OldBankStepFragment();
        fragment.setArguments(bundle);

        replaceFragment(fragment, "bankStepFragment");
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locked before super.onCreate, so the flow keeps the orientation the device had when it
        // started.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.prepareActivity(this);
        setContentView(R.layout.activity_add_bank_account);
        instance = this;
        LinearLayout backButton = findViewById(R.id.layout_cancel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.txt_dialog_title);
        
        titleView.setTypeface(Typefaces.titleTypeface);

        // created but never attached to a view
        View.OnClickListener btnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The action bar title is cleared, so setTitle below is the only way the heading text
            // appears.
            getSupportActionBar().setTitle(null);
        }

        // Shows the close drawable in place of the Up arrow; pressing it still arrives in
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);

        // The first step is chosen only after the layout and toolbar exist, and it is chosen again
        // from the intent whenever the activity is recreated.
        setInitialData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here the static reference is cleared without checking that it still points to this
        // instance.
        instance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up only finishes the activity; unlike the account list screen, no navigation
            // preference is written.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Because this takes a String, a call with a String argument picks this overload over
     * Activity.setTitle(CharSequence), and the text goes to the custom title view.
     */
    public void setTitle(String title) {

        titleView.setText(title);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

}
