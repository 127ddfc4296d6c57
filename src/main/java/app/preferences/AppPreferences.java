/*
 * Thin wrapper over the app's SharedPreferences from PreferencesProvider. Login email and password
 * are encrypted with AesCipher before storing and decrypted on read; other values are stored as
 * given. Each setter applies asynchronously and returns the value it was given, so a caller can
 * store and assign in one expression.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto.AesCipher;

import preferences.PreferencesProvider;

@SuppressWarnings("UnusedReturnValue")
public class AppPreferences {

    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = PreferencesProvider.getPreferences(context);
    }

    public void clearLogin() {
        // Removes both login keys in a single edit, so they are cleared together.
        prefs.edit().remove("loginEmail").remove("loginPassword").apply();
    }

    public boolean setBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // failed disk write is not reported to the caller.
        prefs.edit().putBoolean(key, value).apply();
        return value;
    }

    public int setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return value;
    }

    public String setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return value;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Defaults to true until false is stored, as do isChecked and isShowWelcome.
     */
    public boolean isFirstTimeLaunch() {
        return prefs.getBoolean("isFirstTimeLaunch", true);
    }

    public boolean setFirstTimeLaunch(boolean firstTimeLaunch) {
        return setBoolean("isFirstTimeLaunch", firstTimeLaunch);
    }

    public String getLoginEmail() {
        return AesCipher.decrypt(prefs.getString("loginEmail", ""));
    }

    public String setLoginEmail(String loginEmail) {
        setString("loginEmail", AesCipher.encrypt(loginEmail));
        // Returns the plaintext argument, not the stored ciphertext.
        return loginEmail;
    }

    public String getLoginPassword() {
        return AesCipher.decrypt(prefs.getString("loginPassword", ""));
    }

    public String setLoginPassword(String loginPassword) {
        setString("loginPassword", AesCipher.encrypt(loginPassword));
        return loginPassword;
    }

    public boolean isChecked() {
        return prefs.getBoolean("isChecked", true);
    }

    public boolean setChecked(boolean isChecked) {
        return setBoolean("isChecked", isChecked);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean setShowWelcome(boolean show) {
        return setBoolean("showWelcome", show);
    }

    public boolean isShowWelcome() {
        return prefs.getBoolean("showWelcome", true);
    }

    public boolean hasToken() {
        // True only when the "apiToken" key holds a non-empty string; an absent key reads as
        // empty.
        return !prefs.getString("apiToken", "").isEmpty();
    }

    public boolean setDisabled(boolean disabled) {
        return setBoolean("disabled", disabled);
    }
}
