/*
 * Hosts one CashRegisterFragment in list_container and sends every back press to that fragment's
 * navigateBack. On first creation it adds a new fragment under the tag "cashRegisterFragment".
 * After recreation it gets the same instance back from the fragment manager through the
 * saved-state key, which onSaveInstanceState writes.
 */
package com.renrarex.online.cashRegister;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.log.AppLog;

import com.BuhlData.MeinBuero2.R;

public class CashRegisterActivity extends AppCompatActivity {
    protected CashRegisterFragment cashRegisterFragment;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the fragment alone decides whether back leaves,
        // and a back press with no fragment does nothing.
        if (cashRegisterFragment != null) {
            cashRegisterFragment.navigateBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // A failure while setting up the toolbar is only logged, and creation goes on without an
        // action bar.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }
        catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("CashRegisterActivity", "onCreate()", ex);
        }

        // Restores the fragment already held by the fragment manager instead of adding a second
        // copy.
        if (savedInstanceState != null) {
            cashRegisterFragment = (CashRegisterFragment) getSupportFragmentManager().getFragment(savedInstanceState, "cashRegisterFragment");
        }
        else {
            cashRegisterFragment = new CashRegisterFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.list_container, cashRegisterFragment, "cashRegisterFragment")
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the fragment reference under the key that onCreate reads after recreation.
        getSupportFragmentManager().putFragment(outState, "cashRegisterFragment", cashRegisterFragment);
    }
}
