/*
 * Drives the screen for creating, copying and editing an invoice, working on the invoice object
 * and form widgets it inherits from BaseAddEditActivity. onCreate picks a mode from the launch
 * intent. showNewMode or showEditMode then fire numbered setup requests whose answers arrive in
 * onVolleySuccess and onNumerationSaved and fill the form. Positions live in the positions list,
 * each drawn as a swipeable row by addPositionRow, and updateTotals turns them into net, tax and
 * gross figures stored as label text and tags. Saving runs local checks, a remote validation,
 * proceedWithSave and sendInvoice, which serializes the invoice with buildInvoiceJson, posts
 * dunning settings and then navigates away. A three-page pay dialog collects bank account and cash
 * discount data into the invoice before the save.
 */
package com.renrarex.online.old;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapters.BottomSheetAdapter;
import com.android.volley.VolleyError;
import app.callbacks.ObjectActionListener;
import app.callbacks.ObjectCallback;
import app.callbacks.PairCallback;
import app.callbacks.ToggleListener;
import app.core.AppUtils;
import app.core.ViewAnimations;
import app.feedback.RatingEvent;
import app.feedback.RatingHelper;
import ui.UiUtils;
import app.log.AppLog;
import app.model2.InvoiceListItem;
import app.navigation3.NavigationHelper;
import app.network.BackendRequest;
import app.prefs.SharedPrefs;
import app.request.DocumentRequests;
import app.tax.VatRate;
import app.tax.VatRepository;
import app.textformat.MaskedTextWatcher;
import app.ui.SnackbarHelper;
import app.util.DialogHelper;
import app.util.JsonWrapper;
import app.util.AppIntents;
import fonts.Typefaces;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.renrarex.online.core.App;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.AccountSetting;
import com.renrarex.online.old.model.CashDiscountSetting;
import com.renrarex.online.old.model.Column;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.InfoSectionCustomField;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.InvoiceDetails;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.LetterElements;
import com.renrarex.online.old.model.OfferInvPositionPost;
import com.renrarex.online.old.model.PayCondition;
import com.renrarex.online.old.model.PayConditionData;
import com.renrarex.online.old.model.RevenueAccounts;
import com.renrarex.online.old.model.TrackedTime;
import com.renrarex.online.old.model.UserAccountData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance takes every callback on this screen: row actions through onSelected and
 * onToggle, contact picks through onPair, radio group changes, touches and date value changes.
 * Request results arrive in onVolleySuccess, onNumerationSaved and onRequestError, each switching
 * on the numeric request id that was passed when the request was sent.
 */
public class InvoiceAddEditActivity extends BaseAddEditActivity implements ObjectCallback, ToggleListener, PairCallback, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, CustomBaseEditText.OnValueChangedListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so an
     * older instance being destroyed cannot clear a newer one; getInstance exposes it to other
     * screens.
     */
    private static InvoiceAddEditActivity instance;
    /**
     * Kept from onCreate so that applyActivityExtras can read the customer and tracked-time extras
     * later, once the asynchronous setup responses have arrived.
     */
    private Intent launchIntent;
    /**
     * Parsed from the save answer in onNumerationSaved case 1. Case 5 reads its id, type and state
     * for navigation, so case 5 relies on case 1 having run first.
     */
    private JsonWrapperObject<Invoice> invoiceResponse;
    private Button invoizPayButton;
    /**
     * The watcher currently attached to discountEdit. onDiscountTypeChanged swaps it between the
     * percent and amount watchers, and formatDecimalField detaches it while rewriting the text so
     * it does not react to its own change.
     */
    private TextWatcher discountWatcher;
    private EditText ibanEdit, streetEdit, accountOwnerEdit, zipCodeEdit, placeEdit;
    private CheckBox acceptTermsCheck;
    private View payDialogView;
    private ViewPager payPager;
    /**
     * Spinner inside the pay dialog. It is shown while the IBAN check runs and hidden by
     * submitPayAccount, by onRequestError, or when a response fails to parse.
     */
    private CircularProgressView progressView5;
    private EditText discountEdit;
    private AccountSetting accountSetting;
    private Dialog payDialog;
    private SwitchView discountSwitch;
    private EditText daysEdit;
    private RadioButton percentRadio, euroRadio;
    /**
     * Last discount values confirmed in savePayDetails. While the discount switch is on,
     * updatePayText reads these two fields instead of the invoice's stored cash discount setting.
     */
    private double discountAmount;
    private int discountDays;
    /**
     * The account picker sheet currently on screen, kept so onSelectionItemClicked can dismiss it
     * after a pick.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Chart of accounts from request 110. The three VAT account pickers do nothing until it is
     * set.
     */
    private RevenueAccounts revenueAccounts;
    /**
     * Working list of positions. It is the single source for the rows, the totals and the
     * serialized positions, and headerTextViews holds one total label per entry in the same order,
     * so both must change together.
     */
    private List<OfferInvPositionPost> positions;
    /**
     * Row whose swipe actions are currently open, or null. It is closed when another row opens,
     * and after an edit, and is handed to the delete confirmation.
     */
    private SwipeLayout openSwipeLayout2;
    /**
     * Taken from InvoiceDetailsActivity.getInstance() in onCreate. In edit mode the saved invoice
     * is pushed to it instead of opening a new screen.
     */
    private ObjectActionListener invoiceDetailsRef;
    /**
     * Customer discount returned with the receiver result in onActivityResult; it is forwarded to
     * the article picker when a position is added.
     */
    private double globalDiscount;
    /**
     * Elapsed-realtime stamp of the last handled click; onClick drops any click arriving within
     * 1000 ms of it.
     */
    private long lastClickTime5 = 0;
    /**
     * True when the launch extras mark a time-tracking start. It keeps refreshInvoiceViews from
     * zeroing the total and makes a finished save close the time-tracking details screen.
     */
    private boolean isTimeTracking;
    /**
     * Whether the deliveryDate info column is active. When false, sendInvoice sends the invoice
     * date as the delivery date.
     */
    private boolean deliveryDateVisible;
    /**
     * Set by onPair. While non-null, the save button skips validateInvoice and the VAT checks.
     */
    private Customer pickedCustomer;
    private ContactPerson pickedContact;
    /**
     * Shared listener for payToggle. Every place that sets the toggle from code detaches it first
     * and reattaches it afterwards, so only a change made by the user reaches onPayToggled and
     * opens the pay dialog.
     */
    SwitchView.SwitchStateListener switchListener = isOn -> onPayToggled(isOn);

    /**
     * Cancels the pay dialog, but only while it is showing. The toggle and payment icons return to
     * what the invoice has stored (on at full opacity, or off at 0.3) without firing
     * switchListener, then the dialog closes. Values typed in the dialog are not written to the
     * invoice.
     */
    private void resetPayDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payToggle.setOnSwitchStateChangeListener(null);
            if (invoice.isUseAdvancedPaymentOptions()) {
                payToggle.setOn(true);
                setPaymentIconsEnabled(true, 1f);

            } else {
                payToggle.setOn(false);
                setPaymentIconsEnabled(false, 0.3f);
            }
            payToggle.setOnSwitchStateChangeListener(switchListener);
            payDialog.dismiss();

        }
    }
    /**
     * Inflates one row for a position and appends it to articleContainer. The row's total label is
     * appended to headerTextViews at the same time, so callers must add rows in the same order as
     * positions. Tapping the row opens the position editor; the swipe panel offers delete and
     * edit.
     */
    private void addPositionRow(OfferInvPositionPost current) {
        View view = View.inflate(this, R.layout.product_list_view_row, null);

        RelativeLayout statusDataPanel = view.findViewById(R.id.statusDataPanel);

        final TextView productName = view.findViewById(R.id.txt_product_name);
        productName.setTypeface(Typefaces.typeface3);

        final TextView productDesc = view.findViewById(R.id.txt_product_desc);
        productDesc.setTypeface(Typefaces.typeface4);

        final TextView txttotal = view.findViewById(R.id.txt_total);
        // Index in headerTextViews equals the index of this position in positions;
        // onCheckedChanged relies on that when it rewrites totals.
        headerTextViews.add(txttotal);
        txttotal.setTypeface(Typefaces.typeface3);

        final SwipeLayout swipeLayout = view.findViewById(R.id.swipeLayout);
        LinearLayout trash_layout = view.findViewById(R.id.trash_layout);
        LinearLayout show_desc_layout = view.findViewById(R.id.show_desc_layout);

        ImageView imgTrash = view.findViewById(R.id.img_trash);
        imgTrash.setImageResource(R.drawable.delete);
        imgTrash.setTag(view);
        trash_layout.setTag(view);
        ImageView imgEdit = view.findViewById(R.id.img_edit);
        imgEdit.setImageResource(R.drawable.edit_black_big);
        //prepare positions layout
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Only a drag to the right reveals bottom_wrapper, and left swiping is switched off just
        // below.
        swipeLayout.addDrag(SwipeLayout.SwipeDirection.Right, swipeLayout.findViewById(R.id.bottom_wrapper));
        swipeLayout.setLeftSwipeEnabled(false);

        // Clears any listeners already on the layout so the one added below is the only swipe
        // listener it has.
        swipeLayout.listeners.clear();

        // The first line joins the formatted amount, the unit and the title with single spaces.
        productName.setText(AppUtils.formatAmountNoSeparator(current.getAmount()) + " " + current.getUnit() + " " + current.getTitle());

        // Net invoices show the position's net total after discount; every other price kind shows
        // the gross one.
        if ("net".equals(invoice.getPriceKind())) {
            txttotal.setText(UiUtils.formatAmount(current.getTotalNetAd()));
        } else {
            txttotal.setText(UiUtils.formatAmount(current.getTotalGrossAd()));
        }
        // A null or empty description hides the line; any other value is trimmed and rendered as
        // HTML.
        if (current.getDescription() == null || TextUtils.isEmpty(current.getDescription())) {
            productDesc.setVisibility(View.GONE);
        } else {
            productDesc.setText(AppUtils.fromHtml(current.getDescription().trim()));
        }

        statusDataPanel.setOnClickListener(view1 -> {
            openPositionDetails(current, view1);
        });

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                // Padding added in onStartOpen is removed once the row is closed again.
                txttotal.setPadding(0, 0, 0, 0);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // When onOpen fires for a different row, close() is called on the row recorded before.
                // openSwipeLayout2 then holds only the latest row.
                if (openSwipeLayout2 != null) {
                    if (layout != openSwipeLayout2) {
                        openSwipeLayout2.close();
                    }
                }
                openSwipeLayout2 = layout;
                // The open row stops taking clicks while its action panel is visible.
                swipeLayout.setClickable(false);
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // The total gets 15 px of right padding as soon as the row starts opening.
                txttotal.setPadding(0, 0, 15, 0);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {
            }
        });

        // Delete and edit are each bound to both the panel and its icon. The trash views carry the
        // row view as their tag, which confirmDeletePosition requires before it asks for
        // confirmation.
        View.OnClickListener deletePosition = view12 -> {
            confirmDeletePosition(current, view12);

        };

        trash_layout.setOnClickListener(deletePosition);
        imgTrash.setOnClickListener(deletePosition);

        View.OnClickListener showDetails = view13 -> {
            editPositionAndClose(current, view13);

        };
        show_desc_layout.setOnClickListener(showDetails);
        imgEdit.setOnClickListener(showDetails);

        // The row appears after all rows added before it, matching its place in positions.
        articleContainer.addView(view);
    }


    /**
     * Opens the receiver picker with the current invoice, only when online. The picked receiver
     * comes back to onActivityResult, which acts on result code 101.
     */
    private void openAddReceiver() {
        if (UiUtils.isOnline(InvoiceAddEditActivity.this)) {
            Intent addArticleIntent = new Intent(this, AddReceiverActivity.class);
            addArticleIntent.putExtra("addReceiverArticle", "addReceiver");
            addArticleIntent.putExtra("intentFrom", "invoiceActivity");
            addArticleIntent.putExtra("dataModel", invoice);
            addArticleIntent.putExtra("refererValue", apiBaseUrl);
            startActivityForResult(addArticleIntent, 101);
        } else {
            SnackbarHelper.showAlert(this, R.string.no_internet_connection);
        }
    }

    /**
     * Styles page one of the pay dialog. Its learn-more link opens the terms screen with a fixed
     * information page and the pay title.
     */
    private void setupPayStep1(View payView) {

        ((TextView) payView.findViewById(R.id.txt_step1_view_heading)).setTypeface(Typefaces.typeface3);
        ((TextView) payView.findViewById(R.id.txt_activate_inv_pay)).setTypeface(Typefaces.typeface3);
        ((TextView) payView.findViewById(R.id.txt_activate_inv_pay_desc)).setTypeface(Typefaces.typeface4);
        ((TextView) payView.findViewById(R.id.txt_cust_pay)).setTypeface(Typefaces.typeface3);
        ((TextView) payView.findViewById(R.id.txt_cust_pay_desc)).setTypeface(Typefaces.typeface4);
        ((TextView) payView.findViewById(R.id.txt_receive_money)).setTypeface(Typefaces.typeface3);
        ((TextView) payView.findViewById(R.id.txt_receive_money_desc)).setTypeface(Typefaces.typeface4);

        TextView invoizPayLink = payView.findViewById(R.id.txt_learn_more);
        invoizPayLink.setTypeface(Typefaces.typeface4);
        invoizPayLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tcIntent = new Intent(InvoiceAddEditActivity.this, AVVActivity.class);
                tcIntent.putExtra("termsCondition", "https://www.invoicing.example/pay/");
                tcIntent.putExtra("tcTitle", getString(R.string.invoiz_pay));
                startActivity(tcIntent);
            }
        });
    }


    /**
     * Edit mode for an invoice that already has a customer. customerEmailDisabled doubles as the
     * edit flag here: it makes loadSetupData skip the new-invoice template, validateInvoice skip
     * the customer check and sendInvoice update by id. The receiver card replaces the add-receiver
     * button.
     */
    private void showEditMode(TextView headerTitle) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("InvoiceAddEditActivity", "invoiceEdit()");
        }
        headerTitle.setText(getString(R.string.edit_invoice));
        customerEmailDisabled = true;
        populateEditForm();
        addReceiverLayout.setVisibility(View.GONE);
        customerSwipeLayout.setVisibility(View.VISIBLE);
        // apiBaseUrl goes along as the referer value with every request and screen launched from
        // here.
        apiBaseUrl = "https://app.billing.example/invoice/edit/" + invoice.getId();
        saveBlockVisibility(true);
        loadSetupData(customerEmailDisabled);
        contentCard.setVisibility(View.VISIBLE);

    }

    /**
     * Builds page two of the pay dialog. The bank and address inputs are kept in fields so that
     * later steps can read them, and fillUserAccountFields pre-fills them from the invoice or from
     * account settings.
     */
    private void setupPayStep2(View payView) {

        ((TextView) payView.findViewById(R.id.txt_view_heading)).setTypeface(Typefaces.typeface3);

        TextInputLayout ibanLayout = payView.findViewById(R.id.iban_txt_layout);
        ibanLayout.setTypeface(Typefaces.typeface3);

        ibanEdit = payView.findViewById(R.id.edt_iban);
        ibanEdit.setOnFocusChangeListener(this);
        // The mask groups the IBAN into space-separated blocks; onPayNextClicked strips those
        // spaces before sending the check request.
        MaskedTextWatcher ibanWatcher = new MaskedTextWatcher("AA99 9999 9999 9999 9999 99", ibanEdit);
        ibanEdit.addTextChangedListener(ibanWatcher);
        ibanEdit.setTypeface(Typefaces.typeface4);

        TextInputLayout streetLayout = payView.findViewById(R.id.street_hno_txt_layout);
        streetLayout.setTypeface(Typefaces.typeface3);

        streetEdit = payView.findViewById(R.id.edt_street_hno);
        streetEdit.setTypeface(Typefaces.typeface4);

        TextInputLayout ownerLayout = payView.findViewById(R.id.account_owner_txt_layout);
        ownerLayout.setTypeface(Typefaces.typeface3);

        accountOwnerEdit = payView.findViewById(R.id.edt_account_owner);
        accountOwnerEdit.setTypeface(Typefaces.typeface4);

        TextInputLayout zipLayout = payView.findViewById(R.id.zipcode_text_layout);
        zipLayout.setTypeface(Typefaces.typeface3);

        zipCodeEdit = payView.findViewById(R.id.edt_zipcode);
        zipCodeEdit.setTypeface(Typefaces.typeface4);

        TextInputLayout placeLayout = payView.findViewById(R.id.place_text_layout);
        placeLayout.setTypeface(Typefaces.typeface3);

        placeEdit = payView.findViewById(R.id.edt_place);
        placeEdit.setTypeface(Typefaces.typeface4);

        acceptTermsCheck = payView.findViewById(R.id.chk_accept_tc);

        TextView tcTextView = payView.findViewById(R.id.txt_tc);
        tcTextView.setTypeface(Typefaces.typeface4);

        ScrollView scroll2 = payView.findViewById(R.id.step2_scroll_interceptor);
        // Touching the scroll area clears focus from all five inputs and hides the keyboard.
        // Returning false leaves the touch to the scroll view.
        scroll2.setOnTouchListener((v, event) -> hidePayDialogKeyboardOnTouch(v, event));

        setupTermsLink(tcTextView);
        // Pre-filling runs after the fields are assigned, since fillUserAccountFields skips its
        // work while placeEdit is still null.
        fillUserAccountFields();
    }

    /**
     * Copies an active cash discount into page three: switch state, amount text and numeric tag,
     * day count, and the radio choice. Any type other than "percentage" selects the amount radio.
     */
    private void applyCashDiscount() {
        discountSwitch.setOn(invoice.getCashDiscountSetting().isActive());
        discountEdit.setEnabled(true);
        discountEdit.setText(UiUtils.formatDecimal(invoice.getCashDiscountSetting().getAmount()));
        discountEdit.setTag(invoice.getCashDiscountSetting().getAmount());
        daysEdit.setText(String.valueOf(invoice.getCashDiscountSetting().getDays()));
        daysEdit.setEnabled(true);
        if ("percentage".equals(invoice.getCashDiscountSetting().getType())) {
            selectPercentDiscount(percentRadio, euroRadio);
        } else {
            selectMonetaryDiscount(percentRadio, euroRadio);
        }
    }

    /**
     * Runs on the thread started by loadInvoiceInBackground and calls the backend synchronously.
     * With invoiceNew it POSTs to the invoice URL with the "/copy" suffix, then calls itself again
     * with the new id and invoiceNew false, a plain GET. A copy therefore ends up in edit mode
     * like any loaded invoice. All view work is posted to the main thread.
     */
    private void invoiceLoadAsync(TextView headerTextView, boolean invoiceNew, String id) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("InvoiceAddEditActivity", String.format("invoiceLoadAsync(%b, %s)", invoiceNew, id));
        }
        String url = "invoice/{{id}}";
        BackendRequest.Response result = new BackendRequest().setUrlParts(url, invoiceNew ? "/copy" : "").setIdText(id).setMethod(invoiceNew ? "POST" : "GET").setJsonBody(new JSONObject()).execute();
        if (result.isNotFailed()) {
            try {
                if (invoiceNew) {
                    JsonWrapper response = new JsonWrapper(JsonWrapper.parseObject(result.asJson()));
                    // The id in the copy response drives the second, plain load.
                    invoiceLoadAsync(headerTextView, false, response.getString("id"));
                } else {
                    JsonWrapperObject<InvoiceDetails> response = AppUtils.parseInvoiceDetails(result.asJson());
                    if (response != null) {
                        invoice = response.getData().getInvoice();
                        letterElements = response.getData().getLetterElements();

                        // Views may only be touched on the main thread, hence the hop before
                        // entering edit mode.
                        AppIntents.runOnMainThread(() -> showEditModeAfterLoad(headerTextView));

                    }
                }
            } catch (Exception e) {
                // A parse failure is only logged; the screen gets no content and no message.
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("InvoiceAddEditActivity", "invoiceLoadAsync()", e);
                }
            }
        } else {
            // A failed request reports its error on the main thread.
            AppIntents.runOnMainThread(() -> handleLoadError(result));
        }
    }

    /**
     * Builds page three, the cash discount page. The discount starts at 3 with tag 3.0. The tag
     * holds the number that later steps read, and the text is only its display. The switch greys
     * and disables the discount inputs when off.
     */
    private void setupPayStep3(View payView) {

        // Refreshes the shared decimal separator fields before the discount watcher is created.
        decimalSeparator = AppUtils.getDecimalSeparatorChar();
        decimalSeparatorText = AppUtils.getDecimalSeparatorString();
        ((TextView) payView.findViewById(R.id.txt_heading_paid_faster)).setTypeface(Typefaces.typeface3);

        discountSwitch = payView.findViewById(R.id.btn_switch);

        ((TextView) payView.findViewById(R.id.txt_offer_discount)).setTypeface(Typefaces.typeface4);

        TextInputLayout discountLayout = payView.findViewById(R.id.discount_text_layout);
        discountLayout.setTypeface(Typefaces.typeface3);

        discountEdit = payView.findViewById(R.id.edt_discount);
        discountEdit.setTypeface(Typefaces.typeface4);
        discountEdit.setText(UiUtils.formatDecimal(3));
        discountEdit.setTag(3d);
        // A percent watcher is attached first; onDiscountTypeChanged replaces it when the amount
        // radio is chosen.
        discountWatcher = new InvoizBaseActivity.DiscountTextWatcher(discountEdit);
        discountEdit.addTextChangedListener(discountWatcher);
        discountEdit.setOnFocusChangeListener(this);

        RadioGroup discountGroup = payView.findViewById(R.id.btn_percent_euro);

        percentRadio = payView.findViewById(R.id.btn_percent);
        percentRadio.setTypeface(Typefaces.typeface3);
        euroRadio = payView.findViewById(R.id.btn_euro);
        euroRadio.setTypeface(Typefaces.typeface3);

        // Radio changes go to onDiscountTypeChanged, which swaps the watcher and may clamp the
        // value.
        discountGroup.setOnCheckedChangeListener((group, checkedId) -> onDiscountTypeChanged(group, checkedId));

        TextView payWithinTitle = payView.findViewById(R.id.txt_paying_within);
        payWithinTitle.setTypeface(Typefaces.typeface4);

        daysEdit = payView.findViewById(R.id.edt_days);
        daysEdit.setTypeface(Typefaces.typeface4);

        TextView days = payView.findViewById(R.id.txt_days);
        days.setTypeface(Typefaces.typeface4);

        LinearLayout discountLayoutView = payView.findViewById(R.id.discount_layout);

        ScrollView scroll3 = payView.findViewById(R.id.step3_scroll_interceptor);
        scroll3.setOnTouchListener((view, event) -> onStep3Touch(view, event));

        // Off greys the discount block to 0.3 alpha and disables both inputs. savePayDetails
        // decides by the switch state, not by whether the inputs are enabled.
        discountSwitch.setOnSwitchStateChangeListener(new SwitchView.SwitchStateListener() {
            @Override
            public void onSwitchStateChanged(boolean isOn) {

                if (isOn) {
                    discountLayoutView.setAlpha(1);
                    payWithinTitle.setAlpha(1);
                    days.setAlpha(1);
                    daysEdit.setAlpha(1);
                    discountEdit.setEnabled(true);
                    daysEdit.setEnabled(true);
                } else {
                    discountLayoutView.setAlpha(0.3f);
                    payWithinTitle.setAlpha(0.3f);
                    days.setAlpha(0.3f);
                    daysEdit.setAlpha(0.3f);
                    discountEdit.setEnabled(false);
                    daysEdit.setEnabled(false);
                }
            }
        });

        // An active stored discount fills the page; otherwise the page starts switched off, and
        // the greyed state is also set directly here.
        if (invoice.getCashDiscountSetting() != null && invoice.getCashDiscountSetting().isActive()) {
            applyCashDiscount();
        } else {
            discountSwitch.setOn(false);
            discountLayoutView.setAlpha(0.3f);
            payWithinTitle.setAlpha(0.3f);
            days.setAlpha(0.3f);
            daysEdit.setAlpha(0.3f);
            discountEdit.setEnabled(false);
            daysEdit.setEnabled(false);
        }

    }

    /**
     * New mode. isLoading true lets the account settings answer (106) set the default price kind.
     * customerEmailDisabled false makes loadSetupData also fetch the new-invoice template (101)
     * and makes validateInvoice require a customer.
     */
    private void showNewMode(TextView headerTextView) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("InvoiceAddEditActivity", "invoiceNew()");
        }
        headerTextView.setText(getString(R.string.new_invoice));
        customerEmailDisabled = false;
        // Read only in onVolleySuccess case 106; edit mode never sets it, so a loaded invoice
        // keeps its own price kind.
        isLoading = true;
        addReceiverLayout.setVisibility(View.VISIBLE);
        customerSwipeLayout.setVisibility(View.GONE);
        apiBaseUrl = "https://app.billing.example/invoice/new";
        saveBlockVisibility(true);
        loadSetupData(customerEmailDisabled);
        contentCard.setVisibility(View.VISIBLE);

    }

    /**
     * Makes only the terms phrase inside the acceptance sentence clickable. spanStart is its first
     * index in the formatted sentence and spanEnd adds its length, e.g. a phrase of 10 characters
     * starting at index 14 spans 14 to 24.
     */
    private void setupTermsLink(TextView termsTextView) {

        final String termsText = getString(R.string.tc);
        String completeText = getString(R.string.accept_tc, termsText);
        final int spanStart = completeText.indexOf(termsText);
        final int spanEnd = spanStart + termsText.length();

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(completeText);
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent tcIntent = new Intent(InvoiceAddEditActivity.this, AVVActivity.class);
                tcIntent.putExtra("termsCondition", "https://www.invoicing.example/agb-datenschutz/");
                tcIntent.putExtra("tcTitle", getString(R.string.terms_and_condition));
                startActivity(tcIntent);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(UiUtils.getColor(InvoiceAddEditActivity.this, R.color.light_blue));
                paint.setTypeface(Typefaces.typeface3);
            }
        }, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsTextView.setText(stringBuilder);
        // Without LinkMovementMethod the span would draw as a link but never receive clicks.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the active flag of the first column named deliveryDate. A null list, or one without
     * such a column, gives false.
     */
    private boolean isDeliveryDateActive() {

        if (invoice.getInfoSectionFields() != null) {
            for (Column column : invoice.getInfoSectionFields()) {
                if (column.getName().equals("deliveryDate")) {
                    return column.isActive();
                }
            }
        }
        return false;
    }

    /**
     * Sets payToggle to the invoice's stored payment flag without firing switchListener. When on,
     * it also refreshes the pay sentence from the stored discount, passing null so updatePayText
     * falls back to the invoice date in that branch.
     */
    private void updatePayToggle() {

        payToggle.setOnSwitchStateChangeListener(null);

        if (invoice.isUseAdvancedPaymentOptions()) {
            payToggle.setOn(true);
            setPaymentIconsEnabled(true, 1f);
            updatePayText(null);
        } else {
            payToggle.setOn(false);
            setPaymentIconsEnabled(false, 0.3f);
        }


        payToggle.setOnSwitchStateChangeListener(switchListener);

    }

    /**
     * Local checks before the remote validation, in this order: an invoice must exist, new
     * invoices need a customer id, auto dunning needs recipients, and at least one position is
     * required. Each failure shows its message and returns false, except the dunning case, which
     * starts a customer fetch instead.
     */
    private boolean validateInvoice() {
        descriptionText.clearFocus();
        closingText.clearFocus();
        remarksEditor.clearFocus();

        if (invoice == null) return false;

        // Edit mode skips this check because the loaded invoice already has its receiver.
        if (invoice.getCustomerId() == null && !customerEmailDisabled) {
            SnackbarHelper.showMessage(this, getString(R.string.you_must_have_customer_addres_on_invoice_account_to_create));
            return false;
        }
        // Java binds && before ||, so the dunning check runs when the pay condition has positive
        // due days, or whenever customerInfoLayout is visible.
        if (invoice.getPayConditionData() != null && invoice.getPayConditionData().getDueDays() > 0 || (customerInfoLayout != null && customerInfoLayout.getVisibility() == View.VISIBLE)) {
            if (invoice.isAutoDunningEnabled() && (invoice.getDunningRecipients() == null || invoice.getDunningRecipients().isEmpty())) {
                // fetchCustomerForInvoice(true) loads the customer if needed and then opens the
                // payment condition dialog; the save stops here.
                fetchCustomerForInvoice(true);
                return false;
            }
        }
        if (positions.isEmpty()) {
            SnackbarHelper.showAlert(this, R.string.you_have_to_at_least_one_position_on_this_invoice_create);
            return false;
        }
        return true;
    }

    /**
     * Builds a new full-screen dialog on each call. The pager creates the three step pages through
     * InvoicePayPagerAdapter, which reassigns the step fields each time. With showError it jumps
     * to page index 2, the discount page, and shows the discount-too-high alert.
     */
    private void showPayDialog(boolean showError) {

        payDialog = new Dialog(this, R.style.MaterialDialogSheet);
        payDialogView = View.inflate(this, R.layout.acc_info_dialog, null);

        LinearLayout cancelView = payDialogView.findViewById(R.id.layout_cancel);

        ImageView cross = payDialogView.findViewById(R.id.img_cross);
        cross.setImageResource(R.drawable.close);

        TextView title = payDialogView.findViewById(R.id.txt_dialog_title);
        title.setTypeface(Typefaces.typeface3);

        progressView5 = payDialogView.findViewById(R.id.id_progress_bar);
        LinearLayout backView = payDialogView.findViewById(R.id.layout_back);
        ImageView backIcon = payDialogView.findViewById(R.id.img_back);
        backIcon.setImageResource(R.drawable.ic_arrow_back);

        // Back is hidden on the first page; onPayNextClicked shows it after any forward press.
        backView.setVisibility(View.INVISIBLE);
        backIcon.setVisibility(View.INVISIBLE);

        payPager = payDialogView.findViewById(R.id.viewpager);
        payPager.setAdapter(new InvoicePayPagerAdapter());

        invoizPayButton = payDialogView.findViewById(R.id.btn_invoiz_pay);
        invoizPayButton.setOnClickListener(v -> onPayNextClicked(backView, backIcon, v));
        invoizPayButton.setTypeface(Typefaces.typeface3);

        View.OnClickListener backClicker = v -> onPayBackClicked(backView, backIcon, v);
        backView.setOnClickListener(backClicker);
        backIcon.setOnClickListener(backClicker);

        View.OnClickListener cancelClicker = v -> onPayCloseClicked(v);
        cross.setOnClickListener(cancelClicker);
        cancelView.setOnClickListener(cancelClicker);

        // The back key resets the toggle and dismisses, instead of simply closing the dialog.
        payDialogView.setOnKeyListener((v, keyCode, event) -> onPayDialogKey(v, keyCode, event));

        payDialog.setContentView(payDialogView);
        payDialog.setCancelable(true);

        if (payDialog.getWindow() != null) {
            UiUtils.setDialogStyle(payDialog);
            payDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            payDialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        payDialog.show();

        if (showError) {
            SnackbarHelper.showAlert(this, R.string.cash_discount_amount_is_too_high);
            payPager.setCurrentItem(2);
        }

    }

    /**
     * Shows a list in a bottom sheet. A tap goes to onSelectionItemClicked, which writes into
     * editText and closes the sheet. param is handed to BottomSheetAdapter unchanged.
     */
    private void showSelectionSheet(EditText editText, List<?> list, int param) {

        bottomSheet = new BottomSheetDialog(this);
        if (bottomSheet.getWindow() != null)
            UiUtils.setDialogStyle(bottomSheet);
        if (bottomSheet.getWindow() != null)
            bottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        View inflate = View.inflate(this, R.layout.bottom_sheet, null);
        ListView listView = inflate.findViewById(R.id.item_list_view);
        listView.setAdapter(new BottomSheetAdapter(this, list, param));
        listView.setOnItemClickListener((parent1, view1, position, id) -> {
            onSelectionItemClicked(list, editText, parent1, view1, position, id);
        });
        bottomSheet.setContentView(inflate);
        bottomSheet.show();
    }

    /**
     * Starts the remote part of the save. The answer arrives as id 4 in onNumerationSaved, which
     * continues with proceedWithSave only when the server reports the data valid.
     */
    private void saveInvoice() {
        UiUtils.showProgress(true, mainProgress, this);
        validateInvoiceRemote();
    }

    /**
     * Writes the four info checkboxes back into the invoice's column list in place. The invoice
     * serialized afterwards in sendInvoice therefore carries the same flags. Both column lists are
     * then posted to the invoice settings as request 108, whose answer is only logged.
     */
    private void saveInfoSectionSettings() {
        try {
            JSONObject data = new JSONObject();
            List<Column> infoSectionFields = invoice.getInfoSectionFields();
            for (int i = 0; i < infoSectionFields.size(); i++) {
                Column model = infoSectionFields.get(i);

                // Columns with any other name keep the flag they had.
                switch (model.getName()) {
                    case "customerNumber":
                        model.setActive(customerNumCheck.isChecked());
                        break;
                    case "deliveryDate":
                        model.setActive(deliveryDateCheck.isChecked());
                        break;
                    case "externalCustomerReference":
                        model.setActive(customerRefCheck.isChecked());
                        break;
                    case "ecommerceOrderReference":
                        model.setActive(orderReferenceCheck.isChecked());
                        break;
                }
            }
            List<InfoSectionCustomField> customFields = invoice.getInfoSectionCustomFields();
            data.put("infoSectionFields", new JSONArray(new Gson().toJson(infoSectionFields)));
            data.put("infoSectionCustomFields", new JSONArray(new Gson().toJson(customFields)));
            // A failure to build the body is only logged; the invoice save itself still goes
            // ahead.
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting", "invoice"), this.apiBaseUrl, 1, data, this, 108, true);
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("InvoiceAddEditActivity", "updateCustomFieldSettings()", exception);
            }
        }

    }

    /**
     * Main-thread error path of invoiceLoadAsync. The spinner stops, 401 and 423 go to the
     * unauthorized handler, and any other status shows the server's error title and message.
     */
    private void handleLoadError(BackendRequest.Response result) {
        UiUtils.showProgress(false, mainProgress, this);
        if (result.getStatusCode() == 401 || result.getStatusCode() == 423) {
            UiUtils.handleUnauthorized(this);
        } else {
            SnackbarHelper.showMessage(this, UiUtils.getErrorMessage(result.getError().getTitle(), result.getError().getMessage(), this, 114, null));
        }
    }

    /**
     * Copies the three custom field rows into the first three list entries by index. Entries after
     * the third stay untouched. A null label or value becomes an empty string, and other text is
     * trimmed.
     */
    private void collectCustomFields() {
        List<InfoSectionCustomField> customFields = invoice.getInfoSectionCustomFields();
        for (int i = 0; i < customFields.size(); i++) {
            InfoSectionCustomField field = customFields.get(i);
            if (i == 0) {
                field.setActive(customField1Check.isChecked());
                field.setLabel(custField1RefEdit.getText() == null ? "" : custField1RefEdit.getText().toString().trim());
                field.setValue(custField1ValueEdit.getText() == null ? "" : custField1ValueEdit.getText().toString().trim());
            } else if (i == 1) {
                field.setActive(customField2Check.isChecked());
                field.setLabel(custField2RefEdit.getText() == null ? "" : custField2RefEdit.getText().toString().trim());
                field.setValue(custField2ValueEdit.getText() == null ? "" : custField2ValueEdit.getText().toString().trim());
            } else if (i == 2) {
                field.setActive(customField3Check.isChecked());
                field.setLabel(custField3RefEdit.getText() == null ? "" : custField3RefEdit.getText().toString().trim());
                field.setValue(custField3ValueEdit.getText() == null ? "" : custField3ValueEdit.getText().toString().trim());
            }
        }
    }

    /**
     * Switching on only opens the dialog; the invoice flag is set later, by savePayDetails.
     * Switching off clears the flag at once and greys the icons.
     */
    private void onPayToggled(boolean isOn) {

        if (payToggle.isOn()) {
            showPayDialog(false);
        } else {
            setPaymentIconsEnabled(false, 0.3f);
            invoice.setUseAdvancedPaymentOptions(false);
        }
    }

    /**
     * firstEdit's tag is either a PayConditionData from the loaded invoice or a PayCondition from
     * the condition list. Either is copied into the invoice, and a PayCondition also sets the
     * condition id. sendInvoice repeats the same step.
     */
    private void applyPayConditionTag() {
        if (firstEdit.getTag() != null) {
            if (firstEdit.getTag() instanceof PayConditionData) {
                PayConditionData conditionData = (PayConditionData) firstEdit.getTag();
                conditionData.setPayConditionText(conditionData.getInvoiceText());
                invoice.setPayConditionData(conditionData);
            } else if (firstEdit.getTag() instanceof PayCondition) {
                PayCondition condition = (PayCondition) firstEdit.getTag();
                invoice.setPayConditionData(AppUtils.toPayConditionData(condition));
                invoice.getPayConditionData().setPayConditionText(condition.getInvoiceText());
                invoice.setPayConditionId(condition.getId());
            }
        }
    }

    /**
     * Runs when the IBAN check answer has stored its result in ibanEdit's tag. It moves to the
     * next page only when the IBAN was valid, all four address inputs are filled and the terms are
     * accepted. The checks run in that order, each failure shows one alert, and the spinner is
     * hidden in every case.
     */
    private void submitPayAccount() {
        // A missing tag counts as invalid, so the check must have answered before this runs.
        boolean validIban = ibanEdit.getTag() != null && (boolean) ibanEdit.getTag();
        String street = streetEdit.getText().toString().trim();
        String accountOwner = accountOwnerEdit.getText().toString().trim();
        String zipCode = zipCodeEdit.getText().toString().trim();
        String place = placeEdit.getText().toString().trim();
        if (validIban) {
            if (!TextUtils.isEmpty(street) && !TextUtils.isEmpty(accountOwner) && !TextUtils.isEmpty(zipCode) && !TextUtils.isEmpty(place)) {

                if (!acceptTermsCheck.isChecked()) {
                    SnackbarHelper.showAlert(this, R.string.please_accept_terms_of_use);
                } else {
                    int currentSelection = payPager.getCurrentItem();
                    // From page 1 this moves to page 2, the discount page. The guard keeps it from
                    // moving past the last page.
                    if (currentSelection <= 1) {
                        payPager.setCurrentItem(currentSelection + 1, true);
                        invoizPayButton.setText(getString(R.string.enable_invoiz_pay));
                    }
                }
            } else {
                SnackbarHelper.showAlert(this, R.string.please_enter_the_account_holder_address);
            }
        } else {
            SnackbarHelper.showAlert(this, R.string.please_enter_valid_iban);
        }
        UiUtils.showProgress(false, progressView5, this);
    }

    /**
     * The three VAT pickers each list the accounts of one code and write the choice into their
     * field. sendInvoice later reads those fields' tags.
     */
    private void onVat0Clicked(View view) {
        if (revenueAccounts != null) {
            showSelectionSheet(referenceEdit, revenueAccounts.getAccounts("VAT0"), 0);
        }
    }

    /**
     * Runs after remote validation. With the pay toggle on, something must remain to be paid. A
     * gross of 0 stops the save. An amount discount equal to the rounded gross stops it, and one
     * above it reopens the dialog on the discount page. Percent discounts are first turned into
     * money: gross 80 at 100 percent gives 80, equal, so it is rejected; at 125 percent it gives
     * 100, above, so the dialog reopens.
     */
    private void proceedWithSave() {
        if (payToggle.isOn()) {
            // Uses the total last computed by updateTotals, falling back to the invoice's stored
            // gross.
            double totalGross = getCurrentTotalGross();
            if (totalGross == 0) {
                UiUtils.showProgress(false, mainProgress, this);
                SnackbarHelper.showMessage(this, getString(R.string.for_invoiz_pay_amount_must_be_atleast_one));
                return;
            } else if (invoice.getCashDiscountSetting() != null && "monetary".equals(invoice.getCashDiscountSetting().getType())) {
                if (invoice.getCashDiscountSetting().getAmount() == AppUtils.roundDecimal(totalGross)) {
                    SnackbarHelper.showAlert(this, R.string.for_invoiz_pay_amount_must_be_atleast_one);
                    UiUtils.showProgress(false, mainProgress, this);
                    return;
                } else if (invoice.getCashDiscountSetting().getAmount() > AppUtils.roundDecimal(totalGross)) {
                    UiUtils.showProgress(false, mainProgress, this);
                    showPayDialog(true);
                    return;
                }
            } else if (invoice.getCashDiscountSetting() != null && "percentage".equals(invoice.getCashDiscountSetting().getType())) {
                // e.g. gross 200 with a 3 percent discount gives 600 / 100 = 6, which is below
                // 200, so the save continues.
                double percentValue = (totalGross * invoice.getCashDiscountSetting().getAmount()) / 100d;
                if (AppUtils.roundDecimal(percentValue) == AppUtils.roundDecimal(totalGross)) {
                    UiUtils.showProgress(false, mainProgress, this);
                    SnackbarHelper.showAlert(this, R.string.for_invoiz_pay_amount_must_be_atleast_one);
                    return;
                } else if (AppUtils.roundDecimal(percentValue) > AppUtils.roundDecimal(totalGross)) {
                    UiUtils.showProgress(false, mainProgress, this);
                    showPayDialog(true);
                    return;
                }
            }
        }
        // Account details (request 108) and the invoice are sent back to back; their answers are
        // handled independently.
        saveAccountDetails();
        sendInvoice();

    }

    private void onVat2Clicked(View view) {
        if (revenueAccounts != null) {
            showSelectionSheet(deliveryEdit, revenueAccounts.getAccounts("VAT2"), 0);
        }
    }

    private void onVat1Clicked(View view) {
        if (revenueAccounts != null) {
            showSelectionSheet(halfVatEdit, revenueAccounts.getAccounts("VAT1"), 0);
        }
    }

    /**
     * Opens the position editor for a tapped row. A null price kind is sent as net.
     */
    private void openPositionDetails(OfferInvPositionPost current, View view1) {
        Intent lineIntent = new Intent(this, AddNewArticleActivity.class);
        lineIntent.putExtra("positionData", current);
        // The editor always gets a price kind here; editPositionAndClose passes the invoice's
        // value as it is.
        lineIntent.putExtra("priceKind", invoice.getPriceKind() == null ? "net" : invoice.getPriceKind());
        lineIntent.putExtra("intentFrom", "invoiceActivity");
        lineIntent.putExtra("isSmallBusiness", deliveryHidden);
        lineIntent.putExtra("refererValue", apiBaseUrl);
        startActivity(lineIntent);
    }

    /**
     * The tag set in addPositionRow points to the row view. showDeleteConfirmation receives it
     * together with the list, the position and the open row.
     */
    private void confirmDeletePosition(OfferInvPositionPost current, View view12) {
        if (view12.getTag() != null && view12.getTag() instanceof View) {
            showDeleteConfirmation((View) view12.getTag(), positions, current, openSwipeLayout2, InvoiceAddEditActivity.this);
        }
    }

    /**
     * Same launch as openPositionDetails, followed by closing the open swipe row.
     */
    private void editPositionAndClose(OfferInvPositionPost current, View view13) {
        Intent editIntent = new Intent(this, AddNewArticleActivity.class);
        editIntent.putExtra("positionData", current);
        editIntent.putExtra("priceKind", invoice.getPriceKind());
        editIntent.putExtra("intentFrom", "invoiceActivity");
        editIntent.putExtra("isSmallBusiness", deliveryHidden);
        editIntent.putExtra("refererValue", apiBaseUrl);
        startActivity(editIntent);
        openSwipeLayout2.close();
    }

    /**
     * Touch handler for page two; returning false keeps the touch flowing to the scroll view.
     */
    private boolean hidePayDialogKeyboardOnTouch(View view, MotionEvent event) {

        ibanEdit.clearFocus();
        streetEdit.clearFocus();
        accountOwnerEdit.clearFocus();
        zipCodeEdit.clearFocus();
        placeEdit.clearFocus();
        UiUtils.hideKeyboard(this, payDialogView);
        return false;
    }

    /**
     * Switching to percent clamps a tag above 100 to 100, e.g. an amount of 150 becomes 100
     * percent; switching to amount keeps the value. The old watcher is removed before the text
     * changes so it does not react to the rewrite, and a new watcher of the matching kind replaces
     * it.
     */
    private void onDiscountTypeChanged(RadioGroup group, int checkedId) {
        discountEdit.clearFocus();
        if (checkedId == R.id.btn_percent) {
            discountEdit.removeTextChangedListener(discountWatcher);
            if (Double.parseDouble(discountEdit.getTag().toString()) > 100) {
                discountEdit.setText(UiUtils.formatDecimal(100));
                // The tag becomes an Integer here. Readers parse tag.toString(), so Integer,
                // Double and String tags all work.
                discountEdit.setTag(100);
            }
            discountWatcher = new InvoizBaseActivity.DiscountTextWatcher(discountEdit);
            discountEdit.addTextChangedListener(discountWatcher);
            selectPercentDiscount(percentRadio, euroRadio);

        } else {
            discountEdit.removeTextChangedListener(discountWatcher);
            discountWatcher = new InvoizBaseActivity.AmountTextWatcher(discountEdit);
            discountEdit.addTextChangedListener(discountWatcher);
            selectMonetaryDiscount(percentRadio, euroRadio);
        }
    }

    /**
     * Touch handler for page three: clears focus from both inputs and hides the keyboard, without
     * consuming the touch.
     */
    private boolean onStep3Touch(View v, MotionEvent event) {
        discountEdit.clearFocus();
        daysEdit.clearFocus();
        UiUtils.hideKeyboard(this, payDialogView);
        return false;
    }

    /**
     * Forward button per page. Page 0 only advances. Page 1 sends the IBAN check (request 104),
     * and the advance happens later in submitPayAccount. Page 2 saves through savePayDetails. The
     * back control is shown after any press.
     */
    private void onPayNextClicked(LinearLayout backView, ImageView backIcon, View v) {

        int currentSelection = payPager.getCurrentItem();

        if (currentSelection == 0) {
            invoizPayButton.setText(getString(R.string.continue_txt));
            payPager.setCurrentItem(currentSelection + 1, true);
        } else if (currentSelection == 1) {
            String iban = ibanEdit.getText().toString().trim();
            if (TextUtils.isEmpty(iban)) {
                SnackbarHelper.showAlert(this, R.string.please_enter_valid_iban);
            } else {
                // The mask's spaces are removed so the IBAN goes into the URL path as one piece.
                iban = iban.replace(" ", "");
                UiUtils.showProgress(true, progressView5, this);
                DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "banking", "check", "iban", iban), apiBaseUrl, this, 104, 1);
            }
        } else if (currentSelection == 2) {
            discountEdit.clearFocus();
            daysEdit.clearFocus();
            savePayDetails();
        }
        backView.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Going back sets the button label that belongs to the target page, and hides the back control
     * when page 0 is reached.
     */
    private void onPayBackClicked(LinearLayout backView, ImageView backIcon, View v) {
        UiUtils.hideKeyboard(this, payDialogView);
        int currentSelection = payPager.getCurrentItem();
        if (currentSelection == 1) {
            invoizPayButton.setText(getString(R.string.enable_invoiz_pay));
            backView.setVisibility(View.INVISIBLE);
            backIcon.setVisibility(View.INVISIBLE);
        } else if (currentSelection == 2) {
            invoizPayButton.setText(getString(R.string.continue_txt));
        }
        if (currentSelection >= 0) {
            payPager.setCurrentItem(currentSelection - 1, true);
        }

    }

    /**
     * Closing the dialog goes through the same reset as the back key, so the toggle returns to the
     * stored state.
     */
    private void onPayCloseClicked(View v) {
        resetPayDialog();
        payDialog.dismiss();
    }

    /**
     * Accounts show as "(number) description", e.g. "(8400) Revenue", and are stored as the
     * field's tag, which sendInvoice reads. For string lists, position 0 clears the text when the
     * field already has a tag; any other pick copies the string.
     */
    private void onSelectionItemClicked(List list, EditText editText, AdapterView<?> parent1, View view1, int position, long id) {
        Object item = list.get(position);
        if (item instanceof RevenueAccounts.Account) {
            RevenueAccounts.Account account = (RevenueAccounts.Account) item;
            editText.setText(String.format("(%s) %s", account.getAccountNo(), account.getDescription()));
            editText.setTag(account);
        } else if (item instanceof String) {
            // Position 0 of a string list acts as a reset once a value has been chosen.
            if (editText.getTag() != null && position == 0) {
                editText.setText("");
            } else {
                editText.setText((String) item);
            }
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }

    /**
     * Stores the payment conditions and retries applyActivityExtras, which needs both these and
     * the invoice. In new mode, whichever of requests 101 and 111 finishes second finds both set.
     * In edit mode the invoice is already present, so this call applies the extras.
     */
    private void onPayConditionsLoaded(JSONObject response) {
        payConditions = UiUtils.parseResponse(response).getData();
        applyActivityExtras();
    }


    /**
     * Styles the pair as amount selected: the amount radio is checked and drawn filled, and the
     * percent radio is drawn outlined.
     */
    private void selectMonetaryDiscount(RadioButton percentRadio, RadioButton euroRadio) {
        euroRadio.setChecked(true);
        euroRadio.setTextColor(UiUtils.getColor(this, R.color.white));
        euroRadio.setBackgroundResource(R.drawable.radio_blue_box_right_corner);
        percentRadio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        percentRadio.setBackgroundResource(R.drawable.radio_white_box_left_corner);
    }

    /**
     * Mirror of selectMonetaryDiscount with the percent radio selected.
     */
    private void selectPercentDiscount(RadioButton percentRadio, RadioButton euroRadio) {
        percentRadio.setChecked(true);
        percentRadio.setTextColor(UiUtils.getColor(this, R.color.white));
        percentRadio.setBackgroundResource(R.drawable.radio_blue_box_left_corner);
        euroRadio.setTextColor(UiUtils.getColor(this, R.color.light_blue));
        euroRadio.setBackgroundResource(R.drawable.radio_white_box_right_corner);
    }

    /**
     * Loads the customer once (request 3) when the invoice has a customer id and none is cached;
     * firstEdit stays disabled until that answer arrives. Otherwise it refreshes contacts and
     * opens the condition dialog straight away. configure is sent as the request flag in the first
     * case and passed on directly in the second.
     */
    private void fetchCustomerForInvoice(boolean configure) {
        if (invoice.getCustomerId() != null && selectedCustomer == null) {
            firstEdit.setEnabled(false);
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "customer", invoice.getCustomerId()), this.apiBaseUrl, 0, null, this, 3, configure);
        } else {
            refreshContacts();
            applyPayCondition(configure);
        }
        UiUtils.hideKeyboard(InvoiceAddEditActivity.this);
    }

    /**
     * Finds the invoice's condition with indexOf and a PayCondition built from that id, so a match
     * depends on PayCondition.equals. When nothing matches, the dialog opens without a preselected
     * condition.
     */
    private void applyPayCondition(boolean flag) {
        int position = payConditions.indexOf(new PayCondition(invoice.getPayConditionId()));
        if (position != -1) {
            showPayConditionDialog(payConditions.get(position), flag);
        } else {
            showPayConditionDialog(null, flag);
        }
    }

    /**
     * Final assembly before the save request. Form state goes into the invoice in this order:
     * custom fields, info columns (also posted as settings), net total, dates, payment condition,
     * texts, revenue accounts, notes, VAT sums and payment flags. It is then serialized with
     * buildInvoiceJson. Edit mode updates the invoice by id and new mode creates one; both answer
     * as id 1.
     */
    private void sendInvoice() {

        collectCustomFields();
        saveInfoSectionSettings();
        // The net total comes from the tag written by updateTotals, rounded to two decimals.
        if (totalNetText.getTag() != null) {
            invoice.setTotalNet(AppUtils.roundTwoDecimals((Double) totalNetText.getTag()));
        }

        invoice.setDate(dateEdit.getValueAsString());
        // A hidden delivery date is not kept; the invoice date is sent in its place.
        if (deliveryDateVisible) {
            invoice.setDeliveryDate(deliveryDateEdit.getValueAsString());
        } else {
            invoice.setDeliveryDate(dateEdit.getValueAsString());
        }

        if (firstEdit.getTag() != null) {
            if (firstEdit.getTag() instanceof PayConditionData) {
                PayConditionData conditionData = (PayConditionData) firstEdit.getTag();
                conditionData.setPayConditionText(conditionData.getInvoiceText());
                invoice.setPayConditionData(conditionData);
            } else if (firstEdit.getTag() instanceof PayCondition) {
                PayCondition condition = (PayCondition) firstEdit.getTag();
                invoice.setPayConditionData(AppUtils.toPayConditionData(condition));
                invoice.getPayConditionData().setPayConditionText(condition.getInvoiceText());
                invoice.setPayConditionId(condition.getId());
            }
        }

        if (invoice.getTexts() != null) {
            // Trailing line breaks are stripped from the HTML, e.g. "Thanks<br><br/> " becomes
            // "Thanks"; breaks inside the text stay.
            invoice.getTexts().setIntroduction(descriptionText.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
            invoice.getTexts().setConclusion(closingText.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());
        }

        // Picker-to-code mapping: referenceEdit holds the VAT0 account, deliveryEdit VAT2 and
        // halfVatEdit VAT1. This matches onVat0Clicked, onVat2Clicked and onVat1Clicked.
        RevenueAccounts.Accounts accounts = new RevenueAccounts.Accounts();
        if (referenceEdit.getTag() != null) {
            RevenueAccounts.Account account = (RevenueAccounts.Account) referenceEdit.getTag();
            accounts.setVat0(account);
        }

        if (deliveryEdit.getTag() != null) {
            RevenueAccounts.Account account = (RevenueAccounts.Account) deliveryEdit.getTag();
            accounts.setVat2(account);
        }

        if (halfVatEdit.getTag() != null) {
            RevenueAccounts.Account account = (RevenueAccounts.Account) halfVatEdit.getTag();
            accounts.setVat1(account);
        }
        // The additional accounts are always sent empty, whatever the invoice held before.
        accounts.setAdditionalVat0(null);
        accounts.setAdditionalVat1(null);
        accounts.setAdditionalVat2(null);

        invoice.setRevenueAccounts(accounts);

        // Notes get the same trailing-break trimming as the introduction and conclusion.
        invoice.setNotes(remarksEditor.toHtml().replaceAll("(\\s*<[Bb][Rr]\\s*/?>)+\\s*$", "").trim());

        Map<String, Double> vat = new HashMap<>();

        // Key "7" takes the VAT2 sum (vat2ValueText) and key "19" the VAT1 sum
        // (vat1ValueText), each rounded to two decimals. A tag that is not a Double sends 0.
        if (vat2ValueText.getTag() instanceof Double) {
            vat.put("7", AppUtils.roundTwoDecimals(((Double) vat2ValueText.getTag())));
        } else {
            vat.put("7", 0d);
        }
        if (vat1ValueText.getTag() instanceof Double) {
            vat.put("19", AppUtils.roundTwoDecimals(((Double) vat1ValueText.getTag())));
        } else {
            vat.put("19", 0d);
        }

        invoice.setVat(vat);
        // With pay on, the user agreement counts as accepted. When the dialog never stored account
        // data, it is copied from account settings.
        if (payToggle.isOn()) {
            invoice.setAcceptUserAgreement(true);
            invoice.setUseAdvancedPaymentOptions(true);
            if (invoice.getUserAccountData() == null) {
                copyUserAccountData();
            }

        } else {
            invoice.setAcceptUserAgreement(false);
            invoice.setUseAdvancedPaymentOptions(false);
        }

        // The save goes on with whatever buildInvoiceJson returns, including a partial object
        // after a JSON error.
        JSONObject postData = buildInvoiceJson(this.invoice);
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("InvoiceAddEditActivity", String.format("prepareInvoiceDataModel() -> %s", postData));
        }
        // Edit mode sends to the invoice's own id; new mode sends to the collection. The last
        // argument is true in both.
        if (customerEmailDisabled) {
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice", String.valueOf(this.invoice.getId())), this.apiBaseUrl, 2, postData, this, 1, true);
        } else {
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice"), this.apiBaseUrl, 1, postData, this, 1, true);
        }
    }

    /**
     * Posts the invoice's account data back to the account settings as request 108, together with
     * the toggle state as "enabled" or "hidden". Nothing is sent when the invoice has no account
     * data.
     */
    private void saveAccountDetails() {
        try {
            UserAccountData accountData = invoice.getUserAccountData();
            if (accountData != null) {
                JSONObject postData = new JSONObject();

                JSONObject companyAddress = new JSONObject();
                companyAddress.put("companyName", accountData.getCompanyName());
                companyAddress.put("firstName", accountData.getFirstName());
                companyAddress.put("lastName", accountData.getLastName());
                companyAddress.put("street", accountData.getStreet());
                companyAddress.put("city", accountData.getCity());
                companyAddress.put("zipCode", accountData.getZipCode());

                postData.put("companyAddress", companyAddress);
                postData.put("bankAccountHolder", accountData.getBankAccountHolder());
                postData.put("bankAccountIban", accountData.getBankAccountIban());
                postData.put("invoizPayState", payToggle.isOn() ? "enabled" : "hidden");

                DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/account"), this.apiBaseUrl, 1, postData, this, 108, true);

            }

        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("InvoiceAddEditActivity", "saveAccountDetails()", exception);
            }
        }

    }

    /**
     * Tells both the all-invoices and the draft lists to refresh for this invoice id.
     */
    private void broadcastInvoiceRefresh() {
        Intent broadcastIntent = new Intent("refreshInvoiceAllList");
        broadcastIntent.putExtra("invoiceId", invoice.getId());
        sendBroadcast(broadcastIntent);

        Intent broadcastIntent1 = new Intent("refreshInvoiceDraftList");
        broadcastIntent1.putExtra("invoiceId", invoice.getId());
        sendBroadcast(broadcastIntent1);
    }

    private void fillUserAccountFields() {

        // Runs only once page two exists. It prefers the invoice's own account data, else the
        // account settings loaded by request 106. Null or empty values become empty text.
        if (placeEdit != null) {
            String iban, street, accountHolder, zipCode, place;

            UserAccountData accountData = invoice.getUserAccountData();

            if (accountData != null) {
                iban = accountData.getBankAccountIban();
                street = accountData.getStreet();
                accountHolder = accountData.getBankAccountHolder();
                zipCode = accountData.getZipCode();
                place = accountData.getCity();
            } else {
                //Load from settings
                iban = accountSetting.getBankAccountIban();
                street = accountSetting.getCompanyAddress().getStreet();
                accountHolder = accountSetting.getBankAccountHolder();
                zipCode = accountSetting.getCompanyAddress().getZipCode();
                place = accountSetting.getCompanyAddress().getCity();
            }
            ibanEdit.setText(iban == null || TextUtils.isEmpty(iban) ? "" : iban);
            streetEdit.setText(street == null || TextUtils.isEmpty(street) ? "" : street);
            accountOwnerEdit.setText(accountHolder == null || TextUtils.isEmpty(accountHolder) ? "" : accountHolder);
            zipCodeEdit.setText(zipCode == null || TextUtils.isEmpty(zipCode) ? "" : zipCode);
            placeEdit.setText(place == null || TextUtils.isEmpty(place) ? "" : place);
        }
    }

    /**
     * Swaps each payment icon between its normal and its disabled image, and fades the footer
     * label and pay sentence to alpha.
     */
    private void setPaymentIconsEnabled(boolean enable, float alpha) {
        if (enable) {
            visaImage.setImageResource(R.mipmap.visa);
            mastercardImage.setImageResource(R.mipmap.mastercard);
            amexImage.setImageResource(R.mipmap.amex);
            sofortImage.setImageResource(R.mipmap.sofort);
            giropayImage.setImageResource(R.mipmap.giropay);
        } else {
            visaImage.setImageResource(R.mipmap.visa_disable);
            mastercardImage.setImageResource(R.mipmap.mastercard_disable);
            amexImage.setImageResource(R.mipmap.amex_disable);
            sofortImage.setImageResource(R.mipmap.sofort_disable);
            giropayImage.setImageResource(R.mipmap.giropay_disable);
        }
        footerLabel.setAlpha(alpha);
        payConditionText.setAlpha(alpha);
    }

    /**
     * Acts only when there are exactly three custom fields. Label and value are shown for inactive
     * fields too; only the checkbox differs. The collapsible section opens when any custom field
     * or either reference checkbox is active, and collapseLabel's tag records whether it is open.
     */
    private void updateCustomFieldViews() {
        List<InfoSectionCustomField> customFields = invoice.getInfoSectionCustomFields();
        if (customFields.size() == 3) {
            InfoSectionCustomField field1 = customFields.get(0);
            if (field1.isActive()) {
                customField1Check.setChecked(true);
                custField1RefEdit.setText(field1.getLabel());
                custField1ValueEdit.setText(field1.getValue());
            } else {
                customField1Check.setChecked(false);
                custField1RefEdit.setText(field1.getLabel());
                custField1ValueEdit.setText(field1.getValue());
            }
            InfoSectionCustomField field2 = customFields.get(1);
            if (field2.isActive()) {
                customField2Check.setChecked(true);
                custField2RefEdit.setText(field2.getLabel());
                custField2ValueEdit.setText(field2.getValue());
            } else {
                customField2Check.setChecked(false);
                custField2RefEdit.setText(field2.getLabel());
                custField2ValueEdit.setText(field2.getValue());
            }
            InfoSectionCustomField field3 = customFields.get(2);
            if (field3.isActive()) {
                customField3Check.setChecked(true);
                custField3RefEdit.setText(field3.getLabel());
                custField3ValueEdit.setText(field3.getValue());
            } else {
                customField3Check.setChecked(false);
                custField3RefEdit.setText(field3.getLabel());
                custField3ValueEdit.setText(field3.getValue());
            }
            if (field1.isActive() || field2.isActive() || field3.isActive() || customerRefCheck.isChecked() || orderReferenceCheck.isChecked()) {
                ViewAnimations.expand(collapsibleLayout);
                collapseLabel.setTag(true);
                collapseLabel.setText(getString(R.string.show_less));
            } else {
                ViewAnimations.collapse(collapsibleLayout);
                collapseLabel.setTag(false);
                collapseLabel.setText(getString(R.string.show_more));
            }

        }
    }

    /**
     * Shows the receiver card for the invoice's customer: address, number, name lines and payment
     * condition. Dunning recipients are cleared here and refilled from the customer's email when
     * request 6 answers.
     */
    private void fillCustomerDetails() {
        addReceiverLayout.setVisibility(View.GONE);
        customerSwipeLayout.setVisibility(View.VISIBLE);
        customerSwipeLayout.clearAnimation();
        customerSwipeLayout.close();

        StringBuilder addressString = new StringBuilder();
        // Address order is street and newline, zip and space, city and newline, then country. With
        // a zip but no city a newline still follows the zip. The final trim removes any leftover
        // space or trailing newline.
        addressString.append(invoice.getCustomerData().getStreet() == null || TextUtils.isEmpty(invoice.getCustomerData().getStreet()) ? "" : invoice.getCustomerData().getStreet() + "\n");
        addressString.append(invoice.getCustomerData().getZipCode() == null || TextUtils.isEmpty(invoice.getCustomerData().getZipCode()) ? "" : (invoice.getCustomerData().getZipCode() + " "));
        addressString.append(invoice.getCustomerData().getCity() == null || TextUtils.isEmpty(invoice.getCustomerData().getCity()) ? (invoice.getCustomerData().getZipCode() == null || TextUtils.isEmpty(invoice.getCustomerData().getZipCode()) ? "" : "\n") : invoice.getCustomerData().getCity() + "\n");
        addressString.append(invoice.getCustomerData().getCountry() == null ? "" : invoice.getCustomerData().getCountry());
        if (addressString.length() > 0) {
            receiverAddressText.setVisibility(View.VISIBLE);
            receiverAddressText.setText(addressString.toString().trim());
        } else {
            receiverAddressText.setVisibility(View.GONE);
        }
        customerNumEdit.setText(String.valueOf(invoice.getCustomerData().getNumber()));

        // Clearing happens before the fetch, so the list holds only the new customer's email
        // afterwards.
        if (invoice.getDunningRecipients() != null) {
            invoice.getDunningRecipients().clear();
        }
        if (invoice.getCustomerId() != null) {
            DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "customer", invoice.getCustomerId()), this.apiBaseUrl, 0, null, this, 6, false);
        }

        // Shows the invoice's condition, or the first one in the list when its id is not found.
        // Nothing changes when the invoice has no condition id.
        if (invoice.getPayConditionId() != null && payConditions != null) {
            int index = payConditions.indexOf(new PayCondition(invoice.getPayConditionId()));
            if (index >= 0) {
                PayCondition condition = payConditions.get(index);
                firstEdit.setText(truncateForDisplay(condition.getInvoiceText() == null || TextUtils.isEmpty(condition.getInvoiceText()) ? condition.getName() : condition.getInvoiceText()));
                firstEdit.setTag(condition);
            } else {
                if (payConditions.size() > 0) {
                    PayCondition condition = payConditions.get(0);
                    firstEdit.setText(truncateForDisplay(condition.getInvoiceText() == null || TextUtils.isEmpty(condition.getInvoiceText()) ? condition.getName() : condition.getInvoiceText()));
                    firstEdit.setTag(condition);
                }
            }
        }
        // Companies show name, affix and contact person. Any other kind shows the name plus
        // salutation and title, and hides the company lines.
        if ("company".equals(invoice.getCustomerData().getKind())) {
            privateSalutationTitle.setVisibility(View.GONE);
            receiverNameText.setText(invoice.getCustomerData().getCompanyName());
            if (invoice.getCustomerData().getCompanyNameAffix() != null && !TextUtils.isEmpty(invoice.getCustomerData().getCompanyNameAffix())) {
                companyAdditionalNameText.setText(invoice.getCustomerData().getCompanyNameAffix());
                companyAdditionalNameText.setVisibility(View.VISIBLE);
            } else {
                companyAdditionalNameText.setVisibility(View.GONE);
            }
            if (invoice.getCustomerData().getContact() != null) {
                StringBuilder contactName = new StringBuilder();
                contactName.append(invoice.getCustomerData().getContact().getSalutation() != null && !TextUtils.isEmpty(invoice.getCustomerData().getContact().getSalutation()) ? invoice.getCustomerData().getContact().getSalutation() + " " : "");
                contactName.append(invoice.getCustomerData().getContact().getTitle() != null && !TextUtils.isEmpty(invoice.getCustomerData().getContact().getTitle()) ? invoice.getCustomerData().getContact().getTitle() + " " : "");
                contactName.append(invoice.getCustomerData().getContact().getFirstName() != null && !TextUtils.isEmpty(invoice.getCustomerData().getContact().getFirstName()) ? invoice.getCustomerData().getContact().getFirstName() + " " : "");
                contactName.append(invoice.getCustomerData().getContact().getLastName() == null ? "" : invoice.getCustomerData().getContact().getLastName());
                if (contactName.length() > 0) {
                    contactPersonText.setText(contactName.toString().trim());
                    contactPersonText.setVisibility(View.VISIBLE);
                } else {
                    contactPersonText.setVisibility(View.GONE);
                }
            } else {
                contactPersonText.setVisibility(View.GONE);
            }
        } else {
            receiverNameText.setText(invoice.getCustomerData().getName());
            StringBuilder fullName = new StringBuilder();
            fullName.append(invoice.getCustomerData().getSalutation() != null && !TextUtils.isEmpty(invoice.getCustomerData().getSalutation()) ? invoice.getCustomerData().getSalutation() + " " : "");
            fullName.append(invoice.getCustomerData().getTitle() == null || TextUtils.isEmpty(invoice.getCustomerData().getTitle()) ? "" : invoice.getCustomerData().getTitle());
            if (fullName.length() > 0) {
                privateSalutationTitle.setText(fullName.toString().trim());
                privateSalutationTitle.setVisibility(View.VISIBLE);
            } else {
                privateSalutationTitle.setVisibility(View.GONE);
            }
            companyAdditionalNameText.setVisibility(View.GONE);
            contactPersonText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form from a loaded invoice. Unlike fillCustomerDetails, it does not trim the name
     * and address strings, and it takes the condition from the invoice's own data instead of the
     * loaded list. Positions get fresh uuids and rows, followed by one updateTotals call.
     */
    private void populateEditForm() {
        // Applies the small-business flag first so rows and totals are drawn with the matching
        // layout.
        applyDeliveryFlag(invoice.isSmallBusiness());
        if ("company".equals(invoice.getCustomerData().getKind())) {
            privateSalutationTitle.setVisibility(View.GONE);
            receiverNameText.setText(invoice.getCustomerData().getCompanyName());
            if (invoice.getCustomerData().getCompanyNameAffix() != null && !TextUtils.isEmpty(invoice.getCustomerData().getCompanyNameAffix())) {
                companyAdditionalNameText.setText(invoice.getCustomerData().getCompanyNameAffix());
                companyAdditionalNameText.setVisibility(View.VISIBLE);
            } else {
                companyAdditionalNameText.setVisibility(View.GONE);
            }
            if (invoice.getCustomerData().getContact() != null) {
                String contactName = "";
                contactName += invoice.getCustomerData().getContact().getSalutation() != null && !TextUtils.isEmpty(invoice.getCustomerData().getContact().getSalutation()) ? invoice.getCustomerData().getContact().getSalutation() + " " : "";
                contactName += invoice.getCustomerData().getContact().getTitle() != null && !TextUtils.isEmpty(invoice.getCustomerData().getContact().getTitle()) ? invoice.getCustomerData().getContact().getTitle() + " " : "";
                contactName += invoice.getCustomerData().getContact().getFirstName() != null && !TextUtils.isEmpty(invoice.getCustomerData().getContact().getFirstName()) ? invoice.getCustomerData().getContact().getFirstName() + " " : "";
                contactName += invoice.getCustomerData().getContact().getLastName() == null ? "" : invoice.getCustomerData().getContact().getLastName();
                contactPersonText.setText(contactName);
                contactPersonText.setVisibility(View.VISIBLE);
            } else {
                contactPersonText.setVisibility(View.GONE);
            }
        } else {
            receiverNameText.setText(invoice.getCustomerData().getName());
            String contactName = "";
            contactName += invoice.getCustomerData().getSalutation() != null && !TextUtils.isEmpty(invoice.getCustomerData().getSalutation()) ? invoice.getCustomerData().getSalutation() + " " : "";
            contactName += invoice.getCustomerData().getTitle() == null || TextUtils.isEmpty(invoice.getCustomerData().getTitle()) ? "" : invoice.getCustomerData().getTitle();
            if (!"".equals(contactName)) {
                privateSalutationTitle.setText(contactName);
                privateSalutationTitle.setVisibility(View.VISIBLE);
            } else {
                privateSalutationTitle.setVisibility(View.GONE);
            }
            companyAdditionalNameText.setVisibility(View.GONE);
            contactPersonText.setVisibility(View.GONE);
        }
        String address = "";
        address += invoice.getCustomerData().getStreet() == null || TextUtils.isEmpty(invoice.getCustomerData().getStreet()) ? "" : invoice.getCustomerData().getStreet() + "\n";
        address += invoice.getCustomerData().getZipCode() == null || TextUtils.isEmpty(invoice.getCustomerData().getZipCode()) ? "" : invoice.getCustomerData().getZipCode() + " ";
        address += invoice.getCustomerData().getCity() == null || TextUtils.isEmpty(invoice.getCustomerData().getCity()) ? (invoice.getCustomerData().getZipCode() == null || TextUtils.isEmpty(invoice.getCustomerData().getZipCode()) ? "" : "\n") : invoice.getCustomerData().getCity() + "\n";
        address += invoice.getCustomerData().getCountry() == null ? "" : invoice.getCustomerData().getCountry();
        if (TextUtils.isEmpty(address)) {
            receiverAddressText.setVisibility(View.GONE);
        } else {
            receiverAddressText.setVisibility(View.VISIBLE);
            receiverAddressText.setText(address);
        }
        // Stored so that sendInvoice can decide which date to send as the delivery date.
        this.deliveryDateVisible = isDeliveryDateActive();
        if (this.deliveryDateVisible) {
            deliveryDateLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryDateLayout.setVisibility(View.INVISIBLE);
        }

        // The condition tag here is a PayConditionData; applyPayConditionTag handles that type.
        if (invoice.getPayConditionData() != null) {
            PayConditionData conditionData = invoice.getPayConditionData();
            firstEdit.setText(truncateForDisplay(conditionData.getInvoiceText() == null || TextUtils.isEmpty(conditionData.getInvoiceText()) ? conditionData.getName() : conditionData.getInvoiceText()));
            firstEdit.setTag(conditionData);
        }

        dateEdit.setValue(invoice.getDate());
        deliveryDateEdit.setValue(invoice.getDeliveryDate());
        remarksEditor.fromHtml(invoice.getNotes() == null ? "" : invoice.getNotes());
        remarksEditor.setSelection(remarksEditor.getEditableText().length());

        if ("net".equals(invoice.getPriceKind())) {
            selectLeftToggle();
        } else {
            selectRightToggle();
        }
        // headerTextViews is cleared first so that its indexes restart together with the rows
        // added below.
        if (invoice.getPositions() != null) {
            headerTextViews.clear();
            for (int i = 0; i < invoice.getPositions().size(); i++) {
                OfferInvPositionPost model = AppUtils.toOfferInvPosition(invoice.getPositions().get(i));
                // Each position gets a new uuid; onToggle treats a null uuid as a new position and
                // anything else as an edit.
                model.setUuid(UUID.randomUUID().toString());
                positions.add(model);
                addPositionRow(model);
            }
            updateTotals();
        }
        if (invoice.getTexts() != null) {
            setIntroAndClosing(invoice.getTexts().getIntroduction(), invoice.getTexts().getConclusion());
        }

        customerNumEdit.setText(String.valueOf(invoice.getCustomerData().getNumber()));

        // The sender address HTML is also kept as the tag.
        firmAddressEdit.fromHtml(letterElements.getSender());
        firmAddressEdit.setTag(letterElements.getSender());
        setLetterElementsOnUi();
        // The toggle is set from the stored flag without opening the dialog.
        updatePayToggle();
        updateInfoSectionChecks();
        updateCustomFieldViews();

        scrollInterceptor.setVisibility(View.VISIBLE);
    }

    /**
     * Last pay step. Account data is written first, from the dialog fields plus
     * company and names from account settings, which request 106 must have loaded. With the
     * discount switch on, a positive amount and a positive day count are required. A failed check
     * returns with the dialog open, before the payment flags are set. With the switch off, any cash
     * discount is removed.
     */
    private void savePayDetails() {
        if (invoice.getUserAccountData() == null) {
            invoice.setUserAccountData(new UserAccountData());
        }
        invoice.getUserAccountData().setBankAccountHolder(accountOwnerEdit.getText().toString().trim());
        invoice.getUserAccountData().setBankAccountIban(ibanEdit.getText().toString().trim());
        invoice.getUserAccountData().setCity(placeEdit.getText().toString().trim());
        invoice.getUserAccountData().setStreet(streetEdit.getText().toString().trim());
        invoice.getUserAccountData().setZipCode(zipCodeEdit.getText().toString().trim());
        // Company and names come from account settings; the address comes from the dialog inputs.
        invoice.getUserAccountData().setCompanyName(accountSetting.getCompanyAddress().getCompanyName());
        invoice.getUserAccountData().setFirstName(accountSetting.getCompanyAddress().getFirstName());
        invoice.getUserAccountData().setLastName(accountSetting.getCompanyAddress().getLastName());

        if (discountSwitch.isOn()) {
            // The tag must parse above 0, so no tag or a value of 0 stops with the amount alert.
            if (discountEdit.getTag() != null && Double.parseDouble(discountEdit.getTag().toString()) > 0) {
                String days = daysEdit.getText().toString().trim();
                // Empty or non-positive days stop here. The day count is read from the text, not
                // from a tag.
                if (TextUtils.isEmpty(days) || Integer.parseInt(days) <= 0) {
                    SnackbarHelper.showAlert(this, R.string.please_enter_the_number_of_days);
                    return;
                } else {

                    if (invoice.getCashDiscountSetting() == null) {
                        invoice.setCashDiscountSetting(new CashDiscountSetting());
                    }
                    invoice.getCashDiscountSetting().setActive(discountSwitch.isOn());

                    discountAmount = Double.parseDouble(discountEdit.getTag().toString());
                    invoice.getCashDiscountSetting().setAmount(discountAmount);
                    discountDays = Integer.parseInt(days);
                    invoice.getCashDiscountSetting().setDays(discountDays);
                    // The radio selection decides the type: percent gives "percentage", anything
                    // else "monetary".
                    invoice.getCashDiscountSetting().setType(percentRadio.isChecked() ? "percentage" : "monetary");
                    // updatePayText reads discountAmount and discountDays just set above, because
                    // the switch is on.
                    updatePayText(dateEdit.getValueAsString());
                }
            } else {
                SnackbarHelper.showAlert(this, R.string.please_enter_amount_of_discount);
                return;
            }

        } else {
            // With the switch off, the stored discount is dropped and the plain pay sentence is
            // shown.
            invoice.setCashDiscountSetting(null);
            payConditionText.setText(getString(R.string.pay_conveniently_online));
        }
        // Reached only when the checks above passed.
        invoice.setUseAdvancedPaymentOptions(true);
        invoice.setAcceptUserAgreement(true);
        showPayActivatedMessage();
    }


    /** The gross total that updateTotals last wrote into the total label's tag, else the stored one. */
    private double getCurrentTotalGross() {
        return totalText.getTag() instanceof Double ? (Double) totalText.getTag() : invoice.getTotalGross();
    }

    /**
     * Builds the pay sentence: due date is the given date plus the discount days, and the saving
     * is either a percent of gross or the fixed amount. E.g. 3 percent of 200.00 adds 6.00, and 10
     * days after the date becomes the due date. The dialog's values are used while its switch is
     * on, the stored setting otherwise, and a plain sentence when no discount is active.
     */
    private void updatePayText(String date) {
        if (discountSwitch != null && discountSwitch.isOn()) {
            payConditionText.setText(getString(R.string.pay_bill_conveniently_online_until));
            Calendar calendar = UiUtils.parseCalendar(date);
            calendar.add(Calendar.DAY_OF_MONTH, discountDays);
            payConditionText.append(UiUtils.formatDate(calendar.getTime()));
            payConditionText.append(getString(R.string.and_get));
            double paidValue;
            if (percentRadio.isChecked()) {
                // This branch rounds the gross to two decimals before applying the percent; the
                // stored-setting branch below does not.
                paidValue = (AppUtils.roundTwoDecimals(getCurrentTotalGross()) * discountAmount) / 100d;
            } else {
                paidValue = discountAmount;
            }

            payConditionText.append(UiUtils.formatCurrency(paidValue));
            payConditionText.append(getString(R.string.pay_discount));
        } else {
            if (invoice.getCashDiscountSetting() != null && invoice.getCashDiscountSetting().isActive()) {
                payConditionText.setText(getString(R.string.pay_bill_conveniently_online_until));
                // A null date falls back to the invoice's own date.
                Calendar calendar = date != null ? UiUtils.parseCalendar(date) : UiUtils.parseCalendar(invoice.getDate());
                calendar.add(Calendar.DAY_OF_MONTH, invoice.getCashDiscountSetting().getDays());
                payConditionText.append(UiUtils.formatDate(calendar.getTime()));
                payConditionText.append(getString(R.string.and_get));
                double paidValue;
                if ("percentage".equals(invoice.getCashDiscountSetting().getType())) {
                    paidValue = (getCurrentTotalGross() * invoice.getCashDiscountSetting().getAmount()) / 100d;
                } else {
                    paidValue = invoice.getCashDiscountSetting().getAmount();
                }
                payConditionText.append(UiUtils.formatCurrency(paidValue));
                payConditionText.append(getString(R.string.pay_discount));
            } else {
                payConditionText.setText(getString(R.string.pay_conveniently_online));
            }
        }

    }


    /**
     * Refreshes the form after the new-invoice template (request 101) has been stored. Outside
     * time tracking the total starts at 0. With time tracking it is left for applyActivityExtras,
     * which adds the tracked positions and recomputes the totals.
     */
    private void refreshInvoiceViews() {

        if (!isTimeTracking) {
            totalText.setText(UiUtils.formatAmount(0d));
            hideDetailLabels();
        }
        if (invoice != null) {
            if (invoice.getTexts() != null) {
                setIntroAndClosing(invoice.getTexts().getIntroduction(), invoice.getTexts().getConclusion());
            }

            applyDeliveryFlag(invoice.isSmallBusiness());

            // The condition text comes from the template's condition data when it carries a
            // condition id.
            if (invoice.getPayConditionId() != null) {
                PayConditionData conditionData = invoice.getPayConditionData();
                firstEdit.setText(truncateForDisplay(conditionData.getInvoiceText() == null || TextUtils.isEmpty(conditionData.getInvoiceText()) ? conditionData.getName() : conditionData.getInvoiceText()));
                firstEdit.setTag(conditionData);
            }

            // The customer number shows a placeholder until a receiver is chosen.
            customerNumEdit.setText(getString(R.string.hiphen));
        }
        setLetterElementsOnUi();
        updatePayToggle();
        updateInfoSectionChecks();
        updateCustomFieldViews();

        // Delivery date visibility is recomputed from the template's info columns.
        this.deliveryDateVisible = isDeliveryDateActive();
        if (this.deliveryDateVisible) {
            deliveryDateLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryDateLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both dates start at the current time; edit mode later overwrites them from the invoice.
     */
    private void setupDateLabels() {
        invoiceNumLabel.setText(getString(R.string.invoice_number_short));
        invoiceDateLabel.setText(getResources().getString(R.string.date_of_invoice).toUpperCase());
        deliveryDateLabel.setText(getResources().getString(R.string.date_of_delivery).toUpperCase());
        dateEdit.setValue(System.currentTimeMillis());
        deliveryDateEdit.setValue(System.currentTimeMillis());
    }

    /**
     * Slots 0, 1 and 2 fill referenceEdit, deliveryEdit and halfVatEdit with text and tag. A null
     * array or a null slot hides that field's layout instead. The array must have at least three
     * entries.
     */
    private void setDefaultAccounts(RevenueAccounts.Account[] defaultAccounts) {
        if (defaultAccounts != null && defaultAccounts[0] != null) {
            RevenueAccounts.Account account = defaultAccounts[0];
            referenceEdit.setText(String.format("(%s) %s", account.getAccountNo(), account.getDescription()));
            referenceEdit.setTag(account);
        } else {
            vatFreeTextLayout.setVisibility(View.GONE);
        }


        if (defaultAccounts != null && defaultAccounts[1] != null) {
            RevenueAccounts.Account account = defaultAccounts[1];
            deliveryEdit.setText(String.format("(%s) %s", account.getAccountNo(), account.getDescription()));
            deliveryEdit.setTag(account);
        } else {
            fullVatTextLayout.setVisibility(View.GONE);

        }

        if (defaultAccounts != null && defaultAccounts[2] != null) {
            RevenueAccounts.Account account = defaultAccounts[2];
            halfVatEdit.setText(String.format("(%s) %s", account.getAccountNo(), account.getDescription()));
            halfVatEdit.setTag(account);
        } else {
            halfVatTextLayout.setVisibility(View.GONE);
        }
    }


    private void applyActivityExtras() {
        // Runs only once both payConditions and the invoice exist, whichever request brought the
        // second of them.
        if (payConditions != null && invoice != null) {

            Customer customer = (Customer) launchIntent.getSerializableExtra("customer_details");
            ArrayList<TrackedTime> trackedTimes = (ArrayList<TrackedTime>) launchIntent.getSerializableExtra("timeTrackDetails");

            // A customer passed with the launch intent fills the receiver card before any tracked
            // times are added.
            if (customer != null) {
                invoice = AppUtils.applyCustomerToInvoice(invoice, customer, null, true);
                fillCustomerDetails();
            }

            if (trackedTimes != null) {
                for (int i = 0; i < trackedTimes.size(); i++) {
                    // Start and end dates are converted from UTC with dateUtcToBerlin before the
                    // times become positions.
                    trackedTimes.get(i).setStartDate(TrackedTime.dateUtcToBerlin(trackedTimes.get(i).getTimeType(), trackedTimes.get(i).getStartDate()));
                    trackedTimes.get(i).setEndDate(TrackedTime.dateUtcToBerlin(trackedTimes.get(i).getTimeType(), trackedTimes.get(i).getEndDate()));
                    // Each tracked time becomes one position with the customer's discount, gets a
                    // uuid and a row, and the totals are recomputed once after the loop.
                    OfferInvPositionPost position = AppUtils.timeToPosition(trackedTimes.get(i), this, customer.getDiscount());
                    position.setUuid(UUID.randomUUID().toString());
                    positions.add(position);
                    addPositionRow(position);
                }
                updateTotals();
            }

            // Only now is the content shown and the main spinner hidden.
            scrollInterceptor.setVisibility(View.VISIBLE);
            UiUtils.showProgress(false, mainProgress, this);
        }
    }


    /**
     * Normalizes a decimal input around focus changes, with the watcher detached during rewrites
     * so it does not run on them. Empty text or a lone separator becomes 0. Gaining focus shows
     * the tag value, or empty text for 0. Losing focus stores the typed text with comma turned to
     * dot as the tag and shows it formatted, e.g. "12,5" gives the tag "12.5" and the display
     * formatDecimal(12.5).
     */
    private void formatDecimalField(EditText editText, TextWatcher watcher, boolean hasFocus) {
        String data = editText.getText().toString().trim();

        if ("".equals(data) || ",".equals(data) || ".".equals(data)) {
            editText.setTag(0d);
            editText.removeTextChangedListener(watcher);
            editText.setText(UiUtils.formatDecimal(Double.parseDouble(String.valueOf(editText.getTag()))));
            editText.addTextChangedListener(watcher);

        } else {
            if (hasFocus) {
                if (editText.getTag() != null) {
                    editText.removeTextChangedListener(watcher);
                    if (Double.parseDouble(editText.getTag().toString()) == 0) {
                        editText.setText("");
                    } else {
                        editText.setText(UiUtils.formatDecimal(Double.parseDouble(String.valueOf(editText.getTag()))));
                    }
                    editText.addTextChangedListener(watcher);

                }
            } else {
                editText.removeTextChangedListener(watcher);
                // The tag becomes a String here; readers handle that through toString before
                // parsing.
                editText.setTag(editText.getText().toString().trim().replace(",", "."));
                editText.setText(UiUtils.formatDecimal(Double.parseDouble(String.valueOf(editText.getTag()))));
                editText.addTextChangedListener(watcher);
            }

        }
    }

    /**
     * Shows the payment icons as enabled, closes the dialog and confirms. savePayDetails is its
     * only caller, and only after all its checks passed.
     */
    private void showPayActivatedMessage() {

        visaImage.setImageResource(R.mipmap.visa);
        mastercardImage.setImageResource(R.mipmap.mastercard);
        amexImage.setImageResource(R.mipmap.amex);
        sofortImage.setImageResource(R.mipmap.sofort);
        giropayImage.setImageResource(R.mipmap.giropay);
        footerLabel.setAlpha(1f);
        payConditionText.setAlpha(1f);
        payDialog.dismiss();

        SnackbarHelper.showInfo(this, getString(R.string.you_have_successfully_activated_invoiz_pay));
    }

    /**
     * Builds account data entirely from account settings. Nothing happens when those settings have
     * not loaded yet.
     */
    private void copyUserAccountData() {
        if (accountSetting != null) {
            UserAccountData accountData = new UserAccountData();
            accountData.setBankAccountHolder(accountSetting.getBankAccountHolder());
            accountData.setBankAccountIban(accountSetting.getBankAccountIban());
            accountData.setCity(accountSetting.getCompanyAddress().getCity());
            accountData.setStreet(accountSetting.getCompanyAddress().getStreet());
            accountData.setZipCode(accountSetting.getCompanyAddress().getZipCode());
            accountData.setCompanyName(accountSetting.getCompanyAddress().getCompanyName());
            accountData.setFirstName(accountSetting.getCompanyAddress().getFirstName());
            accountData.setLastName(accountSetting.getCompanyAddress().getLastName());
            invoice.setUserAccountData(accountData);
        }

    }

    /**
     * Sets the notes hint and labels the add-position button as the save action.
     */
    private void setupHints() {
        remarksEditor.setHint(getResources().getString(R.string.comments_about_this_invoice));
        addPositionButton.setText(getString(R.string.save_invoice));
    }

    /**
     * Sets each info checkbox from the column with the same name; unknown names are ignored.
     */
    private void updateInfoSectionChecks() {
        List<Column> sectionFields = invoice.getInfoSectionFields();
        for (int i = 0; i < sectionFields.size(); i++) {
            Column infoModel = sectionFields.get(i);
            if (infoModel.getName().equals("invoiceNumber")) {
                invoiceNumCheck.setChecked(infoModel.isActive());
            } else if (infoModel.getName().equals("customerNumber")) {
                customerNumCheck.setChecked(infoModel.isActive());
            } else if (infoModel.getName().equals("invoiceDate")) {
                invoiceNumCheck.setChecked(infoModel.isActive());
            } else if (infoModel.getName().equals("deliveryDate")) {
                deliveryDateCheck.setChecked(infoModel.isActive());
                // The delivery date checkbox is locked after being set from its column.
                deliveryDateCheck.setEnabled(false);
            } else if (infoModel.getName().equals("externalCustomerReference")) {
                customerRefCheck.setChecked(infoModel.isActive());
            } else if (infoModel.getName().equals("ecommerceOrderReference")) {
                orderReferenceCheck.setChecked(infoModel.isActive());
            }
        }
    }

    /**
     * Serializes the invoice with Gson and edits the JSON for the save. A contact with neither
     * first nor last name is dropped; otherwise its empty parts become empty strings. positions is
     * replaced by the working list, client-only and server-side keys are removed, and
     * cashDiscountSetting is written as explicit null when absent. After a JSONException the
     * object built so far is returned, or null if none was built.
     */
    private JSONObject buildInvoiceJson(Invoice data) {
        JSONObject invJsonObj = null;
        try {
            // The contact clean-up changes the invoice's own customer data, not just the JSON.
            if (data.getCustomerData().getContact() != null) {
                if ((data.getCustomerData().getContact().getFirstName() == null || TextUtils.isEmpty(data.getCustomerData().getContact().getFirstName())) && (data.getCustomerData().getContact().getLastName() == null || TextUtils.isEmpty(data.getCustomerData().getContact().getLastName()))) {
                    data.getCustomerData().setContact(null);
                } else {
                    if (TextUtils.isEmpty(data.getCustomerData().getContact().getLastName())) {
                        data.getCustomerData().getContact().setLastName("");
                    }
                    if (TextUtils.isEmpty(data.getCustomerData().getContact().getFirstName())) {
                        data.getCustomerData().getContact().setFirstName("");
                    }
                    if (TextUtils.isEmpty(data.getCustomerData().getContact().getSalutation())) {
                        data.getCustomerData().getContact().setSalutation("");
                    }
                    if (TextUtils.isEmpty(data.getCustomerData().getContact().getTitle())) {
                        data.getCustomerData().getContact().setTitle("");
                    }
                }
            }
            invJsonObj = new JSONObject(new Gson().toJson(data));
            // The working list replaces whatever positions Gson wrote from the invoice.
            invJsonObj.put("positions", new JSONArray(new Gson().toJson(positions)));

            JSONArray posArray = invJsonObj.getJSONArray("positions");

            for (int i = 0; i < posArray.length(); i++) {
                    JSONObject posObj = posArray.getJSONObject(i);
                    // uuid is assigned only in this class, to track rows, and is removed from each
                    // position.
                    posObj.remove("uuid");
                    JSONObject metaObj = posObj.getJSONObject("metaData");
                    // By type: custom positions lose calculation base, id, purchase price and
                    // hourly price; time positions lose calculation base, purchase price and
                    // number; article positions lose only the hourly price.
                    if ("custom".equals(metaObj.get("type"))) {
                        metaObj.remove("calculationBase");
                        metaObj.remove("id");
                        metaObj.remove("purchasePrice");
                        if (metaObj.has("pricePerHour")) {
                            metaObj.remove("pricePerHour");
                        }
                    } else if ("time".equals(metaObj.get("type"))) {
                        metaObj.remove("calculationBase");
                        metaObj.remove("purchasePrice");
                        metaObj.remove("number");
                    } else if ("article".equals(metaObj.get("type"))){
                        if (metaObj.has("pricePerHour")) {
                            metaObj.remove("pricePerHour");
                        }

                    }
            }
            // History, processing, thumbnails, dunning level, metadata, auto dunning and
            // recipients are stripped from the top level; dunning goes in its own request after
            // the save.
            if (invJsonObj.has("history")) {
                invJsonObj.remove("history");
            }

            if (invJsonObj.has("processing")) {
                invJsonObj.remove("processing");
            }
            if (invJsonObj.has("thumbnails")) {
                invJsonObj.remove("thumbnails");
            }
            if (invJsonObj.has("dunningLevel")) {
                invJsonObj.remove("dunningLevel");
            }
            // outstandingAmount is removed only when it equals 0.
            if (invJsonObj.has("outstandingAmount") && invJsonObj.getDouble("outstandingAmount") == 0) {
                invJsonObj.remove("outstandingAmount");
            }
            if (invJsonObj.has("metaData")) {
                invJsonObj.remove("metaData");
            }
            if (invJsonObj.has("autoDunningEnabled")) {
                invJsonObj.remove("autoDunningEnabled");
            }
            if (invJsonObj.has("dunningRecipients")) {
                invJsonObj.remove("dunningRecipients");
            }
            // Gson leaves null fields out by default, so a missing key means no setting, and it is
            // sent as explicit null.
            if (!invJsonObj.has("cashDiscountSetting")) {
                invJsonObj.put("cashDiscountSetting", JSONObject.NULL);
            }
            // An empty accounts object is also sent as null.
            if (data.getRevenueAccounts().isEmpty()) {
                invJsonObj.put("revenueAccounts", JSONObject.NULL);
            }

        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("InvoiceAddEditActivity", "getInvJsonObject()", exception);
            }
        }

        return invJsonObj;
    }

    /**
     * Fires the setup requests: numeration 107, the new-invoice template 101 only when
     * customEmailDebitor is false (new mode), payment conditions 111 and account settings 106. The
     * chart of accounts 110 follows 250 ms later. Answers can arrive in any order and are handled
     * in onVolleySuccess.
     */
    private void loadSetupData(boolean customEmailDebitor) {
        UiUtils.showProgress(true, mainProgress, this);
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/numeration"), apiBaseUrl, this, 107, 1);
        if (!customEmailDebitor) {
            DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice/new"), apiBaseUrl, this, 101, 1);
        }
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting/payCondition"), apiBaseUrl, this, 111, 1);
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "setting", "account"), apiBaseUrl, this, 106, 1);
        // The chart of accounts request waits 250 ms on a Handler posting to this thread.
        new Handler().postDelayed(this::loadChartOfAccounts, 250);

    }

    /**
     * Registers this activity for date changes, clicks, focus and the price-kind radio group.
     */
    private void bindListeners() {
        dateEdit.setOnValueChangedListener(this);
        deliveryDateEdit.setOnValueChangedListener(this);
        addReceiverLayout.setOnClickListener(this);
        addArticleLayout.setOnClickListener(this);
        firstEdit.setOnClickListener(this);
        deliveryRadioGroup.setOnCheckedChangeListener(this);
        addPositionButton.setOnClickListener(this);
        firmAddressEdit.setOnFocusChangeListener(this);
        invoizPayLayout.setOnClickListener(this);
        invoiceNumEdit.setOnClickListener(this);
    }


    /**
     * Request 7 goes to the base class save-error handling. Every other failure hides both
     * spinners, then 401 or 423 goes to the unauthorized handler and anything else shows a
     * message.
     */
    public void onRequestError(VolleyError result, int id) {

        if (7 == id) {
            super.onSaveError(result);
        } else {
            UiUtils.showProgress(false, mainProgress, this);
            UiUtils.showProgress(false, progressView5, this);
            if (result != null && result.networkResponse != null && (result.networkResponse.statusCode == 401 || result.networkResponse.statusCode == 423)) {
                UiUtils.handleUnauthorized(this);
            } else {
                SnackbarHelper.showMessage(this, UiUtils.getErrorMessage(result, this, 114, null));
            }
        }
    }

    /**
     * Handles answers of loadDocument requests by id. A JSONException in any case hides the pay
     * dialog spinner and is logged.
     */
    public void onVolleySuccess(JSONObject response, int id) {

        try {
            switch (id) {
                case 101:
                    // New-invoice template: it is stored, the form refreshed, and the launch
                    // extras applied if the payment conditions are already there.
                    JsonWrapperObject<InvoiceDetails> inv = AppUtils.parseInvoiceDetails(response);
                    setInvoice(inv.getData().getInvoice());
                    setLetterElements(inv.getData().getLetterElements());
                    refreshInvoiceViews();
                    applyActivityExtras();
                    break;

                case 103:
                    SnackbarHelper.showInfo(this, getString(R.string.data_updated_successfully));
                    UiUtils.showProgress(false, mainProgress, this);
                    break;

                case 104:
                    // The check result is stored as a Boolean tag before submitPayAccount reads
                    // it.
                    JSONObject data = response.getJSONObject("data");
                    boolean valid = data.getBoolean("isIbanValid");
                    ibanEdit.setTag(valid);
                    submitPayAccount();

                    break;

                case 105:
                    JSONObject data2 = response.getJSONObject("data");
                    // The toggle takes the server state with the listener detached, so the dialog
                    // does not open.
                    payToggle.setOnSwitchStateChangeListener(null);
                    payToggle.setOn("enabled".equals(data2.getString("invoizPayState")));
                    payToggle.setOnSwitchStateChangeListener(switchListener);

                    break;

                case 106:
                    JsonWrapperObject<AccountSetting> responseAcc = AppUtils.parseAccountSettings(response);
                    if (responseAcc != null) {
                        // Account settings stay available for the pay dialog pre-fill and for
                        // savePayDetails.
                        accountSetting = responseAcc.getData();
                    }
                    // isLoading, set by showNewMode, lets new invoices take the account's net or
                    // gross default.
                    if (responseAcc != null && isLoading) {
                        if (responseAcc.getData().getUseNetAsDefault()) {
                            selectLeftToggle();
                        } else {
                            selectRightToggle();
                        }
                    }

                    break;

                case 107:
                    numeration = AppUtils.parseNumeration(response).getData();
                    // Tablets show the full number; phones show a version cut to 14 characters.
                    invoiceNumEdit.setText(UiUtils.isTablet(this) ? buildDocumentNumber() : UiUtils.truncate(buildDocumentNumber().toString(), 14, this));
                    break;

                case 110:
                    if (response != null && response.has("data")) {
                        revenueAccounts = new RevenueAccounts(response.getJSONObject("data"));
                        // One slot per VAT code. The chart's default account is entered first,
                        // then any account stored on the invoice for that code replaces it.
                        RevenueAccounts.Account[] defaultAccounts = new RevenueAccounts.Account[VatRate.VatRateCodes.CODES.length];

                        for (int i : VatRate.VatRateCodes.CODE_INDEXES) {
                            defaultAccounts[i] = revenueAccounts.getDefaultAccount(VatRate.VatRateCodes.CODES[i]);
                        }

                        if (invoice != null && invoice.getRevenueAccounts() != null) {
                            for (int i : VatRate.VatRateCodes.CODE_INDEXES) {
                                RevenueAccounts.Account selectedAccount = invoice.getRevenueAccounts().get(VatRate.VatRateCodes.CODES[i]);
                                if (selectedAccount != null) {
                                    defaultAccounts[i] = selectedAccount;
                                }
                            }
                        }

                        setDefaultAccounts(defaultAccounts);
                    }
                    break;

                case 111:
                    // Stored 100 ms later on the UI handler; see onPayConditionsLoaded.
                    uiHandler.postDelayed(() -> onPayConditionsLoaded(response), 100);
                    break;
            }
        } catch (JSONException exception) {
            UiUtils.showProgress(false, progressView5, this);
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("InvoiceAddEditActivity", "volleySuccessCallBack()", exception);
            }
        }
    }

    /**
     * Handles answers of submitDocument requests by id, after the base class handling. The
     * navigationTo preference is set to 1 for every answer, not only for invoice saves.
     */
    @Override
    public void onNumerationSaved(JSONObject response, int id, boolean isEditMode) {

        super.onNumerationSaved(response, id, isEditMode);

        SharedPrefs.putInt("navigationTo", 1, this);

        switch (id) {
            case 1:
                // Save answer. With the flag set (sendInvoice always passes true), the saved
                // invoice is parsed and its dunning settings are posted as request 5.
                if (isEditMode) {
                    isEditing = true;
                    invoiceResponse = AppUtils.parseInvoices(response);
                    DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice", String.valueOf(invoiceResponse.getData().getId()), "dunning", "setting"), this.apiBaseUrl, 2, buildAutoDunningJson(), this, 5, true);
                }
                break;

            case 2:
                // A newly created payment condition becomes the selection, and its dialog closes.
                SnackbarHelper.showInfo(this, getString(R.string.the_new_payment_condition_has_been_saved_successfully));
                UiUtils.showProgress(false, loadingView, this);
                JsonWrapperObject<PayCondition> payCondition = UiUtils.parsePayCondition(response);
                if (payCondition != null && payCondition.getData() != null) {
                    PayCondition condition = payCondition.getData();
                    firstEdit.setText(truncateForDisplay(condition.getInvoiceText() == null || TextUtils.isEmpty(condition.getInvoiceText()) ? condition.getName() : condition.getInvoiceText()));
                    firstEdit.setTag(condition);
                    invoice.setPayConditionId(condition.getId());
                    // The new condition is appended so later lookups by id find it.
                    payConditions.add(condition);
                }
                if (payConditionDialog != null) {
                    payConditionDialog.dismiss();
                }


                break;
            case 3:
                // Customer fetch from fetchCustomerForInvoice: it is cached, firstEdit is
                // re-enabled, contacts load, and the condition dialog opens with the returned
                // flag.
                selectedCustomer = AppUtils.parseCustomer(response).getData();
                firstEdit.setEnabled(true);
                loadContacts(selectedCustomer);
                applyPayCondition(isEditMode);
                break;

            case 4:
                try {
                    // Remote validation answer: valid continues the save, otherwise the spinner
                    // stops and the dunning recipient message appears.
                    JSONObject data = response.getJSONObject("data");
                    boolean isValid = data.getBoolean("valid");
                    if (isValid) {
                        proceedWithSave();
                    } else {
                        UiUtils.showProgress(false, mainProgress, this);
                        SnackbarHelper.showMessage(this, R.string.api_dunning_recipient_not_empty);
                    }

                } catch (JSONException exception) {
                    UiUtils.showProgress(false, mainProgress, this);
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("InvoiceAddEditActivity", "postVolleySuccessCallBack()", exception);
                    }
                }
                break;

            case 5:
                // Last step of a save: the lists refresh, then one of three outcomes follows. In
                // edit mode with a details screen open, the saved invoice goes to it; otherwise a
                // pending result is handed back or the invoice screen is opened. In all cases deep
                // links to dashboard and invoices are queued and this screen finishes.
                broadcastInvoiceRefresh();
                UiUtils.showProgress(false, mainProgress, this);
                if (customerEmailDisabled && invoiceDetailsRef != null) {
                    pushInvoiceToList(invoiceResponse.getData());
                } else {
                    // A time-tracking start also finishes the time-tracking details screen and
                    // queues its own deep links.
                    if (isTimeTracking) {
                        Activity timeActivity = TimeTrackDetailsActivity.getInstance();
                        if (timeActivity != null) {
                            NavigationHelper.getInstance().addPendingDeepLink("dashboard");
                            NavigationHelper.getInstance().addPendingDeepLink("trackedTimes");
                            timeActivity.finish();
                        }
                    }

                    Intent intent = getIntent();
                    String referer = intent == null ? "" : getIntent().getStringExtra("referer");
                    BaseFragment.FragmentMode mode = new BaseFragment.FragmentMode(getIntent().getExtras());
                    InvoiceListItem listItem = new InvoiceListItem(response.optJSONObject("data"));
                    // A fragment mode with flag one hands back a selection result, a referer of
                    // "invoice" a modify result; anything else opens the invoice.
                    if (mode.hasFlagOne()) {
                        NavigationHelper.getInstance().setPendingArguments(BaseFragment.FragmentResults.selectResult(listItem.toBundle()));
                    } else if ("invoice".equals(referer)) {
                        NavigationHelper.getInstance().setPendingArguments(BaseFragment.FragmentResults.modifyResult(listItem.toBundle()));
                    } else {
                        // invoiceState is the local invoice's state when the saved one is
                        // cancelled or dunned, else empty; the invoice counts as locked unless it
                        // is still a draft.
                        new NavigationHelper.NavigationBuilder("invoice")
                                .withLong("invoiceId", invoiceResponse.getData().getId())
                                .withString("invoiceType", invoiceResponse.getData().getType())
                                .withString("invoiceState", "cancelled".equals(invoiceResponse.getData().getState()) || "dunned".equals(invoiceResponse.getData().getState()) ? invoice.getState() : "")
                                .withBoolean("invoiceIsLocked", !"draft".equals(invoiceResponse.getData().getState()))
                                .withString("id", String.valueOf(invoiceResponse.getData().getId()))
                                .withString("type", invoiceResponse.getData().getType())
                                .start(this);
                    }
                }
                NavigationHelper.getInstance().addPendingDeepLink("dashboard");
                NavigationHelper.getInstance().addPendingDeepLink("invoices");
                finish();

                break;

            case 6:
                // Customer fetched for dunning: a non-empty email is added as recipient when the
                // list exists.
                selectedCustomer = AppUtils.parseCustomer(response).getData();
                if (selectedCustomer.getEmail() != null && !TextUtils.isEmpty(selectedCustomer.getEmail()) && invoice.getDunningRecipients() != null) {
                    invoice.getDunningRecipients().add(selectedCustomer.getEmail());
                }


                break;

            // Account and settings updates (request 108) only log.
            case 108:
                if (AppLog.isLoggingEnabled()) {
                    AppLog.debug("InvoiceAddEditActivity", "postVolleySuccessCallBack() -> Account data updated");
                }
                break;
        }
    }

    /**
     * Removal of a position. Rows are rebuilt from scratch so headerTextViews again matches
     * positions index for index.
     */
    @Override
    public void onSelected(Object selection) {
        if (selection instanceof OfferInvPositionPost) {
            OfferInvPositionPost current = (OfferInvPositionPost) selection;
            positions.remove(current);
            if (articleContainer != null) {
                articleContainer.removeAllViews();
            }
            headerTextViews.clear();

            for (int i = 0; i < positions.size(); i++) {
                addPositionRow(positions.get(i));
            }
            updateTotals();

        }
    }

    /**
     * Adds or updates a position from the editor. A null uuid means new: it gets a uuid and is
     * appended. A known one replaces the equal entry in place, and one not in the list is ignored.
     * checked shows the saved-as-article message. All rows are rebuilt and totals recomputed.
     */
    @Override
    public void onToggle(Object data, boolean checked) {
        if (checked) {
            SnackbarHelper.showInfo(this, getString(R.string.position_has_successfully_saved_as_article));
        }
        if (data instanceof OfferInvPositionPost) {
            OfferInvPositionPost current = (OfferInvPositionPost) data;
            if (current.getUuid() == null) {
                current.setUuid(UUID.randomUUID().toString());
                positions.add(current);
            } else {
                if (positions.contains(current)) {
                    positions.set(positions.indexOf(current), current);
                }
            }
            if (articleContainer != null) {
                articleContainer.removeAllViews();
            }
            headerTextViews.clear();
            for (int i = 0; i < positions.size(); i++) {
                addPositionRow(positions.get(i));
            }
            updateTotals();

        }
    }

    /**
     * Acts on result code 101, whatever the request code. It takes the returned invoice, keeps the
     * customer discount for later article picks, fills the receiver card and shows a non-empty
     * buyer note in a dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 101) {
                invoice = (Invoice) data.getSerializableExtra("dataModel");
                String publicNote = data.getStringExtra("customerRemarks");
                globalDiscount = data.getDoubleExtra("discount", 0);
                fillCustomerDetails();

                if (publicNote != null && !"".equals(publicNote)) {
                    AppUtils.showTextDialog(getResources().getString(R.string.note_to_buyer), publicNote, this);
                }
            }
        }
    }

    /**
     * Price kind switch. Net recomputes each position from its net price, gross from its gross
     * price, and the row label at the same index gets the new total. This relies on
     * headerTextViews matching positions one to one. Nothing happens before an invoice exists.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (invoice != null) {

            RadioButton selectedButton = findViewById(checkedId);
            selectedButton.setTextColor(UiUtils.getColor(this, R.color.white));

            if (checkedId == R.id.btn_net) {
                invoice.setPriceKind("net");
                selectLeftToggle();
                for (int i = 0; i < positions.size(); i++) {
                    OfferInvPositionPost position = positions.get(i);
                    // Percentages are turned into fractions first, e.g. 10 percent VAT becomes
                    // 0.1.
                    AppUtils.calculatePositionTotals(this, position.getVatPercent() / 100.0, position.getDiscountPercent() / 100, position.getAmount(), position.getPriceNet(), position);
                    headerTextViews.get(i).setText(UiUtils.formatAmount(position.getTotalNetAd()));
                    positions.set(i, position);
                }

            } else {
                invoice.setPriceKind("gross");
                selectRightToggle();
                for (int i = 0; i < positions.size(); i++) {
                    OfferInvPositionPost position = positions.get(i);
                    AppUtils.calculatePositionAmounts(position.getVatPercent() / 100.0, position.getDiscountPercent() / 100, position.getAmount(), position.getPriceGross(), position);
                    headerTextViews.get(i).setText(UiUtils.formatAmount(position.getTotalGrossAd()));
                    positions.set(i, position);
                }
            }

            // Totals follow once all positions have been recomputed.
            updateTotals();
        }
    }

    /**
     * Base class handling runs first. Then a click within 1000 ms of the last handled one is
     * dropped, e.g. a second tap after 400 ms does nothing. The create button also has its own
     * 3000 ms guard on lastClickTime.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if ((SystemClock.elapsedRealtime() - lastClickTime5) < 1000) {
            return;
        }
        lastClickTime5 = SystemClock.elapsedRealtime();

        int id = view.getId();
        if (id == R.id.layout_add_receiver) {
            openAddReceiver();
        } else if (id == R.id.layout_add_article) {
            if (UiUtils.isOnline(InvoiceAddEditActivity.this)) {

                Intent addArticleIntent = new Intent(this, AddReceiverActivity.class);
                addArticleIntent.putExtra("addReceiverArticle", "addArticle");
                addArticleIntent.putExtra("intentFrom", "invoiceActivity");
                addArticleIntent.putExtra("priceKind", invoice.getPriceKind());
                addArticleIntent.putExtra("discount", globalDiscount);
                addArticleIntent.putExtra("isSmallBusiness", deliveryHidden);
                addArticleIntent.putExtra("refererValue", apiBaseUrl);
                startActivityForResult(addArticleIntent, 102);
            } else {
                SnackbarHelper.showAlert(this, R.string.no_internet_connection);
            }
        } else if (id == R.id.edt_terms_of_payment) {
            fetchCustomerForInvoice(false);
        } else if (id == R.id.btn_create_invoice) {

            if (UiUtils.isOnline(this)) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) >= 3000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    // The chosen condition is copied into the invoice before any check runs.
                    applyPayConditionTag();
                    // With a customer picked through onPair, the save skips validateInvoice and
                    // the VAT status checks. It only needs at least one position before handing
                    // off to prepareCustomerJson.
                    if (pickedCustomer != null) {
                        if (positions.isEmpty()) {
                            SnackbarHelper.showAlert(this, R.string.you_have_to_at_least_one_position_on_this_invoice_create);
                            return;
                        }
                        UiUtils.showProgress(true, mainProgress, this);
                        prepareCustomerJson(pickedCustomer);
                    } else if (VatRepository.getInstance().getStatus() <= -1) {
                        SnackbarHelper.showAlert(this, R.string.mixedVatWarningSnackBar);
                    } else if (validateInvoice()) {
                        if (VatRepository.getInstance().getStatus() == 2) {
                            saveInvoice();
                        } else {
                            DialogHelper.buildDialogRes(this, R.string.vatWarningTitle, R.string.vatWarning, R.string.save, (dialog, which) -> onConfirmSaveClick(dialog, which), R.string.check, null, false);
                        }
                    }
                }
            } else {
                SnackbarHelper.showAlert(this, R.string.no_internet_connection);
            }
        } else if (id == R.id.rltv_invoiz_pay && payToggle.isOn()) {
            showPayDialog(false);
        }
    }

    /**
     * Locks the orientation before the base setup, then picks the mode from the intent. The
     * invoice/new deeplink copies the invoice when it has a usable id and starts a new one
     * otherwise. Any other deeplink loads the id for editing, or starts new for an empty or "0"
     * id. Without a deeplink, an invoice passed as extra is edited, else a new one starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);

        UiUtils.applyTheme(this);
        setupHints();
        setupDateLabels();
        bindListeners();

        instance = this;

        // positions must exist before any mode method adds rows.
        positions = new ArrayList<>();
        invoiceDetailsRef = InvoiceDetailsActivity.getInstance();
        launchIntent = getIntent();
        if (launchIntent != null) {
            String intentAction = launchIntent.getStringExtra("deeplink");
            String invoiceId = launchIntent.getStringExtra("id");
            if ("invoice/new".equals(intentAction)) {
                if (invoiceId != null && !invoiceId.isEmpty() && !"0".equals(invoiceId)) {
                    loadInvoiceInBackground(headerTextLabel, true, invoiceId);
                } else {
                    showNewMode(headerTextLabel);
                }
            } else if (intentAction != null) {
                // A deeplink without an id is only logged; no mode is started.
                if (invoiceId == null) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.wtf("InvoiceAddEditActivity", "onCreate() => invoice id not found");
                    }
                } else if (!invoiceId.isEmpty() && !invoiceId.equals("0")) {
                    loadInvoiceInBackground(headerTextLabel, false, invoiceId);
                } else {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.wtf("InvoiceAddEditActivity", "onCreate() => use invoice new deeplink");
                    }
                    showNewMode(headerTextLabel);
                }
                isTimeTracking = false;
            } else {
                invoice = (Invoice) launchIntent.getSerializableExtra("invoiceDetails");
                letterElements = (LetterElements) launchIntent.getSerializableExtra("letterElement");
                // Only the extras path reads isTimeTracking; both deeplink paths leave it false.
                isTimeTracking = launchIntent.getBooleanExtra("isTimeTracking", false);
                if (invoice != null) {
                    showEditMode(headerTextLabel);
                } else {
                    showNewMode(headerTextLabel);
                }
            }
            launchIntent.hasExtra("readonly");
        }

        // The VAT picker fields open their account lists on click.
        referenceEdit.setOnClickListener(view -> onVat0Clicked(view));
        deliveryEdit.setOnClickListener(view -> onVat2Clicked(view));
        halfVatEdit.setOnClickListener(view -> onVat1Clicked(view));
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        super.onFocusChange(view, hasFocus);
        // Only the discount input losing focus is normalized here.
        if (!hasFocus && view.getId() == R.id.edt_discount) {
            formatDecimalField(discountEdit, discountWatcher, hasFocus);
        }

    }

    /**
     * The home arrow closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each resume reports the add/edit event to the rating helper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RatingHelper.getInstance().triggerFromActivity(this, RatingEvent.ADD_EDIT);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Result of the contact picker. pickedCustomer also switches the save to prepareCustomerJson.
     */
    @Override
    public void onPair(Object customer, Object contact) {
        if (customer instanceof Customer) {
            pickedCustomer = (Customer) customer;
            pickedContact = (ContactPerson) contact;
            // A non-Customer value is ignored, leaving the current receiver unchanged.
            invoice = UiUtils.applyContact(invoice, pickedCustomer, pickedContact);
            fillCustomerDetails();
        }
    }

    /**
     * Recomputes all totals from positions and writes each value both as formatted text and as a
     * Double tag, which sendInvoice, proceedWithSave and updatePayText read later. Each position's
     * VAT percent is looked up for the delivery date, and a position with no match adds nothing.
     * VAT1 and VAT2 sums are kept apart, and other codes add only net.
     */
    public void updateTotals() {
        double totalGross;
        double vat2Total = 0d;
        double vat1Total = 0d;
        double totalNet = 0d;
        ArrayList<Double> differentVats = new ArrayList<>();
        VatRate assignment;
        double netTotal;
        String taxLabel;

        for (OfferInvPositionPost pos : positions) {
            double taxPercent = pos.getVatPercent();
            double taxFactor = 1 + (taxPercent / 100d);

            // The delivery date decides which rate applies, so changing it can change the totals.
            assignment = VatRepository.getInstance().findByPercent(deliveryDateEdit.getValue(), taxPercent);

            if (assignment != null) {
                taxLabel = assignment.getDisplayName(this);

                // Each distinct percent is collected once for the rate validation below.
                if (!differentVats.contains(taxPercent)) {
                    differentVats.add(taxPercent);
                }
                switch (assignment.getVatCode()) {
                    case "VAT1":

                        if ("net".equals(invoice.getPriceKind())) {
                            // Net prices: tax is net times factor minus net, e.g. 200 at 10
                            // percent gives 220 - 200 = 20.
                            vat1Total += pos.getTotalNetAd() * taxFactor - pos.getTotalNetAd();
                            totalNet += pos.getTotalNetAd();
                            vat1Label.setText(taxLabel);
                        } else {
                            // Gross prices: net is gross divided by factor, e.g. 110 at 10 percent
                            // gives net 100 and tax 10.
                            netTotal = (pos.getTotalGrossAd() / taxFactor);
                            vat1Total += pos.getTotalGrossAd() - netTotal;
                            totalNet += netTotal;
                            vat1Label.setText(getString(R.string.contains));
                            vat1Label.append(taxLabel);
                        }

                        break;
                    case "VAT2":

                        if ("net".equals(invoice.getPriceKind())) {
                            vat2Total += pos.getTotalNetAd() * taxFactor - pos.getTotalNetAd();
                            totalNet += pos.getTotalNetAd();
                            vat2Label.setText(taxLabel);
                        } else {
                            netTotal = (pos.getTotalGrossAd() / taxFactor);
                            vat2Total += pos.getTotalGrossAd() - netTotal;
                            totalNet += netTotal;
                            vat2Label.setText(getString(R.string.contains));
                            vat2Label.append(taxLabel);
                        }

                        break;
                    // Codes other than VAT1 and VAT2 contribute their net total and no tax.
                    default:
                        totalNet += pos.getTotalNetAd();
                }
            }
        }
        // The validation status drives two things: status 2 hides mixedVatWarningText, and status -1 or
        // below gives the save button the disabled colour.
        int validVAT = VatRepository.getInstance().validateRates(deliveryDateEdit.getValue(), differentVats);
        UiUtils.setVisibleState(mixedVatWarningText, validVAT != 2);
        addPositionButton.setBackgroundColor(ContextCompat.getColor(this, validVAT > -1 ? R.color.light_blue : R.color.btn_disable_bg));

        // With the small-business preference the gross equals the net, and tax is left out.
        totalGross = SharedPrefs.getBoolean("isSmallBusiness", this) ? totalNet : totalNet + vat2Total + vat1Total;

        totalNetText.setText(UiUtils.formatCurrency(totalNet));
        totalNetText.setTag(totalNet);
        totalText.setText(UiUtils.formatCurrency(totalGross));
        totalText.setTag(totalGross);
        vat1ValueText.setText(UiUtils.formatCurrency(vat1Total));
        vat1ValueText.setTag(vat1Total);
        vat2ValueText.setText(UiUtils.formatCurrency(vat2Total));
        vat2ValueText.setTag(vat2Total);

        if ("net".equals(invoice.getPriceKind())) {
            showNetTotals();
            // Rows below one cent are hidden; their values are still stored in the tags.
            if (totalNet >= 0.01) {
                totalNetLabel.setVisibility(View.VISIBLE);
                totalNetText.setVisibility(View.VISIBLE);
            } else {
                totalNetLabel.setVisibility(View.GONE);
                totalNetText.setVisibility(View.GONE);
            }
        } else {
            showCompactTotals();
        }
        if (vat1Total >= 0.01) {
            vat1Label.setVisibility(View.VISIBLE);
            vat1ValueText.setVisibility(View.VISIBLE);
        } else {
            vat1Label.setVisibility(View.GONE);
            vat1ValueText.setVisibility(View.GONE);
        }
        if (vat2Total >= 0.01) {
            vat2Label.setVisibility(View.VISIBLE);
            vat2ValueText.setVisibility(View.VISIBLE);
        } else {
            vat2Label.setVisibility(View.GONE);
            vat2ValueText.setVisibility(View.GONE);
        }

        // Small-business mode hides the detail labels after all visibility updates.
        if (deliveryHidden) {
            hideDetailLabels();
        }
    }

    /**
     * A new invoice date moves the pay sentence's due date while pay is on. A new delivery date
     * can change the VAT lookup, so totals are recomputed.
     */
    @Override
    public void onValueChanged(TextInputEditText view, boolean hasValue) {

        if (view.getId() == R.id.edt_date_invoice_offer) {
            if (payToggle.isOn()) {
                updatePayText(dateEdit.getValueAsString());
            }

        } else if (view.getId() == R.id.edt_date_of_delivery) {
            updateTotals();
        }

    }

    /**
     * Pages of the pay dialog in pager order. The adapter's getCount is the number of constants,
     * so adding one adds a page. The third constant, named STEP4, holds the step-three layout.
     */
    public enum InvoicePayStep {

        STEP1(R.layout.invoiz_pay_step1), STEP2(R.layout.invoiz_pay_step2), STEP4(R.layout.invoiz_pay_step3);
        private int layoutRes;

        InvoicePayStep(int layout) {
            layoutRes = layout;
        }

        public int getLayout() {
            return layoutRes;
        }
    }

    /**
     * Replaces the invoice; callers refresh the views themselves.
     */
    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    /**
     * Body for the validate request and for the dunning setting request. Auto dunning is the
     * invoice's flag while customerInfoLayout is visible, and false when it is hidden. Without
     * that layout it is false for a condition with 0 due days and the invoice's flag otherwise.
     * Recipients are copied in order, and null gives an empty array.
     */
    protected JSONObject buildAutoDunningJson() {
        JSONObject data = new JSONObject();
        try {
            if (customerInfoLayout != null) {
                if (customerInfoLayout.getVisibility() == View.VISIBLE) {
                    data.put("autoDunningEnabled", invoice.isAutoDunningEnabled());
                } else {
                    data.put("autoDunningEnabled", false);
                }
            } else {
                if (invoice.getPayConditionData() != null && invoice.getPayConditionData().getDueDays() == 0) {
                    data.put("autoDunningEnabled", false);
                } else {
                    data.put("autoDunningEnabled", invoice.isAutoDunningEnabled());
                }
            }

            JSONArray recipients = new JSONArray();
            if (invoice.getDunningRecipients() != null) {
                for (int i = 0; i < invoice.getDunningRecipients().size(); i++) {
                    recipients.put(invoice.getDunningRecipients().get(i));
                }
            }

            data.put("dunningRecipients", recipients);
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("InvoiceAddEditActivity", "getAutoDunningJson()", exception);
            }
        }
        return data;
    }

    /**
     * Creates each page on demand. The layout comes from InvoicePayStep at the same index, and
     * position 0, 1 or 2 is wired through the matching setupPayStep method, which stores the
     * page's widgets in the activity's fields.
     */
    public class InvoicePayPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            InvoicePayStep itemPosition = InvoicePayStep.values()[position];
            LayoutInflater inflater = LayoutInflater.from(collection.getContext());
            ViewGroup layout = (ViewGroup) inflater.inflate(itemPosition.getLayout(), collection, false);

            switch (position) {
                case 0:
                    setupPayStep1(layout);
                    break;
                case 1:
                    setupPayStep2(layout);
                    break;
                case 2:
                    setupPayStep3(layout);

                    break;
            }
            // The page must be added to the container here, since the pager relies on
            // instantiateItem to attach it.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return InvoicePayStep.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so a view matches only the object returned for it.
            return view == object;
        }
    }


    /**
     * Runs the blocking load off the main thread.
     */
    private void loadInvoiceInBackground(TextView headerTextView, boolean invoiceNew, String id) {
        new Thread(() -> loadInvoiceInternal(headerTextView, invoiceNew, id)).start();
    }

    /**
     * The answer arrives as request 110 and sets the revenue account pickers.
     */
    private void loadChartOfAccounts() {
        DocumentRequests.loadDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "banking/chartofaccounts/invoice"), apiBaseUrl, this, 110, 1);
    }


    private void loadInvoiceInternal(TextView headerTextView, boolean invoiceNew, String id) {
        invoiceLoadAsync(headerTextView, invoiceNew, id);
    }

    private void showEditModeAfterLoad(TextView headerTextView) {
        showEditMode(headerTextView);
    }

    /**
     * Confirming the VAT warning continues with the normal save.
     */
    private void onConfirmSaveClick(DialogInterface dialog, int which) {
        saveInvoice();
    }

    /**
     * Consumes the back key after resetting, so the dialog's default cancel does not also run.
     */
    private boolean onPayDialogKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetPayDialog();
            return true;
        }
        return false;
    }

    /**
     * Hands the saved invoice to the details screen taken in onCreate.
     */
    private void pushInvoiceToList(Invoice invoice) {
        invoiceDetailsRef.onAction(invoice);
    }

    public static InvoiceAddEditActivity getInstance() {
        return instance;
    }

    /**
     * Posts the dunning body to the invoice validate endpoint as request 4; its answer decides
     * whether proceedWithSave runs.
     */
    protected void validateInvoiceRemote() {
        DocumentRequests.submitDocument(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice", "validate"), this.apiBaseUrl, 1, buildAutoDunningJson(), this, 4, true);
    }


    /**
     * Returns false so every touch passes on unhandled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
