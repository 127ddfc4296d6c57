/*
 * Lets the user create or edit the receiver of an invoice, offer, order or delivery note, either
 * as a company with an optional contact person or as a private person. onCreate builds the views,
 * then loadReceiverData reads the document from the intent. It either fills the form from the
 * document's own customer data or asks the backend for a customer, and a settings request fetches
 * the title and salutation lists. Replies come into onDataReceived by request code, which redraws
 * the form and the contact area. The tag on contactPersonInput holds the contact mode (0 picks an
 * existing contact, 1 types a new one) for the setup methods, the add-contact toggle and
 * saveReceiver, which validates the form, copies it into the shared Customer, passes it with the
 * chosen contact to a PairCallback and closes the screen.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.adapters.BottomSheetAdapter;
import com.android.volley.VolleyError;
import app.callbacks.PairCallback;
import app.core.AppUtils;
import app.ui.SnackbarHelper;
import app.request.CustomerDetailsFetcher;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.core.App;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.BillingAddress;
import com.renrarex.online.old.model.CompanyAddress;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.CountryISO;
import com.renrarex.online.old.model.CustomDefaultAddress;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.DeliveryNotes;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.Miscellaneous;
import com.renrarex.online.old.model.Offer;
import com.renrarex.online.old.model.Order;
import com.renrarex.online.old.utils.BottomSheetListView;

import fonts.Typefaces;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ui.UiUtils;

import app.network.BackendRequest;

/**
 * Implements the radio group listener so the company/private toggle lands in onCheckedChanged;
 * onDataReceived handles the request codes 100, 101 and 102 that loadReceiverData passes to its
 * fetch calls.
 */
public class AddNewReceiverActivity extends InvoizBaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RelativeLayout outerLayout;
    private ScrollView scrollView;
    /**
     * Shown while a customer request is in flight; onDataReceived and onRequestError hide it
     * again.
     */
    private CircularProgressView progressBar;
    private TextView recipientsTitleView;

    private TextInputLayout firmNameLayout;
    private EditText firmNameInput;
    private TextInputLayout firmSecondLineLayout;
    private EditText firmSecondLineInput;
    private TextInputLayout streetLayout;
    private EditText streetInput;
    private TextInputLayout zipCodeLayout;
    private EditText zipCodeInput;
    private TextInputLayout placeLayout;
    private EditText placeInput;
    private TextInputLayout countryLayout;
    private EditText countryInput;

    private CardView contactPersonCard;
    private TextView contactPersonLabel;
    private TextInputLayout firstNameLayout;
    private EditText firstNameInput;
    private TextInputLayout surnameLayout;
    private EditText surnameInput;
    private TextInputLayout salutationLayout;
    private EditText salutationInput;
    private TextInputLayout titleLayout;
    private EditText titleInput;

    /**
     * firmLayout and privateLayout are never visible together: selectCompanyMode shows the first
     * and hides the second, selectPrivateMode does the reverse.
     */
    private RelativeLayout firmLayout;
    private RelativeLayout privateLayout;
    private TextView addContactPersonLabel;
    /**
     * Holds the picker for an existing contact; it is visible only in contact mode 0, while the
     * two layouts below hold the fields for typing a new contact and are visible only in mode 1.
     */
    private TextInputLayout contactPersonLayout;
    /**
     * Its tag is the contact mode flag (Integer 0 or 1) that onClick, the setup methods,
     * updateContactVisibility and saveReceiver all read or write.
     */
    private EditText contactPersonInput;
    private LinearLayout firstLastNameLayout;
    private LinearLayout salutationTitleLayout;
    private RadioButton privateRadio, firmRadio;

    private Button selectReceiverButton;

    private TextInputLayout privateTitleLayout;
    private EditText privateTitleInput;
    private TextInputLayout privateSalutationLayout;
    private EditText privateSalutationInput;
    private TextInputLayout privateSurnameLayout;
    private EditText privateSurnameInput;
    private TextInputLayout privateFirstNameLayout;
    private EditText privateFirstNameInput;


    // core vars
    private Miscellaneous miscellaneous;
    /**
     * At most one of these four document fields is set, since loadReceiverData assigns only the
     * branch whose instanceof matches the intent's dataModel; selectCompanyMode and the populate
     * methods use whichever one is non-null.
     */
    private Offer offer;
    private Invoice invoice;
    private Order order;
    private DeliveryNotes deliveryNotes;
    /**
     * Loaded in onCreate before loadReceiverData, which reads entry 1 as the preset country for a
     * new receiver; onClick also hands it to the country sheet.
     */
    private List<CountryISO> countries;

    // other vars
    private TextView toolbarTitle2;
    /**
     * Either "company" or "person"; it starts as "company", so saveReceiver checks the firm name
     * unless private mode has been selected, and the value is written to the customer's kind on
     * save.
     */
    private String receiverKind = "company";
    /**
     * The intent's "intentFrom" value; it picks the PairCallback in loadReceiverData and also
     * decides which populate method runs after a request 100 reply.
     */
    private String intentSource;
    /**
     * The contact handed to the callback on save; it is set when a document contact matches the
     * customer's list, when one is picked from the sheet, or when saveReceiver builds a new one,
     * and cleared when switching to manual entry.
     */
    private ContactPerson contactPerson;
    /**
     * Receives the finished customer and contact in saveReceiver; chosen in loadReceiverData from
     * intentSource.
     */
    private PairCallback addEditHandler;
    /**
     * Stays null until a local copy is built from the document or a backend reply is parsed;
     * saveReceiver writes the form into this object.
     */
    private Customer customer = null;


    @Override
    @SuppressLint({"InflateParams", "SourceLockedOrientationActivity"})
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked before super.onCreate, so the screen is not laid out in one
        // orientation and then rotated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.setupActivity(this);
        setContentView(R.layout.activity_add_new_receiver);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle2 = findViewById(R.id.toolbar_title);
        toolbarTitle2.setTypeface(Typefaces.labelTypeface);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        // initViews must run before loadReceiverData, which writes into the views, and the country
        // list must be loaded before it because a new receiver gets countries.get(1) as its
        // preset.
        initViews();
        countries = UiUtils.getCountries();
        loadReceiverData();

    }

    /**
     * Looks up every view once and keeps it in a field, then wires clicks, the keyboard-dismiss
     * touch handler and fonts; all later methods assume these fields are non-null.
     */
    private void initViews() {
        outerLayout = findViewById(R.id.rltv_outer);
        scrollView = findViewById(R.id.receiver_scroll_intercepter);
        progressBar = findViewById(R.id.id_progress_bar);
        recipientsTitleView = findViewById(R.id.txt_add_recipients);

        firmNameLayout = findViewById(R.id.firm_name_text_layout);
        firmNameInput = findViewById(R.id.edt_firm_name);
        firmSecondLineLayout = findViewById(R.id.firm_second_line_text_layout);
        firmSecondLineInput = findViewById(R.id.edt_firm_second_line);
        streetLayout = findViewById(R.id.street_text_layout);
        streetInput = findViewById(R.id.edt_street);
        zipCodeLayout = findViewById(R.id.zipcode_text_layout);
        zipCodeInput = findViewById(R.id.edt_zipcode);
        placeLayout = findViewById(R.id.place_text_layout);
        placeInput = findViewById(R.id.edt_place);
        countryLayout = findViewById(R.id.country_text_layout);
        countryInput = findViewById(R.id.edt_country);
        // Each field given the arrow drawable here is one whose click in onClick opens a bottom
        // sheet list instead of relying on typing.
        AppUtils.setArrowDownDrawable(countryInput);


        contactPersonCard = findViewById(R.id.contact_person_card_view);
        contactPersonLabel = findViewById(R.id.txt_contact_person);
        firstNameLayout = findViewById(R.id.first_name_text_layout);
        firstNameInput = findViewById(R.id.edt_first_name);
        surnameLayout = findViewById(R.id.surname_text_layout);
        surnameInput = findViewById(R.id.edt_surname);
        salutationLayout = findViewById(R.id.salutation_text_layout);
        salutationInput = findViewById(R.id.edt_salutation);
        AppUtils.setArrowDownDrawable(salutationInput);
        titleLayout = findViewById(R.id.title_text_layout);
        titleInput = findViewById(R.id.edt_title);
        AppUtils.setArrowDownDrawable(titleInput);

        RadioGroup toggleGroup = findViewById(R.id.btn_grp_firm_private);
        // The group listener is attached before any populate method runs, so the programmatic
        // checks in selectCompanyMode and selectPrivateMode also go through onCheckedChanged.
        toggleGroup.setOnCheckedChangeListener(this);
        firmRadio = findViewById(R.id.btn_firm);
        privateRadio = findViewById(R.id.btn_private);

        privateFirstNameLayout = findViewById(R.id.pvt_first_name_text_layout);
        privateFirstNameInput = findViewById(R.id.edt_pvt_first_name);
        privateSurnameLayout = findViewById(R.id.pvt_surname_text_layout);
        privateSurnameInput = findViewById(R.id.edt_pvt_surname);
        privateSalutationLayout = findViewById(R.id.pvt_salutation_text_layout);
        privateSalutationInput = findViewById(R.id.edt_pvt_salutation);
        AppUtils.setArrowDownDrawable(privateSalutationInput);
        privateTitleLayout = findViewById(R.id.pvt_title_text_layout);
        privateTitleInput = findViewById(R.id.edt_pvt_title);
        AppUtils.setArrowDownDrawable(privateTitleInput);

        firmLayout = findViewById(R.id.rltv_firm_layout);
        privateLayout = findViewById(R.id.rltv_private_layout);
        addContactPersonLabel = findViewById(R.id.txt_add_contact_person);

        contactPersonLayout = findViewById(R.id.contact_person_text_layout);
        contactPersonInput = findViewById(R.id.edt_contact_person);
        // Starts in mode 0, the existing-contact picker, until a setup method or
        // updateContactVisibility decides otherwise.
        contactPersonInput.setTag(0);

        firstLastNameLayout = findViewById(R.id.layout_first_last_name);
        salutationTitleLayout = findViewById(R.id.layout_salutation_title);

        selectReceiverButton = findViewById(R.id.btn_select_receiver);

        // Listeners are attached only after every view field has been looked up, because
        // registerClickListeners and applyTypefaces dereference them.
        registerClickListeners();
        setupKeyboardDismiss();
        applyTypefaces();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupKeyboardDismiss() {
        // On each touch-down in the scroll area, if a field has focus and the touch lies outside
        // that field's visible rectangle, the soft keyboard is hidden and focus is cleared.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (AddNewReceiverActivity.this.getCurrentFocus() != null &&
                        AddNewReceiverActivity.this.getCurrentFocus().isFocused()) {
                        Rect outRect = new Rect();
                        AddNewReceiverActivity.this.getCurrentFocus().getGlobalVisibleRect(outRect);
                        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            InputMethodManager imm =
                                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    AddNewReceiverActivity.this.getCurrentFocus().getWindowToken(), 0);
                            AddNewReceiverActivity.this.getCurrentFocus().clearFocus();
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls and
                // child views still get their taps.
                return false;
            }
        });
    }

    /**
     * Reads the referer, the source screen, the document and the new/edit flag from the intent.
     * For each document type the flow is the same: a new receiver gets the preset country and asks
     * the backend for a blank customer (code 101); an edit with a customer id fetches that
     * customer (code 100); an edit without an id builds the customer locally and fills the form at
     * once. If dataModel matches none of the four types, only the settings request and the
     * callback choice below still run.
     */
    private void loadReceiverData() {

        String refererValue = getIntent().getStringExtra("refererValue");
        intentSource = getIntent().getStringExtra("intentFrom");
        Serializable dataModel = getIntent().getSerializableExtra("dataModel");
        boolean isNewReceiverView = getIntent().getBooleanExtra("isNewReceiverView", false);

        if (dataModel instanceof Invoice invoiceData) {
            invoice = invoiceData;
            if (isNewReceiverView) {
                outerLayout.setVisibility(View.VISIBLE);
                // Presets the country field with the second entry of the country list; the text
                // shows its label and the tag keeps its ISO code for saveReceiver.
                countryInput.setText(countries.get(1).getLabel());
                countryInput.setTag(countries.get(1).getIso2());
                toolbarTitle2.setText(getResources().getString(R.string.add_new_receiver));
                UiUtils.shown(true, progressBar, this);
                String url = BackendRequest.joinUrl(App.getResolvedUrl(), "customer/new");
                // Request code 101 is the one onDataReceived treats as a blank customer for a new
                // receiver.
                CustomerDetailsFetcher.fetchCustomerDetails(url, refererValue, null, this, 101);
            } else {
                toolbarTitle2.setText(getResources().getString(R.string.edit_new_receiver));
                if (invoice.getCustomerId() != null) {
                    UiUtils.shown(true, progressBar, this);
                    String url = BackendRequest.joinUrl(App.getResolvedUrl(), "customer", invoice.getCustomerId());
                    // Code 100 makes onDataReceived store the fetched customer and then fill the
                    // form from the document via the populate method.
                    CustomerDetailsFetcher.fetchCustomerDetails(url, refererValue, null, this, 100);
                } else {
                    // Building first gives saveReceiver a customer object to write into and fills
                    // the country field before the populate step sets the rest of the form.
                    buildCustomerFromInvoice();
                    populateFromInvoice();
                    outerLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (dataModel instanceof Offer offerData) {
            offer = offerData;
            if (isNewReceiverView) {
                outerLayout.setVisibility(View.VISIBLE);
                countryInput.setText(countries.get(1).getLabel());
                countryInput.setTag(countries.get(1).getIso2());
                toolbarTitle2.setText(getResources().getString(R.string.add_new_receiver));
                UiUtils.shown(true, progressBar, this);
                String url = BackendRequest.joinUrl(App.getResolvedUrl(), "customer/new");
                CustomerDetailsFetcher.fetchCustomerDetails(url, refererValue, null, this, 101);
            } else {
                toolbarTitle2.setText(getResources().getString(R.string.edit_new_receiver));
                if (offer.getCustomerId() != null) {
                    UiUtils.shown(true, progressBar, this);
                    String url = BackendRequest.joinUrl(App.getResolvedUrl(), "customer", offer.getCustomerId());
                    CustomerDetailsFetcher.fetchCustomerDetails(url, refererValue, null, this, 100);
                } else {
                    buildCustomerFromOffer();
                    populateFromOffer();
                    outerLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (dataModel instanceof Order orderData) {
            order = orderData;
            if (isNewReceiverView) {
                outerLayout.setVisibility(View.VISIBLE);
                countryInput.setText(countries.get(1).getLabel());
                countryInput.setTag(countries.get(1).getIso2());
                toolbarTitle2.setText(getResources().getString(R.string.add_new_receiver));
                UiUtils.shown(true, progressBar, this);
                String url = BackendRequest.joinUrl(App.getResolvedUrl(), "customer/new");
                CustomerDetailsFetcher.fetchCustomerDetails(url, refererValue, null, this, 101);
            } else {
                toolbarTitle2.setText(getResources().getString(R.string.edit_new_receiver));
                if (order.getCustomerId() != null) {
                    UiUtils.shown(true, progressBar, this);
                    String url = BackendRequest.joinUrl(App.getResolvedUrl(), "customer", order.getCustomerId());
                    CustomerDetailsFetcher.fetchCustomerDetails(url, refererValue, null, this, 100);
                } else {
                    buildCustomerFromOrder();
                    populateFromOrder();
                    outerLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (dataModel instanceof DeliveryNotes deliveryNote) {
            deliveryNotes = deliveryNote;
            if (isNewReceiverView) {
                outerLayout.setVisibility(View.VISIBLE);
                countryInput.setText(countries.get(1).getLabel());
                countryInput.setTag(countries.get(1).getIso2());
                toolbarTitle2.setText(getResources().getString(R.string.add_new_receiver));
                UiUtils.shown(true, progressBar, this);
                String url = BackendRequest.joinUrl(App.getResolvedUrl(), "customer/new");
                CustomerDetailsFetcher.fetchCustomerDetails(url, refererValue, null, this, 101);
            } else {
                toolbarTitle2.setText(getResources().getString(R.string.edit_new_receiver));
                if (deliveryNotes.getCustomerId() != null) {
                    UiUtils.shown(true, progressBar, this);
                    String url = BackendRequest.joinUrl(App.getResolvedUrl(), "customer", deliveryNotes.getCustomerId());
                    CustomerDetailsFetcher.fetchCustomerDetails(url, refererValue, null, this, 100);
                } else {
                    buildCustomerFromDeliveryNote();
                    populateFromDeliveryNote();
                    outerLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Always requested, for every document type and mode; its reply (code 102) supplies the
        // title and salutation lists, and until it arrives those fields do nothing when clicked.
        String url = BackendRequest.joinUrl(App.getResolvedUrl(), "setting/miscellaneous");
        CustomerDetailsFetcher.fetchCustomerDetails(url, refererValue, null, this, 102);

        // Any other value, including a missing extra, falls through to the offer screen's handler.
        if ("invoiceActivity".equals(intentSource)) {
            addEditHandler = InvoiceAddEditActivity.getInstance();
        } else if ("orderActivity".equals(intentSource)) {
            addEditHandler = OrderAddEditActivity.getInstance();
        } else if ("deliveryNoteActivity".equals(intentSource)) {
            addEditHandler = DeliveryAddEditActivity.getInstance();
        } else {
            addEditHandler = OfferAddEditActivity.getInstance();
        }
    }



    /**
     * Runs both for user taps and for programmatic checks made by the select methods; it clears
     * leftover errors on the two required name fields before switching the visible layout.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = findViewById(checkedId);
        radioButton.setTextColor(UiUtils.getColor(this, R.color.white));
        firmNameInput.setError(null);
        privateSurnameInput.setError(null);
        if (checkedId == R.id.btn_firm) {
            selectCompanyMode();
        } else {
            selectPrivateMode();
        }
    }

    /**
     * Switches to the private-person form and hides the contact card. If the surname is empty it
     * takes over the firm name, so for example a firm name "X" typed in company mode shows up as
     * surname "X" after switching.
     */
    private void selectPrivateMode() {
        privateRadio.setChecked(true);
        privateRadio.setTextColor(UiUtils.getColor(this, R.color.white));
        firmRadio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        privateRadio.setBackgroundResource(R.drawable.radio_blue_box_right_corner);
        firmRadio.setBackgroundResource(R.drawable.radio_white_box_left_corner);
        firmLayout.setVisibility(View.GONE);
        privateLayout.setVisibility(View.VISIBLE);
        contactPersonCard.setVisibility(View.GONE);

        // The copy runs only when the surname is empty, so an existing surname is never
        // overwritten.
        if (TextUtils.isEmpty(privateSurnameInput.getText().toString())) {
            privateSurnameInput.setText(firmNameInput.getText().toString());
        }
        receiverKind = "person";
    }

    /**
     * Switches to the company form and shows the contact card, copying the private surname into an
     * empty firm name the same way selectPrivateMode does in reverse.
     */
    private void selectCompanyMode() {
        firmRadio.setChecked(true);
        firmRadio.setTextColor(UiUtils.getColor(this, R.color.white));
        privateRadio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        firmRadio.setBackgroundResource(R.drawable.radio_blue_box_left_corner);
        privateRadio.setBackgroundResource(R.drawable.radio_white_box_right_corner);
        firmLayout.setVisibility(View.VISIBLE);
        privateLayout.setVisibility(View.GONE);
        contactPersonCard.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(firmNameInput.getText().toString())) {
            firmNameInput.setText(privateSurnameInput.getText().toString());
        }
        receiverKind = "company";
        // Rebuilds the contact area from whichever document is loaded; since only one of the four
        // fields is non-null, exactly one setup method runs when a document is present.
        if (offer != null) setupContactFromOffer();
        if (invoice != null) setupContactFromInvoice();
        if (order != null) setupContactFromOrder();
        if (deliveryNotes != null) setupContactFromDeliveryNote();
    }

    /**
     * Handles every registered field and button. All clicks within 1000 ms of the previous handled
     * click are dropped: with a tap at 5000 ms and another at 5400 ms, the second returns early.
     */
    @Override
    public void onClick(View view) {

        // The base class handler runs before the debounce check, so it sees every click, including
        // ones this method then ignores.
        super.onClick(view);

        if (SystemClock.elapsedRealtime() - lastUpdateTime < 1000L) {
            return;
        }
        lastUpdateTime = SystemClock.elapsedRealtime();
        UiUtils.hideKeyboard(this);

        switch (view.getId()) {
            case R.id.edt_country:
                showCountrySheet(countryInput, countries);
                break;
            case R.id.edt_pvt_title:
                if (miscellaneous != null) {
                    // Works on a copy so the shared settings list is not changed; the clear entry
                    // is put at position 0 and the tag set to true, which makes showListSheet
                    // empty the field when that first row is picked.
                    List<String> titles = new ArrayList<>(miscellaneous.getTitles());
                    titles.add(0, getResources().getString(R.string.delete_title));
                    privateTitleInput.setTag(true);
                    showListSheet(privateTitleInput, titles);
                }
                break;
            case R.id.edt_pvt_salutation:
                if (miscellaneous != null) {
                    List<String> salutations = new ArrayList<>(miscellaneous.getSalutations());
                    salutations.add(0, getResources().getString(R.string.delete_address));
                    privateSalutationInput.setTag(true);
                    showListSheet(privateSalutationInput, salutations);
                }
                break;
            case R.id.edt_title:
                if (miscellaneous != null) {
                    List<String> titles = new ArrayList<>(miscellaneous.getTitles());
                    titles.add(0, getResources().getString(R.string.delete_title));
                    titleInput.setTag(true);
                    showListSheet(titleInput, titles);
                }
                break;
            case R.id.edt_salutation:
                if (miscellaneous != null) {
                    List<String> salutations = new ArrayList<>(miscellaneous.getSalutations());
                    salutations.add(0, getResources().getString(R.string.delete_address));
                    salutationInput.setTag(true);
                    showListSheet(salutationInput, salutations);
                }
                break;
            case R.id.edt_contact_person:
                // The contact picker opens only when the loaded customer has a contact list.
                if (customer != null && customer.getContactPersons() != null) {
                    showListSheet(contactPersonInput, customer.getContactPersons());
                }
                break;
            // Toggles between picking an existing contact (mode 0) and typing a new one (mode 1),
            // swapping the visible rows and the label text.
            case R.id.txt_add_contact_person:
                resetContactFields();
                // Mode 0 switches to mode 1: the picker row is hidden, the name rows are shown and
                // the label reads "back".
                if ((Integer) contactPersonInput.getTag() == 0) {
                    contactPersonInput.setTag(1);
                    addContactPersonLabel.setText(getResources().getString(R.string.back));
                    contactPersonLayout.setVisibility(View.GONE);
                    salutationTitleLayout.setVisibility(View.VISIBLE);
                    firstLastNameLayout.setVisibility(View.VISIBLE);
                    // Drops any previously picked contact, so a contact chosen in the picker is
                    // not sent along after the user switches to typing a new one.
                    contactPerson = null;
                } else {
                    contactPersonInput.setTag(0);
                    addContactPersonLabel.setText(getResources().getString(R.string.add_contact));
                    contactPersonLayout.setVisibility(View.VISIBLE);
                    salutationTitleLayout.setVisibility(View.GONE);
                    firstLastNameLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_select_receiver:
                // The save button has its own 1000 ms guard based on lastClickTime, in addition to
                // the general one above.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                saveReceiver();
                break;
        }
    }

    /**
     * Clears the contact fields of the mode being left. If the salutation field's tag is true (set
     * once its sheet has been opened) only the picker text is cleared; otherwise the four typed
     * name fields are emptied.
     */
    private void resetContactFields() {
        if (salutationInput.getTag() != null && (boolean) salutationInput.getTag()) {
            contactPersonInput.setText("");
        } else {
            salutationInput.setText("");
            titleInput.setText("");
            firstNameInput.setText("");
            surnameInput.setText("");
        }
    }

    /**
     * Fills the form from the invoice's customer data. Any kind other than "company", including
     * null, selects private mode. Calling the select method first matters, because it may copy a
     * name between firm and surname fields, and the setText calls after it then replace that with
     * the document's value.
     */
    private void populateFromInvoice() {
        if ("company".equals(invoice.getCustomerData().getKind())) {
            selectCompanyMode();
            firmNameInput.setText(invoice.getCustomerData().getCompanyName());
            firmSecondLineInput.setText(invoice.getCustomerData().getCompanyNameAffix());
        } else {
            selectPrivateMode();
            privateSalutationInput.setText(invoice.getCustomerData().getSalutation());
            privateTitleInput.setText(invoice.getCustomerData().getTitle());
            privateFirstNameInput.setText(invoice.getCustomerData().getFirstName());
            privateSurnameInput.setText(invoice.getCustomerData().getLastName());
            contactPersonCard.setVisibility(View.GONE);
        }
        streetInput.setText(invoice.getCustomerData().getStreet());
        zipCodeInput.setText(invoice.getCustomerData().getZipCode());
        placeInput.setText(invoice.getCustomerData().getCity());

        // indexOf relies on CountryISO equality for a probe built from the ISO code; when no entry
        // matches (-1) the country field keeps whatever it already showed.
        List<CountryISO> countries = UiUtils.getCountries();
        int index = countries.indexOf(new CountryISO(invoice.getCustomerData().getCountryIso()));
        if (index != -1) {
            countryInput.setText(countries.get(index).getLabel());
            countryInput.setTag(invoice.getCustomerData().getCountryIso());
        }
    }

    /**
     * Same mapping as populateFromInvoice, but nothing at all is written when the offer has no
     * customer data or no kind.
     */
    private void populateFromOffer() {
        if (offer.getCustomerData() != null && offer.getCustomerData().getKind() != null) {
            if ("company".equals(offer.getCustomerData().getKind())) {
                selectCompanyMode();
                firmNameInput.setText(offer.getCustomerData().getCompanyName());
                firmSecondLineInput.setText(offer.getCustomerData().getCompanyNameAffix());
            } else {
                selectPrivateMode();
                privateSalutationInput.setText(offer.getCustomerData().getSalutation());
                privateTitleInput.setText(offer.getCustomerData().getTitle());
                privateFirstNameInput.setText(offer.getCustomerData().getFirstName());
                privateSurnameInput.setText(offer.getCustomerData().getLastName());
                contactPersonCard.setVisibility(View.GONE);
            }
            streetInput.setText(offer.getCustomerData().getStreet());
            zipCodeInput.setText(offer.getCustomerData().getZipCode());
            placeInput.setText(offer.getCustomerData().getCity());

            List<CountryISO> countries = UiUtils.getCountries();
            int index = countries.indexOf(new CountryISO(offer.getCustomerData().getCountryIso()));
            if (index != -1) {
                countryInput.setText(countries.get(index).getLabel());
                countryInput.setTag(offer.getCustomerData().getCountryIso());
            }
        }
    }

    /**
     * Order variant of populateFromOffer, with the same null guard on customer data and kind.
     */
    private void populateFromOrder() {
        if (order.getCustomerData() != null && order.getCustomerData().getKind() != null) {
            if ("company".equals(order.getCustomerData().getKind())) {
                selectCompanyMode();
                firmNameInput.setText(order.getCustomerData().getCompanyName());
                firmSecondLineInput.setText(order.getCustomerData().getCompanyNameAffix());
            } else {
                selectPrivateMode();
                privateSalutationInput.setText(order.getCustomerData().getSalutation());
                privateTitleInput.setText(order.getCustomerData().getTitle());
                privateFirstNameInput.setText(order.getCustomerData().getFirstName());
                privateSurnameInput.setText(order.getCustomerData().getLastName());
                contactPersonCard.setVisibility(View.GONE);
            }
            streetInput.setText(order.getCustomerData().getStreet());
            zipCodeInput.setText(order.getCustomerData().getZipCode());
            placeInput.setText(order.getCustomerData().getCity());

            List<CountryISO> countries = UiUtils.getCountries();
            int index = countries.indexOf(new CountryISO(order.getCustomerData().getCountryIso()));
            if (index != -1) {
                countryInput.setText(countries.get(index).getLabel());
                countryInput.setTag(order.getCustomerData().getCountryIso());
            }
        }
    }

    /**
     * Delivery-note variant of populateFromOffer, with the same null guard.
     */
    private void populateFromDeliveryNote() {
        if (deliveryNotes.getCustomerData() != null && deliveryNotes.getCustomerData().getKind() != null) {
            if ("company".equals(deliveryNotes.getCustomerData().getKind())) {
                selectCompanyMode();
                firmNameInput.setText(deliveryNotes.getCustomerData().getCompanyName());
                firmSecondLineInput.setText(deliveryNotes.getCustomerData().getCompanyNameAffix());
            } else {
                selectPrivateMode();
                privateSalutationInput.setText(deliveryNotes.getCustomerData().getSalutation());
                privateTitleInput.setText(deliveryNotes.getCustomerData().getTitle());
                privateFirstNameInput.setText(deliveryNotes.getCustomerData().getFirstName());
                privateSurnameInput.setText(deliveryNotes.getCustomerData().getLastName());
                contactPersonCard.setVisibility(View.GONE);
            }
            streetInput.setText(deliveryNotes.getCustomerData().getStreet());
            zipCodeInput.setText(deliveryNotes.getCustomerData().getZipCode());
            placeInput.setText(deliveryNotes.getCustomerData().getCity());

            List<CountryISO> countries = UiUtils.getCountries();
            int index = countries.indexOf(new CountryISO(deliveryNotes.getCustomerData().getCountryIso()));
            if (index != -1) {
                countryInput.setText(countries.get(index).getLabel());
                countryInput.setTag(deliveryNotes.getCustomerData().getCountryIso());
            }
        }
    }

    /**
     * The radio buttons are left out because their changes arrive through the RadioGroup listener;
     * everything listed here goes to onClick.
     */
    private void registerClickListeners() {
        privateTitleInput.setOnClickListener(this);
        privateSalutationInput.setOnClickListener(this);
        titleInput.setOnClickListener(this);
        salutationInput.setOnClickListener(this);
        countryInput.setOnClickListener(this);
        addContactPersonLabel.setOnClickListener(this);
        contactPersonInput.setOnClickListener(this);
        selectReceiverButton.setOnClickListener(this);
    }

    /**
     * Label-style views get labelTypeface and editable inputs get inputTypeface; a new view added
     * to the layout needs a line here to match.
     */
    private void applyTypefaces() {
        recipientsTitleView.setTypeface(Typefaces.labelTypeface);
        firmNameLayout.setTypeface(Typefaces.labelTypeface);
        firmSecondLineLayout.setTypeface(Typefaces.labelTypeface);
        firmNameInput.setTypeface(Typefaces.inputTypeface);
        firmSecondLineInput.setTypeface(Typefaces.inputTypeface);
        streetLayout.setTypeface(Typefaces.labelTypeface);
        streetInput.setTypeface(Typefaces.inputTypeface);
        zipCodeLayout.setTypeface(Typefaces.labelTypeface);
        zipCodeInput.setTypeface(Typefaces.inputTypeface);
        placeLayout.setTypeface(Typefaces.labelTypeface);
        placeInput.setTypeface(Typefaces.inputTypeface);
        countryLayout.setTypeface(Typefaces.labelTypeface);
        countryInput.setTypeface(Typefaces.inputTypeface);
        contactPersonLabel.setTypeface(Typefaces.labelTypeface);
        firstNameLayout.setTypeface(Typefaces.labelTypeface);
        firstNameInput.setTypeface(Typefaces.inputTypeface);
        surnameLayout.setTypeface(Typefaces.labelTypeface);
        surnameInput.setTypeface(Typefaces.inputTypeface);
        salutationLayout.setTypeface(Typefaces.labelTypeface);
        salutationInput.setTypeface(Typefaces.inputTypeface);
        titleLayout.setTypeface(Typefaces.labelTypeface);
        titleInput.setTypeface(Typefaces.inputTypeface);
        privateTitleInput.setTypeface(Typefaces.inputTypeface);
        privateTitleLayout.setTypeface(Typefaces.labelTypeface);
        privateSalutationInput.setTypeface(Typefaces.inputTypeface);
        privateSalutationLayout.setTypeface(Typefaces.labelTypeface);
        privateSurnameInput.setTypeface(Typefaces.inputTypeface);
        privateSurnameLayout.setTypeface(Typefaces.labelTypeface);
        privateFirstNameInput.setTypeface(Typefaces.inputTypeface);
        privateFirstNameLayout.setTypeface(Typefaces.labelTypeface);
        addContactPersonLabel.setTypeface(Typefaces.inputTypeface);
        contactPersonLayout.setTypeface(Typefaces.labelTypeface);
        contactPersonInput.setTypeface(Typefaces.inputTypeface);
        privateRadio.setTypeface(Typefaces.inputTypeface);
        firmRadio.setTypeface(Typefaces.inputTypeface);
        selectReceiverButton.setTypeface(Typefaces.labelTypeface);
    }

    /**
     * Sets up the contact area for a delivery note in company mode. When the customer has
     * contacts: (a) the note's contact id is in the customer's list, so that contact is selected
     * and its name shown in picker mode 0; (b) the note has a contact without a matching id, so
     * its fields fill the manual rows in mode 1; (c) the note has no contact, so empty manual rows
     * are shown in mode 1. When the customer has no contacts, mode 1 is forced and any note
     * contact is copied into the rows.
     */
    private void setupContactFromDeliveryNote() {
        if (customer != null && customer.getContactPersons() != null && !customer.getContactPersons().isEmpty()) {
            if (deliveryNotes.getCustomerData() != null && deliveryNotes.getCustomerData().getContact() != null &&
                deliveryNotes.getCustomerData().getContact().getId() != null &&
                customer.getContactPersons().indexOf(new ContactPerson(deliveryNotes.getCustomerData().getContact().getId())) != -1) {

                // The lookup is repeated to get the index; it matches by constructing a
                // ContactPerson from the id, so the result depends on how ContactPerson defines
                // equality.
                int index = customer.getContactPersons().indexOf(
                        new ContactPerson(deliveryNotes.getCustomerData().getContact().getId()));
                contactPerson = customer.getContactPersons().get(index);

                // The name joins the non-empty parts with spaces and always ends with the last
                // name: salutation S, empty title, first name F and last name L give "S F L".
                String contactName = "";
                if (contactPerson.getSalutation() != null && !"".equals(contactPerson.getSalutation())) {
                    contactName += contactPerson.getSalutation() + " ";
                }
                if (contactPerson.getTitle() != null && !"".equals(contactPerson.getTitle())) {
                    contactName += contactPerson.getTitle() + " ";
                }
                if (contactPerson.getFirstName() != null && !"".equals(contactPerson.getFirstName())) {
                    contactName += contactPerson.getFirstName() + " ";
                }
                contactName += contactPerson.getLastName();

                contactPersonInput.setText(contactName);
                contactPersonInput.setTag(0);
                addContactPersonLabel.setText(getResources().getString(R.string.add_contact));
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.VISIBLE);
                salutationTitleLayout.setVisibility(View.GONE);
                firstLastNameLayout.setVisibility(View.GONE);
            } else if (deliveryNotes.getCustomerData().getContact() != null) {
                salutationInput.setText(deliveryNotes.getCustomerData().getContact().getSalutation());
                titleInput.setText(deliveryNotes.getCustomerData().getContact().getTitle());
                surnameInput.setText(deliveryNotes.getCustomerData().getContact().getLastName());
                firstNameInput.setText(deliveryNotes.getCustomerData().getContact().getFirstName());
                salutationTitleLayout.setVisibility(View.VISIBLE);
                firstLastNameLayout.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.GONE);
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonInput.setTag(1);
                addContactPersonLabel.setText(getResources().getString(R.string.back));
            } else {
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.GONE);
                salutationTitleLayout.setVisibility(View.VISIBLE);
                firstLastNameLayout.setVisibility(View.VISIBLE);
                contactPersonInput.setTag(1);
                if (customer.getContactPersons() != null && !customer.getContactPersons().isEmpty()) {
                    addContactPersonLabel.setText(getResources().getString(R.string.back));
                    addContactPersonLabel.setVisibility(View.VISIBLE);
                } else {
                    addContactPersonLabel.setVisibility(View.GONE);
                }
            }
        } else {
            // The customer has no stored contacts to pick from, so the manual rows are always
            // used; the document's contact, if any, is copied into them.
            if (deliveryNotes.getCustomerData().getContact() != null) {
                salutationInput.setText(deliveryNotes.getCustomerData().getContact().getSalutation());
                titleInput.setText(deliveryNotes.getCustomerData().getContact().getTitle());
                surnameInput.setText(deliveryNotes.getCustomerData().getContact().getLastName());
                firstNameInput.setText(deliveryNotes.getCustomerData().getContact().getFirstName());
                addContactPersonLabel.setText(getResources().getString(R.string.back));
            }
            contactPersonInput.setTag(1);
            salutationTitleLayout.setVisibility(View.VISIBLE);
            firstLastNameLayout.setVisibility(View.VISIBLE);
            contactPersonLayout.setVisibility(View.GONE);
            contactPersonCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order variant of setupContactFromDeliveryNote with the same three cases when the customer
     * has contacts and forced manual mode when it has none.
     */
    private void setupContactFromOrder() {
        if (customer != null && customer.getContactPersons() != null && !customer.getContactPersons().isEmpty()) {
            if (order.getCustomerData() != null && order.getCustomerData().getContact() != null &&
                order.getCustomerData().getContact().getId() != null &&
                customer.getContactPersons().indexOf(new ContactPerson(order.getCustomerData().getContact().getId())) != -1) {

                int index = customer.getContactPersons().indexOf(
                        new ContactPerson(order.getCustomerData().getContact().getId()));
                contactPerson = customer.getContactPersons().get(index);

                String contactName = "";
                if (contactPerson.getSalutation() != null && !"".equals(contactPerson.getSalutation())) {
                    contactName += contactPerson.getSalutation() + " ";
                }
                if (contactPerson.getTitle() != null && !"".equals(contactPerson.getTitle())) {
                    contactName += contactPerson.getTitle() + " ";
                }
                if (contactPerson.getFirstName() != null && !"".equals(contactPerson.getFirstName())) {
                    contactName += contactPerson.getFirstName() + " ";
                }
                contactName += contactPerson.getLastName();

                contactPersonInput.setText(contactName);
                contactPersonInput.setTag(0);
                addContactPersonLabel.setText(getResources().getString(R.string.add_contact));
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.VISIBLE);
                salutationTitleLayout.setVisibility(View.GONE);
                firstLastNameLayout.setVisibility(View.GONE);
            } else if (order.getCustomerData().getContact() != null) {
                salutationInput.setText(order.getCustomerData().getContact().getSalutation());
                titleInput.setText(order.getCustomerData().getContact().getTitle());
                surnameInput.setText(order.getCustomerData().getContact().getLastName());
                firstNameInput.setText(order.getCustomerData().getContact().getFirstName());
                salutationTitleLayout.setVisibility(View.VISIBLE);
                firstLastNameLayout.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.GONE);
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonInput.setTag(1);
                addContactPersonLabel.setText(getResources().getString(R.string.back));
            } else {
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.GONE);
                salutationTitleLayout.setVisibility(View.VISIBLE);
                firstLastNameLayout.setVisibility(View.VISIBLE);
                contactPersonInput.setTag(1);
                if (customer.getContactPersons() != null && !customer.getContactPersons().isEmpty()) {
                    addContactPersonLabel.setText(getResources().getString(R.string.back));
                    addContactPersonLabel.setVisibility(View.VISIBLE);
                } else {
                    addContactPersonLabel.setVisibility(View.GONE);
                }
            }
        } else {
            if (order.getCustomerData().getContact() != null) {
                salutationInput.setText(order.getCustomerData().getContact().getSalutation());
                titleInput.setText(order.getCustomerData().getContact().getTitle());
                surnameInput.setText(order.getCustomerData().getContact().getLastName());
                firstNameInput.setText(order.getCustomerData().getContact().getFirstName());
                addContactPersonLabel.setText(getResources().getString(R.string.back));
            }
            contactPersonInput.setTag(1);
            salutationTitleLayout.setVisibility(View.VISIBLE);
            firstLastNameLayout.setVisibility(View.VISIBLE);
            contactPersonLayout.setVisibility(View.GONE);
            contactPersonCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Invoice variant of setupContactFromDeliveryNote; the cases and the resulting tag values are
     * the same.
     */
    private void setupContactFromInvoice() {
        if (customer != null && customer.getContactPersons() != null && !customer.getContactPersons().isEmpty()) {
            if (invoice.getCustomerData() != null && invoice.getCustomerData().getContact() != null &&
                invoice.getCustomerData().getContact().getId() != null &&
                customer.getContactPersons().indexOf(new ContactPerson(invoice.getCustomerData().getContact().getId())) != -1) {

                int index = customer.getContactPersons().indexOf(
                        new ContactPerson(invoice.getCustomerData().getContact().getId()));
                contactPerson = customer.getContactPersons().get(index);

                String contactName = "";
                if (contactPerson.getSalutation() != null && !"".equals(contactPerson.getSalutation())) {
                    contactName += contactPerson.getSalutation() + " ";
                }
                if (contactPerson.getTitle() != null && !"".equals(contactPerson.getTitle())) {
                    contactName += contactPerson.getTitle() + " ";
                }
                if (contactPerson.getFirstName() != null && !"".equals(contactPerson.getFirstName())) {
                    contactName += contactPerson.getFirstName() + " ";
                }
                contactName += contactPerson.getLastName();

                contactPersonInput.setText(contactName);
                contactPersonInput.setTag(0);
                addContactPersonLabel.setText(getResources().getString(R.string.add_contact));
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.VISIBLE);
                salutationTitleLayout.setVisibility(View.GONE);
                firstLastNameLayout.setVisibility(View.GONE);
            } else if (invoice.getCustomerData().getContact() != null) {
                salutationInput.setText(invoice.getCustomerData().getContact().getSalutation());
                titleInput.setText(invoice.getCustomerData().getContact().getTitle());
                surnameInput.setText(invoice.getCustomerData().getContact().getLastName());
                firstNameInput.setText(invoice.getCustomerData().getContact().getFirstName());
                salutationTitleLayout.setVisibility(View.VISIBLE);
                firstLastNameLayout.setVisibility(View.VISIBLE);
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.GONE);
                contactPersonInput.setTag(1);
                addContactPersonLabel.setText(getResources().getString(R.string.back));
            } else {
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.GONE);
                salutationTitleLayout.setVisibility(View.VISIBLE);
                firstLastNameLayout.setVisibility(View.VISIBLE);
                contactPersonInput.setTag(1);
                if (customer.getContactPersons() != null && !customer.getContactPersons().isEmpty()) {
                    addContactPersonLabel.setText(getResources().getString(R.string.back));
                    addContactPersonLabel.setVisibility(View.VISIBLE);
                } else {
                    addContactPersonLabel.setVisibility(View.GONE);
                }
            }
        } else {
            if (invoice.getCustomerData().getContact() != null) {
                salutationInput.setText(invoice.getCustomerData().getContact().getSalutation());
                titleInput.setText(invoice.getCustomerData().getContact().getTitle());
                surnameInput.setText(invoice.getCustomerData().getContact().getLastName());
                firstNameInput.setText(invoice.getCustomerData().getContact().getFirstName());
                addContactPersonLabel.setText(getResources().getString(R.string.back));
            }
            contactPersonInput.setTag(1);
            salutationTitleLayout.setVisibility(View.VISIBLE);
            firstLastNameLayout.setVisibility(View.VISIBLE);
            contactPersonCard.setVisibility(View.VISIBLE);
            contactPersonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offer variant of setupContactFromDeliveryNote; the cases and the resulting tag values are
     * the same.
     */
    private void setupContactFromOffer() {
        if (customer != null && customer.getContactPersons() != null && !customer.getContactPersons().isEmpty()) {
            if (offer.getCustomerData() != null && offer.getCustomerData().getContact() != null &&
                offer.getCustomerData().getContact().getId() != null &&
                customer.getContactPersons().indexOf(new ContactPerson(offer.getCustomerData().getContact().getId())) != -1) {

                int index = customer.getContactPersons().indexOf(
                        new ContactPerson(offer.getCustomerData().getContact().getId()));
                contactPerson = customer.getContactPersons().get(index);

                String contactName = "";
                if (contactPerson.getSalutation() != null && !"".equals(contactPerson.getSalutation())) {
                    contactName += contactPerson.getSalutation() + " ";
                }
                if (contactPerson.getTitle() != null && !"".equals(contactPerson.getTitle())) {
                    contactName += contactPerson.getTitle() + " ";
                }
                if (contactPerson.getFirstName() != null && !"".equals(contactPerson.getFirstName())) {
                    contactName += contactPerson.getFirstName() + " ";
                }
                contactName += contactPerson.getLastName();

                contactPersonInput.setText(contactName);
                contactPersonInput.setTag(0);
                addContactPersonLabel.setText(getResources().getString(R.string.add_contact));
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.VISIBLE);
                salutationTitleLayout.setVisibility(View.GONE);
                firstLastNameLayout.setVisibility(View.GONE);
            } else if (offer.getCustomerData().getContact() != null) {
                salutationInput.setText(offer.getCustomerData().getContact().getSalutation());
                titleInput.setText(offer.getCustomerData().getContact().getTitle());
                surnameInput.setText(offer.getCustomerData().getContact().getLastName());
                firstNameInput.setText(offer.getCustomerData().getContact().getFirstName());
                salutationTitleLayout.setVisibility(View.VISIBLE);
                firstLastNameLayout.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.GONE);
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonInput.setTag(1);
                addContactPersonLabel.setText(getResources().getString(R.string.back));
            } else {
                contactPersonCard.setVisibility(View.VISIBLE);
                contactPersonLayout.setVisibility(View.GONE);
                salutationTitleLayout.setVisibility(View.VISIBLE);
                firstLastNameLayout.setVisibility(View.VISIBLE);
                contactPersonInput.setTag(1);
                if (customer.getContactPersons() != null && !customer.getContactPersons().isEmpty()) {
                    addContactPersonLabel.setText(getResources().getString(R.string.back));
                    addContactPersonLabel.setVisibility(View.VISIBLE);
                } else {
                    addContactPersonLabel.setVisibility(View.GONE);
                }
            }
        } else {
            if (offer.getCustomerData().getContact() != null) {
                salutationInput.setText(offer.getCustomerData().getContact().getSalutation());
                titleInput.setText(offer.getCustomerData().getContact().getTitle());
                surnameInput.setText(offer.getCustomerData().getContact().getLastName());
                firstNameInput.setText(offer.getCustomerData().getContact().getFirstName());
                addContactPersonLabel.setText(getResources().getString(R.string.back));
            }
            contactPersonInput.setTag(1);
            salutationTitleLayout.setVisibility(View.VISIBLE);
            firstLastNameLayout.setVisibility(View.VISIBLE);
            contactPersonLayout.setVisibility(View.GONE);
            contactPersonCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the customer locally when an offer has no customer id. It copies names and number
     * from the offer's customer data into a new or existing Customer, and replaces its address
     * with one built from street, zip and city. Country fields, both on the address and in the
     * form, are filled only when the ISO code is in the country list.
     */
    private void buildCustomerFromOffer() {
        if (customer == null) {
            customer = new Customer();
        }
        customer.setCompanyName(offer.getCustomerData().getCompanyName());
        customer.setCompanyNameAffix(offer.getCustomerData().getCompanyNameAffix());
        customer.setSalutation(offer.getCustomerData().getSalutation());
        customer.setTitle(offer.getCustomerData().getTitle());
        customer.setFirstName(offer.getCustomerData().getFirstName());
        customer.setLastName(offer.getCustomerData().getLastName());
        customer.setNumber(offer.getCustomerData().getNumber());

        CompanyAddress companyAddress = new CompanyAddress();
        companyAddress.setStreet(offer.getCustomerData().getStreet());
        companyAddress.setZipCode(offer.getCustomerData().getZipCode());
        companyAddress.setCity(offer.getCustomerData().getCity());

        // An ISO code not in the list leaves the address's country and country ISO unset and the
        // form's country field unchanged.
        List<CountryISO> allCountries = UiUtils.getCountries();
        int position = allCountries.indexOf(new CountryISO(offer.getCustomerData().getCountryIso()));
        if (position != -1) {
            countryInput.setText(allCountries.get(position).getLabel());
            countryInput.setTag(offer.getCustomerData().getCountryIso());
            companyAddress.setCountryIso(offer.getCustomerData().getCountryIso());
            companyAddress.setCountry(allCountries.get(position).getLabel());
        }

        customer.setAddress(companyAddress);
    }

    /**
     * Same copying as buildCustomerFromOffer, plus making sure the default address holds a billing
     * and a delivery address object, because saveReceiver writes billing fields through
     * getCustomerDefaultAddress().getBillingAddress().
     */
    private void buildCustomerFromOrder() {
        if (customer == null) {
            customer = new Customer();
        }
        customer.setCompanyName(order.getCustomerData().getCompanyName());
        customer.setCompanyNameAffix(order.getCustomerData().getCompanyNameAffix());
        customer.setSalutation(order.getCustomerData().getSalutation());
        customer.setTitle(order.getCustomerData().getTitle());
        customer.setFirstName(order.getCustomerData().getFirstName());
        customer.setLastName(order.getCustomerData().getLastName());
        customer.setNumber(order.getCustomerData().getNumber());

        CompanyAddress address = new CompanyAddress();
        address.setStreet(order.getCustomerData().getStreet());
        address.setZipCode(order.getCustomerData().getZipCode());
        address.setCity(order.getCustomerData().getCity());

        List<CountryISO> countryList = UiUtils.getCountries();
        int idx = countryList.indexOf(new CountryISO(order.getCustomerData().getCountryIso()));
        if (idx != -1) {
            countryInput.setText(countryList.get(idx).getLabel());
            countryInput.setTag(order.getCustomerData().getCountryIso());
            address.setCountryIso(order.getCustomerData().getCountryIso());
            address.setCountry(countryList.get(idx).getLabel());
        }

        customer.setAddress(address);

        // Each level is created only when absent, so an existing default address and its parts are
        // kept as they are.
        if (customer.getCustomerDefaultAddress() == null) {
            CustomDefaultAddress customerDefaultAddress = new CustomDefaultAddress();
            customer.setCustomerDefaultAddress(customerDefaultAddress);
        }

        if (customer.getCustomerDefaultAddress().getBillingAddress() == null) {
            BillingAddress billingAddress = new BillingAddress();
            // Only a newly created billing address takes the order's kind; saveReceiver overwrites
            // it in private mode.
            billingAddress.setKind(order.getCustomerData().getKind());
            customer.getCustomerDefaultAddress().setBillingAddress(billingAddress);
        }

        if (customer.getCustomerDefaultAddress().getDeliveryAddress() == null) {
            BillingAddress deliveryAddress = new BillingAddress();
            customer.getCustomerDefaultAddress().setDeliveryAddress(deliveryAddress);
        }
    }

    /**
     * Same copying as buildCustomerFromOffer, except that the default address is taken from the
     * invoice itself rather than built here.
     */
    private void buildCustomerFromInvoice() {
        if (customer == null) {
            customer = new Customer();
        }
        customer.setCompanyName(invoice.getCustomerData().getCompanyName());
        customer.setCompanyNameAffix(invoice.getCustomerData().getCompanyNameAffix());
        customer.setSalutation(invoice.getCustomerData().getSalutation());
        customer.setTitle(invoice.getCustomerData().getTitle());
        customer.setFirstName(invoice.getCustomerData().getFirstName());
        customer.setLastName(invoice.getCustomerData().getLastName());
        customer.setNumber(invoice.getCustomerData().getNumber());
        customer.setCustomerDefaultAddress(invoice.getCustomerDefaultAddress());

        CompanyAddress addr = new CompanyAddress();
        addr.setStreet(invoice.getCustomerData().getStreet());
        addr.setZipCode(invoice.getCustomerData().getZipCode());
        addr.setCity(invoice.getCustomerData().getCity());

        List<CountryISO> lst = UiUtils.getCountries();
        int pos = lst.indexOf(new CountryISO(invoice.getCustomerData().getCountryIso()));
        if (pos != -1) {
            countryInput.setText(lst.get(pos).getLabel());
            countryInput.setTag(invoice.getCustomerData().getCountryIso());
            addr.setCountryIso(invoice.getCustomerData().getCountryIso());
            addr.setCountry(lst.get(pos).getLabel());
        }

        customer.setAddress(addr);
    }

    /**
     * Delivery-note variant of buildCustomerFromOffer: copies names, number and address, and fills
     * the country only when the ISO code is in the list.
     */
    private void buildCustomerFromDeliveryNote() {
        if (customer == null) {
            customer = new Customer();
        }
        customer.setCompanyName(deliveryNotes.getCustomerData().getCompanyName());
        customer.setCompanyNameAffix(deliveryNotes.getCustomerData().getCompanyNameAffix());
        customer.setSalutation(deliveryNotes.getCustomerData().getSalutation());
        customer.setTitle(deliveryNotes.getCustomerData().getTitle());
        customer.setFirstName(deliveryNotes.getCustomerData().getFirstName());
        customer.setLastName(deliveryNotes.getCustomerData().getLastName());
        customer.setNumber(deliveryNotes.getCustomerData().getNumber());

        CompanyAddress addr = new CompanyAddress();
        addr.setStreet(deliveryNotes.getCustomerData().getStreet());
        addr.setZipCode(deliveryNotes.getCustomerData().getZipCode());
        addr.setCity(deliveryNotes.getCustomerData().getCity());

        List<CountryISO> countriesList = UiUtils.getCountries();
        int index = countriesList.indexOf(new CountryISO(deliveryNotes.getCustomerData().getCountryIso()));
        if (index != -1) {
            countryInput.setText(countriesList.get(index).getLabel());
            countryInput.setTag(deliveryNotes.getCustomerData().getCountryIso());
            addr.setCountryIso(deliveryNotes.getCustomerData().getCountryIso());
            addr.setCountry(countriesList.get(index).getLabel());
        }

        customer.setAddress(addr);
    }

    /**
     * Checks the required name for the current kind, copies the form into the customer, adds a
     * typed contact when there is one, and fills the billing address. It then passes customer and
     * contact to the callback and finishes. A failed check shows a message, focuses the field and
     * returns with the screen open.
     */
    private void saveReceiver() {

        try {
            if ("company".equals(receiverKind)) {
                firmNameInput.setError(null);
                privateSurnameInput.setError(null);
                // Trimming first means a firm name of only spaces counts as empty.
                if (TextUtils.isEmpty(firmNameInput.getText().toString().trim())) {
                    SnackbarHelper.showMessage(AddNewReceiverActivity.this, R.string.firm_name_field_required);
                    firmNameInput.requestFocus();
                    return;
                } else {
                    String companyName = firmNameInput.getText().toString().trim();
                    customer.setCompanyName(companyName);

                    String companyNameAffix = firmSecondLineInput.getText().toString().trim();
                    customer.setCompanyNameAffix(companyNameAffix);
                    // The display name is always the name, a space and the affix: "X" with an
                    // empty affix gives "X " with a trailing space.
                    String name = companyName + " " + companyNameAffix;
                    customer.setName(name);

                    // In mode 1 the typed fields define a new contact; in mode 0 contactPerson
                    // keeps whatever was matched or picked earlier and is passed on unchanged.
                    int contactTag = (int) contactPersonInput.getTag();
                    if (contactTag == 1) {
                        String firstName = firstNameInput.getText().toString().trim();
                        String lastName = surnameInput.getText().toString().trim();
                        // Salutation and title alone do not make a contact; without a first or
                        // last name no contact is created or passed.
                        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
                            contactPerson = null;
                        } else {
                            contactPerson = new ContactPerson();
                            String salutationText = salutationInput.getText().toString().trim();
                            contactPerson.setSalutation(salutationText);
                            String titleText = titleInput.getText().toString().trim();
                            contactPerson.setTitle(titleText);
                            contactPerson.setLastName(lastName);
                            contactPerson.setFirstName(firstName);
                            // The list is created on first use, and the new contact is appended,
                            // so saving twice with the same typed data would add it twice.
                            if (customer.getContactPersons() == null) {
                                customer.setContactPersons(new ArrayList<>());
                            }
                            customer.getContactPersons().add(contactPerson);
                        }
                    }
                }

            } else {

                firmNameInput.setError(null);
                privateSurnameInput.setError(null);
                // In private mode the surname is the only required field, checked after trimming
                // like the firm name.
                if (TextUtils.isEmpty(privateSurnameInput.getText().toString().trim())) {
                    SnackbarHelper.showMessage(AddNewReceiverActivity.this, R.string.surname_field_required);
                    privateSurnameInput.requestFocus();
                    return;
                } else {
                    String firstName = privateFirstNameInput.getText().toString().trim();
                    String lastName = privateSurnameInput.getText().toString().trim();
                    customer.setLastName(lastName);
                    customer.setFirstName(firstName);
                    // The private names and the kind "person" also go into the billing address,
                    // which must already exist on the customer.
                    customer.getCustomerDefaultAddress().getBillingAddress().setFirstName(firstName);
                    customer.getCustomerDefaultAddress().getBillingAddress().setLastName(lastName);
                    customer.getCustomerDefaultAddress().getBillingAddress().setKind(receiverKind);
                    // The display name is the first name and a space, when there is one, followed
                    // by the last name: F and L give "F L", an empty first name gives just "L".
                    String contactInfo = "";
                    if (!"".equals(firstName)) {
                        contactInfo += firstName + " ";
                    }
                    contactInfo += lastName;
                    customer.setName(contactInfo);
                    String salutationText = privateSalutationInput.getText().toString().trim();
                    // Blank salutation and title are stored as null rather than an empty string.
                    if (TextUtils.isEmpty(salutationText)) {
                        customer.setSalutation(null);
                    } else {
                        customer.setSalutation(salutationText);
                    }
                    String titleText = privateTitleInput.getText().toString().trim();
                    if (TextUtils.isEmpty(titleText)) {
                        customer.setTitle(null);
                    } else {
                        customer.setTitle(titleText);
                    }
                    // Only private mode writes the visible country label into the billing address;
                    // the ISO code below is written for both kinds.
                    String countryText = countryInput.getText().toString();
                    customer.getCustomerDefaultAddress().getBillingAddress().setCountry(countryText);
                }
            }

            // Street, zip code and city are written into the billing address for both kinds.
            String street = streetInput.getText().toString().trim();
            customer.getCustomerDefaultAddress().getBillingAddress().setStreet(street);

            String zipCode = zipCodeInput.getText().toString().trim();
            customer.getCustomerDefaultAddress().getBillingAddress().setZipCode(zipCode);

            String city = placeInput.getText().toString().trim();
            customer.getCustomerDefaultAddress().getBillingAddress().setCity(city);

            // The tag holds the ISO code from the preset, a populate or build method, or the
            // country sheet; when it is still null the billing address's country ISO is left as it
            // was.
            String countryIso = (String) countryInput.getTag();
            if (countryIso != null) {
                customer.getCustomerDefaultAddress().getBillingAddress().setCountryIso(countryIso);
            }

            customer.setKind(receiverKind);

            if (customer.getNotes() == null) {
                customer.setNotes("");
            }
            // The callback receives the data before finish closes the screen; if anything above
            // throws, neither step runs.
            addEditHandler.onPair(customer, contactPerson);
            finish();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Sets the contact mode from the freshly loaded customer: with stored contacts the picker
     * (mode 0) and the add label are shown; without them the manual rows (mode 1) are shown and
     * the add label is hidden.
     */
    private void updateContactVisibility() {
        if (customer != null && customer.getContactPersons() != null && !customer.getContactPersons().isEmpty()) {
            addContactPersonLabel.setVisibility(View.VISIBLE);
            addContactPersonLabel.setText(getResources().getString(R.string.add_contact));

            contactPersonLayout.setVisibility(View.VISIBLE);
            salutationTitleLayout.setVisibility(View.GONE);
            firstLastNameLayout.setVisibility(View.GONE);

            contactPersonInput.setTag(0);
        } else {
            addContactPersonLabel.setVisibility(View.GONE);
            contactPersonLayout.setVisibility(View.GONE);
            salutationTitleLayout.setVisibility(View.VISIBLE);
            firstLastNameLayout.setVisibility(View.VISIBLE);

            contactPersonInput.setTag(1);
        }
    }

    /**
     * Shows any list in a bottom sheet and writes the chosen item into the target field; the item
     * type decides what is written. The sheet is dismissed after every pick, including an item
     * type it does not handle.
     */
    private void showListSheet(EditText targetInput, List<?> sourceList) {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        if (sheet.getWindow() != null) {
            sheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        View content = View.inflate(this, R.layout.bottom_sheet, null);
        ListView lv = content.findViewById(R.id.item_list_view);
        lv.setAdapter(new BottomSheetAdapter(this, sourceList));

        lv.setOnItemClickListener((parent, view, position, id) -> {
            Object selected = sourceList.get(position);
            if (selected instanceof String) {
                // For the title and salutation lists the tag was set to true before opening, so
                // position 0, the inserted clear entry, empties the field instead of writing its
                // label.
                if (targetInput.getTag() != null && position == 0) {
                    targetInput.setText("");
                } else {
                    targetInput.setText((String) selected);
                }
            } else if (selected instanceof ContactPerson) {
                // Picking a contact stores it for saveReceiver and shows salutation, title and
                // getName joined with spaces, skipping empty parts.
                contactPerson = (ContactPerson) selected;
                String contactName = "";
                if (contactPerson.getSalutation() != null && !"".equals(contactPerson.getSalutation())) {
                    contactName += contactPerson.getSalutation() + " ";
                }
                if (contactPerson.getTitle() != null && !"".equals(contactPerson.getTitle())) {
                    contactName += contactPerson.getTitle() + " ";
                }
                contactName += contactPerson.getName();
                contactPersonInput.setText(contactName);
            } else if (selected instanceof CountryISO) {
                CountryISO countryObj = (CountryISO) selected;
                // The entry whose ISO code is "deleteCountry" clears the field and sets the tag to
                // an empty string rather than null, so saveReceiver still writes it as the country
                // ISO.
                if ("deleteCountry".equals(countryObj.getIso2())) {
                    targetInput.setText("");
                    targetInput.setTag("");
                } else {
                    targetInput.setText(countryObj.getLabel());
                    targetInput.setTag(countryObj.getIso2());
                }
            }
            sheet.dismiss();
        });
        sheet.setContentView(content);
        sheet.show();
    }

    /**
     * The country picker uses its own layout and BottomSheetListView, and handles only CountryISO
     * items; a click on anything else only dismisses the sheet.
     */
    private void showCountrySheet(EditText targetInput, List<?> sourceList) {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        if (sheet.getWindow() != null) {
            sheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        View content = View.inflate(this, R.layout.custom_bottom_sheet, null);
        BottomSheetListView lv = content.findViewById(R.id.sheet_list_view);
        lv.setAdapter(new BottomSheetAdapter(this, sourceList));

        lv.setOnItemClickListener((parent, view, position, id) -> {
            Object selected = sourceList.get(position);
            if (selected instanceof CountryISO) {
                CountryISO countryObj = (CountryISO) selected;
                if ("deleteCountry".equals(countryObj.getIso2())) {
                    targetInput.setText("");
                    targetInput.setTag("");
                } else {
                    targetInput.setText(countryObj.getLabel());
                    targetInput.setTag(countryObj.getIso2());
                }
            }
            sheet.dismiss();
        });
        sheet.setContentView(content);
        sheet.show();
    }

    /**
     * Handles a failed request for any of the three request codes.
     */
    @Override
    public void onRequestError(VolleyError err) {
        // The progress bar is hidden before branching, so it disappears for both the session case
        // and the message case.
        UiUtils.shown(false, progressBar, this);
        // 401 and 423 end the session instead of showing a message
        if (err != null && err.networkResponse != null && (err.networkResponse.statusCode == 401 || err.networkResponse.statusCode == 423)) {
            UiUtils.handleUnauthorized(this);
        } else {
            // Every other failure, including a null error or one without a network response, is
            // shown as a message; 105 is passed as the request code for the message lookup.
            SnackbarHelper.showError(this, UiUtils.getErrorMessage(err, this, 105, null));
        }
    }

    /**
     * Dispatches a backend reply by the code given when the request was sent: 100 is an existing
     * customer for editing, 101 a blank customer for a new receiver, 102 the miscellaneous
     * settings. Any other code is ignored.
     */
    public void onDataReceived(JSONObject response, int requestType) {
        switch (requestType) {
            case 100 -> {
                JsonWrapperObject<Customer> resultCustomer = AppUtils.parseCustomer(response);
                if (resultCustomer != null && resultCustomer.getData() != null) {
                    customer = resultCustomer.getData();
                    // Visibility is set from the new customer before the populate step, which in
                    // company mode then applies the document's contact on top of it.
                    updateContactVisibility();
                    // The populate method is chosen by intentSource, not by the type of the
                    // document that was loaded.
                    if ("invoiceActivity".equals(intentSource)) {
                        populateFromInvoice();
                    } else if ("orderActivity".equals(intentSource)) {
                        populateFromOrder();
                    } else if ("deliveryNoteActivity".equals(intentSource)) {
                        populateFromDeliveryNote();
                    } else {
                        populateFromOffer();
                    }
                }
                // The form is revealed and the progress bar hidden even when the reply could not
                // be parsed into a customer.
                UiUtils.shown(false, progressBar, this);
                outerLayout.setVisibility(View.VISIBLE);
            }
            case 101 -> {
                JsonWrapperObject<Customer> customerResult = AppUtils.parseCustomer(response);
                if (customerResult != null && customerResult.getData() != null) {
                    customer = customerResult.getData();
                    updateContactVisibility();
                    // Here the progress bar is hidden only when a customer was parsed; the form
                    // itself was already made visible in loadReceiverData.
                    UiUtils.shown(false, progressBar, this);
                }
            }
            case 102 -> {
                JsonWrapperObject<Miscellaneous> miscellaneousResult = AppUtils.parseMiscellaneous(response);
                // Stored even when the wrapped data is null, in which case the title and
                // salutation clicks keep doing nothing.
                if (miscellaneousResult != null) {
                    miscellaneous = miscellaneousResult.getData();
                }
            }
            default -> {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without saving, so the callback is never called
        // on this path.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
