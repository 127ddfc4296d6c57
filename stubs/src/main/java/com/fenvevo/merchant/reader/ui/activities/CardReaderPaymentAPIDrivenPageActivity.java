// Stand-in for the card reader SDK (com.fenvevo.merchant.reader), which no registry serves: a plain device stand-in.
package com.fenvevo.merchant.reader.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpState;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.UUID;

/**
 * The checkout. It takes the amount and currency the app sends and charges them on the reader;
 * the card is always presented and accepted.
 */
public class CardReaderPaymentAPIDrivenPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable total = getIntent().getSerializableExtra("total");
        String currency = getIntent().getStringExtra("currency");
        String foreignId = getIntent().getStringExtra("foreign-tx-id");

        if (!SumUpState.isLoggedIn()) {
            SumUpAPI.finishWith(this, SumUpAPI.NOT_LOGGED_IN, "Not logged in", null);
        } else if (!(total instanceof BigDecimal) || ((BigDecimal) total).signum() <= 0 || currency == null) {
            SumUpAPI.finishWith(this, SumUpAPI.INVALID_PARAM, "Invalid amount or currency", null);
        } else if (foreignId != null && !SumUpState.useTransactionId(foreignId)) {
            SumUpAPI.finishWith(this, SumUpAPI.DUPLICATE_FOREIGN_TX_ID, "Duplicate foreign transaction id", null);
        } else {
            Bundle transaction = new Bundle();
            transaction.putString("smp-tx-code", UUID.randomUUID().toString());
            transaction.putString("smp-tx-amount", ((BigDecimal) total).toPlainString());
            transaction.putString("smp-tx-currency", currency);
            if (foreignId != null) {
                transaction.putString("foreign-tx-id", foreignId);
            }
            SumUpAPI.finishWith(this, SumUpAPI.SUCCESSFUL, "Transaction successful", transaction);
        }
    }
}
