// Stand-in for the card reader SDK (com.fenvevo.merchant.reader), which no registry serves: a plain device stand-in.
package com.fenvevo.merchant.reader.identitylib.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpState;

/**
 * The merchant login. It takes the affiliate key the app sends and logs the reader in.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String affiliateKey = getIntent().getStringExtra("affiliate-key");
        if (SumUpState.isLoggedIn()) {
            SumUpAPI.finishWith(this, SumUpAPI.ALREADY_LOGGED_IN, "Already logged in", null);
        } else if (affiliateKey == null || affiliateKey.trim().isEmpty()) {
            SumUpAPI.finishWith(this, SumUpAPI.INVALID_AFFILIATE_KEY, "Invalid affiliate key", null);
        } else {
            SumUpState.login(affiliateKey);
            SumUpAPI.finishWith(this, SumUpAPI.SUCCESSFUL, "Logged in", null);
        }
    }
}
