/*
 * Runs a form for adding or editing a company supplier address and returns the address to the
 * calling screen as an activity result. onCreate builds the toolbar, wires the views, sets a
 * default country, and then reads the intent extras to choose between add and edit mode. Saving
 * checks that a firm name is present, copies the fields into a BillingAddress and finishes with
 * result code 201 or 2. Deleting asks for confirmation and finishes with code 2 plus a delete
 * flag. The country field keeps the selected ISO code in its view tag, and saveAddress reads that
 * tag rather than the shown label.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import app.ui.SnackbarHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.old.model.BillingAddress;
import com.renrarex.online.old.model.CountryISO;
import com.renrarex.online.old.utils.BottomSheetListView;

import app.request.CityRequest;

import app.core.AppUtils;

import app.adapters.BottomSheetAdapter;

import fonts.Typefaces;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import ui.UiUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the clicks for save, the country field and the delete row through a single onClick.
 */
public class AddSupplierAddressActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView headerText;
    private TextInputLayout firmNameLayout, firmSecondLineLayout, streetLayout, zipCodeLayout, placeLayout, countryLayout;
    private EditText firmName, firmSecondLine, street, zipCode, place, country;
    private CheckBox defaultCheckBox;
    /**
     * Never reassigned, so every saved address gets this kind.
     */
    private String kind = "company";
    private Button saveButton;
    private BillingAddress billingAddress;
    private View deleteLayout;
    private List<CountryISO> countries;
    /**
     * A new dialog is created each time the picker opens; onCountrySelected dismisses whichever
     * one was created last.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog countryBottomSheet;
    private boolean fromExpense;
    private ScrollView scrollView;
    /**
     * saveAddress returns a result only while this is true; onClick sets it to true just before
     * saving.
     */
    boolean shouldSave = true;
    /**
     * Read from the "delete_position" extra, which defaults to -1 when the extra is absent. A
     * value of 0 hides the delete row, and the value is sent back with a delete result.
     */
    private int deletePosition = 0;
    /**
     * Elapsed-realtime timestamp of the last accepted click, used by the one-second debounce in
     * onClick.
     */
    private long lastClickTime = 0;

    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout.
     * Clicks on the country field go to onClick, which opens the picker.
     */
    private void initViews() {
        headerText = findViewById(R.id.txt_billing_address_header);
        firmNameLayout = findViewById(R.id.firm_name_txt_layout);
        firmName = findViewById(R.id.firm_name);
        firmSecondLineLayout = findViewById(R.id.firm_second_line_text_layout);
        firmSecondLine = findViewById(R.id.edt_firm_second_line);
        streetLayout = findViewById(R.id.street_text_layout);
        street = findViewById(R.id.street);
        zipCodeLayout = findViewById(R.id.zipcode_text_layout);
        zipCode = findViewById(R.id.zipcode);
        placeLayout = findViewById(R.id.place_text_layout);
        place = findViewById(R.id.place);
        countryLayout = findViewById(R.id.country_text_layout);
        country = findViewById(R.id.edt_country);
        country.setOnClickListener(this);
        AppUtils.setArrowDownDrawable(country);
        defaultCheckBox = findViewById(R.id.cb_billing_address);
        scrollView = findViewById(R.id.scroll_view_intercepter);

        // Delete Address Layout
        findViewById(R.id.layout_btn_delete).setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_delete)).setImageResource(R.drawable.delete_red);
        TextView txtDelete = findViewById(R.id.text_view_delete);
        txtDelete.setTypeface(Typefaces.typeface3);
        txtDelete.setText(getString(R.string.delete_addresses));
        deleteLayout = findViewById(R.id.layout_dlt_btn);

        saveButton = findViewById(R.id.btn_save_cperson);
        setClickListeners();
        setTouchListener();
        applyTypefaces();
    }

    /**
     * Always returns false, so the scroll view still receives and handles the touch after the
     * keyboard check.
     */
    private boolean hideKeyboardOnTouchOutside(View v, MotionEvent event) {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().isFocused()) {
                Rect outRect = new Rect();
                getCurrentFocus().getGlobalVisibleRect(outRect);

                // A press outside the focused view's visible rectangle hides the keyboard and
                // drops focus. A press inside it leaves both unchanged.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    getCurrentFocus().clearFocus();
                }
            }
        }

        return false;
    }

    /**
     * The city lookup starts only when the zip field loses focus and its trimmed text is
     * non-empty. For example, " 12345 " is sent as "12345", and a blank field sends nothing.
     */
    private void onZipCodeFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            String zipcode = zipCode.getText().toString().trim();
            if (!zipcode.isEmpty()) {
                CityRequest.findCity(zipcode, this);
            }
        }
    }

    /**
     * Items that are not CountryISO change nothing, but the sheet is still dismissed.
     */
    private void onCountrySelected(List mobileArray, EditText edt, AdapterView<?> parent, View view, int position, long id) {
        Object object = mobileArray.get(position);
        if (object instanceof CountryISO) {
            CountryISO countryISO = (CountryISO) object;
            // The "deleteCountry" entry clears both the label and the tag. saveAddress then stores
            // the empty tag as the ISO code.
            if ("deleteCountry".equals(countryISO.getIso2())) {
                edt.setText("");
                edt.setTag("");
            } else {
                edt.setText(countryISO.getLabel());
                edt.setTag(countryISO.getIso2());
            }
        }

        AppCompatDialog bottomSheet = countryBottomSheet;
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }

    /**
     * Clears earlier field errors and creates an address object if the screen was opened without
     * one. It returns early, showing a snackbar, when the trimmed firm name is empty.
     */
    private void saveAddress() {
        firmName.setError(null);
        country.setError(null);
        if (billingAddress == null) {
            billingAddress = new BillingAddress();
        }
        String firmString = firmName.getText().toString().trim();
        if (TextUtils.isEmpty(firmString)) {
            SnackbarHelper.showMessage(this, R.string.firm_name_field_required);
            return;
        }

        String firmNameAffix = firmSecondLine.getText().toString().trim();
        billingAddress.setCompanyName(firmString);
        billingAddress.setCompanyNameAffix(firmNameAffix);
        billingAddress.setFirstName("");
        billingAddress.setLastName("");
        // The display name joins the firm name and the affix with one space, so "Acme" and "GmbH"
        // become "Acme GmbH". An empty affix leaves just "Acme".
        if (firmNameAffix != null && !firmNameAffix.isEmpty()) {
            billingAddress.setName(firmString + " " + firmNameAffix);
        } else {
            billingAddress.setName(firmString);
        }

        if (defaultCheckBox.isChecked()) {
            billingAddress.setIsDefault(true);
        } else {
            billingAddress.setIsDefault(false);
        }

        billingAddress.setKind(kind);
        billingAddress.setStreet(street.getText().toString().trim());
        billingAddress.setZipCode(zipCode.getText().toString().trim());
        billingAddress.setCity(place.getText().toString().trim());
        // The ISO code is read from the tag, which setDefaultCountry, fillForm or the picker set.
        // The visible label is not used.
        billingAddress.setCountryIso(String.valueOf(country.getTag()));
        if (shouldSave) {
            Intent intent = new Intent();
            intent.putExtra("billingData", billingAddress);
            // Result code 201 when the screen was opened from the expense flow, otherwise 2. The
            // delete path always uses 2.
            int pos = fromExpense ? 201 : 2;
            setResult(pos, intent);
            finish();
        }
    }

    /**
     * Company name and affix are always filled. Street, zip, city, country and the default flag
     * are loaded only when prefilled_data is false.
     */
    private void fillForm(BillingAddress billingData, boolean prefilled_data) {
        firmName.setText(billingData.getCompanyName() != null ? billingData.getCompanyName() : "");
        firmSecondLine.setText(billingData.getCompanyNameAffix() != null ? billingData.getCompanyNameAffix() : "");
        if (!prefilled_data) {
            street.setText(billingData.getStreet());
            zipCode.setText(billingData.getZipCode());
            place.setText(billingData.getCity());
            if (billingData.getCountryIso() != null && !TextUtils.isEmpty(billingData.getCountryIso())) {
                List<CountryISO> countryList = UiUtils.getCountryList();
                // indexOf matches through CountryISO.equals. A code not in the list shows as is.
                int position = countryList.indexOf(new CountryISO(billingData.getCountryIso()));
                country.setText(position >= 0 ? countryList.get(position).getLabel() : billingData.getCountryIso());
            }
            // The tag is set even when the ISO code is null or empty, so it replaces the default
            // country's tag; a missing code becomes "".
            country.setTag(billingData.getCountryIso() != null ? billingData.getCountryIso() : "");
            // A default address keeps the box checked and disabled, so this screen cannot unset
            // the default.
            if (billingData.isDefault()) {
                defaultCheckBox.setChecked(true);
                defaultCheckBox.setEnabled(false);
            }
        }
    }

    /**
     * Drops the first entry from the fetched list and uses the new first entry as the default
     * country; for example, the entry that was at index 1 becomes the default. The shortened list
     * is what the picker later shows.
     */
    private void setDefaultCountry() {
        countries = UiUtils.getCountryList();
        countries.remove(0);
        country.setText(countries.get(0).getLabel());
        country.setTag(countries.get(0).getIso2());
    }

    private void setClickListeners() {
        saveButton.setOnClickListener(this);
        // Focus changes on the zip field feed the city lookup in onZipCodeFocusChanged.
        zipCode.setOnFocusChangeListener((v, hasFocus) -> onZipCodeFocusChanged(v, hasFocus));
    }

    private void applyTypefaces() {
        headerText.setTypeface(Typefaces.typeface3);
        firmNameLayout.setTypeface(Typefaces.typeface3);
        firmName.setTypeface(Typefaces.typeface4);
        firmSecondLineLayout.setTypeface(Typefaces.typeface3);
        firmSecondLine.setTypeface(Typefaces.typeface4);
        streetLayout.setTypeface(Typefaces.typeface3);
        street.setTypeface(Typefaces.typeface4);
        zipCodeLayout.setTypeface(Typefaces.typeface3);
        zipCode.setTypeface(Typefaces.typeface4);
        placeLayout.setTypeface(Typefaces.typeface3);
        place.setTypeface(Typefaces.typeface4);
        countryLayout.setTypeface(Typefaces.typeface3);
        country.setTypeface(Typefaces.typeface4);
        defaultCheckBox.setTypeface(Typefaces.typeface4);
        saveButton.setTypeface(Typefaces.typeface3);
    }

    /**
     * Builds a new bottom sheet on each call and lists mobileArray through BottomSheetAdapter. A
     * row click goes to onCountrySelected with the same list and target field.
     */
    private void showCountryPicker(final EditText edt, final List mobileArray) {
        countryBottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        if (countryBottomSheet.getWindow() != null) {
            UiUtils.setupBottomSheet(countryBottomSheet);
        }
        if (countryBottomSheet.getWindow() != null) {
            countryBottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        final View countryBottomSheetView = View.inflate(this, R.layout.custom_bottom_sheet, null);
        BottomSheetListView listView = countryBottomSheetView.findViewById(R.id.sheet_list_view);
        listView.setAdapter(new BottomSheetAdapter(this, mobileArray));
        listView.setOnItemClickListener((parent, view, position, id) -> onCountrySelected(mobileArray, edt, parent, view, position, id));
        countryBottomSheet.setContentView(countryBottomSheetView);
        countryBottomSheet.show();
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick a button. Confirming returns the
     * given address with "deleteEntity" set to true and the current deletePosition, then finishes.
     */
    public void showDeleteDialog(String title, String msg, final BillingAddress billingData) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this,
                R.style.AlertDialogStyle);

        CharSequence builderTitle = AppUtils.createTitleSpan(title, this);
        builder.setTitle(builderTitle);

        builder.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent intent = new Intent();
                intent.putExtra("billingData", billingData);
                intent.putExtra("delete_position", deletePosition);
                intent.putExtra("deleteEntity", true);
                setResult(2, intent);
                finish();
            }
        });
        builder.setCancelable(false).setNegativeButton(
                getString(R.string.cancel_dialog),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Button styling happens after show(), because AlertDialog creates its buttons only then,
        // and getButton would return null earlier.
        AppUtils.styleDialogButtons(alertDialog, this);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setAllCaps(false);
        positiveButton.setTextColor(UiUtils.getColor(this, R.color.red));
        positiveButton.setTypeface(Typefaces.typeface3);

        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setAllCaps(false);
        negativeButton.setTypeface(Typefaces.typeface3);
        negativeButton.setTextColor(UiUtils.getColor(this, R.color.light_blue));
    }

    /**
     * Only the "name" of the first element in "data" is used. A null response or an empty array
     * leaves the place field unchanged. A missing key throws JSONException, which is printed, and
     * the field stays as it was.
     */
    public void setPlaceFromJson(JSONObject response) {
        try {
            if (response != null) {
                JSONArray data = response.getJSONArray("data");
                if (data != null && data.length() > 0) {
                    JSONObject object = data.getJSONObject(0);
                    String city = object.getString("name");
                    place.setText(city);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showResponseError(VolleyError error) {
        if (error != null) {
            NetworkResponse response = error.networkResponse;
            // Status 401 or 423 goes to the unauthorized handler and no error snackbar is shown.
            if (response != null && (response.statusCode == 401 || response.statusCode == 423)) {
                UiUtils.handleUnauthorized(this);
                return;
            }
        }
        // Every other case, including a null error or a missing network response, builds a message
        // and shows it as an error snackbar.
        String errorMessage = UiUtils.buildErrorMessage(error, this, 105, null);
        SnackbarHelper.showError(this, errorMessage);
    }

    @Override
    public void onClick(View v) {
        // Debounce: a click less than 1000 ms after the last accepted one is ignored. With an
        // accepted click at 5000, a click at 5600 is dropped, and one at 6000 passes because 6000
        // − 5000 is not below 1000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // The keyboard is dismissed before any action, including opening the country sheet or the
        // delete dialog.
        UiUtils.dismissKeyboard(this);
        int id = v.getId();
        if (id == R.id.btn_save_cperson) {
            shouldSave = true;
            saveAddress();
        } else if (id == R.id.edt_country) {
            showCountryPicker(country, countries);
        } else if (id == R.id.layout_btn_delete) {
            showDeleteDialog(getString(R.string.delete_addresses), getString(R.string.are_you_sure_want_to_delete_the_address), billingAddress);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked before super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.configureWindow(this);
        setContentView(R.layout.activity_add_supplier_address);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        title.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        title.setTypeface(Typefaces.typeface3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        // initViews has to come before setDefaultCountry, which writes to the country field. Both
        // have to come before fillForm, so a loaded address's tag replaces the default country.
        initViews();
        setDefaultCountry();
        Intent intent = getIntent();
        if (intent != null) {
            // fromExpense is true only when "intentFrom" equals "expenseActivity"; a missing extra
            // counts as false.
            this.fromExpense = intent.getStringExtra("intentFrom") != null && intent.getStringExtra("intentFrom").equals("expenseActivity");
            this.billingAddress = (BillingAddress) intent.getSerializableExtra("billingData");
            boolean prefilled_data = intent.getBooleanExtra("pre_filled_data", false);
            deletePosition = intent.getIntExtra("delete_position", -1);
            // Edit mode depends on a non-null last name. saveAddress stores an empty last name, so
            // an address saved here opens in edit mode next time.
            if (billingAddress != null && billingAddress.getLastName() != null) {
                title.setText(getResources().getString(R.string.edit_address));
                fillForm(billingAddress, prefilled_data);
            } else {
                title.setText(getResources().getString(R.string.add_address));
                deleteLayout.setVisibility(View.GONE);

                if (billingAddress != null && billingAddress.isDefault()) {
                    defaultCheckBox.setChecked(true);
                    defaultCheckBox.setEnabled(false);
                }
            }
            // A delete position of 0 hides the delete row even in edit mode. A missing extra gives
            // -1, which keeps the row visible when editing.
            if (deletePosition == 0) {
                deleteLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes without setting a result.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The scroll view's touch listener never calls performClick, which is the reason for the lint
     * suppression.
     */
    @SuppressLint("ClickableViewAccessibility")

    private void setTouchListener() {
        scrollView.setOnTouchListener(this::hideKeyboardOnTouchOutside);
    }


}
