// Stand-in for the card reader SDK (com.fenvevo.merchant.reader), which no registry serves: a plain device stand-in.
package com.fenvevo.merchant.reader.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpState;

/**
 * The reader's payment settings; the stand-in reader has none to change and answers whether the
 * merchant is logged in.
 */
public class CardReaderSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SumUpState.isLoggedIn()) {
            SumUpAPI.finishWith(this, SumUpAPI.SUCCESSFUL, "Settings closed", null);
        } else {
            SumUpAPI.finishWith(this, SumUpAPI.NOT_LOGGED_IN, "Not logged in", null);
        }
    }
}
