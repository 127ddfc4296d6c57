// Stand-in for the card reader SDK (com.fenvevo.merchant.reader), which no registry serves: a plain device stand-in.
package com.fenvevo.merchant.reader.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the reader's state: the merchant login, kept in the app's private preferences, and the
 * foreign transaction ids already charged.
 */
public final class SumUpState {

    private static final String PREFS = "card_reader_state";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_AFFILIATE = "affiliate_key";

    private static Context context;
    private static final java.util.Set<String> usedTransactionIds = new java.util.HashSet<>();

    private SumUpState() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    static SharedPreferences prefs() {
        if (context == null) {
            throw new IllegalStateException("SumUpState.init() has not been called");
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn() {
        return context != null && prefs().getBoolean(KEY_LOGGED_IN, false);
    }

    public static void login(String affiliateKey) {
        prefs().edit().putBoolean(KEY_LOGGED_IN, true).putString(KEY_AFFILIATE, affiliateKey).apply();
    }

    public static void logout() {
        if (context != null) {
            prefs().edit().clear().apply();
        }
    }

    /**
     * Records a foreign transaction id; false when it was charged before.
     */
    public static synchronized boolean useTransactionId(String foreignTransactionId) {
        return usedTransactionIds.add(foreignTransactionId);
    }
}
