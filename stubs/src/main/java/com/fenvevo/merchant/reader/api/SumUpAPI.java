// Stand-in for the card reader SDK (com.fenvevo.merchant.reader), which no registry serves: a plain device stand-in.
package com.fenvevo.merchant.reader.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvevo.merchant.reader.ui.activities.CardReaderSettingsActivity;

public final class SumUpAPI {

    /** Extras of every result the reader's screens hand back. */
    public static final String RESULT_CODE = "smp-result-code";
    public static final String RESULT_MESSAGE = "smp-message";

    public static final int SUCCESSFUL = 1;
    public static final int TRANSACTION_FAILED = 2;
    public static final int INVALID_PARAM = 4;
    public static final int NOT_LOGGED_IN = 8;
    public static final int DUPLICATE_FOREIGN_TX_ID = 9;
    public static final int INVALID_AFFILIATE_KEY = 10;
    public static final int ALREADY_LOGGED_IN = 11;

    private SumUpAPI() {
    }

    public static boolean isLoggedIn() {
        return SumUpState.isLoggedIn();
    }

    public static void logout() {
        SumUpState.logout();
    }

    /**
     * Wakes the reader before a checkout; the stand-in reader is always awake.
     */
    public static void prepareForCheckout() {
    }

    public static void openPaymentSettingsActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CardReaderSettingsActivity.class), requestCode);
    }

    /**
     * Ends a reader screen with the given result code and message.
     */
    public static void finishWith(Activity activity, int code, String message, Bundle extras) {
        Intent data = new Intent();
        if (extras != null) {
            data.putExtras(extras);
        }
        data.putExtra(RESULT_CODE, code);
        data.putExtra(RESULT_MESSAGE, message);
        activity.setResult(code == SUCCESSFUL ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        activity.finish();
    }
}
