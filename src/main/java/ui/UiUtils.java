/*
 * Static helpers for older screens. Many public names only forward to one implementation each, so
 * changing an implementation changes every alias that calls it. The only shared state is the
 * lazily built country list, guarded by the class lock. Date text is parsed by readDate and
 * reformatted through show, in the local time zone, except combineDateTime, which writes a UTC
 * instant. Error texts pass through errorBody, then errorObject, then the message or code, with
 * status and connection texts as fallbacks. Envelope parsers map JSON with Jackson and return null
 * on any failure.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.BuhlData.MeinBuero2.R;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrarex.online.MainActivity;
import com.renrarex.online.core.App;
import com.renrarex.online.old.model.ArticleHistory;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.CountryISO;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.CustomerHistory;
import com.renrarex.online.old.model.DeliveryNotes;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.Offer;
import com.renrarex.online.old.model.Order;
import com.renrarex.online.old.model.PayCondition;
import com.renrarex.online.old.model.Product;
import com.renrarex.online.old.model.DeliveryCondition;
import com.renrarex.online.old.model.SalesVolume;
import com.renrarex.online.old.model.Supplier;
import com.renrarex.online.old.model.TextModuleData;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.account.Session;
import app.core.AppUtils;
import app.log.AppLog;
import app.ui.SnackbarHelper;
import app.util.DateTimeUtils;
import app.util.EmailValidator;
import constants.AppConstants;

/**
 * Helpers of the old screens: colours, progress and messages, keyboard, dates and amounts, error
 * texts of failed requests, the session's end, window styling and the parsers of the backend's
 * JSON envelopes. Several names stand for one job; the screens call them under each.
 */
public final class UiUtils {
    private static final String TAG = "UiUtils";
    /** Dates travel as ISO dates, date-times as UTC ISO instants; the screens show German forms. */
    private static final String ISO_DATE = "yyyy-MM-dd";
    /**
     * The 'Z' is a literal, not a parsed zone, so this pattern only gives a true instant when
     * formatted in UTC, as combineDateTime does.
     */
    private static final String ISO_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DISPLAY_DATE = "dd.MM.yyyy";
    private static final String DISPLAY_DATE_TIME = "dd.MM.yyyy HH:mm";
    private static final String TIME = "HH:mm";

    /**
     * Built once by getCountries under the class lock. Callers get a new list each time, so
     * reordering it does not touch the cache, but the CountryISO objects are shared.
     */
    private static List<CountryISO> countries;

    private UiUtils() {
    }

    // ----- colours -----

    public static int getColor(Context context, int colorRes) {
        // ContextCompat resolves the colour with the given context's theme. All four colour names
        // below end here.
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getColorCompat(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static int getColorResource(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static int resolveColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    // ----- fonts -----

    /** 1 label face, 2 input face, 3 semibold titles, 4 regular text (see fonts.Typefaces). */
    public static Typeface loadTypeface(Context context, int kind) {
        // Only 1 and 3 have their own fonts; 2, 4 and every other value get the regular face.
        int fontRes;
        switch (kind) {
            case 1:
                fontRes = R.font.cairo_regular;
                break;
            case 3:
                fontRes = R.font.source_sans_pro_semibold;
                break;
            default:
                fontRes = R.font.source_sans_pro_regular;
                break;
        }
        Typeface typeface = null;
        // A null context or a font that fails to load leaves typeface null and falls through to
        // the platform default.
        if (context != null) {
            try {
                typeface = ResourcesCompat.getFont(context, fontRes);
            } catch (RuntimeException e) {
                AppLog.errorWithThrowable(TAG, "loadTypeface()", e);
            }
        }
        if (typeface == null) {
            // Example: kind 3 with a failed font load gives Typeface.DEFAULT_BOLD, any other kind
            // gives Typeface.DEFAULT.
            typeface = (kind == 3) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        }
        return typeface;
    }

    // ----- progress and visibility -----

    /**
     * Shows or hides a progress view; while it shows, the window takes no touches so that a
     * request can't be started twice.
     */
    public static void setProgressVisible(boolean visible, View progressView, Activity activity) {
        // The view and the activity are checked separately, so either can be null.
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (activity != null && activity.getWindow() != null) {
            if (visible) {
                // The window stays untouchable until a call with visible=false clears the flag, so
                // every show needs a matching hide, on error paths too.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    public static void showProgress(boolean visible, View progressView, Activity activity) {
        setProgressVisible(visible, progressView, activity);
    }

    public static void shown(boolean visible, View progressView, Activity activity) {
        setProgressVisible(visible, progressView, activity);
    }

    public static void toggleProgress(boolean visible, View progressView, Activity activity) {
        setProgressVisible(visible, progressView, activity);
    }

    public static void setLoading(boolean visible, View progressView, Activity activity) {
        setProgressVisible(visible, progressView, activity);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE, not INVISIBLE, so a hidden view gives up its space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setVisibleState(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setViewVisible(View view, boolean visible) {
        setVisible(view, visible);
    }

    /**
     * Sets visibility through setVisible; the view's enabled flag is not touched.
     */
    public static void setEnabledState(View view, boolean visible) {
        setVisible(view, visible);
    }

    // ----- network -----

    public static boolean isNetworkAvailable(Context context) {
        // A null context or a missing connectivity service counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only the active network's connected state counts; with no active network the result is
        // false.
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    // ----- messages -----

    /** type is one of AppConstants' kinds: 1 info, 2 success, 3 error. */
    public static void showMessage(Activity activity, String message, int type) {
        // Nothing is shown for a null or finishing activity.
        if (!canShowMessage(activity)) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // SUCCESS goes to showAlertText and INFO to showInfo; every other type, errors
            // included, goes to showMessage.
            if (type == AppConstants.SUCCESS) {
                SnackbarHelper.showAlertText(fragmentActivity, message);
            } else if (type == AppConstants.INFO) {
                SnackbarHelper.showInfo(fragmentActivity, message);
            } else {
                SnackbarHelper.showMessage(fragmentActivity, message);
            }
        } else {
            // Activities that are not FragmentActivity get a long Toast, and type is not used.
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(Activity activity, String message, int type) {
        showMessage(activity, message, type);
    }

    public static void showAlert(Activity activity, String message, int type) {
        showMessage(activity, message, type);
    }

    public static void showSuccessMessage(Activity activity, String message, int type) {
        showMessage(activity, message, type);
    }

    public static void showStyledMessage(Activity activity, String message, int type) {
        showMessage(activity, message, type);
    }

    public static void showNoConnectionMessage(Activity activity, String message, int type) {
        showMessage(activity, message, type);
    }

    public static void showMessageDialog(Activity activity, String message, int type) {
        showMessage(activity, message, type);
    }

    public static boolean canShowMessage(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    // ----- keyboard -----

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            View view = activity.getCurrentFocus();
            // With nothing focused, the decor view's window token is used, so the keyboard of the
            // window is still hidden.
            hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void dismissKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideKeyboardFromView(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    // ----- screen -----

    public static boolean isTablet(Context context) {
        // The smallest width does not change with rotation. Example: a 411 dp wide phone counts as
        // a phone in both orientations; 600 dp and more counts as a tablet.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletLayout(Context context) {
        return isTablet(context);
    }

    public static boolean isWideScreen(Context context) {
        return isTablet(context);
    }

    public static boolean shouldShowFullNumber(Context context) {
        return isTablet(context);
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the system dimension by name and returns 0 when the platform has none.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Phones stay in portrait; the status bar takes the app's dark primary colour. */
    public static void setupActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Tablets keep whatever orientation they were given.
        if (!isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppUtils.setupStatusBar(activity);
    }

    public static void applyActivitySettings(Activity activity) {
        setupActivity(activity);
    }

    public static void applyTheme(Activity activity) {
        setupActivity(activity);
    }

    public static void applyWindowSettings(Activity activity) {
        setupActivity(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        setupActivity(activity);
    }

    public static void configureActivity(Activity activity) {
        setupActivity(activity);
    }

    public static void configureWindow(Activity activity) {
        setupActivity(activity);
    }

    public static void initActivity(Activity activity) {
        setupActivity(activity);
    }

    public static void initActivityWindow(Activity activity) {
        setupActivity(activity);
    }

    public static void initializeActivity(Activity activity) {
        setupActivity(activity);
    }

    public static void prepareActivity(Activity activity) {
        setupActivity(activity);
    }

    public static void setupScreen(Activity activity) {
        setupActivity(activity);
    }

    public static void setupToolbar(Activity activity) {
        setupActivity(activity);
    }

    public static void setupWindow(Activity activity) {
        setupActivity(activity);
    }

    /** A dialog's window draws the status bar in the app's dark primary colour. */
    public static void styleDialog(Dialog dialog) {
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            // setStatusBarColor only takes effect when the window draws the system bar background
            // and the translucent status flag is off, so both flag changes come first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getColor(dialog.getContext(), R.color.colorPrimaryDark));
        }
    }

    public static void applyDialogStyle(Dialog dialog) {
        styleDialog(dialog);
    }

    public static void configureDialog(Dialog dialog) {
        styleDialog(dialog);
    }

    public static void setDialogStyle(Dialog dialog) {
        styleDialog(dialog);
    }

    public static void setupBottomSheet(Dialog dialog) {
        styleDialog(dialog);
    }

    public static void setupDialogWindow(Dialog dialog) {
        styleDialog(dialog);
    }

    public static void styleBottomDialog(Dialog dialog) {
        styleDialog(dialog);
    }

    public static void styleWindow(Dialog dialog) {
        styleDialog(dialog);
    }

    /** The sheet opens fully expanded. */
    public static void setFullHeight(BottomSheetDialog dialog) {
        // Expanded, with skipCollapsed set, means dragging the sheet down closes it instead of
        // stopping at the peek height.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getBehavior().setSkipCollapsed(true);
    }

    // ----- text -----

    /** Cuts a text longer than maxLength and ends it with an ellipsis; tablets show it whole. */
    public static String truncate(String text, int maxLength, Context context) {
        // Example on a phone: "Rechnungsnummer" (15 characters) with maxLength 6 gives "Rechnu…",
        // 7 characters, because the ellipsis is added after the cut. A text that is cut needs
        // maxLength ≥ 0.
        if (text == null || isTablet(context) || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "\u2026";
    }

    public static String ellipsize(String text, int maxLength, Context context) {
        return truncate(text, maxLength, context);
    }

    public static String shortenNumber(String text, int maxLength, Context context) {
        return truncate(text, maxLength, context);
    }

    public static String formatWithLength(String text, int maxLength, Context context) {
        return truncate(text, maxLength, context);
    }

    public static String formatDocumentNumber(String text, int maxLength, Context context) {
        return truncate(text, maxLength, context);
    }

    public static boolean isValidEmail(String email) {
        return EmailValidator.isValid(email);
    }

    public static boolean isValidString(String text) {
        // Null, blank and the literal text "null" all count as not valid.
        return text != null && !text.trim().isEmpty() && !"null".equals(text);
    }

    // ----- amounts -----

    /** An amount for an input field: two decimals, the language's separator, no grouping. */
    public static String formatAmount(double value) {
        return AppUtils.formatDecimalForLanguage(value);
    }

    public static String formatAmount(double value, Context context) {
        return formatAmount(value);
    }

    public static String formatDecimal(double value) {
        return formatAmount(value);
    }

    /**
     * Same output as formatAmount, with no percent sign; formatDiscount adds " %".
     */
    public static String formatPercent(double value, Context context) {
        return formatAmount(value);
    }

    /** An amount for display: German grouping, two decimals and the euro sign. */
    public static String formatCurrency(double value) {
        return AppUtils.formatCurrency(value);
    }

    public static String formatPrice(double value) {
        return formatCurrency(value);
    }

    public static String formatTotal(double value) {
        return formatCurrency(value);
    }

    public static String formatAmountLabel(double value) {
        return formatCurrency(value);
    }

    public static String formatDiscount(double value, Context context) {
        return formatAmount(value) + " %";
    }

    // ----- dates -----

    private static SimpleDateFormat format(String pattern, boolean utc) {
        // A new formatter on every call, because SimpleDateFormat is not safe to share across
        // threads. The German locale gives German month names in monthLabel.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.GERMANY);
        sdf.setTimeZone(utc ? DateTimeUtils.utcZone() : TimeZone.getDefault());
        return sdf;
    }

    /** Reads an ISO instant, an ISO date-time, an ISO date or a German date; null if none fits. */
    private static Date readDate(String value) {
        // Null, blank and the literal "null" give null without any parse attempt.
        if (value == null || value.trim().isEmpty() || "null".equals(value)) {
            return null;
        }
        String text = value.trim();
        // A 'T' after the first character selects the date-time path. parseAuto reports failure by
        // returning zeroTime, and then the minute-precision local pattern is tried.
        if (text.indexOf('T') > 0) {
            long millis = DateTimeUtils.parseAuto(text);
            if (millis != DateTimeUtils.zeroTime()) {
                return new Date(millis);
            }
            try {
                return format("yyyy-MM-dd'T'HH:mm", false).parse(text);
            } catch (java.text.ParseException e) {
                return null;
            }
        }
        try {
            // A dot after the first character selects the German pattern, otherwise the ISO one.
            // DateFormat.parse reads from the start of the text and ignores anything after a
            // match.
            return format(text.indexOf('.') > 0 ? DISPLAY_DATE : ISO_DATE, false).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private static String show(String value, String pattern) {
        Date date = readDate(value);
        // Unreadable input gives an empty string, not null, so the date, time and ISO converters
        // below never return null.
        return date != null ? format(pattern, false).format(date) : "";
    }

    public static String formatDate(String value) {
        return show(value, DISPLAY_DATE);
    }

    public static String formatDate(Date date) {
        return date != null ? format(DISPLAY_DATE, false).format(date) : "";
    }

    public static String formatDisplayDate(String value) {
        return formatDate(value);
    }

    public static String toDisplayDate(String value) {
        return formatDate(value);
    }

    public static String formatDateTime(String value) {
        return show(value, DISPLAY_DATE_TIME);
    }

    public static String formatTimestamp(String value) {
        return formatDateTime(value);
    }

    public static String formatTime(String value) {
        return show(value, TIME);
    }

    public static String toInternalDate(String value) {
        // Turns any form readDate accepts into ISO, or "" when it cannot read the input.
        return show(value, ISO_DATE);
    }

    public static String todayDate() {
        return formatDate(new Date());
    }

    public static String getDisplayToday() {
        return todayDate();
    }

    public static String getIsoToday() {
        return format(ISO_DATE, false).format(new Date());
    }

    public static String getCurrentDate() {
        return getIsoToday();
    }

    public static String getDateFormat() {
        return getIsoToday();
    }

    public static Date parseDate(String value) {
        return readDate(value);
    }

    public static Calendar parseCalendar(String value) {
        // Unreadable input gives a calendar set to now, never null.
        Calendar calendar = Calendar.getInstance();
        Date date = readDate(value);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /** A time of day "HH:mm" on 1 January 1970. */
    public static Date parseTime(String value) {
        try {
            // A null value throws inside parse and is caught, so the result is null. A valid time
            // falls on 1 January 1970 in the local zone.
            return format(TIME, false).parse(value);
        } catch (java.text.ParseException | NullPointerException e) {
            return null;
        }
    }

    /** The local date (ISO; null for today) at the local time "HH:mm". */
    public static Date parseDateTime(String isoDate, String time) {
        // An unreadable date becomes "" here and a null time becomes "null", so both make the
        // parse below fail and return null.
        String day = (isoDate == null || isoDate.isEmpty()) ? getIsoToday() : toInternalDate(isoDate);
        try {
            return format(ISO_DATE + " " + TIME, false).parse(day + " " + time);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** The local date (ISO; null for today) at the local time "HH:mm", as the UTC ISO instant. */
    public static String combineDateTime(String isoDate, String time) {
        Date date = parseDateTime(isoDate, time);
        // Example: local 09:30 in a zone one hour ahead of UTC is written with 08:30 and a
        // trailing Z.
        return date != null ? format(ISO_DATE_TIME, true).format(date) : null;
    }

    public static long getMinutesBetween(String start, String end) {
        Date from = readDate(start);
        Date to = readDate(end);
        if (from == null || to == null) {
            return 0;
        }
        // Negative when end is before start. Partial minutes are dropped toward zero: 90 seconds
        // give 1.
        return TimeUnit.MILLISECONDS.toMinutes(to.getTime() - from.getTime());
    }

    /** Compares a day with a date's day: negative before, zero the same day, positive after. */
    public static int compareDates(String value, Date other) {
        Date date = readDate(value);
        if (date == null) {
            // An unreadable value counts as before the other date.
            return -1;
        }
        return Long.compare(DateTimeUtils.startOfDay(date.getTime()), DateTimeUtils.startOfDay(other.getTime()));
    }

    /** Whole days from a day to a later date; negative when the day lies after it. */
    public static int daysBetween(String value, Date other) {
        Date date = readDate(value);
        if (date == null) {
            return 0;
        }
        long diff = DateTimeUtils.startOfDay(other.getTime()) - DateTimeUtils.startOfDay(date.getTime());
        // Rounding absorbs daylight-saving days: a 23-hour difference is 0.958 days and gives 1.
        return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static Calendar monthsBack(int months) {
        Calendar calendar = Calendar.getInstance();
        // Moving to the 1st before going back keeps the result on the first of the target month.
        // monthsBack(0) is the first of the current month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -months);
        return calendar;
    }

    public static String monthDateFrom(int monthsBack) {
        return format(ISO_DATE, false).format(monthsBack(monthsBack).getTime());
    }

    public static String monthDateTo(int monthsBack) {
        Calendar calendar = monthsBack(monthsBack);
        // getActualMaximum gives 28, 29, 30 or 31 as that month and year need.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(ISO_DATE, false).format(calendar.getTime());
    }

    public static String monthLabel(int monthsBack, Activity activity) {
        return format("MMMM yyyy", false).format(monthsBack(monthsBack).getTime());
    }

    public static String yearLabel(int yearsBack) {
        // 0 is the current year and 1 the one before.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - yearsBack);
    }

    public static String yearDateFrom(int yearsBack) {
        return yearLabel(yearsBack) + "-01-01";
    }

    public static String yearDateTo(int yearsBack) {
        return yearLabel(yearsBack) + "-12-31";
    }

    /** The date parts a document number may start with: none, YYYY, YYYYMM, YYYYMMDD. */
    public static List<String> getDateLabels(Context context) {
        List<String> labels = new ArrayList<>();
        labels.add(context.getString(R.string.settings_numeration_no_date));
        labels.add("JJJJ");
        labels.add("JJJJMM");
        labels.add("JJJJMMTT");
        return labels;
    }

    /** The date parts to pick from (as getDateLabels). */
    public static List<String> getDateOptions(Context context) {
        return getDateLabels(context);
    }

    /** The first serials a number of 1 .. digits digits can start with: "1", "01", "001" ... */
    public static List<String> getDateOptions(int digits, Context context) {
        List<String> options = new ArrayList<>();
        // Each pass adds the serial and then puts one more zero in front of it. digits 0 or less
        // give an empty list.
        StringBuilder serial = new StringBuilder("1");
        for (int i = 0; i < digits; i++) {
            options.add(serial.toString());
            serial.insert(0, '0');
        }
        return options;
    }

    // ----- countries -----

    /**
     * The country pickers' list: the entry that clears the country ("deleteCountry"), then the
     * default country, Germany, then every other ISO country with its German name, sorted by name
     * as German readers sort.
     */
    public static synchronized List<CountryISO> getCountries() {
        if (countries == null) {
            List<CountryISO> list = new ArrayList<>();
            // Every two-letter ISO code gets its German country name as its label.
            for (String iso : Locale.getISOCountries()) {
                CountryISO country = new CountryISO(iso);
                country.setLabel(new Locale("", iso).getDisplayCountry(Locale.GERMANY));
                list.add(country);
            }
            java.text.Collator german = java.text.Collator.getInstance(Locale.GERMAN);
            // The German Collator places umlauts by German rules instead of by code point.
            Collections.sort(list, (a, b) -> german.compare(a.getLabel(), b.getLabel()));
            // Germany is taken out of the sorted list and put first. The clearing entry then goes
            // in front, so Germany ends up second.
            list.add(0, list.remove(list.indexOf(new CountryISO("DE"))));
            CountryISO none = new CountryISO("deleteCountry");
            // The label comes from the application context and is read only when the cache is
            // built, so a later language change keeps the first label.
            none.setLabel(App.getAppContext().getString(R.string.delete_address));
            list.add(0, none);
            countries = list;
        }
        // A copy of the cached list.
        return new ArrayList<>(countries);
    }

    public static List<CountryISO> getCountryList() {
        return getCountries();
    }

    public static List<CountryISO> loadCountryList() {
        return getCountries();
    }

    // ----- customers on documents -----

    public static Invoice applyContact(Invoice invoice, Customer customer, ContactPerson contact) {
        return AppUtils.applyCustomerToInvoice(invoice, customer, contact, false);
    }

    public static Offer applyCustomer(Offer offer, Customer customer, ContactPerson contact) {
        return AppUtils.applyCustomerToOffer(offer, customer, contact, false);
    }

    public static Order applyCustomer(Order order, Customer customer, ContactPerson contact) {
        return AppUtils.applyCustomerToOrder(order, customer, contact, false);
    }

    public static DeliveryNotes applyCustomerToNote(DeliveryNotes note, Customer customer, ContactPerson contact) {
        return AppUtils.applyCustomerToDeliveryNotes(note, customer, contact, false);
    }

    // ----- intents -----

    public static void dial(String number, Activity activity) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // number is used as given.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static Intent createEmailIntent(String email, Activity activity) {
        // Only builds the intent; the caller has to start it.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
    }

    public static Intent createSmsIntent(String number, Activity activity) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
    }

    public static Intent createWebsiteIntent(String url, Activity activity) {
        String address = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(address));
    }

    // ----- session -----

    /** Ends the session and goes back to the start screen, which shows the login. */
    public static void handleUnauthorized(Activity activity) {
        // The session is cleared even when activity is null.
        Session.getInstance().clear();
        if (activity != null) {
            Intent intent = new Intent(activity, MainActivity.class);
            // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back cannot return to a
            // screen of the ended session.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static void handleSessionExpired(Activity activity) {
        handleUnauthorized(activity);
    }

    public static void handleAuthError(Activity activity) {
        handleUnauthorized(activity);
    }

    public static void redirectToLogin(Activity activity) {
        handleUnauthorized(activity);
    }

    public static void logout(Activity activity) {
        handleUnauthorized(activity);
    }

    public static void logoutUser(Activity activity) {
        handleUnauthorized(activity);
    }

    public static void showSessionExpired(Activity activity) {
        handleUnauthorized(activity);
    }

    // ----- errors of failed requests -----

    /** The JSON body of a failed request, or null. */
    private static JSONObject errorBody(Object error) {
        // Accepts a JSONObject, a VolleyError with a response body (read as UTF-8), or a String
        // starting with "{". Parse failures are logged and give null.
        try {
            if (error instanceof JSONObject) {
                return (JSONObject) error;
            }
            if (error instanceof VolleyError && ((VolleyError) error).networkResponse != null
                    && ((VolleyError) error).networkResponse.data != null) {
                return new JSONObject(new String(((VolleyError) error).networkResponse.data, StandardCharsets.UTF_8));
            }
            if (error instanceof String && ((String) error).trim().startsWith("{")) {
                return new JSONObject((String) error);
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(TAG, "errorBody()", e);
        }
        return null;
    }

    private static int statusOf(Object error) {
        // A VolleyError without a network response and other objects give 0, which statusMessage
        // turns into the default text.
        if (error instanceof VolleyError && ((VolleyError) error).networkResponse != null) {
            return ((VolleyError) error).networkResponse.statusCode;
        }
        if (error instanceof Integer) {
            return (Integer) error;
        }
        return 0;
    }

    /** The backend's error object: the body itself or its "error", or the first of "errors". */
    private static JSONObject errorObject(JSONObject body) {
        // Order of preference: an "error" object, then the first object of "errors", then the body
        // itself.
        if (body == null) {
            return null;
        }
        if (body.optJSONObject("error") != null) {
            return body.optJSONObject("error");
        }
        JSONArray errors = body.optJSONArray("errors");
        if (errors != null && errors.optJSONObject(0) != null) {
            return errors.optJSONObject(0);
        }
        return body;
    }

    /** The backend's error code ("NOT_ALLOWED", "MAX" ...) of a failed request, or "". */
    public static String getErrorCode(Object error, Context context) {
        JSONObject object = errorObject(errorBody(error));
        if (object == null) {
            return "";
        }
        Object code = object.opt("code");
        // opt returns JSONObject.NULL for a JSON null, so that sentinel counts as missing and
        // "name" is tried next. A numeric code comes back as its digits.
        if (code == null || code == JSONObject.NULL) {
            code = object.opt("name");
        }
        return (code == null || code == JSONObject.NULL) ? "" : String.valueOf(code);
    }

    private static String statusMessage(int status, Context context) {
        // 0 and every status not listed give the default message.
        switch (status) {
            case 400:
                return context.getString(R.string.error_backend_400);
            case 401:
                return context.getString(R.string.error_backend_401);
            case 403:
                return context.getString(R.string.error_backend_403);
            case 404:
                return context.getString(R.string.error_backend_404);
            case 409:
                return context.getString(R.string.error_backend_409);
            case 500:
                return context.getString(R.string.error_backend_info_500);
            case 502:
                return context.getString(R.string.error_backend_info_502);
            default:
                return context.getString(R.string.api_default_message);
        }
    }

    /**
     * The text for a failed request: the backend's message where it sends one, else the text for
     * the HTTP status or the kind of failure. requestCode names the calling request (for the log).
     */
    public static String getErrorMessage(Object error, Context context, int requestCode, Object extra) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.wtf(TAG, "request " + requestCode + " failed: " + error);
        }
        // Connection and timeout errors are decided before any body is read.
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return context.getString(R.string.no_internet_connection);
        }
        if (error instanceof TimeoutError) {
            return context.getString(R.string.error_backend_timeout);
        }
        JSONObject object = errorObject(errorBody(error));
        if (object != null) {
            // Example: a VolleyError with status 409 and the body {"error":{"message":"Taken"}}
            // gives "Taken"; the same error without a message gives the 409 text.
            String message = object.optString("message", "");
            if (!message.isEmpty() && !"null".equals(message)) {
                return message;
            }
        }
        // A plain text error is shown as it is. The object == null check keeps raw JSON text off
        // the screen when the JSON has no message.
        if (error instanceof String && !((String) error).isEmpty() && object == null) {
            return (String) error;
        }
        // Catches offline failures whose error type is not one of Volley's network errors.
        if (!isNetworkAvailable(context)) {
            return context.getString(R.string.no_internet_connection);
        }
        return statusMessage(statusOf(error), context);
    }

    public static String getErrorMessage(Object error, Context context) {
        return getErrorMessage(error, context, 0, null);
    }

    /** The text for a failed request from its HTTP status and response body. */
    public static String getErrorMessage(int status, String body, Context context, int requestCode, Object extra) {
        // The body only becomes JSON when it starts with "{"; otherwise the status alone picks the
        // text.
        JSONObject object = errorObject(errorBody(body));
        if (object != null) {
            String message = object.optString("message", "");
            if (!message.isEmpty() && !"null".equals(message)) {
                return message;
            }
        }
        return statusMessage(status, context);
    }

    /** A title and a message of an error, joined. */
    public static String getErrorMessage(String title, String message, Context context, int requestCode, Object extra) {
        // Null title and null message give the default text. Example: "Save" and "Name missing"
        // give "Save: Name missing".
        if (title == null || title.isEmpty()) {
            return message != null ? message : context.getString(R.string.api_default_message);
        }
        return (message == null || message.isEmpty()) ? title : title + ": " + message;
    }

    public static String buildErrorMessage(Object error, Context context, int requestCode, Object extra) {
        return getErrorMessage(error, context, requestCode, extra);
    }

    public static String buildErrorMessage(int status, String body, Context context, int requestCode, Object extra) {
        return getErrorMessage(status, body, context, requestCode, extra);
    }

    public static String buildErrorMessage(String title, String message, Context context, int requestCode, Object extra) {
        return getErrorMessage(title, message, context, requestCode, extra);
    }

    public static String buildApiErrorMessage(Object error, Context context, int requestCode, Object extra) {
        return getErrorMessage(error, context, requestCode, extra);
    }

    public static String buildErrorMessageFromError(Object error, Context context, int requestCode, Object extra) {
        return getErrorMessage(error, context, requestCode, extra);
    }

    public static String buildVolleyErrorMessage(Object error, Context context, int requestCode, Object extra) {
        return getErrorMessage(error, context, requestCode, extra);
    }

    public static String getVolleyErrorMessage(Object error, Context context, int requestCode, Object extra) {
        return getErrorMessage(error, context, requestCode, extra);
    }

    /** The text for a document request's error code. */
    public static String getDocumentErrorMessage(Context context, String code, int kind) {
        if ("MAX".equals(code)) {
            return context.getString(R.string.subscription_limit_reached);
        }
        if ("NOT_ALLOWED".equals(code)) {
            return context.getString(R.string.error_backend_403);
        }
        // Three codes share one text, the already-exists string filled with the word for document.
        if ("EXISTS".equals(code) || "NOT_UNIQUE".equals(code) || "DUPLICATE".equals(code)) {
            return context.getString(R.string.already_exists, context.getString(R.string.document));
        }
        // Null and unknown codes give the default message.
        return context.getString(R.string.api_default_message);
    }

    // ----- the backend's JSON envelopes -----

    private static <T> T read(JSONObject json, TypeReference<T> type) {
        try {
            // The JSON makes a round trip through its string form. Any mapping failure is logged
            // and gives null, so callers must check for null.
            return new ObjectMapper().readValue(json.toString(), type);
        } catch (Exception e) {
            AppLog.errorWithThrowable(TAG, "read()", e);
            return null;
        }
    }

    public static JsonWrapperData<ArticleHistory> parseArticleHistory(JSONObject json) {
        // The anonymous TypeReference subclass keeps the full generic type at run time, so Jackson
        // can build the nested wrapper and element types.
        return read(json, new TypeReference<JsonWrapperData<ArticleHistory>>() {
        });
    }

    public static JsonWrapperData<CustomerHistory> parseCustomerHistory(JSONObject json) {
        return read(json, new TypeReference<JsonWrapperData<CustomerHistory>>() {
        });
    }

    public static JsonWrapperObject<List<DeliveryCondition>> parseDeliveryConditions(JSONObject json) {
        return read(json, new TypeReference<JsonWrapperObject<List<DeliveryCondition>>>() {
        });
    }

    public static JsonWrapperObject<DeliveryCondition> parseDeliveryCondition(JSONObject json) {
        return read(json, new TypeReference<JsonWrapperObject<DeliveryCondition>>() {
        });
    }

    public static JsonWrapperObject<PayCondition> parsePayCondition(JSONObject json) {
        return read(json, new TypeReference<JsonWrapperObject<PayCondition>>() {
        });
    }

    public static JsonWrapperObject<List<PayCondition>> parsePayConditions(JSONObject json) {
        return read(json, new TypeReference<JsonWrapperObject<List<PayCondition>>>() {
        });
    }

    /**
     * Returns the same as parsePayConditions.
     */
    public static JsonWrapperObject<List<PayCondition>> parseResponse(JSONObject json) {
        return parsePayConditions(json);
    }

    public static JsonWrapperObject<Product> parseProduct(JSONObject json) {
        return read(json, new TypeReference<JsonWrapperObject<Product>>() {
        });
    }

    public static JsonWrapperData<Product> parseProducts(JSONObject json) {
        return read(json, new TypeReference<JsonWrapperData<Product>>() {
        });
    }

    public static JsonWrapperData<Supplier> parseSuppliers(JSONObject json) {
        return read(json, new TypeReference<JsonWrapperData<Supplier>>() {
        });
    }

    public static JsonWrapperObject<SalesVolume> parseSalesVolume(JSONObject json) {
        return read(json, new TypeReference<JsonWrapperObject<SalesVolume>>() {
        });
    }

    public static JsonWrapperObject<TextModuleData> parseTextModule(JSONObject json) {
        return read(json, new TypeReference<JsonWrapperObject<TextModuleData>>() {
        });
    }
}
