/*
 * Reads the default signed-in Google account from a private preferences file, through one lazily
 * created shared instance. getDefaultAccount first reads the stored default account email. It then
 * uses that email to build the key of the account's JSON record and parses the record. Every
 * preference read goes through readPreference under the instance lock.
 */
package google.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import common.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * Cache for Google Sign in.
 */
public class GoogleSignInCache
{
    private static GoogleSignInCache instance;
    private static final String DEFAULT_ACCOUNT = "defaultGoogleSignInAccount";
    private static final String KEY_GOOGLE_SIGN_IN_ACCOUNT = "googleSignInAccount";

    private static final Lock instanceLock = new ReentrantLock();

    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    GoogleSignInCache(Context context)
    {
        // Mode 0 opens the preferences file as private to the app.
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static GoogleSignInCache getInstance(Context context)
    {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try
        {
            if (instance == null)
            {
                // The application context is kept, so the singleton does not hold on to an
                // activity.
                instance = new GoogleSignInCache(context.getApplicationContext());
            }

            return instance;
        }
        finally
        {
            instanceLock.unlock();
        }
    }

    public GoogleSignInAccount getDefaultAccount()
    {
        String accountEmail = readPreference(DEFAULT_ACCOUNT);
        // With no default account stored there is no account, and the second lookup is skipped.
        if (TextUtils.isEmpty(accountEmail)) return null;

        String json = readPreference(buildKey(KEY_GOOGLE_SIGN_IN_ACCOUNT, accountEmail));
        if (json != null)
            try
            {
                // A record that fails to parse yields null, the same as a missing record.
                return GoogleSignInAccount.fromJson(json);
            }
            catch (JSONException e)
            {
                // IGNORE
            }

        return null;
    }

    protected final String readPreference(String key)
    {
        this.lock.lock();

        try
        {
            return this.preferences.getString(key, null);
        }
        finally
        {
            this.lock.unlock();
        }
    }

    private static final String buildKey(String prefix, String value)
    {
        // Yields prefix, colon, value; e.g. prefix googleSignInAccount and value x give
        // googleSignInAccount:x.
        StringBuilder builder = new StringBuilder(prefix.length() + 1 + String.valueOf(value).length());
        builder.append(prefix).append(":").append(value);
        return builder.toString();
    }
}
