/*
 * Counts weighted user actions and app openings in shared preferences and decides when to prompt
 * the user for a store rating or a feedback form. A trigger call adds the event's points to a
 * lifetime score and to a dialog counter, and counts the first trigger of each helper instance as
 * one opening. It then checks elapsed time, opening count and subscription state. From the rating
 * prompt the user can go to the store or on to the feedback form. The feedback form sends its
 * switch states and comment through DatabasePathWriter and can be followed by a short thanks
 * dialog. Showing either dialog resets the counter and stores its timestamp before the dialog
 * appears.
 */
package app.feedback;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.DatabasePathWriter;
import app.log.AppLog;
import app.store.products.SubscriptionRepository;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.core.dialog.CustomDialogFragment;

import androidx.preference.PreferenceManager;

import java.util.UUID;

public final class RatingHelper {
    private static final String TAG = "RatingHelper";

    /**
     * Lazily created singleton. clearInstance() drops it, so the next getInstance() reloads state
     * from preferences and starts with an uncounted session.
     */
    private static RatingHelper instance;

    private final String appName, appVersion;
    /**
     * Only grows while it is below 100, so one large event can push it past 100 (98 plus BUY gives
     * 198). Both dialogs reset it to 0.
     */
    private int   ratingCounter;    // number of incidents to trigger dialog
    private long  ratingScore;      // features score for our statistics
    /**
     * Time of first start. When nothing is stored it defaults to the current time, which the first
     * load then persists.
     */
    private long appStart;
    /**
     * Stops increasing at 14, which is the minimum both dialogs require.
     */
    private int   openingCounter;   // incidents counting once per start
    private final SharedPreferences preferences;
    private String  appUuid;
    /**
     * Not persisted, so each new instance, for example after clearInstance(), counts one more
     * opening on its first trigger.
     */
    private boolean sessionCounted;
    /**
     * Set to 176 when the rating dialog is shown. The rating dialog is suppressed while it holds
     * that value.
     */
    private int ratedVersion;
    private long ratedTimestamp;
    private long feedbackTimestamp;

    /**
     * Builds the helper from the application context, so it does not hold on to any activity.
     */
    public static synchronized RatingHelper getInstance() {
        if (instance==null)
            instance = new RatingHelper(App.getAppContext());
        return instance;
    }

    public static void clearInstance() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG,"clearInstance()");
        instance = null;
    }

    /**
     * Loads or initialises the persisted state right away. appVersion is built from a literal
     * version string.
     */
    @SuppressLint("StringFormatInvalid")
    public RatingHelper(@NonNull Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        appName     = context.getString(R.string.feedback_app);
        appVersion  = String.format("Android %s", "1.19.6");
        loadState();
    }

    public String getAppUuid() { return appUuid; }

    public long getRatingScore() { return ratingScore; }

    public boolean triggerFromActivity(@NonNull AppCompatActivity activity, @NonNull RatingEvent event) {
        return evaluateTrigger( activity, activity.getSupportFragmentManager(), event );
    }

    /**
     * Uses the child fragment manager. getContext() is null for a detached fragment, and then
     * evaluateTrigger only counts the event.
     */
    public boolean triggerFromFragment(@NonNull Fragment fragment, @NonNull RatingEvent event) {
        return evaluateTrigger( fragment.getContext(), fragment.getChildFragmentManager(), event );
    }

    // loads the persisted rating state
    private void loadState() {
        appUuid          = preferences.getString("pref_rating_app_uuid", "");
        ratingCounter    = preferences.getInt("pref_rating_counter", 0);
        ratingScore      = preferences.getLong("pref_rating_score", 0);
        appStart         = preferences.getLong("pref_rating_app_start", System.currentTimeMillis());
        openingCounter   = preferences.getInt("pref_rating_app_opening_counter", 0);
        ratedVersion     = preferences.getInt("pref_rated_version", 0);
        ratedTimestamp   = preferences.getLong("pref_rated_timestamp", 0);
        feedbackTimestamp= preferences.getLong("pref_feedback_timestamp", 0);

        // An empty UUID means nothing was stored yet. The code creates an identifier and writes
        // every value back, so appStart keeps the time of this first load and the score starts
        // from the stored counter (0 when none).
        if (appUuid.isEmpty()) {
            // first start!
            appUuid = UUID.randomUUID().toString();
            ratingScore = ratingCounter;
            preferences.edit()
                .putString("pref_rating_app_uuid", appUuid)
                .putInt("pref_rating_counter", ratingCounter)
                .putLong("pref_rating_score", ratingScore)
                .putLong("pref_rating_app_start", appStart)
                .putInt("pref_rating_app_opening_counter", openingCounter)
                .putInt("pref_rated_version", ratedVersion)
                .putLong("pref_rated_timestamp", ratedTimestamp)
                .putLong("pref_feedback_timestamp", feedbackTimestamp)
                .apply();
        }
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, String.format("load() - uuid='%s', counter=%s, score=%s, app start=%s, app open=%s, rated version=%s, rated=%s",
                appUuid,
                ratingCounter, ratingScore,
                DateTimeUtils.formatDate(appStart), openingCounter,
                ratedVersion==0 ? "-" : ratedVersion,
                ratedTimestamp==0L ? "-/-" : DateTimeUtils.formatDate(ratedTimestamp)
            ));
        }
    }

    /**
     * Always records the event first, then shows at most one dialog, preferring rating over
     * feedback, and returns whether a dialog was shown.
     */
    protected boolean evaluateTrigger(Context context, FragmentManager fm, RatingEvent event) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG, String.format( "trigger( %s )", event ));
        boolean allowed;
        boolean showRating, showFeedback;
        long now = System.currentTimeMillis();

        // count event
        SharedPreferences.Editor editor = preferences.edit();
        // score for statistics
        editor.putLong(    "pref_rating_score", ratingScore += event.getPoints() );
        // counter for user feedback dialog
        if (ratingCounter<100)
            editor.putInt( "pref_rating_counter", ratingCounter += event.getPoints() );

        // opening counter once per 'session'
        if (!sessionCounted && openingCounter<14)
            editor.putInt("pref_rating_app_opening_counter", ++openingCounter);
        // Set even when the cap of 14 is already reached, so later triggers on this instance never
        // count another opening.
        sessionCounted = true;

        // apply() writes asynchronously, but the in-memory fields already hold the new values used
        // in the checks below.
        editor.apply();

        // should we open a dialog? Check whether we should show rating or feedback dialog
        allowed = context != null && fm != null
               && now-appStart >= 7*24*60*60*1000L  // 7 days since first start
               && openingCounter >= 14              // app opened at least 14 times
               && (ratedTimestamp==0L || now-ratedTimestamp>=14*24*60*60*1000L);    // last rating at least 14 days ago OR never rated
        // Example: 7 days is 604,800,000 ms. With the first start eight days ago, 14 openings, no
        // earlier rating, ratedVersion 0 and counter 102, the rating dialog is chosen.
        showRating   = allowed && ratedVersion!=176 && ratingCounter>=100;
        // Feedback ignores the first-start age and the rating time, but it needs an active
        // subscription and at least 7 days since the last feedback dialog. A null context or
        // manager short-circuits before the subscription lookup.
        showFeedback = context != null && fm != null
                    && (feedbackTimestamp==0L || now-feedbackTimestamp>=7*24*60*60*1000L)  // leave feedback only every 7 days
                    && openingCounter >= 14             // app opened at least 14 times
                    && SubscriptionRepository.getInstance().isActive()
                    && ratingCounter>=100;

        // When both dialogs qualify, rating wins. Because rating resets the counter to 0, feedback
        // cannot trigger on its own until the counter reaches 100 again.
        if (showRating)
            showRatingDialog(context, fm);
        else if (showFeedback)
            showFeedbackDialog(context, fm);

        return showRating || showFeedback;
    }

    public void sendScoreUpdate() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG,"sendScore()");
        // The record path is built from the app UUID and carries the lifetime score, first start,
        // update time and version.
        DatabasePathWriter.of( String.format("score/%s", appUuid) )
            .setLong("score", ratingScore)
            .setString("first_open", DateTimeUtils.toIso(appStart))
            .setString("last_update", DateTimeUtils.formatDateTime(System.currentTimeMillis()))
            .setString("version", appVersion);
    }

    // opens a dialog to let the user rate the app in the Google Play Store
    public void showRatingDialog(@NonNull Context context, @NonNull FragmentManager fm) {
        // State is reset and persisted before the dialog is built, so the 14-day wait starts when
        // the dialog is shown, whatever the user chooses.
        ratingCounter = 0;
        ratedVersion = 176;
        ratedTimestamp = System.currentTimeMillis();
        preferences.edit()
                .putInt("pref_rating_counter", ratingCounter)
                .putInt("pref_rated_version", ratedVersion)
                .putLong("pref_rated_timestamp", ratedTimestamp)
                .apply();
        new CustomDialogFragment.FragmentBuilder(R.layout.dialog_feedback_rate)
                .setPositiveText( context.getString( R.string.feedback_rate_positive ) )
                .setNegativeText( context.getString( R.string.feedback_rate_negative ) )
                .setCancelable( false )
                .setDismissListener(
                        (requestCode, which, data) -> onRatingChoice(context, fm, requestCode, which, data))
                .show(fm, 0, TAG);
    }

    /**
     * Choice 3 logs a rating event and opens the store. Choice 5 logs a feedback event and opens
     * the feedback form. Any other value does nothing.
     */
    private void onRatingChoice(Context context, FragmentManager fm, int requestCode, int which, Object data) {
        switch (which) {
            case 3:
                sendRatingEvent( "rating" );
                openPlayStore( context );
                break;
            case 5:
                sendRatingEvent( "feedback" );
                showFeedbackDialog(context, fm);
                break;
        }
    }

    private void sendRatingEvent(String type) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG,"rating()");
        // Any failure is logged and swallowed, so a reporting error does not interrupt the dialog
        // flow.
        try {
            DatabasePathWriter.of( "rating/*" )
                    .setString( "type", type )
                    .setString( "app", appName )
                    .setString( "version", appVersion )
                    .setString( "timestamp", DateTimeUtils.formatDateTime( System.currentTimeMillis() ) );
        }
        catch(Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(TAG,"rating()",e);
        }
    }

    @SuppressLint("DesignSwitch")
    private void showFeedbackDialog(@NonNull Context context, @NonNull FragmentManager fm) {
        // The counter is reset and the time stamped first, so the 7-day feedback wait starts when
        // the form is shown.
        ratingCounter = 0;
        feedbackTimestamp = System.currentTimeMillis();
        preferences.edit()
            .putInt( "pref_rating_counter", ratingCounter )
            .putLong("pref_feedback_timestamp", feedbackTimestamp )
            .apply();
        // The result listener receives the Dialog so that sendFeedback can read its views. The
        // dismiss listener decides whether the thanks dialog follows.
        new CustomDialogFragment.FragmentBuilder( R.layout.dialog_feedback )
            .setPositiveText( context.getString( R.string.feedback_send ) )
            .setNegativeText( context.getString( R.string.feedback_later ) )
            .setCancelable( false )
            .setResultListener( (fragment, requestCode, which, data) -> onFeedbackChoice(fragment, requestCode, which, data) )
            .setDismissListener( (requestCode, which, data) -> onThanksChoice( context, fm, requestCode, which, data ) )
            .show( fm, 0, TAG );
    }

    /**
     * Sends the form only for choice 3, and returns the choice unchanged to the dialog.
     */
    private int onFeedbackChoice(@NonNull Dialog dialog, int requestCode, int which, Object data) {
        switch (which) {
            case 3:
                sendFeedback( dialog );
                break;
        }
        return which;
    }

    /**
     * Choice 3 shows the thanks dialog. Other choices close without it.
     */
    private void onThanksChoice(Context context, FragmentManager fm, int requestCode, int which, Object data) {
        switch (which) {
            case 3:
                showFeedbackThanks(context, fm);
                break;
        }
    }

    /** called from feedback dialog to send the user opinion and perhaps a given feature suggestion to the feedback service */
    private void sendFeedback(@NonNull Dialog dialog) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG,"feedback()");
        try {
            // If a view is missing from the layout, the resulting exception is caught and logged
            // below.
            Switch swFunctionRange = dialog.findViewById( R.id.sw_complaint_0 );
            Switch swCostBenefit = dialog.findViewById( R.id.sw_complaint_1 );
            Switch swHandling = dialog.findViewById( R.id.sw_complaint_2 );
            EditText etComment = dialog.findViewById( R.id.et_comment );
            DatabasePathWriter.of( "feedback/*" )
                .setBoolean( "function_range", swFunctionRange.isChecked() )
                .setBoolean( "cost_benefit", swCostBenefit.isChecked() )
                .setBoolean( "handling", swHandling.isChecked() )
                .setString( "comment", etComment.getText().toString() )
                .setString( "version", appVersion )
                .setString( "app", appName )
                .setString( "timestamp", DateTimeUtils.formatDateTime( System.currentTimeMillis() ) );
        }
        catch(Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(TAG,"feedback()",e);
        }
    }

    private void showFeedbackThanks(@NonNull Context context, @NonNull FragmentManager fm) {
        // Offers only a close button and is given a 2500 ms timeout.
        new CustomDialogFragment.FragmentBuilder( R.layout.dialog_feedback_thanks )
            .setNegativeText( context.getString( R.string.feedback_close ) )
            .setCancelable( false )
            .setTimeout( 2500L )
            .show( fm, 0, TAG );
    }

    /**
     * Tries the market scheme first. If no activity handles it, it falls back to the web store
     * address, and a second failure is only logged.
     */
    private void openPlayStore(@NonNull Context context) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(TAG,"openPlayStore()");
        try {
            context.startActivity( buildStoreIntent(context, "market://details") );
        } catch( ActivityNotFoundException e ) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable(TAG,"openPlayStore()",e);
            try {
                context.startActivity( buildStoreIntent(context, "https://play.google.com/store/apps/details") );
            }
            catch(Exception f) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(TAG,"openPlayStore()",f);
            }
        }
    }

    private Intent buildStoreIntent(@NonNull Context context, @NonNull String mask) {
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( String.format( "%s?id=%s", mask, context.getPackageName() ) ) );
        // These flags keep the store out of the back stack and open it as a separate task.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        );
        return intent;
    }

}
