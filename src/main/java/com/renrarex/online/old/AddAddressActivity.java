/*
 * Presents a form for adding, editing or deleting an address as either a company or a private
 * person, and hands the outcome back to the calling screen as an activity result. onCreate builds
 * the views and sets a default country. It then reads the address, the salutation and title lists,
 * a pre-filled flag and a list position from the launching intent, and fills the form. Tapping the
 * kind radios swaps the visible name section and records the kind in addressKind, which
 * saveAddress later reads to decide which name fields are validated and copied into the shared
 * BillingAddress. Save and delete both finish with result code 2, and the delete path also adds a
 * "deleteEntity" flag and the position.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.old.model.BillingAddress;
import com.renrarex.online.old.model.CountryISO;
import com.renrarex.online.old.model.Miscellaneous;
import com.renrarex.online.old.utils.BottomSheetListView;

import app.adapters.BottomSheetAdapter;
import fonts.Typefaces;
import app.core.AppUtils;
import app.ui.SnackbarHelper;
import ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the single radio-group listener and click listener for its views; onClick dispatches
 * by view id.
 */
public class AddAddressActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private TextView billingAddressHeader;
    private RadioButton firmRadio;
    private RadioButton privateRadio;
    private RelativeLayout privateLayout, firmLayout;
    private TextInputLayout salutationLayout;
    private EditText salutationField;
    private TextInputLayout titleLayout;
    private EditText titleField;
    private TextInputLayout firstNameLayout;
    private EditText firstNameField;
    private TextInputLayout surnameLayout;
    private EditText surnameField;
    private TextInputLayout firmNameLayout;
    private EditText firmNameField;
    private TextInputLayout firmSecondLineLayout;
    private EditText firmSecondLineField;
    private TextView addressHeading;
    private TextInputLayout streetLayout;
    private EditText streetField;
    private TextInputLayout zipCodeLayout;
    private EditText zipCodeField;
    private TextInputLayout placeLayout;
    private EditText placeField;
    private TextInputLayout countryLayout;
    private EditText countryField;
    private CheckBox billingAddressCheckBox;
    private CheckBox deliveryAddressCheckBox;
    private Button saveButton;
    /**
     * Address being edited, taken from the intent in onCreate or created on the first save when
     * none was passed; saveAddress writes into this same object and sends it back.
     */
    private BillingAddress billingAddress;
    /**
     * Holds whichever picker sheet was opened last; each show method replaces it, and its item
     * listener dismisses it.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Country choices for the country picker, filled by loadDefaultCountry with the first entry of
     * UiUtils.getCountryList removed.
     */
    private List<CountryISO> countries;
    /**
     * Either "company" or "person"; only selectCompanyMode and selectPersonMode set it, and
     * saveAddress reads it to pick the validation branch and stores it as the address kind.
     */
    private String addressKind = "company";
    /**
     * Salutation and title choices from the intent; while this is null, tapping the salutation or
     * title field opens no picker.
     */
    private Miscellaneous miscellaneous;
    //for hiding keyboard
    private ScrollView scrollView;
    /**
     * Gates the result in saveAddress: when false, the address object is still filled, but the
     * activity neither sets a result nor finishes. onClick sets it to true before each save.
     */
    boolean submitOnSave = true;
    //for delete
    private View deleteLayout;
    /**
     * Read from the "delete_position" extra, which yields -1 when absent. A value of 0 always
     * hides the delete button, and 1 hides it when the address is the default delivery address.
     */
    private int deletePosition = 0; //for knowing which type of address is to be edited or deleted
    /**
     * Time in elapsedRealtime milliseconds of the last accepted click, used to drop any click that
     * follows within one second.
     */
    private long lastClickTime = 0;


    /**
     * Binds every view and registers listeners and styles; onCreate must call it before
     * loadDefaultCountry and fillForm, which write into these fields. Salutation, title and
     * country are picked by tapping rather than typed, so they get a down-arrow drawable and this
     * activity as their click listener.
     */
    private void initViews() {
        billingAddressHeader = findViewById(R.id.txt_billing_address_header);

        RadioGroup firmPrivateRadioGroup = findViewById(R.id.btn_grp_firm_private);
        firmPrivateRadioGroup.setOnCheckedChangeListener(this);

        firmRadio = findViewById(R.id.btn_firm);
        privateRadio = findViewById(R.id.btn_private);

        privateLayout = findViewById(R.id.rltv_private_layout);
        salutationLayout = findViewById(R.id.pvt_salutation_text_layout);
        salutationField = findViewById(R.id.edt_pvt_salutation);
        AppUtils.setArrowDownDrawable(salutationField);
        salutationField.setOnClickListener(this);
        titleLayout = findViewById(R.id.pvt_title_text_layout);
        titleField = findViewById(R.id.edt_pvt_title);
        AppUtils.setArrowDownDrawable(titleField);
        titleField.setOnClickListener(this);
        firstNameLayout = findViewById(R.id.pvt_first_name_text_layout);
        firstNameField = findViewById(R.id.edt_pvt_first_name);
        surnameLayout = findViewById(R.id.pvt_surname_text_layout);
        surnameField = findViewById(R.id.edt_pvt_surname);

        firmLayout = findViewById(R.id.rltv_firm_layout);
        firmNameLayout = findViewById(R.id.firm_name_txt_layout);
        firmNameField = findViewById(R.id.firm_name);
        firmSecondLineLayout = findViewById(R.id.firm_second_line_text_layout);
        firmSecondLineField = findViewById(R.id.edt_firm_second_line);

        addressHeading = findViewById(R.id.txt_address_heading);
        streetLayout = findViewById(R.id.street_text_layout);
        streetField = findViewById(R.id.street);
        zipCodeLayout = findViewById(R.id.zipcode_text_layout);
        zipCodeField = findViewById(R.id.zipcode);
        placeLayout = findViewById(R.id.place_text_layout);
        placeField = findViewById(R.id.place);
        countryLayout = findViewById(R.id.country_text_layout);
        countryField = findViewById(R.id.edt_country);
        countryField.setOnClickListener(this);
        AppUtils.setArrowDownDrawable(countryField);
        billingAddressCheckBox = findViewById(R.id.cb_billing_address);
        deliveryAddressCheckBox = findViewById(R.id.cb_dlvry_address);
        scrollView = findViewById(R.id.scroll_view_intercepter);
        // The delete container routes through onClick by its id layout_btn_delete to
        // showDeleteDialog, while deleteLayout (layout_dlt_btn) is the view that onCreate shows or
        // hides.
        findViewById(R.id.layout_btn_delete).setOnClickListener(this);
        ImageView deleteIcon = findViewById(R.id.img_delete);
        deleteIcon.setImageResource(R.drawable.delete_red);
        TextView delelteText = findViewById(R.id.text_view_delete);
        delelteText.setTypeface(Typefaces.titleTypeface);
        delelteText.setText(getString(R.string.delete_contact));
        deleteLayout = findViewById(R.id.layout_dlt_btn);
        saveButton = findViewById(R.id.btn_save_cperson);
        setupListeners();
        setupTouchToHideKeyboard();
        applyTypefaces();
    }

    /**
     * Shows the company section, restyles both radios so the firm side looks selected, and records
     * "company". An empty firm name is seeded from the surname: switching from person with surname
     * "Lee" and no firm name yields firm name "Lee", while an existing firm name is kept.
     */
    private void selectCompanyMode() {
        // CompoundButton.setChecked does nothing when the state is unchanged, so calling this from
        // onCheckedChanged does not fire the listener again in a loop.
        firmRadio.setChecked(true);
        firmRadio.setTextColor(UiUtils.getColor(this, R.color.white));
        privateRadio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        firmRadio.setBackgroundResource(R.drawable.radio_blue_box_left_corner);
        privateRadio.setBackgroundResource(R.drawable.radio_white_box_right_corner);

        firmLayout.setVisibility(View.VISIBLE);
        privateLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(firmNameField.getText().toString())) {
            firmNameField.setText(surnameField.getText().toString());
        }

        addressKind = "company";
    }

    /**
     * Mirror of selectCompanyMode for a private person: shows the person section, styles the
     * private radio as selected, seeds an empty surname from the firm name and records "person".
     */
    private void selectPersonMode() {
        privateRadio.setChecked(true);
        privateRadio.setTextColor(UiUtils.getColor(this, R.color.white));
        firmRadio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        privateRadio.setBackgroundResource(R.drawable.radio_blue_box_right_corner);
        firmRadio.setBackgroundResource(R.drawable.radio_white_box_left_corner);
        firmLayout.setVisibility(View.GONE);
        privateLayout.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(surnameField.getText().toString())) {
            surnameField.setText(firmNameField.getText().toString());
        }
        addressKind = "person";
    }

    /**
     * Validates the required name for the current kind, copies the form into billingAddress and,
     * when submitOnSave is set, returns it with result code 2 and finishes. A missing firm name or
     * surname shows a snackbar and returns before any address field is written. Fields that belong
     * to the other kind are overwritten with empty strings, so an address switched between kinds
     * keeps no stale name data.
     */
    private void saveAddress() {
        //reset errors
        firmNameField.setError(null);
        // Error markers on the name and country fields are cleared before each save attempt.
        surnameField.setError(null);
        countryField.setError(null);

        if (billingAddress == null) {
            billingAddress = new BillingAddress();
        }

        // Validate required fields depending on address kind
        if ("company".equals(addressKind)) {
            // Whitespace is trimmed before the empty check, so a name made only of spaces counts
            // as missing.
            String firmName = firmNameField.getText().toString().trim();
            if (TextUtils.isEmpty(firmName)) {
                SnackbarHelper.showMessage(this, R.string.firm_name_field_required);
                return;
            }
            String addition = firmSecondLineField.getText().toString().trim();
            // clear the person fields, they are not used for a company
            billingAddress.setCompanyName(firmName);
            // The display name joins firm name and affix with one space: "North" and "Ltd" give
            // "North Ltd", and an empty affix gives just "North".
            billingAddress.setCompanyNameAffix(addition);
            billingAddress.setFirstName("");
            billingAddress.setLastName(""); // lastName not required for company
            // set Name
            if (addition == null || addition.isEmpty())
                billingAddress.setName(firmName);
            else
                billingAddress.setName(firmName + " " + addition);
        } else {
            String surname = surnameField.getText().toString().trim();
            if (TextUtils.isEmpty(surname)) {
                SnackbarHelper.showMessage(this, R.string.surname_field_required);
                return;
            }
            String firstName = firstNameField.getText().toString().trim();
            // clear the company fields, they are not used for a person / private
            billingAddress.setSalutation(salutationField.getText().toString().trim());
            billingAddress.setTitle(titleField.getText().toString().trim());
            billingAddress.setLastName(surname);
            // The display name is "first surname" when a first name is given, so "Jo" and "Lee"
            // give "Jo Lee"; otherwise it is only the surname.
            billingAddress.setFirstName(firstName);
            billingAddress.setCompanyName(""); // companyName not required for person / private
            billingAddress.setCompanyNameAffix("");
            // set Name
            if (firstName == null || firstName.isEmpty())
                billingAddress.setName(surname);
            else
                billingAddress.setName(firstName + " " + surname);
        }

        // set flags
        if (billingAddressCheckBox.isChecked()) {
            // The flags follow the checkboxes, so a box that fillForm or onCreate locked as
            // checked keeps its flag true here.
            billingAddress.setDefaultBillingAddress(true);
        } else {
            billingAddress.setDefaultBillingAddress(false);
        }
        if (deliveryAddressCheckBox.isChecked()) {
            billingAddress.setDefaultDeliveryAddress(true);
        } else {
            billingAddress.setDefaultDeliveryAddress(false);
        }

        // set fields for company and person / private here
        billingAddress.setKind(addressKind);
        // Street, zip code and city are stored trimmed for both kinds and may be empty; no
        // validation applies to them.
        billingAddress.setStreet(streetField.getText().toString().trim());
        billingAddress.setZipCode(zipCodeField.getText().toString().trim());
        billingAddress.setCity(placeField.getText().toString().trim());
        // The country code comes from the field's tag, not its text, which shows the label.
        // loadDefaultCountry, fillForm or the country sheet set the tag, and the "deleteCountry"
        // entry clears it to "".
        billingAddress.setCountryIso(String.valueOf(countryField.getTag()));

        if (submitOnSave) {
            // The caller receives the whole address under "billingData" with result code 2; unlike
            // the delete path, no "deleteEntity" extra is added.
            Intent intent = new Intent();
            intent.putExtra("billingData", billingAddress);
            setResult(2, intent);
            finish();
        }
    }

    /**
     * Fills the form from an existing address: the kind decides which section is shown and filled,
     * and null values appear as empty text. When preFilled is true, only the name section is
     * filled. Street, zip code, city, the default country set earlier and the checkbox locks are
     * then left as they are.
     */
    private void fillForm(BillingAddress address, boolean preFilled) {
        boolean isCompany = "company".equals(address.getKind());
        //filling fields according to kind
        if (isCompany) {
            // company
            selectCompanyMode();
            // selectCompanyMode may have seeded the firm name from the surname, but this line
            // overwrites it with the stored value; the person branch does the same for the
            // surname.
            firmNameField.setText(address.getCompanyName() != null ? address.getCompanyName() : "");
            firmSecondLineField.setText(address.getCompanyNameAffix() != null ? address.getCompanyNameAffix() : "");
        } else {
            // person / private
            selectPersonMode();
            salutationField.setText(address.getSalutation() != null ? address.getSalutation() : "");
            titleField.setText(address.getTitle() != null ? address.getTitle() : "");
            firstNameField.setText(address.getFirstName() != null ? address.getFirstName() : "");
            surnameField.setText(address.getLastName() != null ? address.getLastName() : "");
        }
        if (preFilled == false) {
            // common fields
            streetField.setText(address.getStreet());
            zipCodeField.setText(address.getZipCode());
            placeField.setText(address.getCity());

            // A stored code is shown as its country label when the country list holds a matching
            // CountryISO (found through indexOf, i.e. equals); otherwise the raw code itself is
            // shown.
            if (address.getCountryIso() != null && !TextUtils.isEmpty(address.getCountryIso())) {
                List<CountryISO> list = UiUtils.getCountryList();
                int index = list.indexOf(new CountryISO(address.getCountryIso()));
                countryField.setText(index >= 0 ? list.get(index).getLabel() : address.getCountryIso());
            }
            countryField.setTag(address.getCountryIso() != null ? address.getCountryIso() : "");
            // A default billing or delivery address is shown checked and disabled, so the user
            // cannot clear that flag on this screen.
            if (address.isDefaultBillingAddress()) {
                billingAddressCheckBox.setChecked(true);
                billingAddressCheckBox.setEnabled(false);
            }
            if (address.isDefaultDeliveryAddress()) {
                deliveryAddressCheckBox.setChecked(true);
                deliveryAddressCheckBox.setEnabled(false);
            }
        }
    }

    /**
     * Drops the first element of UiUtils.getCountryList and takes the next one as the initial
     * selection: its label goes into the field and its iso2 code into the tag. The trimmed list
     * stays in countries for the picker. This runs before fillForm, so a stored country replaces
     * the default.
     */
    private void loadDefaultCountry() {
        countries = UiUtils.getCountryList();
        countries.remove(0);
        countryField.setText(countries.get(0).getLabel());
        countryField.setTag(countries.get(0).getIso2());
    }

    /**
     * Headings, field labels and the save button use the title typeface; input text, radios and
     * checkboxes use the text typeface. All views must already be bound by initViews.
     */
    private void applyTypefaces() {
        billingAddressHeader.setTypeface(Typefaces.titleTypeface);
        firmRadio.setTypeface(Typefaces.textTypeface);
        privateRadio.setTypeface(Typefaces.textTypeface);
        salutationLayout.setTypeface(Typefaces.titleTypeface);
        salutationField.setTypeface(Typefaces.textTypeface);
        titleLayout.setTypeface(Typefaces.titleTypeface);
        titleField.setTypeface(Typefaces.textTypeface);
        firstNameLayout.setTypeface(Typefaces.titleTypeface);
        firstNameField.setTypeface(Typefaces.textTypeface);
        surnameLayout.setTypeface(Typefaces.titleTypeface);
        surnameField.setTypeface(Typefaces.textTypeface);
        firmNameLayout.setTypeface(Typefaces.titleTypeface);
        firmNameField.setTypeface(Typefaces.textTypeface);
        firmSecondLineLayout.setTypeface(Typefaces.titleTypeface);
        firmSecondLineField.setTypeface(Typefaces.textTypeface);
        addressHeading.setTypeface(Typefaces.titleTypeface);
        streetLayout.setTypeface(Typefaces.titleTypeface);
        streetField.setTypeface(Typefaces.textTypeface);
        zipCodeLayout.setTypeface(Typefaces.titleTypeface);
        zipCodeField.setTypeface(Typefaces.textTypeface);
        placeLayout.setTypeface(Typefaces.titleTypeface);
        placeField.setTypeface(Typefaces.textTypeface);
        countryLayout.setTypeface(Typefaces.titleTypeface);
        countryField.setTypeface(Typefaces.textTypeface);
        billingAddressCheckBox.setTypeface(Typefaces.textTypeface);
        deliveryAddressCheckBox.setTypeface(Typefaces.textTypeface);
        saveButton.setTypeface(Typefaces.titleTypeface);
    }

    /**
     * Opens a picker sheet of strings or countries and writes the chosen item into field. For
     * strings, a non-null tag on the field marks position 0 as the prepended clear entry: with
     * choices "A" and "B" the list is [clear, "A", "B"], tapping 0 empties the field and tapping 2
     * sets "B". Country items set label and code as in showCountrySheet.
     */
    private void showListSheet(final EditText field, final List<?> items) {
        bottomSheet = new BottomSheetDialog(this);
        // The bottom sheet setup and the system-bar flag are applied only when the dialog has a
        // window.
        if (bottomSheet.getWindow() != null) {
            UiUtils.setupBottomSheet(bottomSheet);
        }
        if (bottomSheet.getWindow() != null) {
            bottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        final View marketSheetView = View.inflate(this, R.layout.bottom_sheet, null);
        final ListView itemView = marketSheetView.findViewById(R.id.item_list_view);
        BottomSheetAdapter adapter = new BottomSheetAdapter(AddAddressActivity.this, items);
        itemView.setAdapter(adapter);
        itemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = items.get(position);
                if (object instanceof String) {
                    if (field.getTag() != null && position == 0) {
                        field.setText("");
                    } else {
                        field.setText((String) object);
                    }
                } else if (object instanceof CountryISO) {
                    CountryISO countryISO = (CountryISO) object;
                    if ("deleteCountry".equals(countryISO.getIso2())) {
                        field.setText("");
                        field.setTag("");
                    } else {
                        field.setText(((CountryISO) object).getLabel());
                        field.setTag(countryISO.getIso2());
                    }
                }

                // Dismisses the sheet held in the field, which is the one just opened, because
                // each call replaces bottomSheet.
                if (bottomSheet != null) {
                    bottomSheet.dismiss();
                }
            }
        });
        bottomSheet.setContentView(marketSheetView);
        bottomSheet.show();
    }

    /**
     * Same flow as showListSheet but with the custom sheet layout and BottomSheetListView, and
     * only CountryISO items react. The text gets the label and the tag gets the iso2 code, while
     * an entry whose code is "deleteCountry" clears both. Any other item type leaves the field
     * unchanged but still closes the sheet.
     */
    private void showCountrySheet(final EditText field, final List<?> items) {
        bottomSheet = new BottomSheetDialog(this);
        if (bottomSheet.getWindow() != null) {
            UiUtils.setupBottomSheet(bottomSheet);
        }
        if (bottomSheet.getWindow() != null) {
            bottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        final View mSheetView = View.inflate(this, R.layout.custom_bottom_sheet, null);
        final BottomSheetListView listView = mSheetView.findViewById(R.id.sheet_list_view);
        BottomSheetAdapter adapter = new BottomSheetAdapter(AddAddressActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj;
                obj = items.get(position);
                if (obj instanceof CountryISO) {
                    CountryISO countryISO = (CountryISO) obj;
                    if ("deleteCountry".equals(countryISO.getIso2())) {
                        field.setText("");
                        field.setTag("");
                    } else {
                        field.setText(countryISO.getLabel());
                        field.setTag(countryISO.getIso2());
                    }
                }
                if (bottomSheet != null) {
                    bottomSheet.dismiss();
                }
            }
        });
        bottomSheet.setContentView(mSheetView);
        bottomSheet.show();
    }

    /**
     * Asks for confirmation before deleting, and only the two buttons close the dialog because it
     * is not cancelable. Confirming returns the address, deletePosition and "deleteEntity" true
     * with result code 2, then finishes; cancelling only closes the dialog.
     */
    public void showDeleteDialog(String title, String message, BillingAddress address) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        alertBuilder.setTitle(AppUtils.createTitleSpan(title, this));
        alertBuilder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent();
                intent.putExtra("billingData", address);
                intent.putExtra("delete_position", deletePosition);
                intent.putExtra("deleteEntity", true);
                setResult(2, intent);
                finish();
            }
        });
        alertBuilder.setCancelable(false).setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
        // The buttons are styled after show(), because AlertDialog.getButton returns null until
        // the dialog has been shown.
        AppUtils.styleDialogButtons(dialog, this);
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setAllCaps(false);
        btnPositive.setTextColor(UiUtils.getColor(this, R.color.red));
        btnPositive.setTypeface(Typefaces.titleTypeface);
        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setAllCaps(false);
        btnNegative.setTypeface(Typefaces.titleTypeface);
        btnNegative.setTextColor(UiUtils.getColor(this, R.color.light_blue));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = findViewById(checkedId);
        rb.setTextColor(UiUtils.getColor(this, R.color.white));

        firmNameField.setError(null);
        surnameField.setError(null);

        if (checkedId == R.id.btn_firm) {
            selectCompanyMode();
        } else if (checkedId == R.id.btn_private) {
            selectPersonMode();
        }
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks within 1 sec
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
        // Example: a click accepted at 5000 ms stores 5000; a click at 5600 ms is 600 ms later and
        // is ignored, while one at 6100 ms passes. Ignored clicks do not move this timestamp.
        lastClickTime = SystemClock.elapsedRealtime();
        // The keyboard is hidden for every accepted click, before the action runs.
        UiUtils.hideKeyboard(this);

        switch (v.getId()) {
            case R.id.edt_country:
                // Uses the trimmed list built by loadDefaultCountry.
                showCountrySheet(countryField, countries);
                break;
            case R.id.btn_save_cperson:
                submitOnSave = true;
                saveAddress();
                break;
            case R.id.edt_pvt_salutation:
                if (miscellaneous != null) {
                    // Copies the salutation list, so inserting the clear entry at index 0 leaves
                    // miscellaneous unchanged. Setting the tag to true tells showListSheet to
                    // treat position 0 as the clear entry; the title case below works the same
                    // way.
                    List<String> salutations = new ArrayList<>(miscellaneous.getSalutations());
                    salutations.add(0, getResources().getString(R.string.delete_address));
                    salutationField.setTag(true);
                    showListSheet(salutationField, salutations);
                }
                break;
            case R.id.edt_pvt_title:
                if (miscellaneous != null) {
                    List<String> titles = new ArrayList<>(miscellaneous.getTitles());
                    titles.add(0, getResources().getString(R.string.delete_title));
                    titleField.setTag(true);
                    showListSheet(titleField, titles);
                }
                break;
            case R.id.layout_btn_delete:
                // Passes billingAddress as it currently stands into the confirmation dialog, which
                // returns it on delete.
                showDeleteDialog(getString(R.string.delete_addresses), getString(R.string.are_you_sure_want_to_delete_the_address), billingAddress);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locks the orientation before super.onCreate, so the activity stays in the rotation it
        // was opened in.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.setupWindow(this);
        setContentView(R.layout.activity_add_address);

        //hide Keyboard initially
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //customizing toolbar
        Toolbar mToolBar = findViewById(R.id.toolbar);
        TextView toolbarTitleView = findViewById(R.id.toolbar_title);
        mToolBar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbarTitleView.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        toolbarTitleView.setTypeface(Typefaces.titleTypeface);
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        // Order matters: the views must exist before loadDefaultCountry writes the default
        // country, and that default must be in place before fillForm can replace it.
        initViews();
        loadDefaultCountry();

        Intent intent = getIntent();
        if (intent != null) {
            // Extras read here: "billingData" for the address, "miscellaneousData" for the
            // salutation and title lists, "pre_filled_data" for a partial fill, and
            // "delete_position", which defaults to -1.
            billingAddress = (BillingAddress) intent.getSerializableExtra("billingData");
            miscellaneous = (Miscellaneous) intent.getSerializableExtra("miscellaneousData");
            boolean preFilledData = intent.getBooleanExtra("pre_filled_data", false);
            deletePosition = intent.getIntExtra("delete_position", -1);
            // An address with a non-null last name is treated as an edit; saveAddress stores ""
            // rather than null for a company, so a saved company address still counts. Otherwise
            // the screen is in add mode with delete hidden, though default flags on a passed
            // address still lock their checkboxes.
            if (billingAddress != null && billingAddress.getLastName() != null) {
                toolbarTitleView.setText(getResources().getString(R.string.edit_address));
                fillForm(billingAddress, preFilledData);
            } else {
                toolbarTitleView.setText(getResources().getString(R.string.add_address));
                deleteLayout.setVisibility(View.GONE); //hidding delete layout
                if (billingAddress != null) { //for other data which we received from intent
                    if (billingAddress.isDefaultBillingAddress()) {
                        billingAddressCheckBox.setChecked(true);
                        billingAddressCheckBox.setEnabled(false);
                    }
                    if (billingAddress.isDefaultDeliveryAddress()) {
                        deliveryAddressCheckBox.setChecked(true);
                        deliveryAddressCheckBox.setEnabled(false);
                    }
                }
            }
            // hide the delete button for position 0, and for position 1 when it is the default delivery address
            if (deletePosition == 0 || (deletePosition == 1 && billingAddress.isDefaultDeliveryAddress())) {
                deleteLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchToHideKeyboard() {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (getCurrentFocus() != null && getCurrentFocus().isFocused()) {
                            Rect outRect = new Rect();
                            getCurrentFocus().getGlobalVisibleRect(outRect);
                            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                getCurrentFocus().clearFocus();
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Only the save button is registered here; the other clickable views are wired in initViews.
     */
    private void setupListeners() {
        saveButton.setOnClickListener(this);
    }
}
