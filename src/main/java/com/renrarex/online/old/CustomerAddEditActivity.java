/*
 * Drives the screen that creates a new customer or edits an existing one, choosing the mode from
 * the launching intent and then filling the form with defaults or with a given or loaded customer.
 * Reference data (payment conditions, ralroNia conditions, miscellaneous options and, for new
 * customers, the next customer number) is requested asynchronously and arrives in onListResponse,
 * keyed by fetch type. Contact persons and addresses live in two shared lists shown in pagers,
 * each ending in an empty entry used as the add slot, and edits made in child activities come back
 * through onActivityResult under request codes 11 and 12. Saving validates the form, copies it
 * into the Customer, serialises it with Gson, adjusts the JSON and sends it; the save reply then
 * routes navigation and closes the screen. Several fields keep their real value in the view tag
 * (raw discount, condition ids), apart from the displayed text.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import androidx.viewpager.widget.ViewPager;

import app.adapters.BillingAddressPagerAdapter;
import app.adapters.BottomSheetAdapter;
import app.adapters.ContactPagerAdapter;
import app.network.RequestCallback;
import app.network.BackendRequest;
import app.network.JsonBodyParser;
import app.callbacks.BillingAddressActionListener;
import app.callbacks.ContactPersonActionListener;
import app.callbacks.ObjectActionListener;
import app.model2.CustomerSummary;
import app.feedback.RatingEvent;
import app.feedback.RatingHelper;
import fonts.Typefaces;
import app.core.AppUtils;
import app.log.AppLog;
import app.ui.SnackbarHelper;
import app.navigation3.NavigationHelper;
import com.android.volley.VolleyError;
import app.prefs.SharedPrefs;
import app.request.AddEditRequests;
import app.request.CustomerRequests;
import app.request.PaymentListRequest;
import ui.UiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.old.components.CirclePageIndicator;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.view.KnifeSelectionCallback;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.BillingAddress;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.CountryISO;
import com.renrarex.online.old.model.CustomDefaultAddress;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.CustomerCategory;
import com.renrarex.online.old.model.DeliveryCondition;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.Miscellaneous;
import com.renrarex.online.old.model.PayCondition;

import io.github.mthli.knife.KnifeText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pager edit taps for contacts and addresses, changes of the company/person radio group
 * and focus changes of the discount field; clicks of the save button and picker fields arrive in
 * onClick because they register this activity as their listener.
 */
public class CustomerAddEditActivity extends InvoizBaseActivity implements ContactPersonActionListener, BillingAddressActionListener, RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener {
	/**
	 * Salutations, titles and customer categories for the pickers; null until case 4 of
	 * onListResponse sets it, and the pickers that need it do nothing before then. It is also
	 * passed to the contact and address editors.
	 */
	private Miscellaneous miscellaneous;
	/**
	 * Customer being edited; null for a new customer until saveCustomer creates one, after which
	 * the form values are written into it.
	 */
	private Customer customer;
	/**
	 * Contacts shown in the contact pager, followed by one empty ContactPerson that serves as the
	 * add slot; saveCustomer leaves out entries without a last name, which removes that slot from
	 * the request.
	 */
	private List<ContactPerson> contactPersons;
	private ScrollView scrollView;
	private CircularProgressView progressView9;
	/**
	 * Taken from CustomerDetailsActivity.getInstance() in onCreate; when non-null, the saved
	 * customer is handed to it instead of navigating.
	 */
	private ObjectActionListener detailsListener;
	private TextInputLayout firmNameTextLayout;
	private TextInputLayout customerNoTextLayout;
	private TextInputLayout phone1TextLayout;
	private TextInputLayout emailTextLayout;
	private TextInputLayout phone2TextLayout;
	private TextInputLayout websiteTextLayout;
	private TextInputLayout mobileTextLayout;
	private TextInputLayout faxTextLayout;
	private TextInputLayout discountTextLayout;
	private TextInputLayout deliveryTermsTextLayout;
	private TextInputLayout termsOfPaymentTextLayout;
	private TextInputLayout customerCategoryTextLayout;
	private TextView customerDetailsHeader;
	private TextView communicationHeading;
	private TextView conditionHeader;
	private TextView remarksHeading;
	private TextView billingAddressHeader;
	private TextView contactPersonLabel;
	private TextView addressLabel;
	private TextView addressHeading;
	private EditText firmNameField;
	private EditText customerNoField;
	private EditText emailField;
	private EditText faxField;
	private EditText websiteField;
	private EditText phone1Field;
	private EditText phone2Field;
	private EditText mobileField;
	private EditText discountField;
	
	private EditText termsOfPaymentField;
	private EditText deliveryConditionField;
	private EditText customerCategoryField;

	private EditText salutationField;
	private EditText titleField;
	private EditText firstNameField;
	private EditText surnameField;
	private TextInputLayout salutationTextLayout;
	private TextInputLayout titleTextLayout;
	private TextInputLayout firstNameTextLayout;
	private TextInputLayout surnameTextLayout;
	private RadioButton firmRadioButton;
	private RadioButton privateRadioButton;
	private RelativeLayout privateLayout;
	private RelativeLayout firmLayout;
	private TextInputLayout secondLineTextLayout;
	private EditText secondLineField;
	private TextView seeNotesLabel;
	private SwitchView notesAlertSwitch;
	private KnifeText remarksField;
	
	private Button saveButton;
	private LinearLayout contactPagerLayout;
	private ViewPager contactPager;
	private CirclePageIndicator contactIndicator;
	private ContactPagerAdapter contactPagerAdapter;
	private BillingAddressPagerAdapter addressPagerAdapter;
	/**
	 * Address pager list in a fixed order: index 0 is the default billing address, index 1 the
	 * default delivery address when that differs, then further shipping addresses, and last an
	 * empty add slot. saveCustomer and onActivityResult both depend on this order.
	 */
	private List<BillingAddress> addresses;
	private LinearLayout addressPagerLayout;
	private ViewPager addressPager;
	private CirclePageIndicator addressIndicator;
	/**
	 * Set to "Edit" or "new" by the init methods, or read from the intentFor extra; only "Edit"
	 * makes saveCustomer target the existing customer id.
	 */
	private String mode = null;
	/**
	 * Pager position of the contact opened for editing; -1 until onContactAction sets it, read
	 * when request 11 returns.
	 */
	private int contactPosition = -1;
	private int addressPosition = -1;
	/**
	 * Either "company" or "person"; set by selectCompany and selectPrivate, it decides which name
	 * fields are validated and stored and is sent as the kind of the customer and of a generated
	 * address.
	 */
	private String kind = "company";
	/**
	 * Read from the intentFromList extra; when true, a successful save stores navigationTo 4 in
	 * shared preferences.
	 */
	private boolean intentFromList;
	private DiscountTextWatcher discountWatcher;
	private BottomSheetDialog bottomSheet;
	private List<PayCondition> payConditions;
	private List<DeliveryCondition> deliveryConditions;
	/**
	 * Built from the customer id in edit mode, or fixed for a new customer, and passed along with
	 * each request this screen sends.
	 */
	private String customerUrl = "";
	/**
	 * Country list loaded in onCreate; saveCustomer takes the country code of entry 1 when it
	 * builds an address from the name fields.
	 */
	private List<CountryISO> countries;

	/**
	 * Looks up every view and wires the field listeners. setListeners and applyTypefaces are
	 * called last because both use the fields assigned here, and onCreate runs this before any
	 * fill method writes to the form.
	 */
	private void bindViews() {
		scrollView = findViewById(R.id.scroll_view_intercepter);
		progressView9 = findViewById(R.id.id_progress_bar);

		firmNameTextLayout = findViewById(R.id.firm_name_txt_layout);
		customerNoTextLayout = findViewById(R.id.customer_no_text_layout);
		phone1TextLayout = findViewById(R.id.tel1_text_layout);
		emailTextLayout = findViewById(R.id.email_text_layout);
		phone2TextLayout = findViewById(R.id.tel2_text_layout);
		websiteTextLayout = findViewById(R.id.website_text_layout);
		mobileTextLayout = findViewById(R.id.mobile_text_layout);
		faxTextLayout = findViewById(R.id.fax_text_layout);
		discountTextLayout = findViewById(R.id.discount_text_layout);

		communicationHeading = findViewById(R.id.txt_communication_heading);
		conditionHeader = findViewById(R.id.txt_condition_header);
		remarksHeading = findViewById(R.id.remarks_heading);
		customerDetailsHeader = findViewById(R.id.txt_customer_details_header);
		billingAddressHeader = findViewById(R.id.txt_billing_address_header);
		contactPersonLabel = findViewById(R.id.txt_cont_person_lbl);
		addressLabel = findViewById(R.id.txt_address_lbl);
		addressHeading = findViewById(R.id.txt_address_heading);
		
		customerNoField = findViewById(R.id.edt_customer_no);
		firmNameField = findViewById(R.id.firm_name);
		emailField = findViewById(R.id.email);
		websiteField = findViewById(R.id.website);
		phone1Field = findViewById(R.id.tel1);
		phone2Field = findViewById(R.id.tel2);
		mobileField = findViewById(R.id.mobile);
		faxField = findViewById(R.id.edt_fax);
		discountField = findViewById(R.id.edt_discount);
		// Focus changes switch the discount field between formatted percent and raw editable
		// number; see onFocusChange.
		discountField.setOnFocusChangeListener(this);
		remarksField = findViewById(R.id.edt_remarks);

		// The selection callback is given the remarks field, so selecting text there shows the
		// callback's action mode.
		KnifeSelectionCallback callback = new KnifeSelectionCallback(this, remarksField);
		remarksField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		remarksField.setCustomSelectionActionModeCallback(callback);

		termsOfPaymentTextLayout = findViewById(R.id.terms_of_payment_text_layout);
		termsOfPaymentField = findViewById(R.id.edt_terms_of_payment);
		// Picker fields react to clicks rather than typing: onClick opens a bottom sheet for each,
		// and the arrow drawable marks them as drop-downs.
		termsOfPaymentField.setOnClickListener(this);
		AppUtils.setArrowDownDrawable(termsOfPaymentField);

		deliveryTermsTextLayout = findViewById(R.id.terms_of_delivery_text_layout);
		deliveryConditionField = findViewById(R.id.edt_del_condition);
		deliveryConditionField.setOnClickListener(this);

		AppUtils.setArrowDownDrawable(deliveryConditionField);

		customerCategoryTextLayout = findViewById(R.id.customer_cat_text_layout);
		customerCategoryField = findViewById(R.id.edt_customer_cat);
		AppUtils.setArrowDownDrawable(customerCategoryField);
		customerCategoryField.setOnClickListener(this);

		contactPagerLayout = findViewById(R.id.layout_pager_layout);
		addressPagerLayout = findViewById(R.id.layout_pager_layout_address);
		contactPager = findViewById(R.id.pager);
		addressPager = findViewById(R.id.pager_address);
		contactIndicator = findViewById(R.id.indicator);
		addressIndicator = findViewById(R.id.indicator_address);

		RadioGroup firmPrivateGroup = findViewById(R.id.btn_grp_firm_private);
		// The group reports to onCheckedChanged, which swaps the company and person layouts.
		firmPrivateGroup.setOnCheckedChangeListener(this);
		firmRadioButton = findViewById(R.id.btn_firm);
		privateRadioButton = findViewById(R.id.btn_private);
		privateLayout = findViewById(R.id.rltv_private_layout);

		salutationTextLayout = findViewById(R.id.pvt_salutation_text_layout);
		salutationField = findViewById(R.id.edt_pvt_salutation);
		AppUtils.setArrowDownDrawable(salutationField);
		salutationField.setOnClickListener(this);

		titleTextLayout = findViewById(R.id.pvt_title_text_layout);
		titleField = findViewById(R.id.edt_pvt_title);
		AppUtils.setArrowDownDrawable(titleField);
		titleField.setOnClickListener(this);

		firstNameTextLayout = findViewById(R.id.pvt_first_name_text_layout);
		firstNameField = findViewById(R.id.edt_pvt_first_name);
		surnameTextLayout = findViewById(R.id.pvt_surname_text_layout);
		surnameField = findViewById(R.id.edt_pvt_surname);
		firmLayout = findViewById(R.id.rltv_firm_layout);

		secondLineTextLayout = findViewById(R.id.firm_second_line_text_layout);
		secondLineField = findViewById(R.id.edt_firm_second_line);
		seeNotesLabel = findViewById(R.id.txt_see_notes_txt_lbl);
		notesAlertSwitch = findViewById(R.id.btn_switch);

		saveButton = findViewById(R.id.btn_save_customer);

		setListeners();
		applyTypefaces();
	}

	/**
	 * Puts the form in edit mode for the customer already stored in the field. fillCustomer must
	 * run before the addAll calls, because it inserts the default billing and delivery addresses
	 * at indexes 0 and 1; the customer's other addresses are appended after them and an empty
	 * entry is added last to each list. The settings results select the customer's stored
	 * conditions by id, so the customer is set before they are requested.
	 */
	private void showCustomer(TextView toolbarTitle) {
		mode = "Edit";
		toolbarTitle.setText(getResources().getString(R.string.edit_customer));
		fillCustomer(customer);
		setupDiscountWatcher();
		contactPersons.addAll(customer.getContactPersons());
		contactPersons.add(new ContactPerson());
		updateContactPager(contactPersons);
		addresses.addAll(customer.getAddresses());
		addresses.add(new BillingAddress());
		updateAddressPager(addresses);
		customerUrl = "https://app.vendor.example/customer/edit/" + customer.getId();
		loadSettings();
	}

	/**
	 * Fetches one customer by id; when the reply parses, it is stored and shown through
	 * showCustomer, while a parse failure is only logged and leaves the form empty. Status 401 and
	 * 423 go to the unauthorized handler; any other error shows a message built with code 105.
	 */
	private void loadCustomer(TextView toolbarTitle, String customerId) {
		CustomerAddEditActivity activity = this;
		new JsonBodyParser()
				.setPath("customer/{{id}}")
				.setPathId(customerId)
				.get()
				.setListener(new RequestCallback.ResponseListener<JSONObject>() {
					@Override
					public void onRequestSuccess(int requestId, int httpStatus, JSONObject responseBody) {
						try {
							JsonWrapperObject<Customer> ch = AppUtils.parseCustomer(responseBody);
							if (ch != null) {
								customer = ch.getData();
								showCustomer(toolbarTitle);
							}
						} catch (Exception e) {
							if (AppLog.isLoggingEnabled())
								AppLog.errorWithThrowable("CustomerAddEditActivity", "onRequestSuccess()", e);
						}
					}

					@Override
					public void onRequestError(int requestId, int httpStatus, String errorMessage) {
						UiUtils.setProgressVisible(false, progressView9, activity);
						if (httpStatus == 401 || httpStatus == 423) {
							UiUtils.handleUnauthorized(activity);
						} else {
							SnackbarHelper.showMessage(activity, UiUtils.buildErrorMessage(httpStatus, errorMessage, activity, 105, null));
						}
					}

					@Override
					public void onRequestFinished(int requestId) {

					}
				})
				.execute(0);
	}

	/**
	 * Puts the form in create mode: default values, one empty contact slot and one address slot
	 * flagged as both default billing and delivery. It then requests the next free customer
	 * number, which onListResponse writes into the number field under case 1.
	 */
	private void initNewCustomer(TextView toolbarTitle) {
		mode = "new";
		toolbarTitle.setText(getResources().getString(R.string.add_customer_sc));
		setDefaultValues();
		setupDiscountWatcher();
		contactPersons.add(new ContactPerson());
		updateContactPager(contactPersons);
		addresses.add(new BillingAddress(true, true));
		updateAddressPager(addresses);
		customerUrl = "https://app.vendor.example/customer/new";
		CustomerRequests.loadNextCustomerNumber(BackendRequest.joinUrl(App.getResolvedUrl(), "customer", "/number"), customerUrl, this);
		loadSettings();
	}

	/**
	 * Requests the payment conditions, the ralroNia conditions and the miscellaneous settings;
	 * each answer comes back to onListResponse, the miscellaneous one under fetch type 4.
	 */
	private void loadSettings() {
		PaymentListRequest.getPaymentList(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/payCondition"), customerUrl, 0, null, this);
		PaymentListRequest.getPaymentList(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/ralroNia"), customerUrl, 0, null, this);
		AddEditRequests.loadMiscellaneous(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/miscellaneous"), customerUrl, this, null, 4);
	}

	/**
	 * Creates the adapter on first use and afterwards only hands it the list and refreshes it, so
	 * the pager keeps the same adapter. The indicator appears only with more than one entry, that
	 * is with at least one real address besides the trailing slot.
	 */
	private void updateAddressPager(List<BillingAddress> addresses) {
		if (addressPagerAdapter == null) {
			addressPagerAdapter = new BillingAddressPagerAdapter(this, true, null, addresses);
			addressPager.setAdapter(addressPagerAdapter);
		} else {
			addressPagerAdapter.setAddresses(addresses);
			addressPagerAdapter.refresh();
		}
		if (addresses.size() > 1) {
			addressIndicator.setVisibility(View.VISIBLE);
			addressIndicator.setViewPager(addressPager);

			// applyDimension with the pixel unit returns the dimension unchanged, so the radius
			// set is the dimension in pixels multiplied by the display density; for example 4 px
			// at density 2 gives 8.
			final float density = getResources().getDisplayMetrics().density;
			float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.slider_dot_radius),
					getResources().getDisplayMetrics());
			addressIndicator.setRadius(radius * density);
		} else {
			addressIndicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same adapter reuse and indicator rule as updateAddressPager, applied to the contact list.
	 */
	private void updateContactPager(List<ContactPerson> contactPersons) {
		if (contactPagerAdapter == null) {
			contactPagerAdapter = new ContactPagerAdapter(this, true, null, contactPersons);
			contactPager.setAdapter(contactPagerAdapter);
		} else {
			contactPagerAdapter.setContacts(contactPersons);
			contactPagerAdapter.refresh();
		}
		if (contactPersons.size() > 1) {
			contactIndicator.setVisibility(View.VISIBLE);
			contactIndicator.setViewPager(contactPager);

			final float density = getResources().getDisplayMetrics().density;
			float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.slider_dot_radius),
					getResources().getDisplayMetrics());
			contactIndicator.setRadius(radius * density);
		} else {
			contactIndicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * On a finger down outside the focused view's on-screen rectangle, hides the soft keyboard and
	 * clears focus; clearing focus also lets the discount field reformat itself. Returning false
	 * leaves the touch to the scroll view, so scrolling still works.
	 */
	private boolean hideKeyboardOnTouch(View view, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().isFocused()) {
			Rect outRect = new Rect();
			getCurrentFocus().getGlobalVisibleRect(outRect);
			if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				getCurrentFocus().clearFocus();
			}
		}

		return false;
	}

	/**
	 * Shows the company layout and styles the radio pair. An empty firm name takes the surname, so
	 * switching from person to company keeps the typed name: surname X with an empty firm name
	 * gives firm name X.
	 */
	private void selectCompany() {
		firmRadioButton.setChecked(true);
		firmRadioButton.setTextColor(UiUtils.getColorCompat(this, R.color.white));
		privateRadioButton.setTextColor(UiUtils.getColorCompat(this, R.color.light_blue));
		firmRadioButton.setBackgroundResource(R.drawable.radio_blue_box_left_corner);
		privateRadioButton.setBackgroundResource(R.drawable.radio_white_box_right_corner);
		firmLayout.setVisibility(View.VISIBLE);
		privateLayout.setVisibility(View.GONE);
		if (TextUtils.isEmpty(firmNameField.getText().toString())) {
			firmNameField.setText(surnameField.getText().toString());
		}
		kind = "company";
	}

	/**
	 * Mirror of selectCompany: shows the person layout and copies the firm name into an empty
	 * surname.
	 */
	private void selectPrivate() {
		privateRadioButton.setChecked(true);
		privateRadioButton.setTextColor(UiUtils.getColorCompat(this, R.color.white));
		firmRadioButton.setTextColor(UiUtils.getColorCompat(this, R.color.light_blue));
		privateRadioButton.setBackgroundResource(R.drawable.radio_blue_box_right_corner);
		firmRadioButton.setBackgroundResource(R.drawable.radio_white_box_left_corner);
		firmLayout.setVisibility(View.GONE);
		privateLayout.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(surnameField.getText().toString())) {
			surnameField.setText(firmNameField.getText().toString());
		}
		kind = "person";
	}

	/**
	 * Runs after a successful save. It hides the progress view, queues the customers deep link,
	 * then passes the result on in one of four ways: to detailsListener when present; as a select
	 * result when the fragment mode has flag one; as a modify result when the referer extra is
	 * "customer"; otherwise by opening the customer screen with the new id and name. The activity
	 * finishes in every case.
	 */
	private void handleSaveResponse(JSONObject response) {
		UiUtils.setProgressVisible(false, progressView9, this);
		
		NavigationHelper.getInstance().addPendingDeepLink("customers");

		String referer = getIntent() == null ? "" : getIntent().getStringExtra("referer");
		
		BaseFragment.FragmentMode fragmentMode = new BaseFragment.FragmentMode(getIntent().getExtras());
		// Built from the data object of the reply and used for the result bundles and the
		// navigation below.
		CustomerSummary customer = new CustomerSummary(response.optJSONObject("data"));
		
		if(detailsListener != null){
			// The listener receives null when the reply does not parse as a customer.
			JsonWrapperObject<Customer> ch = AppUtils.parseCustomer(response);
			Customer cust = ch != null ? ch.getData() : null;
			detailsListener.onAction(cust);
		}else{
			
			if(fragmentMode.hasFlagOne()){
				NavigationHelper.getInstance().setPendingArguments(BaseFragment.FragmentResults.selectResult(customer.toBundle()));
			}else if("customer".equals(referer)){
				NavigationHelper.getInstance().setPendingArguments(BaseFragment.FragmentResults.modifyResult(customer.toBundle()));
			}else{
				new NavigationHelper.NavigationBuilder("customer")
				.withString("customerIdData", customer.getId())
				.withString("customerNameData", customer.getName())
				.withId(customer.getId())
				.withType("customer")
				.withBundle(customer.toBundle())
				.start(this);
			}
		}
		finish();
	}

	/**
	 * Opens the contact editor with the contact and the miscellaneous options; its result returns
	 * to onActivityResult under request code 11.
	 */
	private void openContactPerson(ContactPerson contactPerson) {
		Intent contactPersonIntent = new Intent(this, ContactPersonActivity.class);
		contactPersonIntent.putExtra("contactData", contactPerson);
		contactPersonIntent.putExtra("miscellaneousData", miscellaneous);
		startActivityForResult(contactPersonIntent, 11);
	}

	/**
	 * Opens the address editor under request code 12; the position travels as delete_position and
	 * comes back when the address is deleted, so onActivityResult can remove it by index.
	 */
	private void openBillingAddress(BillingAddress address, int pos) {
		Intent addressIntent = new Intent(this, AddAddressActivity.class);
		addressIntent.putExtra("miscellaneousData", miscellaneous);
		addressIntent.putExtra("billingData", address);
		addressIntent.putExtra("delete_position", pos);
		startActivityForResult(addressIntent, 12);
	}

	/**
	 * Validates the form, fills the customer and sends it. Here cancel true means the data passed
	 * and the request is sent. Each check after the first runs only while cancel is still true, so
	 * only the first failure shows a snackbar and receives focus: the customer number first, then
	 * the firm name or surname by kind, then the e-mail format.
	 */
	private void saveCustomer() {
		// Clearing focus on the discount field runs onFocusChange, which copies the typed value
		// into the tag read further down.
		discountField.clearFocus();
		firmNameField.setError(null);
		emailField.setError(null);
		surnameField.setError(null);
		remarksField.clearFocus();
		EditText focusView = null;
		ArrayList<BillingAddress> shippingAddresses = new ArrayList<>();
		boolean cancel = false;
		JSONObject jsonObject = null;

		// A new customer gets its object here; form values are then written into it even when
		// validation fails.
		if (customer == null) {
			customer = new Customer();
		}

		try {
			if (!TextUtils.isEmpty(customerNoField.getText().toString().trim())) {
				cancel = true;
			} else {
				SnackbarHelper.showMessage(this, R.string.you_must_enter_customer_number);
				cancel = false;
				focusView = customerNoField;
			}

			// Only the name fields of the current kind are stored; the other kind's names are
			// blanked so the request carries a single set.
			if ("company".equals(kind)) {
				if (TextUtils.isEmpty(firmNameField.getText().toString())) {
					if (cancel) {
						SnackbarHelper.showMessage(this, R.string.firm_name_field_required);
						focusView = firmNameField;
						cancel = false;
					}
				}

				customer.setCompanyName(firmNameField.getText().toString().trim());
				customer.setCompanyNameAffix(secondLineField.getText().toString().trim());

				customer.setFirstName("");
				customer.setLastName("");
			} else {
				if (TextUtils.isEmpty(surnameField.getText().toString())) {
					if (cancel) {
						SnackbarHelper.showMessage(this, R.string.surname_field_required);
						focusView = surnameField;
						cancel = false;
					}
				}
				customer.setSalutation(salutationField.getText().toString().trim());
				customer.setTitle(titleField.getText().toString().trim());
				customer.setLastName(surnameField.getText().toString().trim());
				customer.setFirstName(firstNameField.getText().toString().trim());

				customer.setCompanyName("");
				customer.setCompanyNameAffix("");
			}

			// The default-address holder and its billing and delivery addresses are created when
			// missing, so the setters below never work on null.
			if (customer.getCustomerDefaultAddress() == null) {
				CustomDefaultAddress defAddress = new CustomDefaultAddress();
				customer.setCustomerDefaultAddress(defAddress);
			}

			if (customer.getCustomerDefaultAddress().getBillingAddress() == null) {
				BillingAddress bilAddress = new BillingAddress();
				customer.getCustomerDefaultAddress().setBillingAddress(bilAddress);
			}

			if (customer.getCustomerDefaultAddress().getDeliveryAddress() == null) {
				BillingAddress delAddress = new BillingAddress();
				customer.getCustomerDefaultAddress().setDeliveryAddress(delAddress);
			}

			//adding or update with existing list
			if (addresses.size() > 1) {
				boolean defaultDeliAndBill = (addresses.get(0).isDefaultBillingAddress() && addresses.get(0).isDefaultDeliveryAddress());
				if (defaultDeliAndBill) {
					if (addresses.size() > 2) {
						for (int i = 1; i < addresses.size() - 1; i++) {
							shippingAddresses.add(addresses.get(i));
						}
					}
					customer.getCustomerDefaultAddress().setBillingAddress(addresses.get(0));
					// A null delivery address together with the billing-is-delivery flag means the
					// billing address is used for delivery; the JSON step below writes this null
					// explicitly.
					customer.getCustomerDefaultAddress().setDeliveryAddress(null);
					customer.getCustomerDefaultAddress().setBillingIsDeliveryAddress(true);
				} else {
					if (addresses.size() > 3) {
						for (int i = 2; i < addresses.size() - 1; i++) {
							shippingAddresses.add(addresses.get(i));
						}
					}
					customer.getCustomerDefaultAddress().setBillingAddress(addresses.get(0));
					customer.getCustomerDefaultAddress().setDeliveryAddress(addresses.get(1));
					customer.getCustomerDefaultAddress().setBillingIsDeliveryAddress(false);
				}
			} else {
				//customer has no address list
				BillingAddress mAddress = new BillingAddress();
				String addtionalInfo;
				if ("company".equals(kind)) {
					String name = firmNameField.getText().toString().trim();
					String secondLine = secondLineField.getText().toString().trim();
					if (TextUtils.isEmpty(name)) {
						if (cancel) {
							SnackbarHelper.showMessage(this, R.string.firm_name_field_required);
							return;
						}
					}
					mAddress.setCompanyName(name);
					mAddress.setCompanyNameAffix(secondLine);
					mAddress.setFirstName("");
					mAddress.setLastName("");
					// The address name joins firm name and second line with a space, or is the
					// firm name alone when the second line is empty.
					addtionalInfo = secondLine == null || secondLine.isEmpty() ? name : name + " " + secondLine;
					mAddress.setName(addtionalInfo);
				} else {
					String lName = surnameField.getText().toString().trim();
					if (TextUtils.isEmpty(lName)) {
						if (cancel) {
							SnackbarHelper.showMessage(this, R.string.surname_field_required);
							return;
						}
					}
					String fName = firstNameField.getText().toString().trim();
					mAddress.setSalutation(salutationField.getText().toString().trim());
					mAddress.setTitle(titleField.getText().toString().trim());
					mAddress.setLastName(lName);
					mAddress.setFirstName(fName);

					mAddress.setCompanyName("");
					mAddress.setCompanyNameAffix("");
					// Person names read first name, space, surname, or the surname alone; first
					// name X and surname Y give "X Y".
					addtionalInfo = fName == null || fName.isEmpty() ? lName : fName + " " + lName;
					mAddress.setName(addtionalInfo);
				}

				mAddress.setKind(kind);
				mAddress.setStreet("");
				mAddress.setZipCode("");
				mAddress.setCity("");
				mAddress.setCountryIso(countries.get(1).getIso2());

				customer.getCustomerDefaultAddress().setBillingAddress(mAddress);
				customer.getCustomerDefaultAddress().setDeliveryAddress(null);
				customer.getCustomerDefaultAddress().setBillingIsDeliveryAddress(true);
			}
			// This list holds only the extra shipping addresses; the default billing and delivery
			// addresses travel in the default-address object.
			customer.setAddresses(shippingAddresses);

			// An empty e-mail is allowed; only a non-empty one is checked for format.
			if (!"".equals(emailField.getText().toString()) && !UiUtils.isValidEmail(emailField.getText().toString())) {
				if (cancel) {
					SnackbarHelper.showMessage(this, R.string.error_invalid_email);
					focusView = emailField;
					cancel = false;
				}
			}

			customer.setKind(kind);
			// parseLong throws on text that is not a whole number; the catch below then sets
			// cancel to false and nothing is sent.
			customer.setNumber(Long.parseLong(customerNoField.getText().toString().trim()));
			
			// The tag holds the raw discount with a dot as decimal point, written by onFocusChange
			// or the fill methods, not the formatted text.
			if(discountField.getTag() != null){
				customer.setDiscount(Float.parseFloat(discountField.getTag().toString().trim()));
			}
			
			customer.setEmail(emailField.getText().toString().trim());
			customer.setFax(faxField.getText().toString().trim());
			customer.setMobile(mobileField.getText().toString().trim());
			// Notes are stored as HTML; the pattern strips any run of trailing line-break tags
			// with their whitespace, so "a<br><br> " becomes "a".
			String s = remarksField.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "");
			customer.setNotes(s.trim());
			customer.setNotesAlert(notesAlertSwitch.isOn());
			customer.setPhone1(phone1Field.getText().toString().trim());
			customer.setPhone2(phone2Field.getText().toString().trim());
			customer.setWebsite(websiteField.getText().toString().trim());

			String category = customerCategoryField.getText().toString().trim();
			// The no-information text shown when no category is chosen is mapped back to an empty
			// category.
			customer.setCategory(category.equals(getString(R.string.no_information)) ? "" : category);

			// These tags hold the condition ids set by onListResponse or the picker; without a tag
			// the customer keeps the id it already had.
			if (termsOfPaymentField.getTag() != null) {
				customer.setPayConditionId(Long.parseLong(String.valueOf(termsOfPaymentField.getTag())));
			}

			if (deliveryConditionField.getTag() != null) {
				customer.setRalroNiaId(Long.parseLong(String.valueOf(deliveryConditionField.getTag())));
			}

			// Contacts without a last name, including the trailing empty slot, are left out.
			if (contactPersons != null) {
				List<ContactPerson> c = new ArrayList<>();
				for (int i = 0; i < contactPersons.size(); i++) {
					ContactPerson p = contactPersons.get(i);
					if (p.getLastName() != null && !TextUtils.isEmpty(p.getLastName())) {
						c.add(p);
					}
				}
				customer.setContactPersons(c);
				System.gc();
			}
			// Gson leaves out null fields by default, so keys that must reach the server as null
			// are added explicitly below.
			jsonObject = new JSONObject(new Gson().toJson(customer));

			if (!jsonObject.has("payConditionId")) {
				jsonObject.put("payConditionId", JSONObject.NULL);
			}
			if (!jsonObject.has("ralroNiaId")) {
				jsonObject.put("ralroNiaId", JSONObject.NULL);
			}
			if (customer.getCustomerDefaultAddress().getDeliveryAddress() == null) {
				jsonObject.getJSONObject("customerDefaultAddress").put("deliveryAddress", JSONObject.NULL);
			}
			// External references are always sent as an empty array.
			jsonObject.put("externalReferences", new JSONArray());
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled())
				AppLog.errorWithThrowable("CustomerAddEditActivity", "prepareJson()", e);
			cancel = false;
		}

		if (cancel) {
			String urlToUse;
			int requestType;
			// Edit mode with a customer targets the customer's own path with request type 2;
			// otherwise the collection path with type 1. The reply comes back to onCustomerSaved
			// or onRequestError.
			if ("Edit".equals(mode) && customer != null) {
				urlToUse = BackendRequest.joinUrl(App.getResolvedUrl(), "customer", customer.getId());
				requestType = 2;
			} else {
				urlToUse = BackendRequest.joinUrl(App.getResolvedUrl(), "customer");
				requestType = 1;
			}
			CustomerRequests.saveCustomer(urlToUse, customerUrl, requestType, jsonObject, this);
		} else {
			// Set progress view gone. There is an error in validating data.
			UiUtils.setProgressVisible(false, progressView9, this);
			if (focusView != null) {
				focusView.requestFocus();
			}
		}
	}

	/**
	 * Copies a customer into the form and seeds the address list. The default billing address goes
	 * to index 0 with its billing flag; if billing is also delivery, index 0 gets the delivery
	 * flag too, otherwise the delivery address goes to index 1 with its flag.
	 */
	private void fillCustomer(Customer customer) {
		customerNoField.setText(String.valueOf(customer.getNumber()));
		if ("company".equals(customer.getKind())) {
			selectCompany();
			firmNameField.setText(customer.getCompanyName() != null ? customer.getCompanyName() : "");
			secondLineField.setText(customer.getCompanyNameAffix() != null ? customer.getCompanyNameAffix() : "");
		} else {
			selectPrivate();
			salutationField.setText(customer.getSalutation() != null ? customer.getSalutation() : "");
			titleField.setText(customer.getTitle() != null ? customer.getTitle() : "");
			firstNameField.setText(customer.getFirstName() != null ? customer.getFirstName() : "");
			surnameField.setText(customer.getLastName() != null ? customer.getLastName() : "");
		}

		if (customer.getCustomerDefaultAddress() != null) {
			BillingAddress add = customer.getCustomerDefaultAddress().getBillingAddress();
			addresses.add(0, add);
			addresses.get(0).setDefaultBillingAddress(true);
		}

		if (customer.getCustomerDefaultAddress().isBillingIsDeliveryAddress()) {
			addresses.get(0).setDefaultDeliveryAddress(true);
		} else {
			BillingAddress add = customer.getCustomerDefaultAddress().getDeliveryAddress();
			addresses.add(1, add);
			addresses.get(1).setDefaultDeliveryAddress(true);
		}

		emailField.setText(customer.getEmail());
		websiteField.setText(customer.getWebsite());
		phone1Field.setText(customer.getPhone1());
		phone2Field.setText(customer.getPhone2());
		mobileField.setText(customer.getMobile());
		faxField.setText(customer.getFax());
		// The discount is shown formatted while the raw value sits in the tag, which saveCustomer
		// reads.
		discountField.setText(UiUtils.formatPercent(customer.getDiscount(), this));
		discountField.setTag(String.valueOf(customer.getDiscount()));
		// fromHtml turns the stored HTML notes back into styled text; saveCustomer writes them
		// back with toHtml.
		remarksField.fromHtml(customer.getNotes()  != null ? customer.getNotes() : "" );
		notesAlertSwitch.setOn(customer.isNotesAlert(), true);
		if (customer.getCategory() == null || TextUtils.isEmpty(customer.getCategory())) {
			customerCategoryField.setText(getString(R.string.no_information));
		} else {
			customerCategoryField.setText(customer.getCategory());
		}
	}

	/**
	 * Refreshes only the kind and the name fields from an address; used when address 0 changes
	 * after the address editor returns.
	 */
	private void fillFromAddress(BillingAddress address) {
		if ("company".equals(address.getKind())) {
			selectCompany();
			firmNameField.setText(address.getCompanyName() != null ? address.getCompanyName() : "");
			secondLineField.setText(address.getCompanyNameAffix() != null ? address.getCompanyNameAffix() : "");
		} else {
			selectPrivate();
			salutationField.setText(address.getSalutation() != null ? address.getSalutation() : "");
			titleField.setText(address.getTitle() != null ? address.getTitle() : "");
			firstNameField.setText(address.getFirstName() != null ? address.getFirstName() : "");
			surnameField.setText(address.getLastName() != null ? address.getLastName() : "");
		}
	}

	/**
	 * Attaches the discount watcher; onFocusChange detaches and reattaches it around its own
	 * setText calls so those programmatic changes do not reach it.
	 */
	private void setupDiscountWatcher() {
		discountWatcher = new DiscountTextWatcher(discountField);
		discountField.addTextChangedListener(discountWatcher);
	}

	/**
	 * A new customer starts at zero discount with no payment, ralroNia or category selection.
	 */
	private void setDefaultValues() {
		discountField.setText(UiUtils.formatPercent(0.0, this));
		discountField.setTag(String.valueOf(0.0));
		termsOfPaymentField.setText(getString(R.string.no_information));
		deliveryConditionField.setText(getString(R.string.no_information));
		customerCategoryField.setText(getString(R.string.no_information));
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setListeners() {
		saveButton.setOnClickListener(this);
		scrollView.setOnTouchListener((v, ev) -> hideKeyboardOnTouch(v, ev));
	}

	/**
	 * Labels, headers and input layouts use typeface1, typed content typeface2.
	 */
	private void applyTypefaces() {
		// Text Inputs
		firmNameTextLayout.setTypeface(Typefaces.typeface1);
		customerNoTextLayout.setTypeface(Typefaces.typeface1);
		phone1TextLayout.setTypeface(Typefaces.typeface1);
		emailTextLayout.setTypeface(Typefaces.typeface1);
		phone2TextLayout.setTypeface(Typefaces.typeface1);
		websiteTextLayout.setTypeface(Typefaces.typeface1);
		mobileTextLayout.setTypeface(Typefaces.typeface1);
		faxTextLayout.setTypeface(Typefaces.typeface1);
		discountTextLayout.setTypeface(Typefaces.typeface1);
		termsOfPaymentTextLayout.setTypeface(Typefaces.typeface1);
		deliveryTermsTextLayout.setTypeface(Typefaces.typeface1);
		customerCategoryTextLayout.setTypeface(Typefaces.typeface1);

		// Texts
		customerDetailsHeader.setTypeface(Typefaces.typeface1);
		billingAddressHeader.setTypeface(Typefaces.typeface1);
		communicationHeading.setTypeface(Typefaces.typeface1);
		conditionHeader.setTypeface(Typefaces.typeface1);
		remarksHeading.setTypeface(Typefaces.typeface1);
		addressHeading.setTypeface(Typefaces.typeface1);
		contactPersonLabel.setTypeface(Typefaces.typeface1);
		addressLabel.setTypeface(Typefaces.typeface1);

		// Edit Texts
		customerNoField.setTypeface(Typefaces.typeface2);
		firmNameField.setTypeface(Typefaces.typeface2);
		emailField.setTypeface(Typefaces.typeface2);
		faxField.setTypeface(Typefaces.typeface2);
		websiteField.setTypeface(Typefaces.typeface2);
		phone1Field.setTypeface(Typefaces.typeface2);
		phone2Field.setTypeface(Typefaces.typeface2);
		mobileField.setTypeface(Typefaces.typeface2);
		discountField.setTypeface(Typefaces.typeface2);
		remarksField.setTypeface(Typefaces.typeface2);
		termsOfPaymentField.setTypeface(Typefaces.typeface2);
		deliveryConditionField.setTypeface(Typefaces.typeface2);
		customerCategoryField.setTypeface(Typefaces.typeface2);

		// Radio Buttons
		firmRadioButton.setTypeface(Typefaces.typeface2);
		privateRadioButton.setTypeface(Typefaces.typeface2);

		salutationTextLayout.setTypeface(Typefaces.typeface1);
		salutationField.setTypeface(Typefaces.typeface2);
		titleTextLayout.setTypeface(Typefaces.typeface1);
		titleField.setTypeface(Typefaces.typeface2);

		firstNameTextLayout.setTypeface(Typefaces.typeface1);
		firstNameField.setTypeface(Typefaces.typeface2);
		surnameTextLayout.setTypeface(Typefaces.typeface1);
		surnameField.setTypeface(Typefaces.typeface2);
		secondLineTextLayout.setTypeface(Typefaces.typeface1);
		secondLineField.setTypeface(Typefaces.typeface2);
		seeNotesLabel.setTypeface(Typefaces.typeface1);
		saveButton.setTypeface(Typefaces.typeface1);
	}

	@SuppressLint({"InflateParams", "SourceLockedOrientationActivity"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		super.onCreate(savedInstanceState);
		UiUtils.setupScreen(this);
		setContentView(R.layout.activity_customer_add_edit);
		AppUtils.setupStatusBar(this);
		Toolbar mToolbar = findViewById(R.id.toolbar);
		TextView toolbarTitle = findViewById(R.id.toolbar_title);

		mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
		toolbarTitle.setTextColor(getResources().getColor(R.color.old_toolbar_text));

		// toolbarTitle typeface
		toolbarTitle.setTypeface(Typefaces.typeface1);

		setSupportActionBar(mToolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(null);
		}

		// The decimal separator is read here and again in onResume.
		decimalSeparatorText = AppUtils.getDecimalSeparatorString();
		decimalSeparator = AppUtils.getDecimalSeparatorChar();

		bindViews();
		loadCountries();
		detailsListener = CustomerDetailsActivity.getInstance();

		contactPersons = new ArrayList<>();
		addresses = new ArrayList<>();

		Intent intent = getIntent();
		if (intent != null) {
			String deeplink = intent.getStringExtra("deeplink");
			if ("customer/new".equals(deeplink)) {
				initNewCustomer(toolbarTitle);
			} else if (deeplink != null) {
				if (intent.hasExtra("id")) {
					String customerId = intent.getStringExtra("id");
					if (customerId.isEmpty() || customerId.equals("0")) {
						if (AppLog.isLoggingEnabled())
							AppLog.wtf("CustomerAddEditActivity", "onCreate() => use customer new deeplink");
						initNewCustomer(toolbarTitle);
					} else {
						loadCustomer(toolbarTitle, customerId);
					}
				} else {
					if (AppLog.isLoggingEnabled())
						AppLog.wtf("CustomerAddEditActivity", "onCreate() => customer id not found");
				}
			} else {
				intentFromList = intent.getBooleanExtra("intentFromList", false);
				mode = intent.getStringExtra("intentFor");
				customer = (Customer) intent.getSerializableExtra("customer_details");
				if (customer != null && "Edit".equals(mode)) {
					showCustomer(toolbarTitle);
				} else {
					initNewCustomer(toolbarTitle);
				}
			}
			intent.hasExtra("readonly");
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {

			case R.id.edt_discount:
				if("".equals(discountField.getText().toString().trim())){
					discountField.setTag(0.0);
					discountField.removeTextChangedListener(discountWatcher);
					discountField.setText(UiUtils.formatPercent(Float.parseFloat(String.valueOf(discountField.getTag())), this));
					discountField.addTextChangedListener(discountWatcher);

				}else {
					if (hasFocus) {
						if (discountField.getTag() != null) {
							discountField.removeTextChangedListener(discountWatcher);
                            if (Float.parseFloat(discountField.getTag().toString()) == 0) {
                                discountField.setText("");
                            } else {
                                discountField.setText(AppUtils.formatDecimalForLanguage(Float.parseFloat(String.valueOf(discountField.getTag()))));
                            }
							discountField.addTextChangedListener(discountWatcher);

						}
					} else {
						discountField.setTag(discountField.getText().toString().replace(",", "."));
						discountField.removeTextChangedListener(discountWatcher);
						discountField.setText(UiUtils.formatPercent(Float.parseFloat(String.valueOf(discountField.getTag())), this));
						discountField.addTextChangedListener(discountWatcher);
					}
				}
				break;

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Clearing focus runs the blur branch of onFocusChange, so the tag holds the last typed
		// discount when the screen leaves the foreground.
		super.onPause();
		discountField.clearFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();

		decimalSeparatorText = AppUtils.getDecimalSeparatorString();
		decimalSeparator = AppUtils.getDecimalSeparatorChar();

		// Reports an add-or-edit visit to the rating helper on each resume.
		RatingHelper.getInstance().triggerFromActivity(this, RatingEvent.ADD_EDIT);
	}

	@Override
	public void onRequestError(VolleyError errorData) {

		UiUtils.setProgressVisible(false, progressView9, this);

		if (errorData != null && errorData.networkResponse != null
				&& (errorData.networkResponse.statusCode == 401 || errorData.networkResponse.statusCode == 423)) {
			UiUtils.handleUnauthorized(this);
			return;
		}

		SnackbarHelper.showMessage(this, UiUtils.buildApiErrorMessage(errorData, this, 105, null));
	}

	/**
	 * Receives reference data by fetch type: 1 the next customer number, 2 payment conditions, 3
	 * ralroNia conditions, 4 miscellaneous settings. A null response is ignored.
	 */
	public void onListResponse(JSONObject response, int fetchType) {
		if (response != null) {
			switch (fetchType) {
				case 1:
					String customerNumber;
					try {
						customerNumber = response.getString("data");
						customerNoField.setText(customerNumber);
					} catch (JSONException e) {
						if (AppLog.isLoggingEnabled())
							AppLog.errorWithThrowable("CustomerAddEditActivity", "getVolleySuccessCallback()", e);
					}
					break;
				case 2:
					JsonWrapperObject<List<PayCondition>> payCnd = UiUtils.parsePayConditions(response);
					payConditions = payCnd.getData();
					if (payConditions != null) {
						if (customer != null && customer.getPayConditionId() != null) {
							// The lookup uses a PayCondition built from the stored id, so a match
							// depends on how PayCondition.equals compares entries; on a match the
							// name is shown and the id kept in the tag for saving.
							int index = payConditions.indexOf(new PayCondition(customer.getPayConditionId()));
							if (index != -1) {
								PayCondition cond = payConditions.get(index);
								termsOfPaymentField.setText(cond.getName());
								termsOfPaymentField.setTag(cond.getId());
							} else {
								termsOfPaymentField.setText(getString(R.string.no_information));
							}
						} else {
							termsOfPaymentField.setText(getString(R.string.no_information));
						}
					}
					break;
				case 3:
					JsonWrapperObject<List<DeliveryCondition>> delCnd = UiUtils.parseDeliveryConditions(response);
					deliveryConditions = delCnd.getData();
					if (deliveryConditions != null) {
						if (customer != null && customer.getRalroNiaId() != null) {
							// Same lookup as case 2, for the stored ralroNia id.
							int index = deliveryConditions.indexOf(new DeliveryCondition(customer.getRalroNiaId()));
							if (index != -1) {
								DeliveryCondition cond = deliveryConditions.get(index);
								deliveryConditionField.setText(cond.getName());
								deliveryConditionField.setTag(cond.getId());
							} else {
								deliveryConditionField.setText(getString(R.string.no_information));
							}
						} else {
							deliveryConditionField.setText(getString(R.string.no_information));
						}
					}
					break;
				case 4:
					JsonWrapperObject<Miscellaneous> miscObj = AppUtils.parseMiscellaneous(response);
					if (miscObj != null) {
						miscellaneous = miscObj.getData();
					}
					break;
			}
		}
	}

	@Override
	public void onContactAction(ContactPerson contactPerson, int position) {
		openContactPerson(contactPerson);
		contactPosition = position;
	}

	/**
	 * Success reply of saveCustomer's request. When the screen was opened from the list,
	 * navigationTo 4 is stored before the shared result handling.
	 */
	public void onCustomerSaved(JSONObject response) {
		UiUtils.hideKeyboard(this);
		if (intentFromList) {
			SharedPrefs.putInt("navigationTo", 4, this);
		}

		handleSaveResponse(response);
	}

	@Override
	public void onAddressAction(BillingAddress address, int position) {
		openBillingAddress(address, position);
		addressPosition = position;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (getCurrentFocus() != null) {
			getCurrentFocus().clearFocus();
		}

		if (requestCode == 11) {
			if (data != null) {
				if (contactPagerLayout.getVisibility() == View.GONE) {
					contactPagerLayout.setVisibility(View.VISIBLE);
				}
				String resultMsg;
				ContactPerson createdCont = (ContactPerson) data.getSerializableExtra("contactData");
				// Deletion removes a stored contact by equality, or one without an id by its first
				// entry with the same first and last name.
				if (data.getBooleanExtra("deleteEntity", false)) {
					if (createdCont.getId() != null) {
						contactPersons.remove(createdCont);
					} else {
						for (int i = 0; i < contactPersons.size(); i++) {
							ContactPerson cp = contactPersons.get(i);
							if (cp.getFirstName().equals(createdCont.getFirstName()) && cp.getLastName().equals(createdCont.getLastName())) {
								contactPersons.remove(i);
								break;
							}
						}
					}
					resultMsg = getString(R.string.contact_person_has_been_deleted);
				} else {
					if (contactPosition != -1) {
						// A main contact clears the flag on every contact first, so only the
						// returned contact keeps it.
						if (createdCont.isMainContact()) {
							for (ContactPerson cp : contactPersons) {
								cp.setIsMainContact(false);
							}
						}
						contactPersons.remove(contactPosition);
						contactPersons.add(contactPosition, createdCont);
						// Editing the trailing empty slot turns it into a real contact, so a new
						// slot is appended: [X, slot] edited at position 1 becomes [X, Y, slot].
						if (contactPosition == contactPersons.size() - 1) {
							contactPersons.add(new ContactPerson());
						}
					}
					resultMsg = getString(R.string.contact_person_has_been_updated);
				}
				updateContactPager(contactPersons);
				SnackbarHelper.showMessage(this, resultMsg);
			}
		}

		if (requestCode == 12) {
			if (data != null) {
				if (addressPagerLayout.getVisibility() == View.GONE) {
					addressPagerLayout.setVisibility(View.VISIBLE);
				}
				BillingAddress address = (BillingAddress) data.getSerializableExtra("billingData");
				if (data.getBooleanExtra("deleteEntity", false)) {
					// delete_position is the index sent by openBillingAddress and returned by the
					// editor.
					int addressPos = data.getIntExtra("delete_position", -1);
					addresses.remove(addressPos);
					getString(R.string.contact_person_has_been_deleted);
				} else {
					// The edited entry and the trailing slot are removed first, with one removal
					// covering both when the slot itself was edited; the address is then
					// reinserted by its default flags and a fresh slot appended.
					if (addressPosition != -1) {
						if (addresses.size() == 0) {
							addresses.remove(addressPosition);
						} else {
							if (addressPosition == addresses.size() - 1) {
								addresses.remove(addressPosition);
							} else {
								addresses.remove(addressPosition);
								addresses.remove(addresses.size() - 1);
							}
						}

						if (addresses.size() >= 0) {
							// Both flags: the address goes to index 0 and the former entries at 0
							// and 1 lose their default flags.
							if (address.isDefaultBillingAddress() && address.isDefaultDeliveryAddress()) {
								if (addresses.size() == 0) {
									addresses.add(0, address);
								} else if (addresses.size() == 1) {
									addresses.get(0).setDefaultDeliveryAddress(false);
									addresses.get(0).setDefaultBillingAddress(false);
									addresses.add(0, address);
								} else {
									addresses.get(0).setDefaultDeliveryAddress(false);
									addresses.get(0).setDefaultBillingAddress(false);
									addresses.get(1).setDefaultDeliveryAddress(false);
									addresses.get(1).setDefaultBillingAddress(false);
									addresses.add(0, address);
								}

							} else if (address.isDefaultBillingAddress()) {
								// Billing only: when entry 0 is alone or held both roles, it keeps
								// just delivery and the address goes first; otherwise the old
								// billing address loses its flag and moves to the end. Example: [A
								// both, B, slot] with B edited at 1 as billing leaves [A], then
								// [B, A], then [B, A, slot], which saveCustomer sends as billing B
								// and delivery A.
								if (addresses.size() == 1 || (addresses.get(0).isDefaultDeliveryAddress() && addresses.get(0).isDefaultBillingAddress())) {
									addresses.get(0).setDefaultBillingAddress(false);
									addresses.add(0, address);
								} else {
									addresses.get(0).setDefaultBillingAddress(false);
									BillingAddress addres = addresses.get(0);
									addresses.remove(0);
									addresses.add(addres);
									addresses.add(0, address);
								}
							} else if (address.isDefaultDeliveryAddress()) {
								// Delivery only: when entry 0 is alone or held both roles, entry 0
								// loses its delivery flag; otherwise the entry at index 1 loses it
								// and moves to the end. The address then takes index 1.
								if (addresses.size() == 1 || (addresses.get(0).isDefaultDeliveryAddress() && addresses.get(0).isDefaultBillingAddress())) {
									addresses.get(0).setDefaultDeliveryAddress(false);
									addresses.add(1, address);
								} else {
									addresses.get(1).setDefaultDeliveryAddress(false);
									BillingAddress addres = addresses.get(1);
									addresses.remove(1);
									addresses.add(addres);
									addresses.add(1, address);
								}
							} else {
								// Without default flags the address returns to the index it was
								// edited at.
								addresses.add(addressPosition, address);
							}
                        }
						addresses.add(new BillingAddress());
						// The name fields follow the first address whenever a real address exists
						// besides the slot.
						if (addresses.size() > 1) {
							fillFromAddress(addresses.get(0));
						}
					}
				}
				updateAddressPager(addresses);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		RadioButton rb = findViewById(arg1);
		rb.setTextColor(UiUtils.getColorCompat(this, R.color.white));
		firmNameField.setError(null);
		surnameField.setError(null);
		switch (arg1) {
			case R.id.btn_firm:
				selectCompany();
				break;
			case R.id.btn_private:
				selectPrivate();
				break;
		}
	}

	@Override
	public void onClick(View actionView) {
		super.onClick(actionView);
		// Clicks within 1000 ms of the last handled click are dropped, measured with
		// elapsedRealtime so wall-clock changes do not matter; the keyboard is hidden before any
		// action.
		if (SystemClock.elapsedRealtime() - lastUpdateTime < 1000) {
			return;
		}
		lastUpdateTime = SystemClock.elapsedRealtime();
		UiUtils.hideKeyboard(CustomerAddEditActivity.this);

		switch (actionView.getId()) {
			case R.id.btn_save_customer:
				// Saving needs a network connection; the progress view shown here is hidden again
				// by saveCustomer on failed validation, by onRequestError or by
				// handleSaveResponse.
				if (UiUtils.isNetworkAvailable(CustomerAddEditActivity.this)) {
					UiUtils.setProgressVisible(true, progressView9, this);
					saveCustomer();
				} else {
					SnackbarHelper.showMessage(this, R.string.no_internet_connection);
				}
				break;
			case R.id.edt_pvt_salutation:
				if (miscellaneous != null) {
					// The options are copied so the clear entry can go first without changing
					// miscellaneous; the true tag tells the sheet that position 0 clears the
					// field.
					List<String> options = new ArrayList<>(miscellaneous.getSalutations());
					options.add(0, getResources().getString(R.string.delete_address));
					salutationField.setTag(true);
					showSelectionSheet(salutationField, options);
					discountField.clearFocus();
				}
				break;
			case R.id.edt_pvt_title:
				if (miscellaneous != null) {
					List<String> options = new ArrayList<>(miscellaneous.getTitles());
					options.add(0, getResources().getString(R.string.delete_title));
					titleField.setTag(true);
					showSelectionSheet(titleField, options);
					discountField.clearFocus();
				}
				break;
			case R.id.edt_terms_of_payment:
				if (payConditions != null) {
					showSelectionSheet(termsOfPaymentField, payConditions);
					discountField.clearFocus();
				}
				break;
			case R.id.edt_del_condition:
				if (deliveryConditions != null) {
					showSelectionSheet(deliveryConditionField, deliveryConditions);
					discountField.clearFocus();
				}
				break;
			case R.id.edt_customer_cat:
				if (miscellaneous != null) {
					showSelectionSheet(customerCategoryField, miscellaneous.getCustomerCategories());
					discountField.clearFocus();
				}
				break;
		}
	}

	/**
	 * Shows a bottom sheet of options and applies the tapped one by its type. Categories, payment
	 * and ralroNia conditions always go to their own fields with the id in the tag; strings go to
	 * the passed view, where position 0 clears the text when the view has a tag; countries set
	 * label and code, or clear both for the deleteCountry entry. The sheet closes after any tap.
	 */
	private void showSelectionSheet(EditText view, List<?> options) {
		bottomSheet = new BottomSheetDialog(this);
		if (bottomSheet.getWindow() != null) {
			UiUtils.setupBottomSheet(bottomSheet);
		}
		if (bottomSheet.getWindow() != null) {
			bottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		View sheetView = View.inflate(this, R.layout.bottom_sheet, null);
		ListView listView = sheetView.findViewById(R.id.item_list_view);

		listView.setAdapter(new BottomSheetAdapter(this, options));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Object item = options.get(position);
				if (item instanceof CustomerCategory) {
					CustomerCategory category = (CustomerCategory) item;
					customerCategoryField.setText(category.getCaption());
					customerCategoryField.setTag(category.getId());
				} else if (item instanceof PayCondition) {
					PayCondition payCondition = (PayCondition) item;
					termsOfPaymentField.setText(payCondition.getName());
					termsOfPaymentField.setTag(payCondition.getId());
				} else if (item instanceof DeliveryCondition) {
					DeliveryCondition condition = (DeliveryCondition) item;
					deliveryConditionField.setText(condition.getName());
					deliveryConditionField.setTag(condition.getId());
				} else if (item instanceof String) {
					if (view.getTag() != null && position == 0) {
						view.setText("");
					} else {
						view.setText((String) item);
					}
				} else if (item instanceof CountryISO) {
					CountryISO country = (CountryISO) item;
					if ("deleteCountry".equals(country.getIso2())) {
						view.setText("");
						view.setTag("");
					} else {
						view.setText(country.getLabel());
						view.setTag(country.getIso2());
					}
				}
				if (bottomSheet != null) {
					bottomSheet.dismiss();
				}
			}
		});

		bottomSheet.setContentView(sheetView);
		bottomSheet.show();
	}

	/**
	 * Fills the country list from UiUtils once, in onCreate; saveCustomer reads it.
	 */
	private void loadCountries() {
		countries = UiUtils.loadCountryList();
	}
}
