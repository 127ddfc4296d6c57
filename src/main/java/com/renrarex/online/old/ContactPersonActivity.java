/*
 * Lets the user create or edit a single contact person and hands the result back to the calling
 * screen. onCreate binds the form views through bindViews and reads the contact and the pick lists
 * from the intent. It then either fills the form from the contact (edit) or hides the delete row
 * (add). Taps on the position, title and salutation fields open a bottom sheet built from the pick
 * lists, the birthday field opens a date picker, and the save button validates the form and copies
 * it into the contact. Saving and confirmed deletion both finish with result code 2 and the
 * contact under the "contactData" extra, and deletion also adds "deleteEntity" set to true.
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
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.Miscellaneous;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.adapters.BottomSheetAdapter;
import fonts.Typefaces;
import app.core.AppUtils;
import app.ui.SnackbarHelper;
import ui.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ContactPersonActivity extends InvoizBaseActivity implements DatePickerDialog.OnDateSetListener
{
	private TextView communicationHeading, generalInfoHeading, furtherDataHeading;
	private TextInputLayout salutationLayout, titleLayout, phone1Layout, emailLayout,
			phone2Layout, mobileLayout;
	private EditText firstNameField, surnameField, salutationField, titleField, phone1Field,
			emailField, phone2Field, mobileField, faxField;
	private TextInputLayout positionLayout, surnameLayout, firstNameLayout, birthDayLayout,
			faxLayout;
	private EditText positionField, birthDayField;
	private View deleteLayout;
	private TextView switchLabel;
	private SwitchView mainContactSwitch;
	private BottomSheetDialog bottomSheetDialog;
	private ScrollView scrollInterceptor;

	/**
	 * Pick lists for job titles, titles and salutations, read from the "miscellaneousData" extra
	 * in onCreate and read again on every tap of a pick-list field.
	 */
	private Miscellaneous miscellaneous;
	/**
	 * The field the open bottom sheet writes into. onClick sets it just before calling
	 * showOptionsSheet, so only one sheet target is tracked at a time.
	 */
	private EditText targetField;
	private Button saveButton;
	/**
	 * Cleared by the first failed check in saveContact. onClick resets it to true before each
	 * save, because a leftover false would block every later save.
	 */
	boolean valid = true;
	/**
	 * The contact being edited, taken from the intent. In add mode it stays null until saveContact
	 * creates one, and it is passed to the delete dialog as it stands.
	 */
	private ContactPerson contactPerson;

	/**
	 * Must run after setContentView, since every lookup reads the inflated layout. It also wires
	 * the click listeners, the scroll touch handler and the fonts, and those helpers rely on the
	 * fields being set here first.
	 */
	private void bindViews()
	{
		scrollInterceptor = findViewById(R.id.scroll_view_intercepter);

		generalInfoHeading = findViewById(R.id.txt_general_information);
		firstNameLayout = findViewById(R.id.first_name_text_layout);
		firstNameField = findViewById(R.id.edt_first_name);
		surnameLayout = findViewById(R.id.surname_text_layout);
		surnameField = findViewById(R.id.edt_surname);
		salutationLayout = findViewById(R.id.salutation_text_layout);
		salutationField = findViewById(R.id.edt_salutation);
		AppUtils.setArrowDownDrawable(salutationField);
		titleLayout = findViewById(R.id.title_text_layout);
		titleField = findViewById(R.id.edt_title);
		AppUtils.setArrowDownDrawable(titleField);

		communicationHeading = findViewById(R.id.txt_communication_heading);
		phone1Layout = findViewById(R.id.tel1_text_layout);
		phone1Field = findViewById(R.id.edt_tel1);
		emailLayout = findViewById(R.id.email_text_layout);
		emailField = findViewById(R.id.edt_email);
		phone2Layout = findViewById(R.id.tel2_text_layout);
		phone2Field = findViewById(R.id.edt_tel2);
		mobileLayout = findViewById(R.id.mobile_text_layout);
		mobileField = findViewById(R.id.edt_mobile);
		faxLayout = findViewById(R.id.fax_text_layout);
		faxField = findViewById(R.id.edt_fax);

		furtherDataHeading = findViewById(R.id.txt_further_data_heading);
		positionLayout = findViewById(R.id.position_text_layout);
		positionField = findViewById(R.id.edt_position);
		AppUtils.setArrowDownDrawable(positionField);
		birthDayLayout = findViewById(R.id.birth_day_text_layout);
		birthDayField = findViewById(R.id.edt_birth_day);
		AppUtils.setCalendarDrawable(birthDayField);

		switchLabel = findViewById(R.id.txt_switch_lbl);
		mainContactSwitch = findViewById(R.id.btn_switch);

		// The delete row sends its clicks to onClick, where its id opens the confirmation dialog.
		findViewById(R.id.layout_btn_delete).setOnClickListener(this);
		ImageView imgDlt = findViewById(R.id.img_delete);
		imgDlt.setImageResource(R.drawable.delete_red);
		TextView textDlt = findViewById(R.id.text_view_delete);
		textDlt.setTypeface(Typefaces.typeface3);
		textDlt.setText(getString(R.string.delete_contact));
		deleteLayout = findViewById(R.id.layout_dlt_btn);

		saveButton = findViewById(R.id.btn_save_cperson);
		setClickListeners();
		setScrollTouchListener();
		applyTypefaces();
	}

	/**
	 * Hides the soft keyboard and clears focus when a press starts outside the focused view. The
	 * focused view's on-screen rectangle is compared with the raw touch point, so a tap inside the
	 * field being edited leaves the keyboard up.
	 */
	private boolean hideKeyboardOnTouch(View view, MotionEvent motionEvent)
	{
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			if(getCurrentFocus() != null && getCurrentFocus().isFocused()){
				Rect outRect = new Rect();
				getCurrentFocus().getGlobalVisibleRect(outRect);
				if(!outRect.contains((int)motionEvent.getRawX(), (int)motionEvent.getRawY())){
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
							hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					getCurrentFocus().clearFocus();
				}
			}
		}
		// Returning false leaves the event unconsumed, so the scroll view still scrolls.
		return false;
	}

	/**
	 * Checks the surname first and the email second, copies every form field into the contact, and
	 * finishes with the result only when both checks passed. Because each check also tests valid,
	 * only the first failure shows a message: with a blank surname and a bad email the user sees
	 * just the surname hint. The copying runs even when a check fails, so the in-memory contact
	 * then holds the rejected input.
	 */
	private void saveContact()
	{
		if (contactPerson == null)
		{
			contactPerson = new ContactPerson();
		}

		if (TextUtils.isEmpty(surnameField.getText().toString().trim()) && valid)
		{
			SnackbarHelper.showMessage(ContactPersonActivity.this, R.string.surname_field_required);
			valid = false;
		}
		// An empty email is allowed; only a non-empty one must pass the format check.
		if (!"".equals(emailField.getText().toString()) && !UiUtils.isValidEmail(emailField.getText().toString()) && valid)
		{
			SnackbarHelper.showMessage(ContactPersonActivity.this, R.string.please_enter_valid_email_address);
			valid = false;
		}
		contactPerson.setSalutation(salutationField.getText().toString().trim());
		contactPerson.setTitle(titleField.getText().toString().trim());
		contactPerson.setLastName(surnameField.getText().toString().trim());
		contactPerson.setFirstName(firstNameField.getText().toString().trim());
		contactPerson.setEmail(emailField.getText().toString().trim());
		contactPerson.setPhone1(phone1Field.getText().toString().trim());
		contactPerson.setPhone2(phone2Field.getText().toString().trim());
		contactPerson.setMobile(mobileField.getText().toString().trim());
		contactPerson.setFax(faxField.getText().toString().trim());
		// The tag holds the yyyy-MM-dd string set by onDateSet. When the picker was not used the
		// tag is null and the contact keeps the birthday it already had, so editing other fields
		// does not drop an existing birthday.
		if(birthDayField.getTag() != null)
		{
			contactPerson.setBirthday(String.valueOf(birthDayField.getTag()));
		}
		contactPerson.setJob(positionField.getText().toString().trim());
		contactPerson.setIsMainContact(mainContactSwitch.isChecked());

		if (valid)
		{
			Intent intent = new Intent();
			intent.putExtra("contactData", this.contactPerson);
			setResult(2, intent);
			finish();
		}
	}

	/**
	 * Fills the form from an existing contact. The birthday is shown formatted but no tag is set,
	 * which is why saveContact leaves the stored birthday alone unless a new date is picked.
	 */
	private void populateFields(ContactPerson contactPerson)
	{
		firstNameField.setText(contactPerson.getFirstName());
		surnameField.setText(contactPerson.getLastName());
		emailField.setText(contactPerson.getEmail());
		phone1Field.setText(contactPerson.getPhone1());
		phone2Field.setText(contactPerson.getPhone2());
		mobileField.setText(contactPerson.getMobile());
		faxField.setText(contactPerson.getFax());
		if (contactPerson.getBirthday() != null && !TextUtils.isEmpty(contactPerson.getBirthday()))
		{
			birthDayField.setText(UiUtils.formatDate(contactPerson.getBirthday()));
		}
		salutationField.setText(contactPerson.getSalutation());
		titleField.setText(contactPerson.getTitle());
		positionField.setText(contactPerson.getJob());
		mainContactSwitch.setOn(contactPerson.isMainContact(), true);
	}

	private void setClickListeners()
	{
		positionField.setOnClickListener(this);
		titleField.setOnClickListener(this);
		salutationField.setOnClickListener(this);
		birthDayField.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	private void applyTypefaces()
	{
		communicationHeading.setTypeface(Typefaces.typeface3);
		generalInfoHeading.setTypeface(Typefaces.typeface3);
		furtherDataHeading.setTypeface(Typefaces.typeface3);
		firstNameLayout.setTypeface(Typefaces.typeface3);
		firstNameField.setTypeface(Typefaces.typeface4);
		surnameLayout.setTypeface(Typefaces.typeface3);
		surnameField.setTypeface(Typefaces.typeface4);
		salutationLayout.setTypeface(Typefaces.typeface3);
		salutationField.setTypeface(Typefaces.typeface4);
		titleLayout.setTypeface(Typefaces.typeface3);
		titleField.setTypeface(Typefaces.typeface4);
		phone1Layout.setTypeface(Typefaces.typeface3);
		phone1Field.setTypeface(Typefaces.typeface4);
		emailLayout.setTypeface(Typefaces.typeface3);
		emailField.setTypeface(Typefaces.typeface4);
		phone2Layout.setTypeface(Typefaces.typeface3);
		phone2Field.setTypeface(Typefaces.typeface4);
		mobileLayout.setTypeface(Typefaces.typeface3);
		mobileField.setTypeface(Typefaces.typeface4);
		faxLayout.setTypeface(Typefaces.typeface3);
		faxField.setTypeface(Typefaces.typeface4);
		positionLayout.setTypeface(Typefaces.typeface3);
		positionField.setTypeface(Typefaces.typeface4);
		birthDayLayout.setTypeface(Typefaces.typeface3);
		birthDayField.setTypeface(Typefaces.typeface4);
		switchLabel.setTypeface(Typefaces.typeface3);
		saveButton.setTypeface(Typefaces.typeface3);
	}

	/**
	 * Shows items in a bottom sheet and writes the chosen one into targetField. Callers put a
	 * clear-the-field label at index 0, so picking position 0 empties the field instead of copying
	 * that label into it.
	 */
	private void showOptionsSheet(List<?> items)
	{
		bottomSheetDialog = new BottomSheetDialog(ContactPersonActivity.this);
		if (bottomSheetDialog.getWindow() != null)
		{
			UiUtils.setFullHeight(bottomSheetDialog);
		}

		if (bottomSheetDialog.getWindow() != null)
		{
			bottomSheetDialog.getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		@SuppressLint("InflateParams") final View sheetView = View.inflate(ContactPersonActivity.this, R.layout.bottom_sheet, null);

		final ListView listView = sheetView.findViewById(R.id.item_list_view);
		listView.setAdapter( new BottomSheetAdapter(ContactPersonActivity.this, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Object item = items.get(position);
				// Only string items change the field; any other item type just closes the sheet.
				if(item instanceof String)
				{
					if(position == 0)
					{
						targetField.setText("");
					}
					else
					{
						targetField.setText(item.toString().trim());
					}
				}
				if (bottomSheetDialog != null)
				{
					bottomSheetDialog.dismiss();
				}
			}
		});
		bottomSheetDialog.setContentView(sheetView);
		bottomSheetDialog.show();
	}

	/**
	 * Asks for confirmation before deleting. The dialog is not cancelable, so the user must pick
	 * one of the two buttons. On delete it returns the given contact with "deleteEntity" set and
	 * leaves the actual removal to the caller.
	 */
	public void confirmDelete(final String _title, String _msg, final ContactPerson contact)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
		builder.setTitle(AppUtils.createTitleSpan(_title, this));

		// Message
		builder.setMessage(_msg)

		// Dialog Button "YES"
		.setCancelable(false)

				.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
				Intent intent = new Intent();
				intent.putExtra("contactData", contact);
				intent.putExtra("deleteEntity", true);
				setResult(2, intent);
				finish();
			}
		});

		// Dialog Button "NO"
		builder.setCancelable(false)
				.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});

		// Show Dialog
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// Button styling comes after show because getButton returns the dialog's buttons only once
		// the dialog has been shown.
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

	@Override public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
	{
		// monthOfYear is zero-based, so year 2020, month 4, day 7 gives "2020-05-07". The raw
		// string goes into the tag for saving and the formatted one into the text.
		final String date = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
		birthDayField.setText(UiUtils.formatDate(date));
		birthDayField.setTag(date);
	}

	/**
	 * Ignores any click within 1000 ms of the previous accepted one, so a double tap cannot open
	 * two sheets or pickers or save twice. The keyboard is hidden before any sheet or dialog
	 * opens.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if(SystemClock.elapsedRealtime() - lastUpdateTime < 1000)
		{
			return;
		}
		lastUpdateTime = SystemClock.elapsedRealtime();
		UiUtils.hideKeyboard(ContactPersonActivity.this);
		switch (v.getId())
		{
			case R.id.edt_position:
				targetField = positionField;
				// A copy is made so that inserting the clear label at index 0 does not change the
				// pick list held in miscellaneous.
				List<String> items = new ArrayList<>(miscellaneous.getJobTitles());
				items.add(0, getResources().getString(R.string.delete_position));
				showOptionsSheet(items);
				break;
			case R.id.edt_title:
				targetField = titleField;
				List<String> titles = new ArrayList<>((miscellaneous.getTitles()));
				titles.add(0, getResources().getString(R.string.delete_title));
				showOptionsSheet(titles);
				break;
			case R.id.edt_salutation:
				targetField = salutationField;
				final List<String> salutations = new ArrayList<>(miscellaneous.getSalutations());
				salutations.add(0, getResources().getString(R.string.delete_address));
				showOptionsSheet(salutations);
				break;
			case R.id.edt_birth_day:
				final Calendar calendar = Calendar.getInstance();
				// An empty field opens the picker on today's date; otherwise the shown text is
				// parsed back so the current birthday is preselected.
				if (!"".equals(birthDayField.getText().toString()))
				{
					calendar.setTime(UiUtils.parseDate(birthDayField.getText().toString().trim()));
				}
				DatePickerDialog dpd = DatePickerDialog.newInstance(
						ContactPersonActivity.this, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				// Only an explicit day or night mode sets the picker theme; any other night-mode
				// value leaves the picker's default theme.
				switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
					case Configuration.UI_MODE_NIGHT_NO:
						dpd.setThemeDark(false);
						break;
					case Configuration.UI_MODE_NIGHT_YES:
						dpd.setThemeDark(true);
						break;
				}
				dpd.show(getSupportFragmentManager(), "Datepickerdialog");
				break;
			case R.id.btn_save_cperson:
				// Reset before every attempt so a failure from an earlier tap does not block this
				// one.
				valid = true;
				saveContact();
				break;
			case R.id.layout_btn_delete:
				confirmDelete(getString(R.string.delete_contact), getString(R.string.are_you_sure_want_to_delete_the_contact), contactPerson);
				break;
		}
	}

	/**
	 * Locks the orientation before super.onCreate, then inflates the layout and styles the
	 * toolbar. Views are bound before the intent is read, since populateFields and the delete row
	 * need them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		super.onCreate(savedInstanceState);
		UiUtils.applyWindowSettings(this);
		setContentView(R.layout.activity_contact_person);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		/*
		 * Toolbar
		 */

		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView tvToolbarTitle = findViewById(R.id.toolbar_title);
		tvToolbarTitle.setTypeface(Typefaces.typeface3);

		toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
		tvToolbarTitle.setTextColor(getResources().getColor(R.color.old_toolbar_text));
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(null);
		}

		bindViews();
		Intent intent = getIntent();
		if (intent != null)
		{
			this.contactPerson = (ContactPerson) intent.getSerializableExtra("contactData");
			miscellaneous = (Miscellaneous) intent.getSerializableExtra("miscellaneousData");

			// A contact with a last name counts as an existing one to edit. Anything else,
			// including a missing extra, is treated as a new contact and the delete row is hidden.
			if (contactPerson != null && contactPerson.getLastName() != null)
			{
				tvToolbarTitle.setText(getResources().getString(R.string.edit_contact_person));
				populateFields(contactPerson);
			}
			else
			{
				tvToolbarTitle.setText(getResources().getString(R.string.add_contact_person));
				deleteLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The toolbar up arrow closes the screen without setting a result, so nothing typed is
	 * returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setScrollTouchListener()
	{
		// Attaches hideKeyboardOnTouch to the scroll view that wraps the form.
		scrollInterceptor.setOnTouchListener((view, motionEvent) -> hideKeyboardOnTouch(view, motionEvent));
	}
}
