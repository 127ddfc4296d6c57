/*
 * Records a payment against one invoice, with the form prefilled from the launching intent: open
 * amount, today's date, a note naming the invoice, and the last bank account in the list. The
 * menu's done action validates the form. An amount equal to the open amount is posted at once with
 * type payment. A smaller or larger amount first opens a full-screen dialog where the user picks
 * how the difference is booked, and that dialog's submit posts with the chosen type. The amount,
 * date and account fields keep their real values in view tags, which buildPaymentJson reads;
 * onPaymentSuccess and handleError undo the progress and dialog state that posting sets.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.core.App;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.fragment.InvoiceDetailsFragment;
import com.renrarex.online.old.model.AccountBank;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.android.volley.VolleyError;
import app.adapters.BottomSheetAdapter;
import app.callbacks.ObjectActionListener;
import app.core.AppUtils;
import app.network.BackendRequest;
import app.request.InvoiceRequest;
import app.ui.SnackbarHelper;
import constants.AppConstants;
import fonts.Typefaces;
import ui.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPaymentActivity extends InvoizBaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Amount input. Its tag holds the value as a Double (prefill, cleared) or a numeric String
     * (after editing), so every reader goes through String.valueOf and parseDouble.
     */
    private EditText paymentField;
    private EditText notesField;
    private TextInputLayout dateLayout;
    private EditText accountField;
    private TextView paymentToInvoiceLabel;
    private TextInputLayout paymentLayout;
    private TextInputLayout notesLayout;
    private EditText dateField;
    private TextInputLayout accountLayout;
    /**
     * Difference dialog built by showOverpaymentDialog, replaced on each call and closed by its
     * cancel controls or the result handlers.
     */
    private Dialog registerDialog;
    /**
     * Progress view on the main form, shown only for the exact-amount post in validateAndSubmit.
     */
    private CircularProgressView progressView8;

    /**
     * Sent as the type field: payment for an exact amount, otherwise set by one of the three
     * option handlers before the dialog's submit is enabled.
     */
    private String paymentType = "";

    private ScrollView scrollView;

    /**
     * Detached around every programmatic setText on the amount field so it does not react to the
     * formatting written there.
     */
    private AmountInputWatcher amountWatcher;
    private long invoiceId;
    private double openAmount;
    private String invoiceNumber;
    /**
     * Accounts from the intent extra; fillInitialValues needs this non-null and preselects its
     * last entry.
     */
    private ArrayList<AccountBank> accounts;
    /**
     * Set from the account field tag in validateAndSubmit and read by buildPaymentJson, so
     * validation must run before any post.
     */
    AccountBank selectedAccount;

    /**
     * True when the entered amount exceeds the open amount; copied into each option layout tag to
     * choose between the excess and shortfall types.
     */
    private boolean isExcess = false;

    private TextView accountNoteLabel;
    /**
     * Progress view of the current difference dialog, reassigned whenever a new dialog is built.
     */
    private CircularProgressView dialogProgressView;
    /**
     * Submit control of the current dialog, disabled until an option is chosen and again while a
     * post is running.
     */
    private LinearLayout submitLayout;
    /**
     * Kept so onAccountPicked can dismiss the sheet after a choice.
     */
    private BottomSheetDialog accountSheet;
    /**
     * Elapsed-realtime of the last accepted dialog submit; a second tap within 1000 ms is ignored.
     */
    private long lastTapTime = 0;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        // Locks whatever orientation is current before the activity is set up, so rotating the
        // device does not recreate it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        UiUtils.applyWindowStyle(this);
        // activity_main is only a shell; the payment form inflated below is added into its
        // list_container by bindViews.
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbarHeading = findViewById(R.id.toolbar_title);
        toolbarHeading.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        toolbarHeading.setTypeface(Typefaces.typeface3);
        toolbarHeading.setText(getString(R.string.add_payment));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(null);


        // These separator fields are inherited and refreshed again in onResume.
        decimalSeparatorText = AppUtils.getDecimalSeparatorString();
        decimalSeparator = AppUtils.getDecimalSeparatorChar();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; bindViews attaches it to the container after wiring the
        // fields.
        @SuppressLint("ResourceType") View view = inflater.inflate(R.layout.activity_add_payment, null);

        bindViews(view);
        AppUtils.setArrowDownDrawable(accountField);

        // Account field taps go to onClick, which opens the account bottom sheet.
        accountField.setOnClickListener(this);

        hideKeyboardOnTouch();

        Intent intent = getIntent();
        if (intent != null) {

            invoiceId = intent.getLongExtra("invoiceId", 0);
            openAmount = intent.getDoubleExtra("openAmount", 0.0);
            invoiceNumber = intent.getStringExtra("invoiceNumber");
            accounts = (ArrayList<AccountBank>) intent.getSerializableExtra("account");

            // Prefill runs before the watcher is attached, so the formatted open amount written
            // here is never seen by it.
            fillInitialValues();

            attachAmountWatcher();
        }
    }

    /**
     * Looks up every form view from the inflated layout, wires the date click and the amount focus
     * handler, applies fonts, then adds the form to the activity's container.
     */
    private void bindViews(View view) {

        FrameLayout root = findViewById(R.id.list_container);
        scrollView = view.findViewById(R.id.payment_scroll_intercepter);
        progressView8 = view.findViewById(R.id.id_progress_bar);
        paymentToInvoiceLabel = view.findViewById(R.id.txt_payment_to_invoice);
        dateLayout = view.findViewById(R.id.date_text_layout);
        accountField = view.findViewById(R.id.edt_accounts);
        accountNoteLabel = view.findViewById(R.id.account_note_lbl);
        accountLayout = view.findViewById(R.id.account_txt_layout);
        dateField = view.findViewById(R.id.edt_date);
        AppUtils.setCalendarDrawable(dateField);
        dateField.setOnClickListener(this);
        paymentLayout = view.findViewById(R.id.payment_text_layout);

        paymentField = view.findViewById(R.id.edt_payment);
        // While editing the raw number is shown, otherwise the formatted amount; the tag holds the value
        paymentField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {


                // Empty text skips both branches, so clearing the field and leaving keeps the old
                // tag; validateAndSubmit still rejects this because it also checks the text.
                if (!"".equals(paymentField.getText().toString().trim())) {
                    if (hasFocus) {
                        if (paymentField.getTag() != null) {

                            paymentField.removeTextChangedListener(amountWatcher);

                            // A zero value is shown as an empty field so the user starts typing
                            // from blank.
                            if (Double.parseDouble(String.valueOf(paymentField.getTag())) == 0.0) {
                                paymentField.setText("");
                            } else {
                                paymentField.setText(AppUtils.formatNumberForLocale(Double.parseDouble(String.valueOf(paymentField.getTag())), AppUtils.getLocale(AddPaymentActivity.this)));
                            }

                            paymentField.addTextChangedListener(amountWatcher);
                        }
                    } else {
                        // Commas become dots so parseDouble accepts the input, e.g. "12,5" becomes
                        // "12.5", which is stored as the tag and shown through formatAmount.
                        String val = paymentField.getText().toString().replace(",", ".");
                        if (TextUtils.isEmpty(val) || ",".equals(val) || ".".equals(val)) {

                            paymentField.removeTextChangedListener(amountWatcher);
                            paymentField.setText("");
                            // A lone separator or empty input counts as zero.
                            paymentField.setTag(0.00);
                            paymentField.addTextChangedListener(amountWatcher);
                        } else {

                            paymentField.setTag(val);
                            paymentField.removeTextChangedListener(amountWatcher);
                            paymentField.setText(UiUtils.formatAmount(Double.parseDouble(String.valueOf(paymentField.getTag()))));
                            paymentField.addTextChangedListener(amountWatcher);
                        }
                    }
                }
            }
        });
        notesLayout = view.findViewById(R.id.notes_text_layout);
        notesField = view.findViewById(R.id.edt_notes);
        applyTypefaces();

        root.addView(view);

    }

    /**
     * Greys all three option icons so only the one highlighted afterwards stands out.
     */
    private void tintIcons(ImageView img, ImageView img2, ImageView img3) {

        img.setColorFilter(UiUtils.getColor(this, R.color.list_view_bottom_line_grey));
        img2.setColorFilter(UiUtils.getColor(this, R.color.list_view_bottom_line_grey));
        img3.setColorFilter(UiUtils.getColor(this, R.color.list_view_bottom_line_grey));
    }


    /**
     * Resets all three option borders to grey; each background must be a GradientDrawable or the
     * cast fails.
     */
    private void setOptionBorders(LinearLayout layout, LinearLayout layout2, LinearLayout layout3) {
        ((GradientDrawable) layout.getBackground()).setStroke(2, UiUtils.getColor(this, R.color.light_grey_c));
        ((GradientDrawable) layout2.getBackground()).setStroke(2, UiUtils.getColor(this, R.color.light_grey_c));
        ((GradientDrawable) layout3.getBackground()).setStroke(2, UiUtils.getColor(this, R.color.light_grey_c));

    }

    /**
     * Handler for the first option. The tapped layout's tag is isExcess, so it yields credit for
     * an overpayment and partial for a shortfall; it then highlights the first icon and the tapped
     * border and enables submit.
     */
    private void selectPartialOption(LinearLayout layout, LinearLayout layout2, LinearLayout layout3, ImageView img, ImageView img2, ImageView img3, View v1) {

        if ((boolean) layout.getTag()) {
            paymentType = "credit";
        } else {
            paymentType = "partial";
        }
        setOptionBorders(layout, layout2, layout3);
        tintIcons(img, img2, img3);

        img.setColorFilter(UiUtils.getColor(this, R.color.light_blue));
        ((GradientDrawable) layout.getBackground()).setStroke(2, UiUtils.getColor(this, R.color.light_blue));
        ((GradientDrawable) submitLayout.getBackground()).setColor(UiUtils.getColor(this, R.color.light_blue));
        submitLayout.setEnabled(true);

    }

    /**
     * Handler for the second option: surcharge for an overpayment, discount for a shortfall;
     * highlights the second icon.
     */
    private void selectSurchargeOption(LinearLayout layout, LinearLayout layout2, LinearLayout layout3, ImageView img, ImageView img2, ImageView img3, View v1) {

        if ((boolean) layout.getTag()) {
            paymentType = "surcharge";
        } else {
            paymentType = "discount";
        }
        setOptionBorders(layout2, layout, layout3);
        tintIcons(img, img2, img3);

        img2.setColorFilter(UiUtils.getColor(this, R.color.light_blue));
        ((GradientDrawable) layout.getBackground()).setStroke(2, UiUtils.getColor(this, R.color.light_blue));
        ((GradientDrawable) submitLayout.getBackground()).setColor(UiUtils.getColor(this, R.color.light_blue));
        submitLayout.setEnabled(true);

    }

    /**
     * Handler for the third option: pfaCommission when the tag is true, otherwise bankcharge.
     * showOverpaymentDialog hides this layout for an overpayment, so a visible tap gives
     * bankcharge.
     */
    private void selectBankChargeOption(LinearLayout layout, LinearLayout layout2, LinearLayout layout3, ImageView img, ImageView img2, ImageView img3, View v1) {

        if ((boolean) layout.getTag()) {
            paymentType = "pfaCommission";
        } else {
            paymentType = "bankcharge";
        }
        setOptionBorders(layout2, layout3, layout);
        tintIcons(img, img2, img3);

        img3.setColorFilter(UiUtils.getColor(this, R.color.light_blue));
        ((GradientDrawable) layout.getBackground()).setStroke(2, UiUtils.getColor(this, R.color.light_blue));
        ((GradientDrawable) submitLayout.getBackground()).setColor(UiUtils.getColor(this, R.color.light_blue));
        submitLayout.setEnabled(true);

    }

    /**
     * Posts the payment with the type chosen in the dialog. It shows the dialog's progress and
     * disables submit; onPaymentSuccess and handleError hide that progress and re-enable submit.
     */
    private void submitPayment(View view) {
        if (UiUtils.isOnline(this)) {
            // Taps within one second of the last accepted one are dropped to avoid duplicate
            // payments.
            if (SystemClock.elapsedRealtime() - lastTapTime < 1000) {
                return;
            }

            lastTapTime = SystemClock.elapsedRealtime();

            UiUtils.setProgressVisible(true, dialogProgressView, this);
            submitLayout.setEnabled(false);

            JSONObject params = buildPaymentJson();
            InvoiceRequest.postInvoicePayment(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice", String.valueOf(invoiceId), "payment"),
                    "https://app.billing.example/invoice/" + invoiceId, null, this, params, 0);
        } else {
            SnackbarHelper.showMessage(this, R.string.no_internet_connection);
        }
    }

    /**
     * Copies the tapped account into the account field, displaying its shortened name and keeping
     * the whole object in the tag for validateAndSubmit; the sheet closes even if the item is not
     * an AccountBank.
     */
    private void onAccountPicked(List list, AdapterView<?> parent, View view, int position, long id) {
        Object item = list.get(position);
        if (item instanceof AccountBank) {
            AccountBank bank = (AccountBank) item;
            EditText textView = accountField;
            if (bank.getAccountName() != null ) {
                 TextUtils.isEmpty(bank.getAccountName());
            }
            textView.setText(truncateForDisplay(bank.getAccountName()));
            textView.setTag(bank);
        }

        if (accountSheet != null) accountSheet.dismiss();
    }



    /**
     * Requires an account with a non-empty name, then a non-zero amount, and compares it with
     * openAmount to post directly or ask how to book the difference. With an open amount of 100:
     * 100 posts as payment, 80 opens the dialog with a shortfall of 20, and 120 opens it with an
     * excess of 20.
     */
    private void validateAndSubmit() {
        selectedAccount = (AccountBank) accountField.getTag();
        if (selectedAccount != null && selectedAccount.getAccountName() != null && !selectedAccount.getAccountName().equalsIgnoreCase("")) {


            double paymentValue = Double.parseDouble(String.valueOf(paymentField.getTag()));
            // Both the text and the parsed tag are checked, because the tag can keep a stale value
            // after the text is cleared.
            if (!TextUtils.isEmpty(paymentField.getText().toString()) && paymentValue != 0.0) { // check payment value

                // Exact double comparison; both sides come from parsed decimal input or the
                // intent, so equal entries such as 100.0 match.
                if (paymentValue == openAmount) {

                    // The main-form progress view is used here because no dialog is open on this
                    // path.
                    UiUtils.setProgressVisible(true, progressView8, this);
                    paymentType = "payment";
                    JSONObject params = buildPaymentJson();
                    InvoiceRequest.postInvoicePayment(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice", String.valueOf(invoiceId), "payment"),
                            "https://app.billing.example/invoice/" + invoiceId, null, this, params, 0);
                } else if (paymentValue < openAmount) {
                    isExcess = false;
                    double difference = openAmount - paymentValue;

                    showOverpaymentDialog(difference);
                } else {
                    isExcess = true;
                    double difference = paymentValue - openAmount;

                    showOverpaymentDialog(difference);
                }
            } else {
                paymentField.requestFocus();
                UiUtils.showAlert(AddPaymentActivity.this, getResources().getString(R.string.payment_field_not_empty), AppConstants.DEFAULT_TITLE);
            }




        } else {
            SnackbarHelper.showMessage(this, R.string.please_choose_account);
        }
    }

    /**
     * Builds the request body from the field tags and current state. On JSONException the stack
     * trace is printed and the partly filled object is still returned.
     */
    private JSONObject buildPaymentJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A missing or empty tag is sent as amount 0.00; otherwise the parsed value is rounded
            // to two decimals by AppUtils.
            if (paymentField.getTag() != null && !"".equals(paymentField.getTag())) {
                jsonObject.put("amount", AppUtils.roundTwoDecimals(Double.parseDouble(String.valueOf(paymentField.getTag()))));
            } else {
                jsonObject.put("amount", 0.00);
            }
            jsonObject.put("notes", notesField.getText().toString().trim());
            // Without a picked date, today's ISO date is sent.
            jsonObject.put("date", dateField.getTag() != null ? (String) dateField.getTag() : UiUtils.getIsoToday());
            // Needs selectedAccount already set by validateAndSubmit.
            jsonObject.put("bankAccountId", selectedAccount.getId());
            jsonObject.put("type", paymentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Prefills the form: a label and note reading the payment_to_invoice text plus the invoice
     * number, the open amount with the cursor at its end, and today's date with its ISO form kept
     * in the tag.
     */
    private void fillInitialValues() {
        String mText = getResources().getString(R.string.payment_to_invoice) + " " + invoiceNumber;
        paymentToInvoiceLabel.setText(mText);
        paymentField.setText(UiUtils.formatAmount(openAmount));
        paymentField.setSelection(paymentField.getText().length());
        // The tag starts as the Double open amount, so an untouched form submits exactly
        // openAmount and takes the direct payment path.
        paymentField.setTag(openAmount);

        dateField.setText(UiUtils.getDisplayToday());
        dateField.setTag(UiUtils.getIsoToday());

        notesField.setText(mText);

        if (this.accounts.size() > 0) {
            // The last account in the list is the default selection.
            AccountBank defaultAccount = this.accounts.get(this.accounts.size() - 1);
            accountField.setText(defaultAccount.getAccountName());
            accountField.setTag(defaultAccount);
        }
    }

    private void attachAmountWatcher() {
        amountWatcher = new AmountInputWatcher(paymentField);
        paymentField.addTextChangedListener(amountWatcher);
    }

    private void applyTypefaces() {
        paymentToInvoiceLabel.setTypeface(Typefaces.typeface3);
        dateLayout.setTypeface(Typefaces.typeface3);
        accountLayout.setTypeface(Typefaces.typeface3);
        dateField.setTypeface(Typefaces.typeface4);
        paymentLayout.setTypeface(Typefaces.typeface3);
        paymentField.setTypeface(Typefaces.typeface4);
        accountField.setTypeface(Typefaces.typeface4);
        notesLayout.setTypeface(Typefaces.typeface3);
        accountNoteLabel.setTypeface(Typefaces.typeface4);
        notesField.setTypeface(Typefaces.typeface4);
    }


    /**
     * Opens a bottom sheet listing the given items through BottomSheetAdapter; a tap goes to
     * onAccountPicked with the same list, so positions line up.
     */
    private void showAccountSheet(EditText accountInput, List<?> items) {
        accountSheet = new BottomSheetDialog(AddPaymentActivity.this);
        if (accountSheet.getWindow() != null) UiUtils.styleDialog(accountSheet);
        if (accountSheet.getWindow() != null) accountSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        View view = View.inflate(AddPaymentActivity.this, R.layout.bottom_sheet, null);
        ListView listView = view.findViewById(R.id.item_list_view);
        listView.setAdapter(new BottomSheetAdapter(AddPaymentActivity.this, items));
        listView.setOnItemClickListener((parent, view1, position, id) -> onAccountPicked(items, parent, view1, position, id));

        accountSheet.setContentView(view);
        accountSheet.show();
    }

    private void dismissDialog(View v) {
        registerDialog.dismiss();
    }

    /**
     * Builds and shows the dialog for a payment that differs from the open amount, showing the
     * difference and three booking options. Submit stays grey and disabled until an option handler
     * enables it. Each call creates a new dialog and reassigns dialogProgressView and
     * submitLayout, which submitPayment and the result handlers use.
     */
    public void showOverpaymentDialog(double difference) {
        View view = View.inflate(AddPaymentActivity.this, R.layout.dialog_register_payment, null);
        dialogProgressView = view.findViewById(R.id.id_progress_bar);

        LinearLayout cancelLayout = view.findViewById(R.id.layout_cancel);

        ImageView closeImage = view.findViewById(R.id.img_cross);
        closeImage.setImageResource(R.drawable.close);
        TextView dialogTitle = view.findViewById(R.id.txt_dialog_title);
        dialogTitle.setTypeface(Typefaces.typeface3);

        TextView moreAmountLabel = view.findViewById(R.id.txt_more_amount_lbl);
        moreAmountLabel.setTypeface(Typefaces.typeface3);
        TextView moreAmountText = view.findViewById(R.id.txt_more_amount);
        moreAmountText.setTypeface(Typefaces.typeface3);
        moreAmountText.setText(UiUtils.formatAmount(difference));

        TextView chargeTextLabel = view.findViewById(R.id.txt_charge_text_lbl);
        chargeTextLabel.setTypeface(Typefaces.typeface4);

        ImageView piggyImage = view.findViewById(R.id.img_piggidy);

        TextView customerCreditText = view.findViewById(R.id.txt_customer_credit);
        customerCreditText.setTypeface(Typefaces.typeface3);
        TextView partiallyPaidText = view.findViewById(R.id.txt_invoice_partially_paid);
        partiallyPaidText.setTypeface(Typefaces.typeface4);

        ImageView chargeImage = view.findViewById(R.id.img_charge);

        TextView surchargeText = view.findViewById(R.id.txt_treat_surcharge);
        surchargeText.setTypeface(Typefaces.typeface3);
        TextView noFurtherPostText = view.findViewById(R.id.txt_no_further_post);
        noFurtherPostText.setTypeface(Typefaces.typeface4);

        ImageView documentImage = view.findViewById(R.id.img_document);

        TextView unpaidBillsText = view.findViewById(R.id.txt_unpaid_bills);
        unpaidBillsText.setTypeface(Typefaces.typeface3);
        TextView recordedOptionText = view.findViewById(R.id.radical_opt_recorded);
        recordedOptionText.setTypeface(Typefaces.typeface4);

        ImageView img = view.findViewById(R.id.img_check_normal);
        img.setImageResource(R.drawable.check_width);

        TextView recordedOptionText2 = view.findViewById(R.id.txt_recorded_revenue);
        recordedOptionText2.setTypeface(Typefaces.typeface3);

        LinearLayout partialLayout = view.findViewById(R.id.layout_deposit);
        LinearLayout surchargeLayout = view.findViewById(R.id.layout_addition);
        LinearLayout bankChargeLayout = view.findViewById(R.id.layout_commission);

        setOptionBorders(partialLayout, surchargeLayout, bankChargeLayout);

        submitLayout = view.findViewById(R.id.layout_add_recored_rev);
        ((GradientDrawable) submitLayout.getBackground()).setColor(UiUtils.getColor(this, R.color.light_grey_c));
        submitLayout.setEnabled(false);

        // The option handlers cast these tags to boolean to pick the excess or shortfall type, so
        // they must be set before any click.
        partialLayout.setTag(isExcess);
        surchargeLayout.setTag(isExcess);
        bankChargeLayout.setTag(isExcess);

        // Overpayment texts and icons; the third option is hidden and the partially-paid hint is
        // hidden too.
        if (isExcess) {

            piggyImage.setImageResource(R.drawable.piggidy);
            chargeImage.setImageResource(R.drawable.charge);
            documentImage.setImageResource(R.drawable.documents);

            chargeTextLabel.setText(getResources().getString(R.string.pls_choose_excess_amount_txt));
            moreAmountLabel.setText(getResources().getString(R.string.more_amount_of));
            customerCreditText.setText(getResources().getString(R.string.recorded_as_customer_credit));
            surchargeText.setText(getResources().getString(R.string.treat_as_surcharge));
            noFurtherPostText.setText(getResources().getString(R.string.no_further_post));
            unpaidBillsText.setText(getResources().getString(R.string.charge_with_unpaid_bills));
            recordedOptionText.setText(getResources().getString(R.string.radical_opt_recorded));

            partiallyPaidText.setVisibility(View.GONE);
            bankChargeLayout.setVisibility(View.GONE);
        } else {

            piggyImage.setImageResource(R.drawable.money_big);
            chargeImage.setImageResource(R.drawable.percent);
            documentImage.setImageResource(R.drawable.bank);

            chargeTextLabel.setText(getResources().getString(R.string.pls_choose_less_amount_txt));
            moreAmountLabel.setText(getResources().getString(R.string.less_amount_of));
            customerCreditText.setText(getResources().getString(R.string.part_payment));
            surchargeText.setText(getResources().getString(R.string.treat_as_cash_discount));
            noFurtherPostText.setText(getResources().getString(R.string.paid_in_full));
            unpaidBillsText.setText(getResources().getString(R.string.treat_as_bank_fee));
            recordedOptionText.setText(getResources().getString(R.string.paid_in_full));

            partiallyPaidText.setVisibility(View.VISIBLE);
        }

        // Each handler gets its own layout first and the icons in the fixed order piggy, charge,
        // document, so it highlights the tapped border and its own icon by position.
        partialLayout.setOnClickListener((View v1) -> selectPartialOption(partialLayout, surchargeLayout, bankChargeLayout, piggyImage, chargeImage, documentImage, v1));
        surchargeLayout.setOnClickListener((View v1) -> selectSurchargeOption(surchargeLayout, partialLayout, bankChargeLayout, piggyImage, chargeImage, documentImage, v1));
        bankChargeLayout.setOnClickListener((View v1) -> selectBankChargeOption(bankChargeLayout, partialLayout, surchargeLayout, piggyImage, chargeImage, documentImage, v1));
        submitLayout.setOnClickListener((View v1) -> submitPayment(v1));

        // The close icon and the cancel area both just dismiss the dialog, leaving paymentType as
        // last chosen.
        View.OnClickListener mListener = (View v) -> dismissDialog(v);
        closeImage.setOnClickListener(mListener);
        cancelLayout.setOnClickListener(mListener);

        registerDialog = new Dialog(AddPaymentActivity.this, R.style.MaterialDialogSheet);
        if (registerDialog.getWindow() != null) UiUtils.styleDialog(registerDialog);
        if (registerDialog.getWindow() != null) {
            registerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Full-width, full-height window anchored at the bottom, styled like a sheet.
            registerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            registerDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        registerDialog.setContentView(view);

        registerDialog.setCancelable(true);
        registerDialog.show();
    }

    /**
     * Error path for a post: hides both progress views, sends 401 and 423 responses to the login
     * screen, otherwise re-enables and closes an open dialog and shows an alert built from the
     * error.
     */
    public void handleError(VolleyError error) {

        if (dialogProgressView != null) {
            UiUtils.setProgressVisible(false, dialogProgressView, this);
        }
        if (progressView8 != null) {
            UiUtils.setProgressVisible(false, progressView8, this);
        }

        // Redirect on auth errors
        if (error != null && error.networkResponse != null) {
            int status = error.networkResponse.statusCode;
            // On these statuses the method returns right after redirecting, leaving the dialog as
            // it is.
            if (status == 401 ||
                    status == 423) {
                UiUtils.redirectToLogin(this);
                return;
            }
        }

        if (registerDialog != null && registerDialog.isShowing()) {
            submitLayout.setEnabled(true);
            registerDialog.dismiss();
        }

        String errMsg = UiUtils.buildErrorMessage(error, this, 115, null);
        UiUtils.showAlert(AddPaymentActivity.this, errMsg, AppConstants.DEFAULT_TITLE);
    }

    /**
     * Success path: hides both progress views, re-enables and closes any open dialog, tells the
     * invoice details fragment instance (if there is one) to refresh with a null argument, and
     * closes this screen.
     */
    public void onPaymentSuccess(JSONObject response) {

        if (progressView8 != null) {
            UiUtils.setProgressVisible(false, progressView8, this);
        }
        if (dialogProgressView != null) {
            UiUtils.setProgressVisible(false, dialogProgressView, this);
        }
        if (registerDialog != null && registerDialog.isShowing()) {
            submitLayout.setEnabled(true);
            registerDialog.dismiss();
        }

        ObjectActionListener addInvoiceListener = InvoiceDetailsFragment.getInstance();
        if (addInvoiceListener != null) {
            addInvoiceListener.onAction(null);
        }
        finish();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker's month is zero-based, hence the +1; month index 0 becomes 01. Locale.US
        // keeps the digits ASCII for the yyyy-MM-dd tag read by buildPaymentJson.
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        dateField.setText(UiUtils.toDisplayDate(date));
        dateField.setTag(date);
    }

    /**
     * Handles the date and account fields after the base class; the inherited lastOnClickTime
     * drops clicks within one second, and the keyboard is hidden first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Prevent double-clicks/rapid taps
        if (SystemClock.elapsedRealtime() - lastOnClickTime < 1000) {
            return;
        }
        lastOnClickTime = SystemClock.elapsedRealtime();

        UiUtils.hideKeyboard(this);

        int id = v.getId();
        if (id == R.id.edt_date) {
            final Calendar calendar = Calendar.getInstance();
            // The picker opens on today's date rather than the date already in the field.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(AddPaymentActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
            // The dark theme follows the system night mode and is set after show; other mode
            // values leave the picker's default.
            int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (mode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    datePickerDialog.setThemeDark(true);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    datePickerDialog.setThemeDark(false);
                    break;
            }
            // Clearing focus runs the amount field's focus handler, which stores and formats the
            // typed value.
            paymentField.clearFocus();

        } else if (id == R.id.edt_accounts) {
            // The sheet opens only when there is at least one account.
            if (accounts != null && accounts.size() > 0) {
                showAccountSheet(accountField, accounts);
            }
        }
    }

    /**
     * Inflates the done action and tints its icon with the header icon color.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_add_edit, menu);

        menuItem = menu.findItem(R.id.action_done);
        Drawable icon = menuItem.getIcon();
        Drawable wrap = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(wrap, ContextCompat.getColor(this, R.color.header_icon_color));
        menuItem.setIcon(wrap);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes without saving. Done clears focus first so the amount focus handler updates the
     * tag from the typed text before validateAndSubmit reads it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_done) {
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
            paymentField.clearFocus();

            if (UiUtils.isOnline(this)) {
                // The inherited lastClickTime ignores a second done within one second.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return super.onOptionsItemSelected(item);
                }
                lastClickTime = SystemClock.elapsedRealtime();
                validateAndSubmit();
            } else {
                UiUtils.showAlert(AddPaymentActivity.this, getResources().getString(R.string.no_internet_connection), AppConstants.DEFAULT_TITLE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the separators in case the device locale changed while paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        decimalSeparatorText = AppUtils.getDecimalSeparatorString();
        decimalSeparator = AppUtils.getDecimalSeparatorChar();
    }

    /**
     * Makes a touch outside the focused field hide the keyboard and clear focus, which also runs
     * the amount field's formatting on blur.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void hideKeyboardOnTouch() {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (getCurrentFocus() != null && getCurrentFocus().isFocused()) {

                        Rect outRect = new Rect();
                        getCurrentFocus().getGlobalVisibleRect(outRect);
                        // Compares screen coordinates with the focused view's on-screen rectangle;
                        // touches inside it keep focus.
                        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            getCurrentFocus().clearFocus();
                        }
                    }
                }
                // Returning false lets the scroll view still handle the touch normally.
                return false;
            }
        });
    }
}
