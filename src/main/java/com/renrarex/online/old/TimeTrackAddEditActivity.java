/*
 * Screen for creating, editing and deleting one tracked-time entry for a customer. onCreate binds
 * the views, then handleIntent picks a start: a blank form via prepareNewTime, or an existing
 * entry (passed in the intent or fetched by id) via loadExistingTime. Both of those then request
 * the customer list, which onCustomerVolleyResponse handles under code 1. Form state lives partly
 * in view tags: customerEdit holds the chosen Customer, dateEdit the internal date string and
 * amountEdit the raw hourly rate, while timeType records whether the entry is a from-to span or an
 * hours-and-minutes duration. saveTrackedTime validates, turns the form into a JSON payload and
 * sends it with code 2, which onCustomerVolleyResponse handles by showing the customer's details
 * and finishing; deletion goes through a confirmation dialog.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.adapters.CommonAdapter;
import app.callbacks.ObjectActionListener;
import app.core.AppUtils;
import app.core.FontTypefaceSpan;
import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.network.BackendRequest;
import app.network.JsonBodyParser;
import app.network.RequestCallback;
import app.prefs.SharedPrefs;
import app.request.TimeTrackRequest;
import app.ui.SnackbarHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.fragment.TimeTrackDetailFragment;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.TrackedTime;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import fonts.Typefaces;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;

import ui.UiUtils;

/**
 * Implements the date, time and radio-group callbacks itself, so both pickers and the mode toggle
 * report back into this one instance; clicks arrive through the onClick override further down.
 */
public class TimeTrackAddEditActivity extends InvoizBaseActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, RadioGroup.OnCheckedChangeListener {

    private ScrollView scrollView;
    private CircularProgressView progressView;
    private TextView toolbarTitle;
    private TextView detailsText;
    private TextInputLayout customerLayout;
    private EditText customerEdit;
    private TextInputLayout fromLayout;
    private EditText fromEdit;
    private TextInputLayout toLayout;
    private EditText toEdit;
    private TextInputLayout dateLayout, jobDescriptionLayout;
    private EditText dateEdit;
    private EditText jobDescriptionEdit;
    private TextInputLayout amountLayout;
    private EditText amountEdit;
    private RadioButton fromToRadio, hoursMinRadio;
    private TextInputLayout hoursLayout;
    private EditText hoursEdit;
    private TextInputLayout minLayout;
    private EditText minEdit;
    private LinearLayout fromToLayout, hrsMinLayout;
    private View deleteButtonInclude;
    private Button saveButton;
    /**
     * Which field the shared time picker writes into: onClick sets it true for the start field and
     * false for the end field just before showing the picker, and onTimeSet reads it.
     */
    private boolean fromTimeSelected = true;
    /**
     * Either "fromDateTime_toDateTime" or "h:mm"; loaded from shared preferences in onCreate,
     * changed only by the two mode-select methods, and written to the entry and back to
     * preferences on save.
     */
    private String timeType;
    /**
     * Customers from each code-1 response, appended rather than replaced; used only to find the
     * full Customer for an existing entry.
     */
    private ArrayList<Customer> customers;
    /**
     * Entry being edited; null for a new entry until saveTrackedTime creates it.
     */
    private TrackedTime trackedTime;
    /**
     * Taken from TimeTrackDetailsActivity.getInstance() in onCreate; when null, a successful save
     * opens the details screen by intent instead.
     */
    private ObjectActionListener trackDetailsHelper;
    /**
     * Set by prepareNewTime or loadExistingTime and forwarded to the customer picker and the
     * customer-list request.
     */
    private String referrerUrl;

    /**
     * Minute picker sheet, kept so onMinuteSelected can dismiss it.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Kept as a field so it can be detached while the code itself rewrites the amount text.
     */
    private AmountTextWatcher amountWatcher;

    /**
     * Looks up the views and makes this activity the click listener for the customer, date, from,
     * to, minute and delete views; the hours field has no click listener and is typed into
     * directly. Runs after setContentView and before handleIntent, which fills these fields.
     */
    private void bindViews() {

        scrollView = findViewById(R.id.scroll_view_intercepter);
        progressView = findViewById(R.id.id_progress_bar);
        detailsText = findViewById(R.id.txt_details);
        customerLayout = findViewById(R.id.customer_txt_layout);
        customerEdit = findViewById(R.id.edt_customer);
        AppUtils.setArrowDownDrawable(customerEdit);
        customerEdit.setOnClickListener(this);
        fromLayout = findViewById(R.id.from_text_layout);
        fromEdit = findViewById(R.id.edt_from);
        fromEdit.setOnClickListener(this);
        toLayout = findViewById(R.id.to_text_layout);
        toEdit = findViewById(R.id.edt_to);
        toEdit.setOnClickListener(this);
        dateLayout = findViewById(R.id.date_text_layout);

        dateEdit = findViewById(R.id.edt_date);
        AppUtils.setCalendarDrawable(dateEdit);
        dateEdit.setOnClickListener(this);

        amountLayout = findViewById(R.id.amount_text_layout);
        amountEdit = findViewById(R.id.edt_amount);
        jobDescriptionLayout = findViewById(R.id.job_description_text_layout);
        jobDescriptionEdit = findViewById(R.id.edt_job_description);
        RadioGroup fromHoursRadioGroup = findViewById(R.id.btn_grp_from_hour);
        // Every change of the mode toggle goes to onCheckedChanged, including changes made by
        // setChecked in the mode-select methods.
        fromHoursRadioGroup.setOnCheckedChangeListener(this);

        fromToRadio = findViewById(R.id.btn_from_to);
        hoursMinRadio = findViewById(R.id.btn_hours_min);
        hoursLayout = findViewById(R.id.hours_text_layout);
        hoursEdit = findViewById(R.id.edt_hours);

        minLayout = findViewById(R.id.min_text_layout);
        minEdit = findViewById(R.id.edt_min);
        // Minutes are picked from a bottom sheet rather than typed, hence the drop-down arrow and
        // the click listener.
        AppUtils.setArrowDownDrawable(minEdit);
        minEdit.setOnClickListener(this);
        fromToLayout = findViewById(R.id.layout_from_to_time);
        hrsMinLayout = findViewById(R.id.layout_hrs_min_time);
        deleteButtonInclude = findViewById(R.id.id_include_del_btn);
        View deleteBtnLayout = findViewById(R.id.layout_btn_delete);
        deleteBtnLayout.setOnClickListener(this);
        ImageView deleteBtnImageView = findViewById(R.id.img_delete);
        deleteBtnImageView.setImageResource(R.drawable.delete_red);
        TextView deleteTxtView = findViewById(R.id.text_view_delete);
        deleteTxtView.setTypeface(Typefaces.typeface3);
        deleteTxtView.setText(getString(R.string.delete_recorded_time));

        saveButton = findViewById(R.id.btn_save_time);

        // Runs last because both steps need the views found above.
        applyTypefaces();
        setupListeners();
    }

    /**
     * Builds the 60 labels "00" to "59" so a list position equals its minute; for example,
     * position 7 gives "07".
     */
    private List<String> createMinuteOptions() {
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) minutes.add("0" + i);
            else minutes.add(String.valueOf(i));
        }
        return minutes;
    }

    /**
     * Chooses how the form starts. A deep link of "trackedTime/new" gives a blank form. Any other
     * deep link with an id loads that entry from the server, unless the id is empty or "0", which
     * also gives a blank form. A deep link without an id only logs and leaves the form as
     * inflated. Without a deep link, a serialized entry in the intent is edited, otherwise a blank
     * form is shown; a null intent does nothing.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String deepLink = intent.getStringExtra("deeplink");
            if ("trackedTime/new".equals(deepLink)) {
                prepareNewTime();
            } else if (deepLink != null) {
                if (intent.hasExtra("id")) {
                    String supplierId = intent.getStringExtra("id");
                    if (!supplierId.isEmpty() && !supplierId.equals("0")) {
                        loadTrackedTimeById(supplierId);
                    } else {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.wtf("TimeTrackAddEditActivity", "onCreate() => use supplier new deeplink");
                        }
                        prepareNewTime();
                    }
                } else {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.wtf("TimeTrackAddEditActivity", "onCreate() => supplier id not found");
                    }
                }
            } else {
                trackedTime = (TrackedTime) getIntent().getSerializableExtra("timeTrackDetails");
                if (trackedTime != null) {
                    loadExistingTime();
                } else {
                    prepareNewTime();
                }
            }
        }
    }

    /**
     * Requires a connection. Starts the customer picker with request code 101; the chosen customer
     * comes back through onActivityResult.
     */
    private void openCustomerPicker() {
        if (UiUtils.isOnline(this)) {
            Intent addCutomerArticleIntent = new Intent(this, AddReceiverActivity.class);
            addCutomerArticleIntent.putExtra("addReceiverArticle", "addReceiver");
            addCutomerArticleIntent.putExtra("intentFrom", "timeTrackingActivity");
            addCutomerArticleIntent.putExtra("refererValue", referrerUrl);
            startActivityForResult(addCutomerArticleIntent, 101);
        } else {
            SnackbarHelper.showMessage(this, R.string.no_internet_connection);
        }
    }

    /**
     * Rules, checked in order: a customer must be set in the tag. In hours mode the entry
     * fails only if hours and minutes are both empty or zero, so 0 h 15 min passes. In from-to
     * mode it fails if both times are empty or "00:00". Otherwise the end must be strictly after
     * the start.
     */
    private boolean validateInput() {
        if (customerEdit.getTag() == null) {
            SnackbarHelper.showMessage(this, R.string.please_choose_customer);
            return false;
        } else if (hoursMinRadio.isChecked() && (TextUtils.isEmpty(hoursEdit.getText().toString().trim()) || (Integer.parseInt(hoursEdit.getText().toString().trim()) == 0)) && (TextUtils.isEmpty(minEdit.getText().toString().trim()) || (Integer.parseInt(minEdit.getText().toString().trim()) == 0))) {
            SnackbarHelper.showMessage(this, R.string.please_enter_time);
            return false;
        } else if (fromToRadio.isChecked() && (TextUtils.isEmpty(fromEdit.getText().toString().trim()) || "00:00".equals(fromEdit.getText().toString().trim())) && (TextUtils.isEmpty(toEdit.getText().toString().trim()) || "00:00".equals(toEdit.getText().toString().trim()))) {
            SnackbarHelper.showMessage(this, R.string.please_enter_time);
            return false;
        } else if (fromToRadio.isChecked()) {
            // Both times are combined with the same date tag, so an end earlier on the clock, such
            // as 22:00 to 01:00, gives a negative difference and is rejected; equal times such as
            // 09:00 to 09:00 give 0 and are rejected too.
            Date fromDate = UiUtils.parseDateTime((String) dateEdit.getTag(), fromEdit.getText().toString().trim());
            Date toDate = UiUtils.parseDateTime((String) dateEdit.getTag(), toEdit.getText().toString().trim());
            if ((toDate.getTime() - fromDate.getTime()) <= 0) {
                SnackbarHelper.showMessage(this, R.string.to_must_not_before_from);
                return false;
            }
        }
        return true;
    }

    /**
     * Positive-button handler of the delete dialog: closes it, shows the spinner and sends the
     * delete for the entry's id with a referrer built from its customer id; index and id travel
     * along with the request.
     */
    private void confirmDelete(TrackedTime trackedTime, int index, DialogInterface dialog, int id) {
        dialog.cancel();
        UiUtils.setProgressVisible(true, progressView, this);
        TimeTrackRequest.deleteTimeTrack(BackendRequest.joinUrl(App.getResolvedUrl(), "trackedTime", String.valueOf(trackedTime.getId())), "https://app.sample.example/timetracking/billing/customer/" + trackedTime.getCustomer().getId(), null, this, index, trackedTime.getId());
    }

    /**
     * Bottom-sheet click handler; the position indexes the same list the adapter was built from,
     * so it maps straight to a minute label.
     */
    private void onMinuteSelected(List minutes, AdapterView parent, View view, int position, long id) {
        Object selectedItem = minutes.get(position);
        if (selectedItem instanceof String) {
            minEdit.setText((String) selectedItem);
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }

    /**
     * Keeps the amount tag as the raw rate with a dot decimal and the text as formatted output. On
     * focus gain the text becomes a plain locale number, or empty for zero so the user can type
     * straight away. On focus loss an empty field becomes zero, a changed value is copied into the
     * tag with commas turned into dots, and the text is reformatted as currency.
     */
    private void onAmountFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (amountEdit.getTag() != null) {
                // The watcher is detached around each programmatic setText so it does not react to
                // these edits.
                amountEdit.removeTextChangedListener(amountWatcher);
                if (Double.parseDouble(amountEdit.getTag().toString()) == 0) {
                    amountEdit.setText("");
                } else {
                    amountEdit.setText(AppUtils.formatNumberForLocale(Double.parseDouble(amountEdit.getTag().toString()), getResources().getConfiguration().locale));
                }
                amountEdit.addTextChangedListener(amountWatcher);
            }
        } else {
            // Example: a field cleared to "" gets the formatted zero and a tag of "0.0" before the
            // comparison below, so that comparison has a number to parse.
            if ("".equals(amountEdit.getText().toString().trim())) {
                amountEdit.removeTextChangedListener(amountWatcher);
                amountEdit.setText(AppUtils.formatNumberForLocale(0.00, getResources().getConfiguration().locale));
                amountEdit.setTag(String.valueOf(0.00));
                amountEdit.addTextChangedListener(amountWatcher);
            }
            // The tag is replaced only when the number in the text differs from it; otherwise the
            // stored value is kept as it is.
            if (Double.parseDouble(amountEdit.getTag().toString()) != Double.parseDouble(AppUtils.firstToken(amountEdit.getText().toString().trim()))) {
                amountEdit.setTag(amountEdit.getText().toString().trim().replace(",", "."));
            }
            amountEdit.removeTextChangedListener(amountWatcher);
            // On every blur path the displayed text is rebuilt from the tag, which is the value
            // saveTrackedTime reads.
            amountEdit.setText(AppUtils.formatCurrencyForLocale(Double.parseDouble(String.valueOf(amountEdit.getTag())), getResources().getConfiguration().locale));
            amountEdit.addTextChangedListener(amountWatcher);
        }
    }

    // Hides the keyboard when the user touches outside the focused view
    private boolean hideKeyboardOnTouch(View view, MotionEvent event) {
        // Only a press that starts outside the focused view's on-screen rectangle hides the
        // keyboard and drops focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN && (getCurrentFocus() != null && getCurrentFocus().isFocused())) {
            Rect outRect = new Rect();
            getCurrentFocus().getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                getCurrentFocus().clearFocus();
            }
        }
        // Returning false leaves the event to the scroll view, so scrolling still works.
        return false;
    }

    /**
     * On focus, a "00" placeholder is cleared so typing starts fresh; on blur, an empty field is
     * put back to "00", which keeps validateInput and the minute sum in saveTrackedTime parsing a
     * number.
     */
    private void onHoursFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            String hoursText = hoursEdit.getText().toString().trim();
            if ("00".equals(hoursText)) {
                if (Double.parseDouble(hoursText) == 0) {
                    hoursEdit.setText("");
                } else {
                    hoursEdit.setText("00");
                }
            }
        } else {
            if ("00".equals(hoursEdit.getText().toString()) || TextUtils.isEmpty(hoursEdit.getText().toString().trim())) {
                hoursEdit.setText("00");
            }
        }
    }

    /**
     * Shows the start and end fields, styles the left button as selected and sets timeType so that
     * save builds the entry from the two clock times.
     */
    private void selectFromToMode() {
        fromToRadio.setChecked(true);
        fromToRadio.setTextColor(UiUtils.getColorCompat(this, R.color.white));
        hoursMinRadio.setTextColor(UiUtils.getColorCompat(this, R.color.light_blue));
        fromToRadio.setBackgroundResource(R.drawable.radio_blue_box_left_corner);
        hoursMinRadio.setBackgroundResource(R.drawable.radio_white_box_right_corner);
        fromToLayout.setVisibility(View.VISIBLE);
        hrsMinLayout.setVisibility(View.GONE);
        timeType = "fromDateTime_toDateTime";
        // Re-attaches the end-time click listener that hours mode removes.
        toEdit.setOnClickListener(this);

    }

    /**
     * Mirror of selectFromToMode: shows the hours and minutes fields and sets timeType so that
     * save uses the typed duration.
     */
    private void selectHoursMinMode() {
        hoursMinRadio.setChecked(true);
        hoursMinRadio.setTextColor(UiUtils.getColorCompat(this, R.color.white));
        fromToRadio.setTextColor(UiUtils.getColorCompat(this, R.color.light_blue));
        hoursMinRadio.setBackgroundResource(R.drawable.radio_blue_box_right_corner);
        fromToRadio.setBackgroundResource(R.drawable.radio_white_box_left_corner);
        hrsMinLayout.setVisibility(View.VISIBLE);
        fromToLayout.setVisibility(View.GONE);
        timeType = "h:mm";
        // With the from-to fields hidden, taps on the end field no longer open a picker.
        toEdit.setOnClickListener(null);
    }

    /**
     * Builds a new sheet on each call and keeps it in bottomSheet; item clicks go to
     * onMinuteSelected with the same list, so this method suits only minute labels.
     */
    private void showBottomSheet(List<?> items) {
        bottomSheet = new BottomSheetDialog(this);
        if (bottomSheet.getWindow() != null) {
            bottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        View sheetView = View.inflate(this, R.layout.custom_bottom_sheet, null);
        ListView sheetListView = sheetView.findViewById(R.id.sheet_list_view);
        sheetListView.setAdapter(new CommonAdapter(this, items));
        sheetListView.setOnItemClickListener((parent, view, position, id) -> onMinuteSelected(items, parent, view, position, id));
        bottomSheet.setContentView(sheetView);
        bottomSheet.show();
    }

    /**
     * Assembles the delete message from the base question plus customer, date, duration and total
     * lines, each highlighting its value, then opens the dialog. The stored start is UTC and is
     * turned into Berlin time before formatting, as populateFields does.
     */
    private void buildDeleteConfirmation(TrackedTime trackedTime, int index) {
        String berlinDate = TrackedTime.dateUtcToBerlin(trackedTime.getTimeType(), trackedTime.getStartDate());
        SpannableString spannableMsg = new SpannableString(getString(R.string.are_you_want_to_delete_time));
        spannableMsg = new SpannableString(TextUtils.concat(spannableMsg, AppUtils.highlightText(getString(R.string.tracked_time_customer) + " " + trackedTime.getCustomer().getName(), trackedTime.getCustomer().getName(), this)));
        spannableMsg = new SpannableString(TextUtils.concat(spannableMsg, AppUtils.highlightText(getString(R.string.tracked_time_date) + " " + UiUtils.formatDisplayDate(berlinDate), UiUtils.formatDisplayDate(berlinDate), this)));
        spannableMsg = new SpannableString(TextUtils.concat(spannableMsg, AppUtils.highlightText(getString(R.string.duration) + " " + AppUtils.formatMinutesAsClock(trackedTime.getDurationInMinutes()), AppUtils.formatMinutesAsClock(trackedTime.getDurationInMinutes()), this)));
        spannableMsg = new SpannableString(TextUtils.concat(spannableMsg, AppUtils.highlightText(getString(R.string.total_amount) + " " + UiUtils.formatAmount(trackedTime.getPriceTotal()), UiUtils.formatAmount(trackedTime.getPriceTotal()), this)));
        this.showConfirmDialog(getString(R.string.delete_recorded_time), spannableMsg, trackedTime, index);
    }

    /**
     * Clearing focus first runs the amount and hours focus handlers, which commit the typed rate
     * to the amount tag and put "00" back into an empty hours field before anything is read.
     */
    private void saveTrackedTime() {
        amountEdit.clearFocus();
        hoursEdit.clearFocus();
        try {
            if (validateInput()) {
                if (trackedTime == null) {
                    trackedTime = new TrackedTime();
                }
                trackedTime.setTimeType(timeType);
                SharedPrefs.putString("timeTypePref", timeType, this);
                // Reads the tag, not the text, because the text holds currency formatting.
                trackedTime.setPricePerHour(AppUtils.roundTwoDecimals(Double.parseDouble(amountEdit.getTag().toString())));
                trackedTime.setTaskDescription(jobDescriptionEdit.getText().toString().trim());
                String startDate, endDate;
                long minutes;
                if ("fromDateTime_toDateTime".equals(timeType)) {
                    startDate = UiUtils.combineDateTime((String) dateEdit.getTag(), fromEdit.getText().toString().trim());
                    endDate = UiUtils.combineDateTime((String) dateEdit.getTag(), toEdit.getText().toString().trim());
                    minutes = UiUtils.getMinutesBetween(startDate, endDate);
                } else {
                    // Hours mode stores start and end at midnight of the chosen date and takes the
                    // duration from the fields: 2 h and 30 min give 2*60+30 = 150 minutes.
                    startDate = UiUtils.combineDateTime((String) dateEdit.getTag(), "00:00");
                    endDate = UiUtils.combineDateTime((String) dateEdit.getTag(), "00:00");
                    minutes = (Long.parseLong(hoursEdit.getText().toString().trim()) * 60) + Long.parseLong(minEdit.getText().toString().trim());
                }

                trackedTime.setStartDate(TrackedTime.dateBerlinToUtc(timeType, startDate));
                trackedTime.setEndDate(TrackedTime.dateBerlinToUtc(timeType, endDate));
                trackedTime.setDurationInMinutes(minutes);
                // Total = hourly rate / 60 * minutes; for example, 40.00 per hour over 150 minutes
                // gives 100.00.
                trackedTime.setPriceTotal(trackedTime.getPricePerHour() / 60.00 * trackedTime.getDurationInMinutes());

                Gson gson = new Gson();
                String json = gson.toJson(trackedTime);
                // The entry goes through Gson and back into a JSONObject so that fields can be
                // removed or replaced before sending.
                JSONObject payload = new JSONObject(json);
                if (payload.has("isChecked")) {
                    payload.remove("isChecked");
                }
                // The customer in the payload is replaced by the full Customer held in the tag.
                JSONObject customerJson = new JSONObject(new Gson().toJson(customerEdit.getTag()));
                payload.put("customer", customerJson);

                int typeRequest;
                String referrer;
                String url = BackendRequest.joinUrl(App.getResolvedUrl(), "trackedTime");
                // An id of 0 means a new entry: it goes to the collection path with request type 1
                // and no id field. Every other case, including an absent id, goes to the entry's
                // own path with type 2.
                if (payload.has("id") && payload.getLong("id") == 0) {
                    typeRequest = 1;
                    payload.remove("id");
                    referrer = "https://app.sample.example/timetracking/new";
                } else {
                    url = BackendRequest.joinUrl(App.getResolvedUrl(), "trackedTime", String.valueOf(trackedTime.getId()));
                    typeRequest = 2;
                    referrer = "https://app.sample.example/timetracking/edit/" + trackedTime.getId();
                }
                UiUtils.setProgressVisible(true, progressView, this);
                UiUtils.hideKeyboard(this);
                // The final code, 2, is the one onCustomerVolleyResponse handles by showing the
                // customer's details and closing this screen.
                TimeTrackRequest.saveTimeTrack(url, typeRequest, referrer, null, this, false, 2, payload);
            }
        } catch (JSONException ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("TimeTrackAddEditActivity", "prepareTrackedTimeJson()", ex);
            }
        }
    }

    /**
     * Fills the form from trackedTime. The mode switch runs first because setChecked can make the
     * radio group call onCheckedChanged, which rewrites the time fields; the values set afterwards
     * are the ones that remain.
     */
    private void populateFields() {
        customerEdit.setText(trackedTime.getCustomer().getName());
        // Stored dates are UTC and are shown in Berlin time; saveTrackedTime converts them back.
        String startDate = TrackedTime.dateUtcToBerlin(trackedTime.getTimeType(), trackedTime.getStartDate());
        String endDate = TrackedTime.dateUtcToBerlin(trackedTime.getTimeType(), trackedTime.getEndDate());
        if ("fromDateTime_toDateTime".equals(trackedTime.getTimeType())) {
            selectFromToMode();
            fromEdit.setText(UiUtils.formatTime(startDate));
            toEdit.setText(UiUtils.formatTime(endDate));
            hoursEdit.setText("00");
            minEdit.setText("00");
        } else {
            selectHoursMinMode();
            // The duration is formatted as a clock string and split on ':' into the hours and
            // minutes fields.
            String timeText = AppUtils.formatMinutesAsClock(trackedTime.getDurationInMinutes());
            String[] timeArray = timeText.split(":");
            hoursEdit.setText(timeArray[0]);
            minEdit.setText(timeArray[1]);
            fromEdit.setText("00:00");
            fromEdit.setTag(UiUtils.combineDateTime(null, "00:00"));
            toEdit.setText("23:59");
            fromEdit.setTag(UiUtils.combineDateTime(null, "23:59"));
        }

        dateEdit.setText(UiUtils.formatDisplayDate(startDate));
        // The tag keeps the date in the internal format that the combine and parse helpers use,
        // while the text is only for display.
        dateEdit.setTag(UiUtils.toInternalDate(startDate));
        amountEdit.setText(UiUtils.formatAmount(trackedTime.getPricePerHour()));
        // A Double tag here and a String tag elsewhere both work, because every reader goes
        // through toString().
        amountEdit.setTag(Double.valueOf(trackedTime.getPricePerHour()));
        jobDescriptionEdit.setText(trackedTime.getTaskDescription());
    }

    /**
     * Blank-form defaults. The mode follows the saved preference, falling back to from-to when
     * none is stored. Both modes start as a full day, 00:00 to 23:59 or 23 h 59 min, which is
     * 23*60+59 = 1439 minutes. The delete button is hidden because there is nothing to delete yet.
     */
    private void resetFields() {
        if (timeType == null || "fromDateTime_toDateTime".equals(timeType)) {
            selectFromToMode();
        } else {
            selectHoursMinMode();
        }
        dateEdit.setText(UiUtils.todayDate());
        amountEdit.setText(UiUtils.formatAmount(0.00));
        amountEdit.setTag(String.valueOf(0.00));
        hoursEdit.setText("23");
        minEdit.setText("59");
        fromEdit.setText("00:00");
        fromEdit.setTag(UiUtils.combineDateTime(null, "00:00"));
        toEdit.setText("23:59");
        fromEdit.setTag(UiUtils.combineDateTime(null, "23:59"));
        deleteButtonInclude.setVisibility(View.GONE);
    }

    /**
     * Called after handleIntent, so the text set while filling the form is never seen by the
     * watcher.
     */
    private void setupAmountField() {
        amountWatcher = new AmountTextWatcher(amountEdit);
        amountEdit.addTextChangedListener(amountWatcher);
        amountEdit.setOnFocusChangeListener((view, hasFocus) -> onAmountFocusChanged(view, hasFocus));
    }

    /**
     * A touch listener without a performClick call triggers this lint warning; the listener here
     * never consumes the event.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        saveButton.setOnClickListener(this);
        scrollView.setOnTouchListener((view, event) -> hideKeyboardOnTouch(view, event));
        hoursEdit.setOnFocusChangeListener((view, hasFocus) -> onHoursFocusChanged(view, hasFocus));
    }

    /**
     * typeface3 goes to labels, input layouts and the save button; typeface4 goes to input text
     * and the mode buttons.
     */
    private void applyTypefaces() {
        detailsText.setTypeface(Typefaces.typeface3);
        customerLayout.setTypeface(Typefaces.typeface3);
        customerEdit.setTypeface(Typefaces.typeface4);
        fromLayout.setTypeface(Typefaces.typeface3);
        fromEdit.setTypeface(Typefaces.typeface4);
        toLayout.setTypeface(Typefaces.typeface3);
        toEdit.setTypeface(Typefaces.typeface4);
        jobDescriptionEdit.setTypeface(Typefaces.typeface4);
        jobDescriptionLayout.setTypeface(Typefaces.typeface3);
        amountEdit.setTypeface(Typefaces.typeface4);
        amountLayout.setTypeface(Typefaces.typeface3);
        dateEdit.setTypeface(Typefaces.typeface4);
        dateLayout.setTypeface(Typefaces.typeface3);
        fromToRadio.setTypeface(Typefaces.typeface4);
        hoursMinRadio.setTypeface(Typefaces.typeface4);
        hoursLayout.setTypeface(Typefaces.typeface3);
        hoursEdit.setTypeface(Typefaces.typeface4);
        minLayout.setTypeface(Typefaces.typeface3);
        minEdit.setTypeface(Typefaces.typeface4);
        saveButton.setTypeface(Typefaces.typeface3);
    }

    /**
     * Fetches one entry by id for the deep-link path; on success the wrapper's data becomes
     * trackedTime and the edit form is built. Parse errors are only logged.
     */
    private void loadTrackedTimeById(String id) {
        // The activity is captured in a local because inside the anonymous listener, this refers
        // to the listener.
        TimeTrackAddEditActivity activity = this;
        new JsonBodyParser().setPath("trackedTime/customer/{{id}}").setPathId(id).get().setListener(new RequestCallback.ResponseListener<JSONObject>() {
            @Override
            public void onRequestSuccess(int requestId, int statusCode, JSONObject body) {
                JsonWrapperObject<TrackedTime> obj;
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    obj = objectMapper.readValue(body.toString(), new TypeReference<JsonWrapperObject<TrackedTime>>() {
                    });
                    if (obj != null) {
                        trackedTime = obj.getData();
                        loadExistingTime();
                    }
                } catch (Exception ex) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("TimeTrackAddEditActivity", "onRequestSuccess()", ex);
                    }
                }
            }

            @Override
            public void onRequestFinished(int requestId) {
            }

            @Override
            public void onRequestError(int requestId, int statusCode, String error) {
                UiUtils.setProgressVisible(false, progressView, (AppCompatActivity) activity);
                // Status 401 and 423 go to the shared auth handling; every other status becomes an
                // error snackbar.
                if (statusCode == 401 || statusCode == 423) {
                    UiUtils.handleAuthError((AppCompatActivity) activity);
                } else {
                    SnackbarHelper.showErrorMessage((AppCompatActivity) activity, UiUtils.buildErrorMessage(statusCode, error, (AppCompatActivity) activity, 126, null));
                }
            }
        }).execute(0);
    }

    /**
     * Blank form: sets the title and referrer, resets the fields and requests the customer list
     * with type 0 and code 1.
     */
    private void prepareNewTime() {
        toolbarTitle.setText(getString(R.string.take_new_time));
        referrerUrl = "https://app.sample.example/timetracking/new";
        resetFields();
        TimeTrackRequest.saveTimeTrack(BackendRequest.joinUrl(App.getResolvedUrl(), "find", "customer", "/*"), 0, referrerUrl, null, this, false, 1, null);
    }

    /**
     * Edit form: the referrer includes the entry id. The same customer-list request follows, and
     * its response links the entry's customer to the full Customer in the list.
     */
    private void loadExistingTime() {
        toolbarTitle.setText(getString(R.string.time_recorded));
        referrerUrl = "https://app.sample.example/timetracking/edit/" + trackedTime.getId();
        populateFields();
        TimeTrackRequest.saveTimeTrack(BackendRequest.joinUrl(App.getResolvedUrl(), "find", "customer", "/*"), 0, referrerUrl, null, this, false, 1, null);
    }

    /**
     * Error callback for requests sent with this activity as listener. The spinner is hidden first
     * in every case; 401 and 423 go to auth handling, and other errors are shown only while the
     * device is online.
     */
    @Override
    public void onRequestError(VolleyError error) {
        UiUtils.setProgressVisible(false, progressView, this);
        if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 423)) {
            UiUtils.handleAuthError(this);
        } else {
            if (UiUtils.isOnline(this)) {
                SnackbarHelper.showErrorMessage(this, UiUtils.buildApiErrorMessage(error, this, 127, null));
            }
        }
    }

    /**
     * Builds and shows the delete dialog, which cannot be cancelled, so one of its two buttons
     * must be pressed. Button styling comes after show() because an AlertDialog creates its
     * buttons only then; -1 and -2 are the positive and negative button ids.
     */
    public void showConfirmDialog(String title, Spannable message, TrackedTime trackedTime, int index) {
        FontTypefaceSpan typefaceSpan = new FontTypefaceSpan(Typefaces.typeface3);
        SpannableString titleSpannable = new SpannableString(title);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_title_txt_size), getResources().getDisplayMetrics());
        titleSpannable.setSpan(new RelativeSizeSpan(size), 0, titleSpannable.length(), 0);
        titleSpannable.setSpan(typefaceSpan, 0, titleSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(AppUtils.createTitleSpan(title, this));
        builder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.delete), (dialog, id) -> confirmDelete(trackedTime, index, dialog, id));
        builder.setCancelable(false).setNegativeButton(getString(R.string.cancel_dialog), (dialog, id) -> cancelDialog(dialog, id));
        AlertDialog dialog = builder.create();
        dialog.show();
        AppUtils.styleDialogButtons(dialog, this);
        Button positiveButton = dialog.getButton(-1);
        positiveButton.setAllCaps(false);
        positiveButton.setTextColor(UiUtils.getColorCompat(this, R.color.red));
        positiveButton.setTypeface(Typefaces.typeface3);
        Button negativeButton = dialog.getButton(-2);
        negativeButton.setAllCaps(false);
        negativeButton.setTypeface(Typefaces.typeface3);
        negativeButton.setTextColor(UiUtils.getColorCompat(this, R.color.light_blue));
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Zero-pads to HH:mm; for example, hour 9 and minute 5 give "09:05".
        String textHour = (hourOfDay >= 0 && hourOfDay < 10) ? "0" + hourOfDay : hourOfDay + "";
        String textMinute = (minute >= 0 && minute < 10) ? "0" + minute : minute + "";
        String selectedTime = textHour + ":" + textMinute;
        if (fromTimeSelected) {
            fromEdit.setText(selectedTime);
            fromEdit.setTag(UiUtils.combineDateTime(null, selectedTime));
        } else {
            toEdit.setText(selectedTime);
            fromEdit.setTag(UiUtils.combineDateTime(null, selectedTime));
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and no padding is added: month index 2 and day
        // 7 end in "-3-7". The same string becomes the tag that validation and save combine with
        // the times.
        String selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        dateEdit.setText(UiUtils.formatDisplayDate(selectedDate));
        dateEdit.setTag(selectedDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is checked for 101. A match puts the returned
        // customer in the text and in the tag, which validateInput requires and saveTrackedTime
        // sends.
        if (data != null && resultCode == 101) {
            Customer customer = (Customer) data.getSerializableExtra("dataModel");
            customerEdit.setText(customer.getName());
            customerEdit.setTag(customer);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = findViewById(checkedId);
        radioButton.setTextColor(UiUtils.getColorCompat(this, R.color.white));
        if (checkedId == R.id.btn_hours_min) {
            String combinedStart = UiUtils.combineDateTime((String) dateEdit.getTag(), fromEdit.getText().toString().trim());
            String combinedEnd = UiUtils.combineDateTime((String) dateEdit.getTag(), toEdit.getText().toString().trim());
            long durationMinutes = UiUtils.getMinutesBetween(combinedStart, combinedEnd);
            String timeText = AppUtils.formatMinutesAsClock(durationMinutes);
            String[] timeArray = timeText.split(":");
            hoursEdit.setText(timeArray[0]);
            minEdit.setText(timeArray[1]);

            // Called even though the button is already checked, to apply styling and timeType;
            // re-checking a checked button does not fire this listener again.
            selectHoursMinMode();
        } else {
            fromEdit.setText("00:00");
            fromEdit.setTag(UiUtils.combineDateTime((String) dateEdit.getTag(), "00:00"));
            toEdit.setText("23:59");
            fromEdit.setTag(UiUtils.combineDateTime((String) dateEdit.getTag(), "23:59"));
            selectFromToMode();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - lastUpdateTime < 1000L) {
            return;
        }
        lastUpdateTime = SystemClock.elapsedRealtime();
        // Clearing the amount focus commits any typed rate before the click is handled.
        amountEdit.clearFocus();

        if (v.getId() == R.id.edt_customer) {
            openCustomerPicker();
        } else if (v.getId() == R.id.edt_date) {
            final Calendar cal = Calendar.getInstance();
            // The picker opens on the shown date, or on today if the field is empty.
            if (!"".equals(dateEdit.getText().toString())) {
                Date supplierDate = UiUtils.parseDate(dateEdit.getText().toString().trim());
                cal.setTime(supplierDate);
            }
            DatePickerDialog dpd = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // Only an explicit day or night mode sets the theme; an undefined night mode keeps the
            // library default.
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO:
                    dpd.setThemeDark(false);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    dpd.setThemeDark(true);
                    break;
            }
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
        } else if (v.getId() == R.id.edt_from) {
            // Set before the picker opens so that onTimeSet writes the start field.
            fromTimeSelected = true;
            Calendar now = Calendar.getInstance();
            if (!"".equals(fromEdit.getText().toString())) {
                Date supplierDate = UiUtils.parseTime(fromEdit.getText().toString().trim());
                now.setTime(supplierDate);
            }
            TimePickerDialog tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO:
                    tpd.setThemeDark(false);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    tpd.setThemeDark(true);
                    break;
            }

            tpd.show(getSupportFragmentManager(), "Timepickerdialog");
        } else if (v.getId() == R.id.edt_to) {
            // Set before the picker opens so that onTimeSet writes the end field.
            fromTimeSelected = false;
            Calendar now = Calendar.getInstance();
            if (!"".equals(toEdit.getText().toString())) {
                Date supplierDate = UiUtils.parseTime(toEdit.getText().toString().trim());
                now.setTime(supplierDate);
            }
            TimePickerDialog tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO:
                    tpd.setThemeDark(false);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    tpd.setThemeDark(true);
                    break;
            }

            tpd.show(getSupportFragmentManager(), "Timepickerdialog");
        } else if (v.getId() == R.id.edt_min) {
            showBottomSheet(createMinuteOptions());
        } else if (v.getId() == R.id.layout_btn_delete) {
            // Index -1 is passed on to the delete request together with the entry.
            buildDeleteConfirmation(trackedTime, -1);
        } else if (v.getId() == R.id.btn_save_time) {
            // Saving needs a connection; offline, only a snackbar is shown.
            if (UiUtils.isOnline(this)) {
                saveTrackedTime();
            } else {
                SnackbarHelper.showMessage(this, R.string.no_internet_connection);
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is locked before super.onCreate and layout inflation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_track_add_edit);
        AppUtils.setupStatusBar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title view is bound here, ahead of handleIntent, because prepareNewTime and
        // loadExistingTime set its text.
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typefaces.typeface3);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbarTitle.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        // The decimal separators are inherited fields; onResume refreshes them again.
        decimalSeparatorText = AppUtils.getDecimalSeparatorString();
        decimalSeparator = AppUtils.getDecimalSeparatorChar();
        // Read before handleIntent so that a new entry starts in the last used mode.
        timeType = SharedPrefs.getString("timeTypePref", this);
        bindViews();
        // Must follow bindViews, which provides the views it fills, and precede setupAmountField.
        handleIntent();
        setupAmountField();
        // May be null; onCustomerVolleyResponse then falls back to starting the details activity.
        trackDetailsHelper = TimeTrackDetailsActivity.getInstance();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing focus runs the amount blur handler, which commits and formats the rate when the
        // screen is left.
        amountEdit.clearFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read in case the locale changed while the screen was in the background.
        decimalSeparatorText = AppUtils.getDecimalSeparatorString();
        decimalSeparator = AppUtils.getDecimalSeparatorChar();
    }

    /**
     * Acts only when the detail fragment instance exists: it hides the spinner, tells the fragment
     * to remove the entry by code and id, queues the tracked-times deep link and finishes. Without
     * the fragment nothing changes and the spinner stays visible.
     */
    public void onTrackedTimeSaved(JSONObject response, int requestCode, long id) {

        TimeTrackDetailFragment fragment = TimeTrackDetailFragment.getInstance();
        if (fragment != null) {
            UiUtils.setProgressVisible(false, progressView, this);
            fragment.deleteTrackedTime(requestCode, id);
            NavigationHelper.getInstance().addPendingDeepLink("trackedTimes");
            finish();
        }
    }

    /**
     * Code 1 is the customer-list reply requested by prepareNewTime and loadExistingTime; code 2
     * follows the save sent by saveTrackedTime. Any exception is logged and the screen stays as it
     * is.
     */
    public void onCustomerVolleyResponse(JSONObject response, int requestCode) {
        UiUtils.setProgressVisible(false, progressView, this);
        try {
            if (1 == requestCode) {
                JsonWrapperData<Customer> customer = AppUtils.parseCustomers(response);
                if (customer != null && customer.getData() != null) {
                    if (customers == null) {
                        customers = new ArrayList<>();
                    }
                    customers.addAll(customer.getData());
                }
                if (trackedTime != null && trackedTime.getCustomer() != null) {
                    // indexOf relies on Customer.equals matching a customer built from just the
                    // id; when a match is found, the full Customer from the list becomes the tag
                    // that save sends.
                    int index = customers.indexOf(new Customer(trackedTime.getCustomer().getId()));
                    if (index != -1) {
                        customerEdit.setTag(customers.get(index));
                    }
                }
            } else if (2 == requestCode) {
                // The customer tag was set before saving, so its id selects whose details are
                // shown.
                Customer receipt = (Customer) customerEdit.getTag();
                if (trackDetailsHelper != null) {
                    trackDetailsHelper.onAction(receipt.getId());
                } else {
                    Intent intent = new Intent(this, TimeTrackDetailsActivity.class);
                    intent.putExtra("customerIdData", receipt.getId());
                    startActivity(intent);
                }
                // The pending deep link is queued on both paths before this screen finishes.
                NavigationHelper.getInstance().addPendingDeepLink("trackedTimes");
                finish();
            }
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("TimeTrackAddEditActivity", "volleyGetSuccessCallback()", ex);
            }
        }
    }

    /**
     * Negative-button handler; cancelling closes the dialog without sending any request.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
