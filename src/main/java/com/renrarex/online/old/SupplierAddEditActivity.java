/*
 * Shows a form to create, view or edit a supplier, and sends the result to the backend. onCreate
 * reads the intent extras to pick a path. A "supplier/new" deeplink, or an empty or "0" id, opens
 * a blank form through initNewSupplier. A deeplink with an id loads the supplier on a worker
 * thread and then runs initEditSupplier on the main thread. Any other intent edits the Supplier
 * passed as an extra. Contact persons and billing addresses are kept in two lists shown in view
 * pagers, each ending with a blank entry; child activities opened with request codes 11 and 12
 * return edited entries to onActivityResult. Saving copies the form into the supplier, serializes
 * it with Gson and sends it, and the success reply finishes the activity through parseResponse.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import app.development.DevelopmentSettings;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.old.components.CirclePageIndicator;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.view.KnifeSelectionCallback;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.BankAccounts;
import com.renrarex.online.old.model.BillingAddress;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.CountryISO;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.Miscellaneous;
import com.renrarex.online.old.model.Supplier;

import app.account.PermissionHelper;
import app.account.Session;
import app.adapters.BillingAddressPagerAdapter;
import app.adapters.ContactPagerAdapter;
import app.callbacks.BillingAddressActionListener;
import app.callbacks.ContactPersonActionListener;
import app.core.AppUtils;
import com.android.volley.VolleyError;
import app.feedback.RatingEvent;
import app.feedback.RatingHelper;
import ui.UiUtils;
import app.log.AppLog;
import app.model2.Supplier2;
import app.navigation3.NavigationHelper;
import app.network.BackendRequest;
import app.prefs.SharedPrefs;
import app.request.AddEditRequests;
import app.request.SupplierRequests;
import app.ui.SnackbarHelper;
import app.util.AppIntents;
import fonts.Typefaces;

import io.github.mthli.knife.KnifeText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for create/edit suppliers
 */
public class SupplierAddEditActivity extends InvoizBaseActivity
        implements ContactPersonActionListener, BillingAddressActionListener, View.OnFocusChangeListener {

    /**
     * Tag passed to every AppLog call in this class.
     */
    private static final String LCAT = "SupplierAddEditActivity";

    private ScrollView scrollView;
    private CircularProgressView progressBar;
    private EditText firmNameEdit, tel1Edit, emailEdit, tel2Edit, websiteEdit,
            custAtSupplierEdit, mobileEdit,
            firmSecondLineEdit, faxEdit, discountEdit, accountOwnerEdit, ibanEdit, bicEdit;
    private KnifeText remarksEdit;
    private TextInputLayout firmNameLayout, tel1Layout, emailLayout, tel2Layout, websiteLayout,
            custAtSupplierLayout, mobileLayout, firmSecondLineLayout,
            faxLayout, discountLayout, accountOwnerLayout, ibanLayout, bicLayout;
    private TextView communicationHeading, conditionsHeader, bankDetailsHeader, remarksHeading,
            contactPersonLabel, addressLabel, addressHeading, billingAddressHeader, seeNotesLabel;
    private ViewPager contactPager, addressPager;
    private CirclePageIndicator contactIndicator, addressIndicator;
    private ContactPagerAdapter contactPersonAdapter;
    private BillingAddressPagerAdapter addressAdapter;
    private Button saveButton;
    private SwitchView notesAlertSwitch;
    /**
     * "Edit" when the form may be edited; null when the intent marks it readonly, or whatever the
     * "intentFor" extra holds on the plain-intent path. Editable fields and editable pager
     * adapters both need "Edit" here plus the SUPPLIERS manage permission.
     */
    private String mode = null;

    /**
     * Kept as a field so onFocusChange can detach and reattach it around its own setText calls, so
     * the watcher never reacts to the form's reformatting.
     */
    private DiscountTextWatcher discountWatcher;
    /**
     * The supplier being edited. It comes from the intent or the background load, or saveSupplier
     * creates it when it is still null.
     */
    private Supplier supplier;
    /**
     * Backing list for the contact pager. Each init path appends one blank ContactPerson after the
     * real ones, and saveSupplier filters that blank out.
     */
    private List<ContactPerson> contactPersons;
    /**
     * Backing list for the address pager. It ends with a blank BillingAddress that saveSupplier
     * removes before sending.
     */
    private List<BillingAddress> billingAddresses;

    /**
     * Built from the intent extras. When hasFlagOne is true, the save button reads "select" and
     * stays visible even without edit rights, and the chosen or saved supplier is handed back
     * through NavigationHelper's pending arguments.
     */
    private BaseFragment.FragmentMode accessRights;
    private LinearLayout contactPersonContainer;
    private LinearLayout addressContainer;
    private List<CountryISO> countries;
    /**
     * Pager index of the contact last opened for editing, with -1 meaning none. onActivityResult
     * replaces an entry only when this is not -1.
     */
    private int contactPosition = -1;
    /**
     * Pager index of the address last opened for editing, with -1 meaning none. onActivityResult
     * uses it to put the returned address back in place.
     */
    private int addressPosition = -1;
    /**
     * Filled by the reply to request id 4 and passed on to ContactPersonActivity. It stays null
     * until that reply arrives.
     */
    private Miscellaneous miscellaneous;
    /**
     * Set by initNewSupplier or initEditSupplier before any request is sent, and passed along with
     * each backend request this activity makes.
     */
    private String pageUrl = "";

    /**
     * Looks up every view this activity uses. It must run after setContentView and before any
     * other method touches the fields. It ends by attaching listeners and typefaces, which both
     * need the views already bound.
     */
    private void bindViews() {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "bindViews()");

        scrollView = findViewById(R.id.scroll_view_intercepter);
        progressBar = findViewById(R.id.id_progress_bar);
        firmNameLayout = findViewById(R.id.firm_name_txt_layout);
        tel1Layout = findViewById(R.id.tel1_text_layout);
        emailLayout = findViewById(R.id.email_text_layout);
        tel2Layout = findViewById(R.id.tel2_text_layout);
        websiteLayout = findViewById(R.id.website_text_layout);
        custAtSupplierLayout = findViewById(R.id.cust_at_supplier_text_layout);
        mobileLayout = findViewById(R.id.mobile_text_layout);
        faxLayout = findViewById(R.id.fax_text_layout);
        discountLayout = findViewById(R.id.discount_text_layout);
        accountOwnerLayout = findViewById(R.id.acnt_owner_txt_layout);
        ibanLayout = findViewById(R.id.iban_text_layout);
        bicLayout = findViewById(R.id.bic_text_layout);
        communicationHeading = findViewById(R.id.txt_communication_heading);
        conditionsHeader = findViewById(R.id.txt_condition_header);
        bankDetailsHeader = findViewById(R.id.txt_bank_details_header);
        remarksHeading = findViewById(R.id.remarks_heading);
        billingAddressHeader = findViewById(R.id.txt_billing_address_header);
        contactPersonLabel = findViewById(R.id.txt_cont_person_lbl);
        addressLabel = findViewById(R.id.txt_address_lbl);
        addressHeading = findViewById(R.id.txt_address_heading);
        firmNameEdit = findViewById(R.id.firm_name);
        emailEdit = findViewById(R.id.email);
        websiteEdit = findViewById(R.id.website);
        accountOwnerEdit = findViewById(R.id.edt_acnt_owner);
        ibanEdit = findViewById(R.id.edt_iban);
        bicEdit = findViewById(R.id.edt_bic);
        custAtSupplierEdit = findViewById(R.id.edt_cust_at_supplier);
        tel1Edit = findViewById(R.id.tel1);
        tel2Edit = findViewById(R.id.tel2);
        mobileEdit = findViewById(R.id.mobile);
        faxEdit = findViewById(R.id.edt_fax);
        discountEdit = findViewById(R.id.edt_discount);
        // Discount focus changes go to onFocusChange, which swaps the field between raw editable
        // text and a formatted amount.
        discountEdit.setOnFocusChangeListener(this);

        remarksEdit = findViewById(R.id.edt_remarks);
        // The rich-text remarks editor gets a custom selection action mode through
        // KnifeSelectionCallback, which is given both the activity and the editor.
        KnifeSelectionCallback selectionCallback = new KnifeSelectionCallback(this, remarksEdit);
        remarksEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        remarksEdit.setCustomSelectionActionModeCallback(selectionCallback);

        contactPersonContainer = findViewById(R.id.layout_pager_layout);
        addressContainer = findViewById(R.id.layout_pager_layout_address);
        contactPager = findViewById(R.id.pager);
        addressPager = findViewById(R.id.pager_address);
        contactIndicator = findViewById(R.id.indicator);
        addressIndicator = findViewById(R.id.indicator_address);

        firmSecondLineLayout = findViewById(R.id.firm_second_line_text_layout);
        firmSecondLineEdit = findViewById(R.id.edt_firm_second_line);
        seeNotesLabel = findViewById(R.id.txt_see_notes_txt_lbl);
        notesAlertSwitch = findViewById(R.id.btn_switch);
        saveButton = findViewById(R.id.btn_save_supplier);

        setListeners();
        applyTypefaces();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "setListeners()");

        // The click is handled by this activity's onClick, which checks for the save button id.
        saveButton.setOnClickListener(this);
        // The touch listener returns false, so the scroll view still handles every touch after the
        // keyboard and focus logic runs.
        scrollView.setOnTouchListener((v, event) -> onTouchOutside(v, event));

        // Leaving the IBAN field starts the BIC lookup in onIbanFocusChanged.
        ibanEdit.setOnFocusChangeListener((v, hasFocus) -> onIbanFocusChanged(v, hasFocus));
    }

    /**
     * Turns all input fields and the notes switch on or off together. The save button is shown
     * when editing is allowed or when in selection mode. For example, a read-only view without
     * flag one hides the button, while a read-only view with flag one shows it labelled "select".
     */
    private void enableViews(boolean isEnabled) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "enableViews(" + isEnabled + ")");

        firmNameEdit.setEnabled(isEnabled);
        firmSecondLineEdit.setEnabled(isEnabled);
        tel1Edit.setEnabled(isEnabled);
        tel2Edit.setEnabled(isEnabled);
        mobileEdit.setEnabled(isEnabled);
        faxEdit.setEnabled(isEnabled);
        emailEdit.setEnabled(isEnabled);
        websiteEdit.setEnabled(isEnabled);
        custAtSupplierEdit.setEnabled(isEnabled);
        discountEdit.setEnabled(isEnabled);
        accountOwnerEdit.setEnabled(isEnabled);
        ibanEdit.setEnabled(isEnabled);
        bicEdit.setEnabled(isEnabled);
        remarksEdit.setEnabled(isEnabled);

        notesAlertSwitch.setEnabled(isEnabled);

        saveButton.setVisibility(isEnabled || accessRights.hasFlagOne() ? View.VISIBLE : View.GONE);
        saveButton.setText(accessRights.hasFlagOne() ? R.string.actions_select : R.string.save);
    }

    /**
     * Load miscellaneous data from backend server
     */
    private void loadConditions() {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "getConditionsData()");

        // Request id 4 routes the reply to the case 4 branch of getVolleySuccessCallback, which
        // stores the miscellaneous data.
        final String url = BackendRequest.joinUrl(App.getResolvedUrl(), "setting/miscellaneous");
        AddEditRequests.loadMiscellaneous(url, pageUrl, this, null, 4);
    }

    /**
     * Creates the address adapter on the first call only; later calls swap its list and refresh
     * it, so the pager keeps the same adapter. Whether addresses can be edited is fixed when the
     * adapter is created, from the SUPPLIERS permission and Edit mode.
     */
    private void initViewForAddress(List<BillingAddress> addresses) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "initViewForAddress()");

        if (addressAdapter == null) {
            final boolean canEdit = Session.getInstance().canManage("SUPPLIERS");
            addressAdapter = new BillingAddressPagerAdapter(this, canEdit && "Edit".equals(mode), null, addresses);
            addressPager.setAdapter(addressAdapter);

        } else {
            addressAdapter.setAddresses(addresses);
            addressAdapter.refresh();
        }
        // The page indicator appears only when there is more than one page. Because the list also
        // holds the blank entry, one real address already gives two pages.
        if (addresses.size() > 1) {
            addressIndicator.setVisibility(View.VISIBLE);
            addressIndicator.setViewPager(addressPager);
            final float density = getResources().getDisplayMetrics().density;
            // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns
            // the value unchanged; the result is then multiplied by density. For example, a 3dp
            // dimen at density 2 gives 6px, and a radius of 12.
            float indPageRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.slider_dot_radius), getResources().getDisplayMetrics());
            addressIndicator.setRadius(indPageRadius * density);
        } else {
            addressIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same flow as initViewForAddress, but for contacts. The adapter is built once with its edit
     * flag, later calls replace its list and refresh, and the indicator shows only for two or more
     * pages.
     */
    private void initViewForContactPerson(List<ContactPerson> contactPersons) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "initViewForContactPerson()");

        if (contactPersonAdapter == null) {
            final boolean canEdit = Session.getInstance().canManage("SUPPLIERS");
            contactPersonAdapter = new ContactPagerAdapter(this, canEdit && "Edit".equals(mode), null, contactPersons);
            contactPager.setAdapter(contactPersonAdapter);
        } else {
            contactPersonAdapter.setContacts(contactPersons);
            contactPersonAdapter.refresh();
        }
        if (contactPersons.size() > 1) {
            contactIndicator.setVisibility(View.VISIBLE);
            contactIndicator.setViewPager(contactPager);
            final float density = getResources().getDisplayMetrics().density;
            float indPageRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.slider_dot_radius), getResources().getDisplayMetrics());
            contactIndicator.setRadius(indPageRadius * density);
        } else {
            contactIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs the mod-97 IBAN checksum. After trimming and checking the length is 15 to 34, the first
     * four characters are moved to the end. Each character is then turned into its value: digits
     * give 0 to 9 and letters give 10 to 35. The running total is reduced mod 97 whenever it grows
     * past nine digits, and the IBAN is valid when the final remainder is 1. For example, a total
     * of 7 followed by 'A' (10) becomes 7*100+10 = 710.
     */
    private boolean isValidIban(String str) {
        // remove leading and trailing spaces
        str = str.trim();
        // check for minimum length and maximum length
        if ((str.length() < 15) || (str.length() > 34)) {
            return false;
        }

        // bring first four characters to end
        str = str.substring(4) + str.substring(0, 4);
        // replace letters in the string with digits
        long total = 0;
        for (int i = 0; i < str.length(); i++) {
            int numericValue = Character.getNumericValue(str.charAt(i));
            // getNumericValue returns a negative value for spaces and punctuation, so an IBAN with
            // inner spaces fails here; only leading and trailing spaces are trimmed off.
            if ((numericValue < 0) || (numericValue > 35)) {
                return false;
            }
            // Letters stand for two decimal digits and digits for one, so the total is shifted by
            // 100 or by 10 before the value is added.
            int factor = (numericValue > 9) ? 100 : 10;
            total = (total * factor) + numericValue;
            // compute mod-97 checksum in chunks to avoid range overflow
            if (total > 999999999) {
                total = total % 97;
            }
        }
        return (total % 97) == 1;
    }

    /**
     * On a press outside the bounds of the focused view, hides the soft keyboard and clears focus.
     * Clearing focus also fires that view's focus listener, for example the discount reformatting
     * or the IBAN lookup. It returns false so the scroll view keeps handling the touch.
     */
    private boolean onTouchOutside(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().isFocused()) {
            Rect outRect = new Rect();
            getCurrentFocus().getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                getCurrentFocus().clearFocus();
            }
        }
        return false;
    }

    /**
     * When the IBAN field loses focus with a non-empty value that passes isValidIban, sends a
     * lookup whose reply may fill the BIC field. A value that fails the checksum sends nothing.
     */
    private void onIbanFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {  // IBAN
            String iban = (ibanEdit.getText() == null) ? "" : ibanEdit.getText().toString().trim();
            if (!iban.isEmpty() && isValidIban(iban)) {
                // In development mode the check goes to the development backend, which serves it.
                String url = (DevelopmentSettings.getInstance().isDevelopmentEnabled() ? App.getResolvedUrl() : "https://openiban.com/")
                        + "validate/" + iban + "?getBIC=true";
                // Request id 13 routes the reply to the case 13 branch of
                // getVolleySuccessCallback, which only fills the BIC field.
                SupplierRequests.fetchNextSupplierNumber(url, pageUrl, this, 13);
            }
        }
    }

    /**
     * Hides the progress bar. Status codes 401 and 423 go to the unauthorized handling; any other
     * error shows a snackbar built from the error message, used as both title and text.
     */
    private void handleError(BackendRequest.Response response) {
        UiUtils.setProgressVisible(false, progressBar, this);

        if (response.getStatusCode() == 401 || response.getStatusCode() == 423) {
            UiUtils.handleUnauthorized(this);

        } else {
            String title = response.getError().getMessage();
            String message = response.getError().getMessage();
            final String msg = UiUtils.buildErrorMessage(title, message, this, 111, null);

            SnackbarHelper.showMessage(this, msg);
        }
    }

    /**
     * Handles a saved supplier. It hides progress, queues the "suppliers" deep link, and in
     * selection mode passes the saved "data" object back as the selection result before closing
     * the activity.
     */
    private void parseResponse(JSONObject response) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "parseResponse()");

        UiUtils.setProgressVisible(false, progressBar, this);

        // The deep link is queued before finish so the next screen can pick it up.
        NavigationHelper.getInstance().addPendingDeepLink("suppliers");

        if (accessRights.hasFlagOne()) {
            Supplier2 data = new Supplier2(response.optJSONObject("data"));
            NavigationHelper.getInstance().setPendingArguments(BaseFragment.FragmentResults.selectResult(data.toBundle()));
        }
        finish();
    }

    /**
     * Load supplier for editing in a Background thread
     *
     * @param viewById TextView to set the title
     * @param supplier Supplier Id
     */
    private void loadSupplierOnThread(TextView viewById, String supplier) {
        // Starts a plain thread because BackendRequest.execute blocks until the reply arrives.
        new Thread(() -> loadSupplierInBackground(viewById, supplier)).start();
    }

    /**
     * Load supplier from backend server in background thread
     *
     * @param titleView TextView to set the title
     * @param supplier  Supplier Id
     */
    private void loadSupplierInBackground(TextView titleView, String supplier) {
        loadSupplierAsync(titleView, supplier);
    }

    /**
     * This runs on the worker thread started by loadSupplierOnThread. execute blocks, so every UI
     * change is posted to the main thread.
     */
    private void loadSupplierAsync(TextView titleView, String supplier) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, String.format("supplierLoadAsync(%s)", supplier));

        // Requests the "supplier" resource for the given id.
        final BackendRequest request = new BackendRequest().setUrl("supplier").setIdText(supplier);
        final BackendRequest.Response response = request.execute();

        // On success, the reply is parsed into a supplier. A null wrapper or an exception during
        // parsing is only logged, and no UI change is posted in that case.
        if (response.isNotFailed())
            try {
                JsonWrapperObject<Supplier> wrapper = AppUtils.parseSuppliers(response.asJson());
                if (wrapper != null) {
                    // The field is written on the worker thread before the post, so
                    // showEditSupplier finds it set when it runs on the main thread.
                    SupplierAddEditActivity.this.supplier = wrapper.getData();
                    AppIntents.runOnMainThread(() -> showEditSupplier(titleView));
                }

            } catch (Exception ex) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(LCAT, "supplierLoadAsync()", ex);
            }
        else {
            // The failed response is handled on the main thread, because handleError changes
            // views.
            AppIntents.runOnMainThread(() -> handleError(response));
        }
    }

    /**
     * Sets up an empty form. The default discount is written before the watcher is attached, so
     * that initial setText never reaches the watcher. One blank contact and one blank address seed
     * the pagers, and whether the fields are editable depends on the SUPPLIERS permission and Edit
     * mode.
     */
    private void initNewSupplier(TextView firmNameTxtVw) {
        firmNameTxtVw.setText(getResources().getString(R.string.create_new_supplier));
        setDefaultDiscount();
        setupDiscountWatcher();
        contactPersons.add(new ContactPerson());
        initViewForContactPerson(contactPersons);
        billingAddresses.add(new BillingAddress(true));
        // pageUrl is set before loadConditions so the conditions request carries it.
        pageUrl = "https://app.ledger.example/supplier/new";
        initViewForAddress(billingAddresses);
        loadConditions();

        final boolean canEdit = Session.getInstance().canManage("SUPPLIERS") && "Edit".equals(mode);
        enableViews(canEdit);
    }

    /**
     * Fills the form from the supplier. The title shows "edit" or "show" depending on the
     * SUPPLIERS permission alone, while the fields become editable only when Edit mode is on as
     * well.
     */
    private void initEditSupplier(TextView firmNameTxtVw) {
        final boolean canEdit = Session.getInstance().canManage("SUPPLIERS");
        firmNameTxtVw.setText(getString(canEdit ? R.string.edit_supplier : R.string.show_supplier));
        // setSupplierDataToUI also moves the default address to the front of the supplier's
        // address list, so billingAddresses starts with it.
        setSupplierDataToUI(supplier);
        setupDiscountWatcher();
        // Existing contacts come first, followed by one blank entry for adding a new contact.
        contactPersons.addAll(supplier.getContactPersons());
        contactPersons.add(new ContactPerson());
        initViewForContactPerson(contactPersons);
        // Existing addresses come first, followed by one blank entry.
        billingAddresses.addAll(supplier.getAddresses());
        billingAddresses.add(new BillingAddress());
        initViewForAddress(billingAddresses);
        pageUrl = "https://app.ledger.example/supplier/edit/" + supplier.getId();
        loadConditions();

        enableViews(canEdit && "Edit".equals(mode));
    }

    /**
     * A 401 or 423 status goes to the unauthorized handling and stops there. Any other failure,
     * including a null error or one without a network response, shows a snackbar message.
     */
    @Override
    public void onRequestError(VolleyError error) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "volleyErrorCallback()");

        UiUtils.setProgressVisible(false, progressBar, this);

        if (error != null && error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            if (statusCode == 401 || statusCode == 423) {
                UiUtils.handleUnauthorized(this);
                return;
            }
        }

        final String msg = UiUtils.buildVolleyErrorMessage(error, this, 105, null);
        SnackbarHelper.showMessage(this, msg);
    }

    /**
     * Sends each reply to a branch by its request id: 4 stores the miscellaneous data and 13
     * handles the IBAN lookup. Other ids and null replies are ignored, and a JSONException is only
     * logged.
     */
    public void getVolleySuccessCallback(JSONObject response, int urlId) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "getVolleySuccessCallback()");

        if (response != null) {
            try {
                switch (urlId) {
                    case 4:
                        JsonWrapperObject<Miscellaneous> wrapper = AppUtils.parseMiscellaneous(response);
                        if (wrapper != null) {
                            miscellaneous = wrapper.getData();
                        }
                        break;
                    case 13:
                        // getBoolean throws when "valid" is missing or not a boolean; that
                        // exception is caught below and logged, so the BIC field stays unchanged.
                        if (response.getBoolean("valid")) {
                            final JSONObject obj = response.optJSONObject("bankData");
                            if (obj != null) {
                                // isNull is true for a missing key as well as for a JSON null, and
                                // in either case the BIC field keeps its current text.
                                final String bic = obj.isNull("bic") ? null : obj.optString("bic");
                                if (bic != null) {
                                    bicEdit.setText(bic);
                                }
                            }
                        }
                        break;
                }
            } catch (JSONException exc) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable(LCAT, "getVolleySuccessCallback()", exc);
            }
        }
    }

    /**
     * Hides the keyboard, stores 12 under "navigationTo" in shared preferences, then hands the
     * reply to parseResponse, which closes the activity.
     */
    public void postVolleySuccessCallback(JSONObject response) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "postVolleySuccessCallback()");

        UiUtils.hideKeyboard(this);

        SharedPrefs.putInt("navigationTo", 12, this);
        parseResponse(response);
    }

    /**
     * Adds a new DiscountTextWatcher to the discount field and keeps a reference to it for
     * onFocusChange.
     */
    private void setupDiscountWatcher() {
        discountWatcher = new DiscountTextWatcher(discountEdit);
        discountEdit.addTextChangedListener(discountWatcher);
    }

    /**
     * The text shows a formatted zero, while the tag holds the raw "0.0". saveSupplier reads the
     * discount from the tag, not from the text.
     */
    private void setDefaultDiscount() {
        discountEdit.setText(UiUtils.formatAmount(0.0, this));
        discountEdit.setTag(String.valueOf(0.0));
    }

    /**
     * Opens the contact only when the SUPPLIERS permission allows it, and remembers its pager
     * position so the returned contact can replace it.
     */
    @Override
    public void onContactAction(ContactPerson contactPerson, int position) {
        if (PermissionHelper.canManage(this, "SUPPLIERS")) {
            openContactPerson(contactPerson);
            this.contactPosition = position;
        }
    }

    /**
     * Request code 11 makes onActivityResult treat the reply as a contact. The miscellaneous data
     * may still be null at this point.
     */
    private void openContactPerson(ContactPerson contactPerson) {
        Intent intent = new Intent(this, ContactPersonActivity.class);
        intent.putExtra("contactData", contactPerson);
        intent.putExtra("miscellaneousData", miscellaneous);
        startActivityForResult(intent, 11);
    }

    /**
     * Opens the address only with the SUPPLIERS permission, and remembers its position for
     * onActivityResult.
     */
    @Override
    public void onAddressAction(BillingAddress address, int position) {
        if (PermissionHelper.canManage(this, "SUPPLIERS")) {
            openBillingAddress(address, position);
            this.addressPosition = position;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "onActivityResult()");

        super.onActivityResult(requestCode, resultCode, data);

        // Focus is cleared first, so any focus handler still pending, such as the discount
        // reformatting, runs before the lists are rebuilt.
        if (this.getCurrentFocus() != null) {
            this.getCurrentFocus().clearFocus();
        }

        // Nothing changes when the child activity returns no data.
        if (requestCode == 11 && data != null) {
            String message;
            if (contactPersonContainer.getVisibility() == View.GONE) {
                contactPersonContainer.setVisibility(View.VISIBLE);
            }
            ContactPerson contactPerson = (ContactPerson) data.getSerializableExtra("contactData");
            if (data.getBooleanExtra("deleteEntity", false)) {
                // A contact that has never been saved has no id, so it is matched by first and
                // last name and only the first match is removed. A saved contact is removed
                // through the list's remove, which relies on ContactPerson.equals.
                if (contactPerson.getId() == null) {
                    for (int i = 0; i < contactPersons.size(); i++) {
                        if (contactPersons.get(i).getFirstName().equals(contactPerson.getFirstName()) &&
                                contactPersons.get(i).getLastName().equals(contactPerson.getLastName())) {
                            contactPersons.remove(i);
                            break;
                        }
                    }
                } else {
                    contactPersons.remove(contactPerson);
                }
                message = getString(R.string.contact_person_has_been_deleted);

            } else {
                if (contactPosition != -1) {
                    final boolean isMainContact = contactPerson.isMainContact();
                    // Only one contact can be the main contact, so every flag is cleared before
                    // the returned main contact is put in.
                    if (isMainContact) {
                        for (ContactPerson obj : contactPersons)
                            obj.setIsMainContact(false);
                    }
                    contactPersons.remove(contactPosition);
                    contactPersons.add(contactPosition, contactPerson);
                    // If the edited slot was the trailing blank, a new blank is appended. For
                    // example, [A, blank] with position 1 edited becomes [A, B, blank].
                    if (contactPosition == contactPersons.size() - 1) {
                        contactPersons.add(new ContactPerson());
                    }
                }
                message = getString(R.string.supplier_person_has_been_updated);
            }
            initViewForContactPerson(contactPersons);
            SnackbarHelper.showInfo(this, message);
        }
        if (requestCode == 12 && data != null) {
            if (addressContainer.getVisibility() == View.GONE) {
                addressContainer.setVisibility(View.VISIBLE);
            }
            BillingAddress address = (BillingAddress) data.getSerializableExtra("billingData");
            if (data.getBooleanExtra("deleteEntity", false)) {
                // The child sends back the position it was opened with under "delete_position".
                int addressPosition = data.getIntExtra("delete_position", -1);

                billingAddresses.remove(addressPosition);
                SnackbarHelper.showInfo(this, getString(R.string.supplier_address_deleted));

            } else if (addressPosition != -1) {
                if (billingAddresses.size() == 0) {
                    billingAddresses.remove(addressPosition);

                } else if (addressPosition == billingAddresses.size() - 1) {
                    billingAddresses.remove(addressPosition);

                } else {
                    billingAddresses.remove(addressPosition);
                    billingAddresses.remove(billingAddresses.size() - 1);
                }
                if (billingAddresses.size() >= 0) {
                    if (address.isDefault() && billingAddresses.size() > 0) {
                        billingAddresses.get(0).setIsDefault(false);
                        billingAddresses.add(0, address);
                    } else {
                        billingAddresses.add(addressPosition, address);
                    }
                }
                billingAddresses.add(new BillingAddress());

                // More than one entry means at least one real address besides the blank, so the
                // firm fields are copied from the first one.
                if (billingAddresses.size() > 1) {
                    fillAddressFields(billingAddresses.get(0));
                }
            }
            initViewForAddress(billingAddresses);
        }
    }

    /**
     * Copies the company name and affix into the firm name fields, using empty text where a value
     * is null.
     */
    private void fillAddressFields(BillingAddress billingAddress) {
        final String firmName = billingAddress.getCompanyName() != null ? billingAddress.getCompanyName() : "";
        firmNameEdit.setText(firmName);

        final String firmNameAffix = billingAddress.getCompanyNameAffix() != null ? billingAddress.getCompanyNameAffix() : "";
        firmSecondLineEdit.setText(firmNameAffix);
    }

    /**
     * The position is passed as "delete_position" so the child can return it when the address is
     * deleted.
     */
    private void openBillingAddress(BillingAddress address, int position) {
        Intent intent = new Intent(this, AddSupplierAddressActivity.class);
        intent.putExtra("billingData", address);
        intent.putExtra("delete_position", position);
        startActivityForResult(intent, 12);
    }

    /**
     * Ignores clicks that come within 1000 ms of the previous one, using lastUpdateTime. For the
     * save button, selection mode without Edit returns the supplier as a list item and closes;
     * otherwise it needs a network connection, shows progress and calls saveSupplier.
     */
    @Override
    public void onClick(View v) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "onClick()");

        super.onClick(v);

        // disable rapid clicks
        if (SystemClock.elapsedRealtime() - lastUpdateTime < 1000L)
            return;
        lastUpdateTime = SystemClock.elapsedRealtime();

        // hide keyboard
        UiUtils.hideKeyboard(this);

        if (v.getId() == R.id.btn_save_supplier) {
            if (!"Edit".equals(mode) && accessRights.hasFlagOne()) {
                try {
                    NavigationHelper.getInstance().setPendingArguments(BaseFragment.FragmentResults.selectResult(supplier.toListItem().toBundle()));
                } catch (JSONException err) {
                    if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable(LCAT, "onClick()", err);
                }
                finish();

            } else {
                if (UiUtils.isNetworkAvailable(this)) {
                    UiUtils.setProgressVisible(true, progressBar, this);
                    saveSupplier();
                } else {
                    SnackbarHelper.showMessageResource(this, R.string.no_internet_connection);
                }
            }
        }
    }

    /**
     * Clearing the discount focus first makes onFocusChange copy the typed value into the tag,
     * which is then read below. It builds the supplier from the form, checks the firm name and
     * email, and sends a new or updated supplier according to mode and id.
     */
    private void saveSupplier() {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "prepareJson()");

        discountEdit.clearFocus();
        firmNameEdit.setError(null);
        emailEdit.setError(null);
        remarksEdit.clearFocus();
        if (supplier == null)
            supplier = new Supplier();
        boolean valid = true;
        boolean newlyCreate = false;
        JSONObject json = null;
        View focusView = null;

        try {
            // This check uses the untrimmed text, so a name made only of spaces gets past it and
            // is caught by the trimmed check below.
            if (TextUtils.isEmpty(firmNameEdit.getText().toString())) {
                focusView = firmNameEdit;
                valid = false;
                SnackbarHelper.showMessageResource(SupplierAddEditActivity.this, R.string.firm_name_field_required);
            }

            List<BillingAddress> addresses = new ArrayList<>(billingAddresses);
            // Fewer than two entries means only the blank is present, so a default company address
            // is built from the firm name fields and placed first. For example, [blank] becomes
            // [synthesized, blank].
            if (addresses.size() < 2) {
                BillingAddress entry = new BillingAddress();

                String firmName = firmNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(firmName)) {
                    // Returns early only when no earlier error was shown, so only one firm-name
                    // message appears.
                    if (valid) {
                        SnackbarHelper.showMessageResource(SupplierAddEditActivity.this, R.string.firm_name_field_required);
                        return;
                    }
                }

                final String affix = (firmSecondLineEdit.getText() == null) ? "" : firmSecondLineEdit.getText().toString().trim();

                entry.setCompanyName(firmName);
                entry.setCompanyNameAffix(affix);

                entry.setFirstName("");
                entry.setLastName("");
                if (affix.isEmpty()) {
                    entry.setName(firmName);
                } else {
                    entry.setName(firmName + " " + affix);
                }
                entry.setKind("company");

                entry.setStreet("");
                entry.setZipCode("");
                entry.setCity("");

                entry.setIsDefault(true);
                // The country comes from index 1 of the list that loadCountries loaded in
                // onCreate.
                entry.setCountryIso(countries.get(1).getIso2());
                addresses.add(0, entry);
            }
            // Removes the trailing blank entry before the list is sent.
            addresses.remove(addresses.size() - 1);
            supplier.setAddresses(addresses);

            // Email is optional, but if present it must be valid. Only the first error found sets
            // the message and the focus target.
            if (!"".equals(emailEdit.getText().toString()) &&
                    !UiUtils.isValidEmail(emailEdit.getText().toString())) {
                if (valid) {
                    SnackbarHelper.showMessageResource(SupplierAddEditActivity.this, R.string.please_enter_valid_email_address);
                    valid = false;
                    focusView = emailEdit;
                }
            }
            // A null or zero number is sent as null.
            if (supplier.getNumber() == null || supplier.getNumber() == 0)
                supplier.setNumber(null);
            // The tag holds dot-decimal text such as "12.5", which Float.parseFloat accepts.
            if (discountEdit.getTag() != null) {
                supplier.setDiscount(Float.parseFloat(discountEdit.getTag().toString().trim()));
            }

            supplier.setEmail(emailEdit.getText().toString().trim());
            supplier.setFax(faxEdit.getText().toString().trim());
            supplier.setMobile(mobileEdit.getText().toString().trim());
            // Trailing line breaks and whitespace are cut from the notes HTML; for example,
            // "Hi<br><br> " becomes "Hi".
            supplier.setNotes(remarksEdit.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
            supplier.setNotesAlert(notesAlertSwitch.isOn());
            supplier.setPhone1(tel1Edit.getText().toString().trim());
            supplier.setPhone2(tel2Edit.getText().toString().trim());
            supplier.setWebsite(websiteEdit.getText().toString().trim());
            supplier.setCustomerReference(custAtSupplierEdit.getText().toString().trim());
            // Contacts without a last name are left out, and this also drops the blank trailing
            // entry.
            if (contactPersons != null) {
                List<ContactPerson> validContacts = new ArrayList<>();
                for (int i = 0; i < contactPersons.size(); i++) {
                    ContactPerson p = contactPersons.get(i);
                    if (p.getLastName() != null && !TextUtils.isEmpty(p.getLastName()))
                        validContacts.add(p);
                }

                supplier.setContactPersons(validContacts);
            }

            // A single bank account built from the three fields replaces whatever bank account
            // list the supplier had.
            final BankAccounts bankAccount = new BankAccounts();
            bankAccount.setAccountHolder(accountOwnerEdit.getText().toString().trim());
            bankAccount.setIban(ibanEdit.getText().toString().trim());
            bankAccount.setBic(bicEdit.getText().toString().trim());
            final List<BankAccounts> accounts = new ArrayList<>();
            accounts.add(bankAccount);
            supplier.setBankAccounts(accounts);

            json = new JSONObject(new Gson().toJson(supplier));
            // An existing supplier in Edit mode is updated; any other case is treated as a new
            // supplier. Any exception above marks the save as invalid and is only logged.
            newlyCreate = !("Edit".equals(mode) && supplier.getId() != null);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable(LCAT, "prepareJson()", ex);
            valid = false;
        }

        if (valid) {
            String url;
            // Request id 1 posts to "supplier" for a new supplier. Id 2 targets "supplier/<id>",
            // so a supplier with id 42 is sent to "supplier/42".
            int urlId = 2;

            if (newlyCreate) {
                url = BackendRequest.joinUrl(App.getResolvedUrl(), "supplier");
                urlId = 1;

            } else {
                final String ref = String.valueOf(supplier.getId());
                url = BackendRequest.joinUrl(App.getResolvedUrl(), "supplier", ref);
            }

            SupplierRequests.saveSupplier(url, pageUrl, urlId, json, this);

        } else {
            // On a failed check, hides progress and moves focus to the first field that failed.
            UiUtils.setProgressVisible(false, progressBar, this);
            if (focusView != null) focusView.requestFocus();
        }
    }

    @SuppressLint({"InflateParams", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "onCreate()");

        // Locks the screen orientation before the activity is created.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        super.onCreate(savedInstanceState);
        UiUtils.applyTheme(this);
        setContentView(R.layout.activity_supplier_add_edit);
        AppUtils.setupStatusBar(this);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        TextView mTitle = findViewById(R.id.toolbar_title);

        mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        mTitle.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        mTitle.setTypeface(Typefaces.labelTypeface);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        // The decimal separator is read before the views are bound and any discount text is
        // handled.
        decimalSeparatorText = AppUtils.getDecimalSeparatorString();
        decimalSeparator = AppUtils.getDecimalSeparatorChar();
        bindViews();
        // Countries are loaded before any init path runs, because saveSupplier reads the list.
        loadCountries();

        // The lists are created before the init paths, which add their blank entries to them.
        contactPersons = new ArrayList<>();
        billingAddresses = new ArrayList<>();

        final Intent intent = getIntent();
        final Bundle bundle = intent == null ? null : intent.getExtras();
        accessRights = new BaseFragment.FragmentMode(bundle);

        if (intent != null) {
            // A readonly intent sets mode to null. On the plain-intent path, the "intentFor" extra
            // replaces this value.
            mode = intent.getBooleanExtra("readonly", false) ? null : "Edit";

            final String deeplink = intent.getStringExtra("deeplink");

            if ("supplier/new".equals(deeplink)) {
                initNewSupplier(mTitle);

            } else if (deeplink != null) {
                if (intent.hasExtra("id")) {
                    final String oldId = intent.getStringExtra("id");

                    if (oldId.isEmpty() || oldId.equals("0")) {
                        // no usable id => use the new supplier form
                        if (AppLog.isLoggingEnabled()) AppLog.wtf(LCAT, "onCreate() => use supplier new deeplink");
                        initNewSupplier(mTitle);

                    } else {
                        loadSupplierOnThread(mTitle, oldId);
                    }

                } else {
                    // A deeplink without an id only logs, so the form stays without any init path
                    // and with empty lists.
                    if (AppLog.isLoggingEnabled())
                        AppLog.wtf(LCAT, "onCreate() => supplier id not found");
                }

            } else {
                mode = intent.getStringExtra("intentFor");
                supplier = (Supplier) intent.getSerializableExtra("supplier_details");

                if (supplier != null && "Edit".equals(mode)) {
                    initEditSupplier(mTitle);

                } else {
                    initNewSupplier(mTitle);
                }
            }
        }
    }

    /**
     * Runs on the main thread, posted by loadSupplierAsync after the supplier field is set.
     */
    private void showEditSupplier(TextView mTitle) {
        initEditSupplier(mTitle);
    }

    /**
     * On focus, the discount field shows its raw value from the tag, or empty text for zero. On
     * leaving, it stores the text with commas turned into dots in the tag and shows a formatted
     * amount. Empty text stores 0.00. For example, typing "12,5" and leaving stores "12.5", and
     * focusing again shows 12.5 in the language's decimal format. The watcher is detached around
     * each setText.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "onFocusChange()");

        if (v.getId() == R.id.edt_discount) {
            if (!"".equals(discountEdit.getText().toString().trim())) {
                if (hasFocus) {
                    if (discountEdit.getTag() != null) {
                        discountEdit.removeTextChangedListener(discountWatcher);
                        if (Float.parseFloat(discountEdit.getTag().toString()) == 0) {
                            discountEdit.setText("");
                        } else {
                            discountEdit.setText(AppUtils.formatDecimalForLanguage(Float.parseFloat(String.valueOf(discountEdit.getTag()))));
                        }
                        discountEdit.addTextChangedListener(discountWatcher);
                    }
                } else {
                    discountEdit.setTag(discountEdit.getText().toString().replace(",", "."));
                    discountEdit.removeTextChangedListener(discountWatcher);
                    discountEdit.setText(UiUtils.formatAmount(Float.parseFloat(String.valueOf(discountEdit.getTag())), this));
                    discountEdit.addTextChangedListener(discountWatcher);
                }

            } else {
                // The tag here is a number rather than text. String.valueOf turns it back into
                // text both for the format call and for saveSupplier.
                discountEdit.setTag(0.00);
                discountEdit.removeTextChangedListener(discountWatcher);
                discountEdit.setText(UiUtils.formatAmount(Float.parseFloat(String.valueOf(discountEdit.getTag())), this));
                discountEdit.addTextChangedListener(discountWatcher);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "onOptionsItemSelected()");

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the activity without saving.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadCountries() {
        countries = UiUtils.loadCountryList();
    }

    /**
     * Fills the fields from the supplier. It moves the first default address to index 0 of the
     * supplier's own list, which changes that list, and takes the firm name and affix from that
     * address, replacing the affix set just before. Only the first bank account is shown.
     */
    private void setSupplierDataToUI(Supplier mSupplier) {
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "setSupplierDataToUI()");

        firmSecondLineEdit.setText(mSupplier.getCompanyNameAffix() != null ? mSupplier.getCompanyNameAffix() : "");

        if (mSupplier.getAddresses().size() > 0) {
            int count = mSupplier.getAddresses().size();
            for (int i = 0; i < count; i++) {
                if (mSupplier.getAddresses().get(i).isDefault()) {
                    BillingAddress removedElement = mSupplier.getAddresses().remove(i);
                    mSupplier.getAddresses().add(0, removedElement);
                    break;
                }
            }
        }

        final BillingAddress address = mSupplier.getAddresses().get(0);

        if (address != null) {
            firmNameEdit.setText(address.getCompanyName() != null ? address.getCompanyName() : "");
            firmSecondLineEdit.setText(address.getCompanyNameAffix() != null ? address.getCompanyNameAffix() : "");
        }

        if (mSupplier.getBankAccounts() != null && mSupplier.getBankAccounts().size() > 0) {
            final BankAccounts bankAccount = mSupplier.getBankAccounts().get(0);
            accountOwnerEdit.setText(bankAccount.getAccountHolder() != null ? bankAccount.getAccountHolder() : "");
            ibanEdit.setText(bankAccount.getIban() != null ? bankAccount.getIban() : "");
            bicEdit.setText(bankAccount.getBic() != null ? bankAccount.getBic() : "");
        }

        emailEdit.setText(mSupplier.getEmail());
        websiteEdit.setText(mSupplier.getWebsite());
        custAtSupplierEdit.setText(mSupplier.getCustomerReference());
        tel1Edit.setText(mSupplier.getPhone1());
        tel2Edit.setText(mSupplier.getPhone2());
        mobileEdit.setText(mSupplier.getMobile());
        faxEdit.setText(mSupplier.getFax());
        // The text shows a formatted amount, while the tag keeps the raw value that saveSupplier
        // parses.
        discountEdit.setText(UiUtils.formatAmount(mSupplier.getDiscount(), this));
        discountEdit.setTag(String.valueOf(mSupplier.getDiscount()));
        remarksEdit.fromHtml(mSupplier.getNotes() != null ? mSupplier.getNotes() : "");
        notesAlertSwitch.setOn(mSupplier.isNotesAlert(), true);
    }

    /**
     * Headings and field labels get the label typeface, and input text gets the input typeface.
     */
    private void applyTypefaces() {
        firmNameLayout.setTypeface(Typefaces.labelTypeface);
        tel1Layout.setTypeface(Typefaces.labelTypeface);
        emailLayout.setTypeface(Typefaces.labelTypeface);
        tel2Layout.setTypeface(Typefaces.labelTypeface);
        websiteLayout.setTypeface(Typefaces.labelTypeface);
        custAtSupplierLayout.setTypeface(Typefaces.labelTypeface);
        mobileLayout.setTypeface(Typefaces.labelTypeface);
        faxLayout.setTypeface(Typefaces.labelTypeface);
        discountLayout.setTypeface(Typefaces.labelTypeface);
        accountOwnerLayout.setTypeface(Typefaces.labelTypeface);
        ibanLayout.setTypeface(Typefaces.labelTypeface);
        bicLayout.setTypeface(Typefaces.labelTypeface);
        billingAddressHeader.setTypeface(Typefaces.labelTypeface);
        communicationHeading.setTypeface(Typefaces.labelTypeface);
        conditionsHeader.setTypeface(Typefaces.labelTypeface);
        bankDetailsHeader.setTypeface(Typefaces.labelTypeface);
        remarksHeading.setTypeface(Typefaces.labelTypeface);
        addressHeading.setTypeface(Typefaces.labelTypeface);
        contactPersonLabel.setTypeface(Typefaces.labelTypeface);
        addressLabel.setTypeface(Typefaces.labelTypeface);
        firmNameEdit.setTypeface(Typefaces.inputTypeface);
        emailEdit.setTypeface(Typefaces.inputTypeface);
        faxEdit.setTypeface(Typefaces.inputTypeface);
        websiteEdit.setTypeface(Typefaces.inputTypeface);
        accountOwnerEdit.setTypeface(Typefaces.inputTypeface);
        ibanEdit.setTypeface(Typefaces.inputTypeface);
        bicEdit.setTypeface(Typefaces.inputTypeface);
        custAtSupplierEdit.setTypeface(Typefaces.inputTypeface);
        tel1Edit.setTypeface(Typefaces.inputTypeface);
        tel2Edit.setTypeface(Typefaces.inputTypeface);
        mobileEdit.setTypeface(Typefaces.inputTypeface);
        discountEdit.setTypeface(Typefaces.inputTypeface);
        remarksEdit.setTypeface(Typefaces.inputTypeface);
        firmSecondLineLayout.setTypeface(Typefaces.labelTypeface);
        firmSecondLineEdit.setTypeface(Typefaces.inputTypeface);
        seeNotesLabel.setTypeface(Typefaces.labelTypeface);
        saveButton.setTypeface(Typefaces.labelTypeface);
    }

    // pause listener
    @Override
    protected void onPause() {
        super.onPause();

        // Clearing focus on pause runs the discount focus handler, so the typed value is stored in
        // the tag and shown formatted.
        discountEdit.clearFocus();
        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "onPause()");
    }

    // resume listener
    @Override
    protected void onResume() {
        super.onResume();

        if (AppLog.isLoggingEnabled()) AppLog.debug(LCAT, "onResume()");
        // Sends the ADD_EDIT rating event each time the activity resumes.
        RatingHelper.getInstance().triggerFromActivity(this, RatingEvent.ADD_EDIT);
    }
}
