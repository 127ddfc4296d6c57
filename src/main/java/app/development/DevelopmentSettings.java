/*
 * Holds the developer options (development mode, logging, backend URL and several feature
 * switches) as one process-wide object that loads them from the default SharedPreferences when it
 * is created. Setters change only the in-memory fields and return the instance for chaining.
 * savePreferences must be called afterwards to write the values and to tell each registered
 * ChangeListener on the main thread. An extra overrideEnabled flag is never stored and is reset on
 * every load; when set, it forces the development, logging and debug queries to true. Static
 * helpers count rapid taps and show a password sheet whose correct entry calls
 * PasswordListener.onUnlocked, while the remaining getters gather account, subscription, device
 * and analytics values for display, using "-unset-" when a value is absent.
 */
package app.development;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import java.util.ArrayList;

import preferences.PreferencesProvider;

import app.analytics.FirebaseDeviceHelper;
import app.account.Session;
import app.store.products.SubscriptionRepository;
import app.plans.SubscriptionModel;
import app.analytics2.PendoHelper;
import app.util.AppIntents;
import app.util.DateTimeUtils;
import app.dialog.ActionBottomSheet;

public class DevelopmentSettings {
    /**
     * Release names indexed by SDK level minus 21, so entry 0 is SDK 21 and the last entry is SDK
     * 33; getAndroidVersion relies on this order.
     */
    private static final String[] ANDROID_VERSIONS = new String[] {
        "Lollipop 5.0",
        "Lollipop 5.1",
        "Marshmallow 6.0",
        "Nougat 7.0",
        "Nougat 7.1",
        "Oreo 8.0.0",
        "Oreo 8.1.0",
        "Pie 9.0",
        "10",
        "11",
        "12",
        "12.1",
        "13"
    };

    private boolean developmentEnabled;
    private boolean loggingEnabled;
    private boolean mbkSync;
    private boolean onBoardingOpen;
    private boolean overrideEnabled;
    private boolean pendoDebug;
    private boolean resendSubscription;
    private boolean snacksTimerLong;
    private String url;

    private final SharedPreferences preferences;
    private final ArrayList<ChangeListener> listeners;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile DevelopmentSettings instance;
    private static final Object LOCK = new Object();
    /**
     * Shared by all onUnlockTap calls: the end of the current tap window in epoch milliseconds,
     * and below it the number of extra taps counted inside that window.
     */
    private static long unlockDeadline;
    private static int unlockAttempts;

    public interface ChangeListener {
        void onChanged();
    }

    public interface PasswordListener {
        void onUnlocked();
    }

    /**
     * Writes every persisted field with apply(), which updates the in-memory preferences at once
     * and writes to disk asynchronously, then notifies listeners. overrideEnabled is not written,
     * so it never survives a reload. Returning this lets the call end a setter chain.
     */
    @NonNull
    protected DevelopmentSettings savePreferences() {
        this.preferences.edit()
            .putBoolean("pref_development_enabled", this.developmentEnabled)
            .putString("pref_development_url", this.url)
            .putBoolean("pref_development_logging_enabled", this.loggingEnabled)
            .putBoolean("pref_development_resend_subscription", this.resendSubscription)
            .putBoolean("pref_development_pendo_debug", this.pendoDebug)
            .putBoolean("pref_development_mbk_sync", this.mbkSync)
            .putBoolean("pref_development_OPEN_ON_BOARDING", this.onBoardingOpen)
            .putBoolean("pref_development_snacks_timer_long", this.snacksTimerLong)
            .apply();

        // notify all listeners on the main thread
        for (ChangeListener li : new ArrayList<>(this.listeners)) {
            // Iterating over a copy lets a listener add or remove listeners from inside onChanged
            // without a ConcurrentModificationException; when called off the main thread, each
            // callback is posted instead of run directly.
            if (AppIntents.isMainThread()) {
                li.onChanged();
            }
            else {
                AppIntents.runOnMainThread(li::onChanged);
            }
        }
        return this;
    }

    /**
     * Reads the stored values immediately, so a new instance reflects the last savePreferences;
     * getInstance creates the shared one.
     */
    protected DevelopmentSettings(@NonNull Context context) {
        this.preferences = PreferencesProvider.getDefaultPreferences(context);
        this.listeners = new ArrayList<>();
        this.loadPreferences();
    }

    /**
     * Calls the listener only when the sheet reports action 2 and the entered data equals the
     * fixed password string; any other action, a null entry or a null listener does nothing.
     */
    private static void onPasswordResult(PasswordListener cb, int id, int action, Object data, Object extra) {
        if (action == 2 && (data != null) && data.equals("<developer-password>") && cb != null) {
            cb.onUnlocked();
        }
    }

    /**
     * Lazily builds the shared instance from the application context; the second null check inside
     * the lock stops two racing threads from each creating one.
     */
    public static DevelopmentSettings getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DevelopmentSettings(App.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Defaults are false for every flag except resendSubscription, which is true, and the URL
     * falls back to App.getApiUrl(). The URL goes through withTrailingSlash so stored and default
     * values end the same way. overrideEnabled is cleared on every load.
     */
    protected void loadPreferences() {
        this.overrideEnabled = false;
        this.developmentEnabled = this.preferences.getBoolean("pref_development_enabled", false);
        this.url = App.withTrailingSlash(this.preferences.getString("pref_development_url", App.getApiUrl()));
        this.loggingEnabled = this.preferences.getBoolean("pref_development_logging_enabled", false);
        this.resendSubscription = this.preferences.getBoolean("pref_development_resend_subscription", true);
        this.pendoDebug = this.preferences.getBoolean("pref_development_pendo_debug", false);
        this.mbkSync = this.preferences.getBoolean("pref_development_mbk_sync", false);
        this.onBoardingOpen = this.preferences.getBoolean("pref_development_OPEN_ON_BOARDING", false);
        this.snacksTimerLong = this.preferences.getBoolean("pref_development_snacks_timer_long", false);
    }

    /**
     * Duplicates are ignored, so adding the same listener twice still yields one callback per
     * save; it stays registered until removeListener.
     */
    public void addListener(@NonNull ChangeListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Formats as "title [plan]", or "-unset-" when no subscription is held.
     */
    public String getAccountLabel() {
        SubscriptionModel subscription = SubscriptionRepository.getInstance().getSubscription();
        return subscription != null ? String.format("%s [%s]", subscription.getTitle(), subscription.getPlan()) : "-unset-";
    }

    /**
     * Maps null and empty strings alike to "-unset-".
     */
    private String orUnset(String value) {
        return value != null && !value.isEmpty() ? value : "-unset-";
    }

    public String getAccountName() {
        return Session.getInstance().isLoggedIn() ? Session.getInstance().getEmail() : "-unset-";
    }

    public String getAccountId() {
        return Session.getInstance().isLoggedIn() ? Session.getInstance().getToken() : "-unset-";
    }

    /**
     * Example: SDK 33 gives index 12, "13", so "Android 13 (SDK 33)". SDK 34 gives index 13, past
     * the list, so "Android 34 (SDK 34)". An SDK below 21 gives a negative index and also falls
     * back to the number.
     */
    public String getAndroidVersion() {
        int sdk = Build.VERSION.SDK_INT;
        int index = sdk - 21;
        // releases missing from the list fall back to the plain SDK level
        String name = index >= 0 && index < ANDROID_VERSIONS.length ? ANDROID_VERSIONS[index] : String.valueOf(sdk);
        return String.format("Android %s (SDK %s)", name, sdk);
    }

    public String getAppVersion() {
        return "1.19.6";
    }

    public String getBuildNumber() {
        return String.valueOf(176);
    }

    /**
     * hasSubscription is checked first, so getSubscription is dereferenced only when a
     * subscription exists; the same guard is used by getLicenseStart.
     */
    public String getLicenseEnd() {
        return SubscriptionRepository.getInstance().hasSubscription() ? DateTimeUtils.formatDateTime(SubscriptionRepository.getInstance().getSubscription().getEnd()) : "-unset-";
    }

    public String getLicenseStart() {
        return SubscriptionRepository.getInstance().hasSubscription() ? DateTimeUtils.formatDateTime(SubscriptionRepository.getInstance().getSubscription().getBegin()) : "-unset-";
    }

    public String getRatingAppUuid() {
        return this.preferences.getString("pref_rating_app_uuid", "-unset-");
    }

    /**
     * This and the next two getters return PendoHelper's visitor, device and account ids
     * respectively, each passed through orUnset.
     */
    public String getSubscriptionId() {
        return this.orUnset(PendoHelper.getInstance().getVisitorId());
    }

    public String getTenantId() {
        return this.orUnset(PendoHelper.getInstance().getDeviceId());
    }

    public String getTenantName() {
        return this.orUnset(PendoHelper.getInstance().getAccountId());
    }

    public String getUrl() {
        return this.url;
    }
    /**
     * Returns the Firebase device token, calling getToken twice; an empty token gives "-unset-".
     */
    public String getUserName() {
        return FirebaseDeviceHelper.getToken().isEmpty() ? "-unset-" : FirebaseDeviceHelper.getToken();
    }

    /**
     * Each of these three checks is false without a subscription and otherwise asks the
     * subscription itself.
     */
    public boolean hasCancelledSubscription() {
        return SubscriptionRepository.getInstance().hasSubscription() && SubscriptionRepository.getInstance().getSubscription().isCancelled();
    }

    public boolean hasDemoSubscription() {
        return SubscriptionRepository.getInstance().hasSubscription() && SubscriptionRepository.getInstance().getSubscription().isDemo();
    }

    public boolean hasExpiredSubscription() {
        return SubscriptionRepository.getInstance().hasSubscription() && SubscriptionRepository.getInstance().getSubscription().isExpired();
    }

    /**
     * Unlike isDevelopmentEnabled and isLoggingActive, which need only one flag, debug mode needs
     * development and logging both on, unless the override is set. Example: development on,
     * logging off and override off gives false.
     */
    public boolean isDebugMode() {
        return (this.developmentEnabled && this.loggingEnabled) || this.overrideEnabled;
    }

    public boolean isDevelopmentEnabled() {
        return this.overrideEnabled || this.developmentEnabled;
    }

    public boolean isLoggingActive() {
        return this.overrideEnabled || this.loggingEnabled;
    }

    public boolean isMbkSync() {
        return this.mbkSync;
    }

    public boolean isOnBoardingOpen() {
        return this.onBoardingOpen;
    }

    public boolean isOverrideEnabled() {
        return this.overrideEnabled;
    }

    public boolean isPendoDebug() {
        return this.pendoDebug;
    }

    public boolean isResendSubscription() {
        return this.resendSubscription;
    }

    public boolean isSnacksTimerLong() {
        return this.snacksTimerLong;
    }

    /**
     * True when the resolved backend URL differs from App.getApiUrl(); it reads App only, not this
     * object's url field.
     */
    public boolean isUrlChanged() {
        return !App.getApiUrl().equals(App.getResolvedUrl());
    }

    // several quick taps within 1.5 s open the password dialog
    public static void onUnlockTap(final Context context, final PasswordListener cb) {
        // Trace: the first tap after the window has expired opens a 1500 ms window with the count
        // at zero. The second and third taps inside it raise the count to 1 and 2. The fourth
        // opens the dialog with request id 0 and resets both fields, so the next tap starts
        // afresh. A tap after the window has lapsed restarts the count.
        if (unlockDeadline <= System.currentTimeMillis()) {
            unlockDeadline = System.currentTimeMillis() + 1500;
            unlockAttempts = 0;
        }
        else if (unlockAttempts < 2) {
            ++unlockAttempts;
        }
        else {
            showPasswordDialog(context, cb, 0);
            unlockDeadline = 0;
            unlockAttempts = 0;
        }
    }

    /**
     * Builds a non-cancelable bottom sheet with one password input; its result is routed through
     * onPasswordResult, so cb fires only after a correct entry. requestId is handed to show.
     */
    public static void showPasswordDialog(final Context context, final PasswordListener cb, int requestId) {
        new ActionBottomSheet.Builder()
            .setTitleRes(R.string.settings_development)
            .setMessageRes(R.string.development_access_message)
            .setInputWithLabel(2, context.getString(R.string.password), "")
            .setPositiveRes(android.R.string.ok)
            .setNegativeRes(R.string.cancel)
            .setResultListener((id, action, data, extra) -> onPasswordResult(cb, id, action, data, extra))
            .setCancelable(false)
        .show(context, requestId);
    }

    /**
     * These setters change memory only; nothing is stored or announced until savePreferences runs.
     */
    @NonNull
    public DevelopmentSettings setDevelopmentEnabled(boolean developmentEnabled) {
        this.developmentEnabled = developmentEnabled;
        return this;
    }

    @NonNull
    public DevelopmentSettings setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        return this;
    }

    @NonNull
    public DevelopmentSettings setMbkSync(boolean mbkSync) {
        this.mbkSync = mbkSync;
        return this;
    }

    @NonNull
    public DevelopmentSettings setOnBoardingOpen(boolean onBoardingOpen) {
        this.onBoardingOpen = onBoardingOpen;
        return this;
    }

    @NonNull
    public DevelopmentSettings setPendoDebug(boolean pendoDebug) {
        this.pendoDebug = pendoDebug;
        return this;
    }

    @NonNull
    public DevelopmentSettings setResendSubscription(boolean resendSubscription) {
        this.resendSubscription = resendSubscription;
        return this;
    }

    @NonNull
    public DevelopmentSettings setSnacksTimerLong(boolean snacksTimerLong) {
        this.snacksTimerLong = snacksTimerLong;
        return this;
    }

    /**
     * The URL gets a trailing slash the same way loaded values do, which keeps the two comparable.
     */
    @NonNull
    public DevelopmentSettings setUrl(String url) {
        this.url = App.withTrailingSlash(url);
        return this;
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeListener(@NonNull ChangeListener listener) {
        this.listeners.remove(listener);
    }
}
