/*
 * Runs the screen for creating, editing or viewing one expense: payee, receipt number, dates,
 * tags, attached receipt files, line positions with VAT totals, and an optional payment. onCreate
 * picks new or existing mode from the intent. A background thread then loads the chart of
 * accounts, and onExpenseLoaded binds the positions adapter, whose changes feed recalculateTotals,
 * which also decides whether saving is allowed. Saving runs prepareJson, then deleteReceipts to
 * detach removed receipts and create a new payee if needed, then prepareJsonAndMakeCall to POST or
 * PUT the expense. Answers to requests that use the activity as listener arrive in
 * onRequestSuccess or onRequestError and are told apart by request code.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.account.PermissionHelper;
import app.account.Session;
import app.adapters.BottomSheetAdapter;
import app.adapters.ExpensePositionViewAdapter;
import app.bank.BankAccount;
import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;
import ui.UiUtils;
import constants.AppConstants;
import app.contract2.ApiError;
import app.contract2.Result;
import app.core.AppUtils;
import app.dialog.ActionBottomSheet;
import app.document.DocumentMenuProvider;
import app.feedback.RatingEvent;
import app.feedback.RatingHelper;
import app.log.AppLog;
import app.model2.AccountChart;
import app.model2.Document4;
import app.navigation3.NavigationHelper;
import app.network.JsonBodyParser;
import app.network.RequestCallback;
import app.repository.ChartOfAccountRepository;
import app.tax.VatRate;
import app.tax.VatRepository;
import app.ui.SnackbarHelper;
import app.util.AppIntents;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.DialogHelper;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.TextSwitchLayout;
import com.renrarex.online.core.components.inputDialog.DateEditText;
import com.renrarex.online.old.banking.old_banking_fragments.OldAccountDetailListFragment;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.tagview.TagContainerLayout;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.Assignments;
import com.renrarex.online.old.model.BankAccountTransaction;
import com.renrarex.online.old.model.BillingAddress;
import com.renrarex.online.old.model.Booking;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.Document;
import com.renrarex.online.old.model.Expense;
import com.renrarex.online.old.model.ExpensePosition;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.Supplier;

import fonts.Typefaces;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the tag container, paid switch, date fields, calculation switch,
 * positions adapter and network requests. Each request it starts with itself as listener passes a
 * request code: -1 deletes the expense, 2 saves it, 3 and 4 create a payee, 6 checks unassigned
 * files, 7 detaches a receipt and 8 loads bank accounts.
 */
public class ExpensesAddEditActivity extends InvoizBaseActivity implements OnItemActionListener, IndexedCallback, ViewGroup.OnHierarchyChangeListener,
        SwitchView.SwitchStateListener, CustomBaseEditText.OnValueChangedListener, TextSwitchLayout.OnItemClickListener, ExpensePositionViewAdapter.ChangeListener,
        RequestCallback.ResponseListener<JSONObject> {

    private static final String TAG = "ExpensesAddEditActivity";

    @SuppressLint("StaticFieldLeak")
    private static ExpensesAddEditActivity instance;

    private TagContainerLayout tagContainer;
    private SwitchView paidSwitch;
    private RadioButton barRadio;
    private Context context;
    private RadioButton bankRadio;
    private DateEditText paymentDate;
    private TextView uploadReceiptText;
    private RelativeLayout paymentView;
    private RelativeLayout paidSwitchLayout;
    /**
     * Holds "net" or "gross", as the calculation switch reports. onCreate starts it at "gross" and
     * an existing expense replaces it with its price kind. recalculateTotals reads it to word the
     * VAT lines, and it is sent as the expense's price kind.
     */
    protected String calculationMode;
    private RelativeLayout payedByLayout;
    /**
     * Expense state captured in prepareJsonAndMakeCall before processPayment may switch it to
     * "paid". A failed save (request code 2) writes it back, so a retry sees the old state.
     */
    private String previousState;
    private LinearLayout fileContainer;
    private Expense expense;
    private LinearLayout payDateLayout;
    private AlphaAnimation fadeInAnimation;
    private LinearLayout payedByContainer;
    private AlphaAnimation fadeOutAnimation;
    /**
     * Receipt row whose swipe area is currently open. Opening another row closes it, and
     * cancelling the delete dialog closes it too.
     */
    private SwipeLayout openReceiptSwipeLayout;
    /**
     * Files attached during this session through addReceipt; collectFileIds turns them into
     * fileIds. Receipts that came with the loaded expense get rows but are not kept here.
     */
    private ArrayList<Document> receiptDocuments;
    private LinearLayout receiptTrashLayout;
    /**
     * Copies of the loaded expense's receipts that the user removed. deleteReceipts detaches each
     * one on the server before the expense is saved, and the list is cleared once all answers are
     * in.
     */
    private ArrayList<Document> deletedReceipts;
    private View deleteButtonInclude;
    private Supplier supplier;
    /**
     * Panel dialog shown while onActivityResult processes a result; onChildViewAdded also
     * dismisses it when a tag drag ends.
     */
    private Dialog progressDialog;
    private Customer customer;
    private LinearLayout uploadLayout;
    /**
     * Bank transaction passed in as "accountData". When set, the expense is booked against it
     * instead of a cash payment, and the paid switch and pay date are hidden.
     */
    private BankAccountTransaction bankTransaction;
    private Button saveButton;
    /**
     * Positions list handed to the adapter when it is first created; onPositionsChanged replaces
     * it with the adapter's copy. Totals, validation and the saved body all read it, so it must be
     * non-null before the chart load finishes.
     */
    private ArrayList<ExpensePosition> positions;
    private RecyclerView positionsRecycler;
    private ExpensePositionViewAdapter positionsAdapter;
    private LinearLayout addReceiverLayout;
    /**
     * Rebuilt by collectFileIds from receiptDocuments; sent with the expense and passed as
     * hiddenIds to the document picker.
     */
    private ArrayList<String> fileIds;
    /**
     * Payee swipe row once opened, tracked by setSwipeListener so that only one stays open.
     */
    private SwipeLayout openPositionSwipeLayout;
    private SwipeLayout supplierSwipeLayout;
    private TextView mixedVatWarningTextView;
    private LinearLayout addPositionLayout;
    private RelativeLayout netRow;
    private TextSwitchLayout calculationSwitch;
    private TextView netTotalText;
    private TextView grossTotalText;
    private RelativeLayout vat1Layout;
    private TextView vat1DescText;
    private TextView vat1ValueText;
    private RelativeLayout vat2Layout;
    private TextView vat2DescText;
    private TextView vat2ValueText;
    /**
     * First bank account of type "cashJournal", loaded when the paid switch is turned on.
     * checkPaymentDate compares its initial balance date with the payment date.
     */
    private BankAccount cashJournal;
    /**
     * True only when the session may manage expenses and the intent did not ask for read-only.
     * When false, onExpenseLoaded locks the form through disableUpdate and receipt rows get no
     * trash button.
     */
    private boolean isEditable;
    /**
     * Set when the paid switch turns on, or when the payment date changes while it is on.
     * recalculateTotals shows the payment date error once and then clears it, so later
     * recalculations stay silent.
     */
    private boolean paymentDateChanged;
    private ScrollView scrollInterceptor;
    private CircularProgressView progressView4;
    private BottomSheetDialog bottomSheet;
    private TextView detailsText;
    private EditText payeeEdit;
    private EditText descriptionEdit;
    private EditText invoiceNumberEdit;
    private DateEditText receiptDate;
    private DateEditText deliveryDate;
    private TextView amountHeader;
    /**
     * Matches the request code that intentToAddNewReceiver passes to startActivityForResult and
     * that onActivityResult checks for the payee result.
     */
    private final int addReceiverRequestCode = 201;
    /**
     * Keys registered on the calculation switch; they are the same strings compared as calculation
     * modes elsewhere.
     */
    private final String netKey = "net";
    private final String grossKey = "gross";
    /**
     * Backing list for the tag container. It starts with the add entry from setupTagsView, loaded
     * tags are inserted before that entry, and onItemAction appends new ones.
     */
    private final List<String> tags = new ArrayList<>();
    /**
     * Becomes true once a loaded expense is in state "paid"; recalculateTotals reads it together
     * with totalsInitialized.
     */
    private boolean isPaid = false;
    /**
     * Stays false until the first recalculateTotals call has run.
     */
    private boolean totalsInitialized = false;
    /**
     * Starts true and stays true until the unassigned-file check finds a file whose primary tag is
     * "Beleg". While it is true, the picker sheet lacks the documents entry.
     */
    private boolean receiptsMissing = true;
    /**
     * Number of detach answers received in the current save, compared against the size of
     * deletedReceipts.
     */
    private int deleteCounter = 0;
    /**
     * Time of the last receipt open or upload click, from SystemClock.elapsedRealtime. Both
     * actions share it, so either one blocks the other for one second.
     */
    private long lastClickTime4 = 0;
    /**
     * Amount of the last booking row drawn by setReceivedPaymentsDataOnView.
     */
    double lastBookingAmount = 0.0;

    /**
     * Returns the screen registered in onCreate, or null once that screen has been destroyed.
     */
    public static ExpensesAddEditActivity getInstance() {
        return instance;
    }

    /**
     * A receipt file is one whose primary tag is "Beleg".
     */
    private static boolean isReceiptDocument(Document4 d) {
        return d.isTagPrimary("Beleg");
    }

    /**
     * Runs when the VAT warning dialog's save button is pressed and continues the same path as a
     * save without a warning.
     */
    private void onSaveConfirmed(DialogInterface dialog, int which) {
        prepareJson();
    }

    /**
     * Removes a receipt row. The trash views carry the whole row as their tag, so a click from a
     * view whose tag is not a View does nothing.
     */
    private void onRemoveReceipt(Document receipt, View v) {
        View viewToRemove;
        if (v.getTag() == null || !(v.getTag() instanceof View)) {
            return;
        }
        // Receipts that came with the loaded expense. With no expense, or no receipts, an empty
        // list is used, so the membership test below fails.
        ArrayList<Document> expenseReceipts = (this.expense == null || this.expense.getReceipts() == null) ? new ArrayList<>() : (ArrayList) this.expense.getReceipts();
        viewToRemove = (View) v.getTag();

        // A file added in this session only needs to leave receiptDocuments, which drops it from
        // the next fileIds.
        this.receiptDocuments.remove(receipt);

        // A receipt that belonged to the loaded expense must also be detached on the server, so a
        // copy is queued in deletedReceipts for deleteReceipts.
        if (expenseReceipts.contains(receipt)) {
            deletedReceipts.add(new Document(receipt));
            expenseReceipts.remove(receipt);
        }

        this.fileContainer.removeView(viewToRemove);
        // Hides the file area once its last row is gone.
        if (this.fileContainer.getChildCount() <= 0) {
            this.fileContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a choice in the receipt sheet by opening the chosen source for a result and then
     * closing the sheet.
     */
    private void onReceiptDecisionSelected(List<ActionBottomSheet.ActionItem> decisions, AdapterView<?> adapterView, View itemView, int position, long rowId) {
        ActionBottomSheet.ActionItem clickedItem = decisions.get(position);
        // The item tag is the navigation target. Files already attached are passed as hiddenIds,
        // collected just before in pickDocumentForExpense, so they cannot be picked twice. The
        // answer arrives with request code 601.
        new NavigationHelper.NavigationBuilder((String) clickedItem.getTag()).withBoolean("allowAssigned", false).withInt("fragmentMode", 1).withStringList("hiddenIds", this.fileIds).startForResult(this, 601);
        Dialog dialog = this.bottomSheet;
        if (dialog != null && dialog.isShowing()) {
            this.bottomSheet.dismiss();
        }
    }

    /**
     * Opens a receipt's document screen from a tap on the row itself. A row without a URL does
     * nothing, and a tap within 1000 ms of the last one is ignored; for example, taps at 5000 ms
     * and 5600 ms open the screen once.
     */
    private void onOpenReceipt(Document receipt, View v) {
        if (receipt.getUrl() == null || TextUtils.isEmpty(receipt.getUrl())) {
            return;
        }
        if (SystemClock.elapsedRealtime() - this.lastClickTime4 < 1000) {
            return;
        }
        this.lastClickTime4 = SystemClock.elapsedRealtime();
        createDetailsViewIntent(receipt);
    }

    /**
     * The preview buttons open the same screen without the URL check or the double-tap guard.
     */
    private void onReceiptDetailsClick(Document receipt, View v) {
        createDetailsViewIntent(receipt);
    }

    /**
     * Called by the calculation switch with "net" or "gross". The mode is applied only when it
     * differs from the current one, but the expense and the adapter are told the chosen mode
     * either way.
     */
    @Override
    public void onItemClick(View itemView, String tagType) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onItemClick()");
        }
        switchCalculation(tagType);
        if (this.expense != null) {
            this.expense.setPriceKind(tagType);
        }
        this.positionsAdapter.setCalculation(tagType);
    }

    /**
     * Dispatches answers of requests that used this activity as listener; codes not listed are
     * ignored.
     */
    @Override
    public void onRequestSuccess(int requestCode, int responseCode, JSONObject response) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onRequestSuccess()");
        }

        switch (requestCode) {
            case -1:
                handleDeleteExpenseResponse();
                break;
            // Code 2 answers the expense save.
            case 2:
                handlePostSupplierIdResponse();
                break;
            // Codes 3 and 4 answer the creation of the payee before the expense is saved.
            case 3:
                handlePostSupplierResponse(response);
                break;
            case 4:
                handlePostCustomerResponse(response);
                break;
            // Code 6 answers the unassigned-file check started in onResume.
            case 6:
                handleReceiptCountResponse(response);
                break;
            // Code 7 arrives once per detached receipt.
            case 7:
                handleDetachReceiptResponse();
                break;
            // Code 8 is the bank account list requested by the paid switch.
            case 8:
                handleGetBankAccountsResponse(response);
                break;
        }
    }

    /**
     * Shows a non-cancelable delete confirmation. The delete button passes the given id to
     * onDeleteConfirmed, and the cancel button closes any open receipt swipe row.
     */
    public void confirmationAlertDialog(String title, Spannable spannable, final long id) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "confirmationAlertDialog()");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(AppUtils.createTitleSpan(title, this));
        builder.setMessage(spannable).setCancelable(false).setPositiveButton(getString(R.string.delete), (dialogInterface, which) -> onDeleteConfirmed(id, dialogInterface, which));
        builder.setCancelable(false).setNegativeButton(getString(R.string.cancel_dialog), (dialogInterface, which) -> onDeleteCancelled(dialogInterface, which));
        AlertDialog dialog = builder.create();
        dialog.show();
        AppUtils.styleDialogButtons(dialog, this);
        // getButton(-1) is DialogInterface.BUTTON_POSITIVE and getButton(-2) is BUTTON_NEGATIVE.
        // The buttons exist only after show, so they are styled after it.
        Button btnDelete = dialog.getButton(-1);
        btnDelete.setAllCaps(false);
        btnDelete.setTextColor(UiUtils.getColorCompat(this, R.color.red));
        btnDelete.setTypeface(Typefaces.bold);
        Button btnCancel = dialog.getButton(-2);
        btnCancel.setAllCaps(false);
        btnCancel.setTypeface(Typefaces.bold);
        btnCancel.setTextColor(UiUtils.getColorCompat(this, R.color.light_blue));
    }

    /**
     * A failed chart load shows the error and still binds the adapter, with a null chart.
     * disableUpdate must run after binding because it disables items on the adapter.
     */
    private void onExpenseLoaded(Result<AccountChart> result) {
        AccountChart chart = null;

        if (result.isNotFailed()) {
            chart = result.getData();
        } else {
            SnackbarHelper.showMessage(this, result.getError().getLocalizedMessage(this));
        }

        bindExpensePositionsAdapter(chart);

        if (!isEditable) {
            disableUpdate();
        }

        // Only a non-null mode is applied; applying it shows the net row in net mode and
        // recalculates the totals.
        calculationSwitch.setActive(calculationMode);
        if (calculationMode != null) {
            applyCalculationMode(calculationMode);
        }

        // The progress view shown in onCreate is hidden here, once the positions are bound.
        UiUtils.showProgress(false, progressView4, this);
    }

    /**
     * Runs on the thread started by loadExpenseAsync. It loads the chart of accounts for the
     * listed groups, then hands the result to onExpenseLoaded on the main thread, where views may
     * be touched.
     */
    private void loadExpense() {

        Result<AccountChart> result = new ChartOfAccountRepository().loadAsync("extended",
                new String[]{"expenditures", "income", "incomeExpenditures", "invoice"}, Boolean.TRUE);

        AppIntents.runOnMainThread(() -> onExpenseLoaded(result));
    }

    /**
     * Removes a deleted tag from the container's list by its text.
     */
    @Override
    public void onIndexed(Object obj, int i) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onCaptionDeleted()");
        }
        this.tagContainer.getTags().remove(obj.toString());
    }

    /**
     * Touch handler on the scroll view: a press outside the focused field hides the keyboard and
     * clears focus. It always returns false, so the scroll view still receives every touch.
     */
    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().isFocused()) {
            Rect outRect = new Rect();
            getCurrentFocus().getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                getCurrentFocus().clearFocus();
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Handles failures of requests that used this activity as listener, then hides the progress
     * view.
     */
    @Override
    public void onRequestError(int requestCode, int errorCode, String details) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onRequestError() error => " + errorCode);
        }
        // A failed file check keeps the documents entry out of the picker.
        if (requestCode == 6) {
            this.receiptsMissing = true;
            SnackbarHelper.showMessage(this, new ApiError(errorCode, details).getLocalizedMessage(this.context));
        } else if (requestCode == 2) {
            try {
                String commandResultMessage = "";
                JsonWrapper jsonWrapperObject = new JsonWrapper(details, true);
                if (jsonWrapperObject.getString("name").equals("FinanceApiError")) {
                    JSONArray finance = jsonWrapperObject.getJsonArray("meta");
                    for (int g = 0; finance.length() > g; g++) {
                        JsonWrapper metaEntry = new JsonWrapper(finance.getJSONObject(g));
                        if (metaEntry.getJsonArray("NEGATIVE_CASHBOOK_BALANCE") != null) {
                            JSONArray negative = metaEntry.getJsonArray("NEGATIVE_CASHBOOK_BALANCE");
                            for (int i = 0; i < negative.length(); i++) {
                                // Keeps the last message of the array; below, only whether one was
                                // found matters.
                                commandResultMessage = new JsonWrapper(negative.getJSONObject(i)).getString("message");
                            }
                        }
                    }
                }
                if (commandResultMessage.equals("")) {
                    SnackbarHelper.showMessage(this, new ApiError(errorCode, details).getLocalizedMessage(this.context));
                } else {
                    SnackbarHelper.showMessage(this, getString(R.string.error_financeapi_negative_balance));
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(TAG, "onRequestError()", e);
                }
            } finally {
                // Undoes the "paid" state that processPayment may have set, so the next save
                // builds the payment again.
                this.expense.setState(this.previousState);
            }
        } else {
            SnackbarHelper.showMessage(this, new ApiError(errorCode, details).getLocalizedMessage(this.context));
        }
        UiUtils.showProgress(false, this.progressView4, this);
    }

    /**
     * Closes the dialog, shows progress and sends DELETE expense/{id}.
     */
    private void onDeleteConfirmed(long id, DialogInterface dialog, int which) {
        dialog.cancel();
        UiUtils.showProgress(true, this.progressView4, this);
        // Request code -1 is handled by handleDeleteExpenseResponse.
        makeDeleteCall("expense", String.valueOf(id), -1);
    }

    /**
     * Cancelling also closes the receipt row left open by the swipe, if any.
     */
    private void onDeleteCancelled(DialogInterface dialog, int which) {
        SwipeLayout swipeLayout = this.openReceiptSwipeLayout;
        if (swipeLayout != null) {
            swipeLayout.close(true);
        }
        dialog.cancel();
    }

    /**
     * Callback from the tag container with the text of a new tag; null is ignored.
     */
    @Override
    public void onItemAction(Object obj, int i, int i2) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onCallbackCall()");
        }
        if (obj != null) {
            this.tags.add((String) obj);
        }
    }

    /**
     * Reacts to the paid switch by fading the payment view in or out. Turning the switch on before
     * a cash journal is known first fetches the bank accounts (code 8), whose handler
     * recalculates. Otherwise the totals are recalculated at once, so the save button reflects the
     * new payment state.
     */
    @Override
    public void onSwitchStateChanged(boolean isChecked) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onSwitchStateChange()");
        }
        setPaymentViewVisible(isChecked);
        this.paymentDateChanged = isChecked;
        if (isChecked && this.cashJournal == null) {
            UiUtils.showProgress(true, this.progressView4, this);
            new JsonBodyParser().setPath("/banking/bankaccount").setListener(this).execute(8);
        } else {
            recalculateTotals();
        }
    }

    @Override
    public void onRequestStart(int requestCode) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onRequestStart()");
        }
    }

    /**
     * Handles results of the document picker (601) and the payee screen (201). A panel dialog
     * covers the screen while the result is processed. It is dismissed in finally, together with
     * the progress view, even when processing throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onActivityResult(requestCode " + requestCode + ", resultCode " + resultCode + ", intent)");
        }
        try {
            this.progressDialog = new Dialog(this, android.R.style.Theme_Panel);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
            // A picked file arrives as a Document4 parcel under "data". Other result codes, or
            // missing data, are ignored.
            if (requestCode == 601 && resultCode == RESULT_OK && data != null && data.hasExtra("data")) {

                addReceipt((Document4) data.getParcelableExtra("data"));

            } else if (requestCode == 201 && data != null) {
                this.supplier = (Supplier) data.getSerializableExtra("dataModel");
                this.customer = null;
                BillingAddress billingaddress = (BillingAddress) data.getSerializableExtra("billingData");
                // A billing address instead yields a new supplier named after it, with that
                // address as its only one.
                if (billingaddress != null) {
                    Supplier taxData = new Supplier(billingaddress.getName());
                    List<BillingAddress> billingaddresslist = new ArrayList<>();
                    billingaddresslist.add(billingaddress);
                    taxData.setAddresses(billingaddresslist);
                    // "-2" marks a supplier that still has to be created on the server
                    taxData.setId("-2");
                    this.supplier = taxData;
                }
                setSupplierDataOnView();
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(TAG, "onActivityResult()", e);
            }
        } finally {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            UiUtils.showProgress(false, this.progressView4, this);
            // The file area is made visible after every result, even when it has no rows.
            this.fileContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When a child is added to the tag container during a drag, the drag is treated as finished:
     * progressDialog is closed and the flag is reset.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onChildViewAdded()");
        }
        if (this.tagContainer.isDragging()) {
            Dialog dialog = this.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.tagContainer.setIsDragging(false);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onChildViewRemoved()");
        }
    }

    @Override
    public void onValueChanged(final TextInputEditText view, boolean isFocused) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onValueChanged()");
        }
        // VAT rates are looked up by delivery date, so any change to it re-evaluates every
        // position. The payment date only matters while the paid switch is on, because
        // checkPaymentDate ignores it otherwise. Receipt date changes trigger nothing here.
        if (view == this.deliveryDate) {
            recalculateTotals();
        } else if (view == this.paymentDate && this.paidSwitch.isOn()) {
            this.paymentDateChanged = true;
            recalculateTotals();
        }
    }

    @Override
    public void onPositionsChanged() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onPositionChanged()");
        }
        this.positions = this.positionsAdapter.copyPositions();

        recalculateTotals();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onCreate()");
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);

        context = this;
        // Static reference returned by getInstance; it points at the most recently created screen
        // and is cleared in onDestroy while it still refers to this one.
        instance = this;
        // Gross is the default, matching the switch item made active in setListeners.
        this.calculationMode = "gross";
        this.receiptDocuments = new ArrayList<>();
        this.deletedReceipts = new ArrayList<>();
        UiUtils.applyWindowStyle(this);
        setContentView(R.layout.activity_exp_add_edit);
        AppUtils.setupStatusBar(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleText = findViewById(R.id.toolbar_title);
        toolbar.setBackgroundColor(getResources().getColor(R.color.header_color));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        // Optional bank transaction; setDefaultDataOnView uses it for a new expense.
        this.bankTransaction = (BankAccountTransaction) getIntent().getSerializableExtra("accountData");

        // Views must be bound before the listeners and the tag view are set up, since those
        // methods use the bound fields.
        initAnimations();
        bindViews();
        setInterceptorListeners();
        setListeners();
        setupTagsView();

        UiUtils.showProgress(true, this.progressView4, this);
        // Editing needs the EXPENSES permission; a deeplink may narrow this further with
        // "readonly".
        this.isEditable = Session.getInstance().canManage("EXPENSES");

        Intent intent = getIntent();
        if (intent != null) {
            final String deeplink = intent.getStringExtra("deeplink");

            if ("expense/new".equals(deeplink)) {
                setupNewExpense(titleText, false);
            } else if (deeplink != null) {
                if (intent.hasExtra("id")) {
                    final String id = intent.getStringExtra("id");

                    if (id.isEmpty() || id.equals("0")) {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.wtf(TAG, "onCreate() => use expense new deeplink");
                        }
                        setupNewExpense(titleText, false);
                    } else {
                        loadExpenseById(titleText, id);
                    }

                    // Read-only can only take rights away: with permission and readonly false the
                    // result is true, and every other combination gives false.
                    this.isEditable = !intent.getBooleanExtra("readonly", false) & isEditable;

                } else {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.wtf(TAG, "onCreate() => expense id not found");
                    }
                }

            } else {
                this.expense = (Expense) intent.getSerializableExtra("expDetails");
                String payKind = intent.getStringExtra("payKind");
                // When opened from a cash account, a new expense starts with the paid switch
                // locked on.
                boolean paid = intent.getBooleanExtra(OldAccountDetailListFragment.cashAccountExtra, false);
                if (this.expense != null) {
                    setupExistingExpense(titleText, payKind);
                } else {
                    setupNewExpense(titleText, paid);
                }
            }

        }

    }

    /**
     * Both fades take 1000 ms and keep their final alpha.
     */
    private void initAnimations() {
        this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        this.fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.fadeOutAnimation.setDuration(1000L);
        this.fadeInAnimation.setDuration(1000L);
        this.fadeOutAnimation.setFillAfter(true);
        this.fadeInAnimation.setFillAfter(true);
    }

    /**
     * Loads one expense by id with request code 0 on its own listener, so the answer does not pass
     * through onRequestSuccess. On success the expense is shown and the chart load starts, and a
     * parse failure is only logged. Error codes 401 and 423 are handled as an ended session, other
     * errors as a snackbar.
     */
    private void loadExpenseById(TextView titleText, String id) {
        new JsonBodyParser().setPath("expense/{{id}}").setPathId(id).get().setListener(new RequestCallback.ResponseListener<JSONObject>() {

            @Override
            public void onRequestSuccess(int requestCode, int responseCode, JSONObject responseData) {
                try {
                    JsonWrapperObject<Expense> parsedExpense = AppUtils.parseExpenses(responseData);
                    if (parsedExpense != null) {
                        ExpensesAddEditActivity.this.expense = parsedExpense.getData();
                        ExpensesAddEditActivity.this.setupExistingExpense(titleText, null);
                    }
                } catch (Exception e) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable(TAG, "onRequestSuccess()", e);
                    }
                }
            }

            @Override
            public void onRequestError(int requestCode, int errorCode, String details) {
                UiUtils.showProgress(false, ExpensesAddEditActivity.this.progressView4, ExpensesAddEditActivity.this);
                if (errorCode != 401 && errorCode != 423) {
                    SnackbarHelper.showMessage(ExpensesAddEditActivity.this, UiUtils.getErrorMessage(errorCode, details, ExpensesAddEditActivity.this, 123, null));
                } else {
                    UiUtils.handleSessionExpired(ExpensesAddEditActivity.this);
                }
            }

            @Override
            public void onRequestStart(int requestCode) {
            }
        }).execute(0);
    }

    /**
     * Prepares an empty form. With paid true, the switch is turned on and locked before
     * setDefaultDataOnView, which shows the payment view only when the switch is on. positions
     * must exist before loadExpenseAsync, since the adapter is created with it.
     */
    private void setupNewExpense(TextView titleText, boolean paid) {
        if (paid) {
            this.paidSwitch.setOn(true);
            this.paidSwitch.setEnabled(false);
        }
        this.isPaid = false;
        titleText.setText(getResources().getString(R.string.add_expense));
        setDefaultDataOnView();
        this.positions = new ArrayList<>();
        this.addReceiverLayout.setVisibility(View.VISIBLE);
        this.supplierSwipeLayout.setVisibility(View.GONE);
        loadExpenseAsync();
    }

    /**
     * Loads the chart of accounts off the main thread; onExpenseLoaded completes the setup.
     */
    private void loadExpenseAsync() {
        new Thread(() -> loadExpense()).start();
    }

    /**
     * Fills the form from this.expense, which must be set. A non-null pay kind from the intent
     * overrides the expense's own. The payee field's tag becomes the supplier or, if there is
     * none, the customer, each rebuilt from the payee name and stored id, so getPartyId can
     * resolve it at save time.
     */
    private void setupExistingExpense(TextView titleText, String str) {
        if (str != null) {
            this.expense.setPayKind(str);
        }
        titleText.setText(getString(this.isEditable ? R.string.edit_expense : R.string.show_expense));
        setExpenseDataToUI();
        if (this.expense.getState().equalsIgnoreCase("paid")) {
            this.isPaid = true;
        }
        this.addReceiverLayout.setVisibility(View.GONE);
        this.supplier = null;
        this.customer = null;
        if (this.expense.getSupplierId() != null) {
            Supplier supplier = new Supplier(this.expense.getPayee());
            this.supplier = supplier;
            supplier.setId(this.expense.getSupplierId());
        } else if (this.expense.getCustomerId() != null) {
            Customer customer = new Customer(this.expense.getPayee());
            this.customer = customer;
            customer.setId(this.expense.getCustomerId());
        }
        EditText editText = this.payeeEdit;
        Object obj = this.supplier;
        if (obj == null) {
            obj = this.customer;
        }
        editText.setTag(obj);
        // Positions and the price kind are taken before the chart load, because onExpenseLoaded
        // binds them.
        loadExpensePositions();

        calculationMode = expense.getPriceKind();
        loadExpenseAsync();
    }

    /**
     * Draws one row per assignment of each booking: the booking date, a label for the assignment
     * type, the bank account name or "-", and the amount. Nothing is drawn while a bank
     * transaction is set. Types other than fee, discount, expense and surcharge leave the type
     * text as the layout has it.
     */
    private void setReceivedPaymentsFromAssignments(List<Booking> receivedPaymentData) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "setReceivedPaymentsDataOnView()");
        }
        LinearLayout linearLayout = this.payedByContainer;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        for (int i = 0; i < receivedPaymentData.size(); i++) {
            Booking booking = receivedPaymentData.get(i);
            if (this.bankTransaction == null) {
                for (int j = 0; j < booking.getAssignments().size(); j++) {
                    Assignments assignments = booking.getAssignments().get(j);
                    View view = View.inflate(this, R.layout.received_payments_row_item, null);
                    TextView txtDate = view.findViewById(R.id.txt_date);
                    txtDate.setTypeface(Typefaces.regular);
                    TextView txtPaymentType = view.findViewById(R.id.txt_payment_type);
                    txtPaymentType.setTypeface(Typefaces.regular);
                    TextView txtDescription = view.findViewById(R.id.txt_description_text);
                    txtDescription.setTypeface(Typefaces.regular);
                    TextView amountText = view.findViewById(R.id.txt_amount);
                    amountText.setTypeface(Typefaces.bold);
                    View heightView = view.findViewById(R.id.id_horizontal_view);
                    txtDate.setText(UiUtils.formatDate(booking.getBookingDate()));
                    if (assignments.getAssignmentType().equalsIgnoreCase("fee")) {
                        txtPaymentType.setText(getString(R.string.fee));
                    } else if (assignments.getAssignmentType().equalsIgnoreCase("discount")) {
                        txtPaymentType.setText(getString(R.string.rebate_discount));
                    } else if (assignments.getAssignmentType().equalsIgnoreCase("expense")) {
                        txtPaymentType.setText(getString(R.string.payment));
                    } else if (assignments.getAssignmentType().equalsIgnoreCase("surcharge")) {
                        txtPaymentType.setText(getString(R.string.surcharge_fee));
                    }
                    txtDescription.setText(!TextUtils.isEmpty(booking.getBankAccountName()) ? booking.getBankAccountName() : "-");
                    amountText.setText(UiUtils.formatAmount(assignments.getAmount()));
                    heightView.setVisibility(View.VISIBLE);
                    this.payedByContainer.addView(view);
                }
            }
        }
    }

    /**
     * Sets defaults for a new expense: all three dates are now and the delete button is hidden.
     * With a bank transaction, its purpose fills the description, the pay date and switch are
     * hidden, and one booking built from the transaction is shown.
     */
    private void setDefaultDataOnView() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "setDefaultDataOnView()");
        }
        this.receiptDate.setValue(System.currentTimeMillis());
        this.deliveryDate.setValue(System.currentTimeMillis());
        this.paymentDate.setValue(System.currentTimeMillis());
        if (this.paidSwitch.isOn()) {
            this.paymentView.setVisibility(View.VISIBLE);
        } else {
            this.paymentView.setVisibility(View.GONE);
        }
        this.deleteButtonInclude.setVisibility(View.GONE);
        BankAccountTransaction transaction = this.bankTransaction;
        if (transaction != null) {
            // The booking shows the absolute amount; a transaction of -49.90 shows 49.90.
            double amount = Math.abs(transaction.getBookingAmount());
            this.descriptionEdit.setText(this.bankTransaction.getPurposeDescription());
            this.payDateLayout.setVisibility(View.GONE);
            this.paidSwitchLayout.setVisibility(View.GONE);
            this.payedByLayout.setVisibility(View.VISIBLE);
            Booking booking = new Booking();
            booking.setAmount(amount);
            booking.setDate(this.bankTransaction.getBookingDate());
            booking.setBankAccountName(this.bankTransaction.getBankAccountName());
            List<Booking> receivedPaymentData = new ArrayList<>();
            receivedPaymentData.add(booking);
            setReceivedPaymentsDataOnView(receivedPaymentData);
        }
    }

    /**
     * Replaces the contents of this.positions with the expense's positions, keeping the same list
     * object once it exists.
     */
    private void loadExpensePositions() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "loadExpensePositions()");
        }
        if (this.positions == null) {
            this.positions = new ArrayList<>();
        }
        this.positions.clear();
        if (this.expense.getPositions() != null) {
            this.positions.addAll(this.expense.getPositions());
        }
    }

    /**
     * First step of saving. It checks the payee, the receipt number and that some position has a
     * gross amount, stopping at the first failure with a snackbar. Only then is the progress view
     * shown and deleteReceipts continues.
     */
    private void prepareJson() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "prepareJson()");
        }

        // Resolving the tag also realigns supplier and customer with the payee field.
        String payeeTag = getPartyId(this.payeeEdit.getTag());

        // A null tag means no payee was chosen; "-1" is also rejected as a payee id.
        if (payeeTag == null || "-1".equals(payeeTag)) {
            SnackbarHelper.showMessage(this, R.string.payee_name_field_is_required);
            return;
        }
        if (this.invoiceNumberEdit.getText().toString().trim().isEmpty()) {
            SnackbarHelper.showMessage(this, R.string.doc_invoice_field_is_required);
            return;
        }

        if (!isValidExpenseData()) {
            SnackbarHelper.showMessage(this, R.string.amount_field_is_required);
            return;
        }
        UiUtils.showProgress(true, this.progressView4, this);

        deleteReceipts();
    }

    /**
     * Returns 0 if the payment date is valid, -1 if no cash journal exists,
     * 1 if the cash journal has no initial balance date and 2 if that date is after the payment date.
     */
    private int checkPaymentDate() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "checkPaymentDate()");
        }

        // Stays 0 while the paid switch is off, so an unpaid expense is never blocked by the cash
        // journal.
        int result = 0;

        if (paidSwitch.isOn()) {
            if (cashJournal == null) {
                result = -1;
            } else if (cashJournal.getInitialBalanceDate() == 0) {
                result = 1;
            } else if (cashJournal.getInitialBalanceDate() > paymentDate.getValue()) {
                result = 2;
            }
        }

        if (cashJournal != null && AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "checkPaymentDate() -> InitialBalanceDate = " + DateTimeUtils.formatDateTime(cashJournal.getInitialBalanceDate()));
        }
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "checkPaymentDate() -> PaymendDate = " + DateTimeUtils.formatDateTime(paymentDate.getValue()));
        }

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "checkPaymentDate() -> result = " + result);
        }

        return result;
    }

    /**
     * Third step of saving. It copies the form into this.expense, creating it if absent, and adds
     * a payment booking when the switch is on and the expense is still open. The body is sent with
     * request code 2: by PUT when the expense has an id, by POST otherwise. A JSONException while
     * building is only logged.
     */
    private void prepareJsonAndMakeCall() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "prepareJsonAndMakeCall()");
        }
        JSONArray arrayProvider = new JSONArray();
        if (this.expense == null) {
            this.expense = new Expense();
        }
        try {
            this.expense.setDate(this.receiptDate.getValueAsString());
            this.expense.setDeliveryDate(this.deliveryDate.getValueAsString());
            this.expense.setPayee(this.payeeEdit.getText().toString().trim());
            this.expense.setSupplierId(this.supplier == null ? null : this.supplier.getId());
            this.expense.setCustomerId(this.customer == null ? null : this.customer.getId());
            this.expense.setReceiptNumber(this.invoiceNumberEdit.getText().toString().trim());
            this.expense.setTags(this.tagContainer.getTags());
            this.expense.setPriceKind(this.calculationMode);
            this.expense.setDescription(this.descriptionEdit.getText().toString().trim());
            // The pay kind defaults to "cash"; processPayment overrides it when a payment is
            // booked.
            this.expense.setPayKind("cash");
            // Receipt objects are not sent; attached files travel as fileIds instead.
            this.expense.setReceipts(new ArrayList<>());
            this.expense.setPositions(this.positions);

            collectFileIds();
            this.expense.setFileIds(fileIds);
            // An unpaid expense loses any pay date and is reset to "open".
            if (!this.paidSwitch.isOn()) {
                this.expense.setPayDate(null);
                this.expense.setState("open");
            }
            double totalGrossAmount = 0.0d;
            for (int i = 0; i < this.positions.size(); i++) {
                totalGrossAmount += this.positions.get(i).getTotalGross();
            }
            // Rounds the sum to at most two decimals. The comma is replaced because the formatted
            // text uses the default locale's decimal separator. Example: positions of 12.5 and
            // 7.333 sum to 19.833, which is formatted as "19.83" or "19,83" and parsed as 19.83.
            double amountInDecimal = Double.parseDouble(new DecimalFormat("#.##").format(totalGrossAmount).replace(",", "."));
            this.expense.setPriceTotal(amountInDecimal);
            if (this.paidSwitch.isOn()) {
                this.expense.setPayDate(this.paymentDate.getValueAsString());
            }
            if (this.supplier != null) {
                this.expense.setSupplier(this.supplier);
            }
            if (this.customer != null) {
                this.expense.setCustomer(this.customer);
            }
            // A loaded expense may lack a state, so it defaults to "open" before being recorded in
            // previousState.
            if (this.expense.getState() == null) {
                this.expense.setState("open");
            }
            this.previousState = this.expense.getState();
            // Only an open expense gets a new payment; one already paid keeps its bookings.
            if (this.paidSwitch.isOn() && this.expense.getState().equals("open")) {
                processPayment(arrayProvider, amountInDecimal);
            }
            JSONObject expensesObj = this.expense.getExpenseAsJSONObject();
            // Existing bookings are sent as they are, serialized with Gson. Only when there are
            // none is the payment built above sent, through setBookings.
            if (this.expense.getBookings() != null && !this.expense.getBookings().isEmpty()) {
                Type listType = new TypeToken<List<Booking>>() {
                }.getType();
                JSONArray bookingAssignments = new JSONArray(new Gson().toJson(this.expense.getBookings(), listType));
                expensesObj.put("bookingAssignments", bookingAssignments);
            } else if (arrayProvider.length() > 0) {
                setBookings(expensesObj, arrayProvider);
            }
            if (this.expense.getId() != 0) {
                makePutExpenseCall(expensesObj);
            } else {
                makePostExpenseCall(expensesObj);
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(TAG, "prepareJsonAndMakeCall()", e);
            }
        }
    }

    /**
     * Rebuilds fileIds from receiptDocuments on each call, so removed files drop out.
     */
    private void collectFileIds() {
        fileIds = new ArrayList<>();
        for (Document d : this.receiptDocuments) {
            fileIds.add(d.getFileId());
        }
    }

    /**
     * Books the payment: marks the expense "paid" and puts one booking at index 0 of
     * arrayProvider. With a bank transaction the booking copies that transaction; otherwise it is
     * a cash booking for the payee on the payment date. The cash booking amount and the single
     * "expense" assignment carry the negated total: 119.00 becomes -119.00.
     */
    private void processPayment(JSONArray arrayProvider, double amountInDecimal) throws JSONException {
        this.expense.setState("paid");
        this.expense.setPayKind("open");
        JSONObject paymentObject = new JSONObject();
        if (this.bankTransaction != null) {
            buildBookingAssignment(paymentObject);
        } else {
            paymentObject.put("type", "cash");
            paymentObject.put("accountHolder", this.expense.getPayee());
            paymentObject.put("bookingAmount", -amountInDecimal);
            paymentObject.put("bookingDate", this.paymentDate.getValueAsString());
        }
        JSONArray assignmentArray = new JSONArray();
        JSONObject assignmentObject = new JSONObject();
        assignmentObject.put("assignmentType", "expense");
        assignmentObject.put("amount", -amountInDecimal);
        assignmentArray.put(0, assignmentObject);
        paymentObject.put("assignments", assignmentArray);
        arrayProvider.put(0, paymentObject);
    }

    /**
     * Copies the transaction's id, account, order, date, amount and assignment state into the
     * booking.
     */
    private void buildBookingAssignment(JSONObject paymentObject) throws JSONException {
        paymentObject.put("id", this.bankTransaction.getId());
        paymentObject.put("bankAccountId", this.bankTransaction.getBankAccountId());
        paymentObject.put("bankAccountName", this.bankTransaction.getBankAccountName());
        paymentObject.put("orderId", this.bankTransaction.getOrderId());
        paymentObject.put("bookingDate", this.bankTransaction.getBookingDate());
        paymentObject.put("bookingAmount", this.bankTransaction.getBookingAmount());
        paymentObject.put("assignmentState", this.bankTransaction.getAssignmentState());
    }

    /**
     * Attaches newly built bookings and removes payKind and payDate from the body, so payment
     * details travel only in bookingAssignments.
     */
    private void setBookings(JSONObject expensesObj, JSONArray arrayProvider) throws JSONException {
        expensesObj.put("bookingAssignments", arrayProvider);
        expensesObj.remove("payKind");
        expensesObj.remove("payDate");
    }

    /**
     * True if at least one position has a gross amount above zero; an empty list, or only zero and
     * negative amounts, give false.
     */
    private boolean isValidExpenseData() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "isValidExpenseData()");
        }
        for (ExpensePosition p : this.positions) {
            if (p.getTotalGross() > 0d) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates a new expense; the answer arrives with code 2.
     */
    private void makePostExpenseCall(JSONObject expenseBody) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "makePostExpenseCall()");
        }
        new JsonBodyParser().setPath("expense").setBody(expenseBody).setListener(this).post().execute(2);
    }

    /**
     * Updates the expense under its id. It shares code 2 with the POST, so both outcomes finish
     * the same way.
     */
    private void makePutExpenseCall(JSONObject expenseBody) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "makePutExpenseCall()");
        }
        new JsonBodyParser().setPath("expense").setPathId(this.expense.getId()).setBody(expenseBody).setListener(this).put().execute(2);
    }

    /**
     * Draws one row per booking with date, type label, bank account name or "-", and amount. The
     * divider under the last row is made invisible, while the other rows keep theirs.
     */
    private void setReceivedPaymentsDataOnView(List<Booking> receivedPaymentData) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "setReceivedPaymentsDataOnView()");
        }
        LinearLayout linearLayout = this.payedByContainer;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        for (int i = 0; i < receivedPaymentData.size(); i++) {
            Booking booking = receivedPaymentData.get(i);
            View view = View.inflate(this, R.layout.received_payments_row_item, null);
            TextView txtDate = view.findViewById(R.id.txt_date);
            txtDate.setTypeface(Typefaces.regular);
            TextView txtPaymentType = view.findViewById(R.id.txt_payment_type);
            txtPaymentType.setTypeface(Typefaces.regular);
            TextView txtDescription = view.findViewById(R.id.txt_description_text);
            txtDescription.setTypeface(Typefaces.regular);
            TextView amountText = view.findViewById(R.id.txt_amount);
            amountText.setTypeface(Typefaces.bold);
            View heightView = view.findViewById(R.id.id_horizontal_view);
            txtDate.setText(UiUtils.formatDate(booking.getDate()));
            // Assignment types are read only when no bank transaction is set. The booking built in
            // setDefaultDataOnView has no type and shows "-".
            if (this.bankTransaction == null) {
                if (booking.getAssignmentType().equalsIgnoreCase("fee")) {
                    txtPaymentType.setText(getString(R.string.fee));
                } else if (booking.getAssignmentType().equalsIgnoreCase("discount")) {
                    txtPaymentType.setText(getString(R.string.rebate_discount));
                } else if (booking.getAssignmentType().equalsIgnoreCase("expense")) {
                    txtPaymentType.setText(getString(R.string.payment));
                } else if (booking.getAssignmentType().equalsIgnoreCase("surcharge")) {
                    txtPaymentType.setText(getString(R.string.surcharge_fee));
                }
            } else {
                txtPaymentType.setText("-");
            }
            txtDescription.setText(!TextUtils.isEmpty(booking.getBankAccountName()) ? booking.getBankAccountName() : "-");
            amountText.setText(UiUtils.formatAmount(booking.getAmount()));
            // Overwritten for each row, so after the loop it holds the last booking's amount.
            this.lastBookingAmount = booking.getAmount();
            if (i == receivedPaymentData.size() - 1) {
                heightView.setVisibility(View.INVISIBLE);
            } else {
                heightView.setVisibility(View.VISIBLE);
            }
            this.payedByContainer.addView(view);
        }
    }

    private void disableViews() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "disableViews()");
        }
        // Used for expenses not in state "open": the switch is shown on and locked. The radios
        // compare the pay kind with "cash" and "bank".
        this.paidSwitch.setOn(true, true);
        this.barRadio.setChecked("cash".equals(this.expense.getPayKind()));
        this.bankRadio.setChecked("bank".equals(this.expense.getPayKind()));
        this.paymentDate.setValue(this.expense.getPayDate());
        this.paymentView.setVisibility(View.VISIBLE);
        this.payeeEdit.setEnabled(false);
        this.supplierSwipeLayout.setRightSwipeEnabled(false);
        this.descriptionEdit.setEnabled(false);
        this.detailsText.setEnabled(false);
        this.amountHeader.setEnabled(false);
        this.receiptDate.setEnabled(false);
        this.deliveryDate.setEnabled(false);
        this.paidSwitch.setEnabled(false);
        this.paymentDate.setEnabled(false);
        this.deleteButtonInclude.setVisibility(View.GONE);
    }

    /**
     * Shows the loaded expense: the text fields, the dates, the payment section by state, the
     * receipt rows, the tags, and either the pay date and switch or the bank bookings, depending
     * on pay kind.
     */
    private void setExpenseDataToUI() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "setExpenseDataToUI()");
        }
        this.payeeEdit.setText(this.expense.getPayee());
        this.descriptionEdit.setText(this.expense.getDescription());
        this.invoiceNumberEdit.setText(this.expense.getReceiptNumber());
        this.receiptDate.setValue(this.expense.getDate());
        // Without a delivery date the receipt date is used; the delivery date also drives the VAT
        // lookups.
        if (this.expense.getDeliveryDate() != null) {
            this.deliveryDate.setValue(this.expense.getDeliveryDate());
        } else {
            this.deliveryDate.setValue(this.expense.getDate());
        }
        // Only open expenses keep the payment section editable. Any other state fills it from the
        // expense and locks it through disableViews.
        if ("open".equals(this.expense.getState())) {
            this.paidSwitch.setOn(false, true);
            this.barRadio.setChecked(true);
            this.paymentDate.setValue(System.currentTimeMillis());
            this.paymentView.setVisibility(View.GONE);
        } else {
            disableViews();
        }
        // Each existing receipt gets a row but is not added to receiptDocuments.
        if (this.expense.getReceipts() != null && this.expense.getReceipts().size() > 0) {
            this.fileContainer.setVisibility(View.VISIBLE);

            for (int i = 0; i < this.expense.getReceipts().size(); i++) {
                addReceiptRow(this.expense.getReceipts().get(i));
            }
        }
        // Inserted at index 0, so loaded tags sit before the add entry.
        if (this.expense.getTags() != null && this.expense.getTags().size() > 0) {
            this.tags.addAll(0, this.expense.getTags());
            this.tagContainer.setTags(this.tags);
        }
        // Any pay kind other than "bank", including none, shows the pay date and switch and hides
        // the bookings.
        if (this.expense.getPayKind() == null || !"bank".equals(this.expense.getPayKind())) {
            this.payDateLayout.setVisibility(View.VISIBLE);
            this.paidSwitchLayout.setVisibility(View.VISIBLE);
            this.payedByLayout.setVisibility(View.GONE);
            return;
        }
        this.payDateLayout.setVisibility(View.GONE);
        this.paidSwitchLayout.setVisibility(View.GONE);
        // A bank expense shows its bookings only if it has any; otherwise the bookings area is
        // hidden too.
        if (this.expense.getBookings() != null && this.expense.getBookings().size() > 0) {
            this.payedByLayout.setVisibility(View.VISIBLE);
            for (int i2 = 0; i2 < this.expense.getBookings().size(); i2++) {
                setReceivedPaymentsFromAssignments(this.expense.getBookings());
            }
            return;
        }
        this.payedByLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the chosen payee in its swipe row in place of the add row. The payee field gets the
     * supplier, or the customer when there is no supplier, as both text and tag, so one of the two
     * must be set.
     */
    private void setSupplierDataOnView() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "setSupplierDataOnView()");
        }
        this.addReceiverLayout.setVisibility(View.GONE);
        this.supplierSwipeLayout.setVisibility(View.VISIBLE);
        this.supplierSwipeLayout.clearAnimation();
        this.supplierSwipeLayout.close();
        EditText editText = this.payeeEdit;
        Supplier supplier = this.supplier;
        editText.setText(supplier != null ? supplier.getName() : this.customer.getName());
        Object obj = this.supplier;
        this.payeeEdit.setTag(obj == null ? this.customer : obj);
    }

    private void setupTagsView() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "setSalutationDataOnUi()");
        }
        this.tagContainer.setIsDragging(false);
        this.tagContainer.removeAllTags();
        // Added before any loaded tags; setExpenseDataToUI inserts those ahead of it.
        this.tags.add("Add_##_New_Add");
        this.tagContainer.setTags(this.tags);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setInterceptorListeners() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "setInterceptorListeners()");
        }
        // Touches on the scroll area first go through hideKeyboardOnTouch.
        this.scrollInterceptor.setOnTouchListener((v, event) -> hideKeyboardOnTouch(v, event));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "bindViews()");
        }
        this.scrollInterceptor = findViewById(R.id.scroll_view_intercepter);
        this.progressView4 = findViewById(R.id.id_progress_bar);
        this.detailsText = findViewById(R.id.txt_details);
        this.payeeEdit = findViewById(R.id.edt_pay_rec);
        ImageView deleteIcon = findViewById(R.id.img_rec_trash);
        deleteIcon.setImageResource(R.drawable.delete);
        this.supplierSwipeLayout = findViewById(R.id.rec_swipe_layout);
        TextView addReceiverText = findViewById(R.id.txt_add_receiver);
        addReceiverText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_circle, 0, 0, 0);
        this.addReceiverLayout = findViewById(R.id.layout_add_receiver);
        payedByContainer = findViewById(R.id.payed_by_container);
        descriptionEdit = findViewById(R.id.edt_description);
        invoiceNumberEdit = findViewById(R.id.edt_doc_invoice_no);
        this.receiptTrashLayout = findViewById(R.id.rec_trash_layout);
        this.receiptDate = findViewById(R.id.edt_receipt_date);
        this.deliveryDate = findViewById(R.id.edt_delivery_date);
        this.amountHeader = findViewById(R.id.txt_amount_header);
        this.tagContainer = findViewById(R.id.tags_container);
        this.tagContainer.setTagContainerNum(109);
        this.tagContainer.setIsTagViewClickable(true);
        this.tagContainer.setOnTouchListener(null);
        this.positionsRecycler = findViewById(R.id.recyc_view_expense_position);
        this.paidSwitch = findViewById(R.id.btn_paid_switch);
        this.barRadio = findViewById(R.id.radio_btn_bar);
        this.bankRadio = findViewById(R.id.radio_btn_bank);
        this.paymentDate = findViewById(R.id.edt_payment_date);
        this.uploadLayout = findViewById(R.id.layout_upload_rec);
        this.uploadReceiptText = findViewById(R.id.txt_upload_rec);
        this.uploadReceiptText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_circle, 0, 0, 0);
        this.paymentView = findViewById(R.id.rltv_payment_view);
        this.paidSwitchLayout = findViewById(R.id.rltv_paid_switch);
        this.payedByLayout = findViewById(R.id.rltv_payed_by);
        this.fileContainer = findViewById(R.id.layout_file_container);
        this.payDateLayout = findViewById(R.id.layout_pay_date);
        this.deleteButtonInclude = findViewById(R.id.id_include_del_btn);
        ImageView deleteBtn = findViewById(R.id.img_delete);
        deleteBtn.setImageResource(R.drawable.delete_red);
        TextView deleteText = findViewById(R.id.text_view_delete);
        this.saveButton = findViewById(R.id.btn_save_expense);
        deleteText.setText(getString(R.string.delete_expense));
        mixedVatWarningTextView = findViewById(R.id.tv_mixed_vat_warning);
        this.addPositionLayout = findViewById(R.id.rel_new_pos);
        this.netRow = findViewById(R.id.rel_net_row);
        this.calculationSwitch = findViewById(R.id.txt_switch_calculation);
        this.netTotalText = findViewById(R.id.tv_total_net_value);
        this.grossTotalText = findViewById(R.id.tv_total_value);
        TextView addText = findViewById(R.id.tv_add_new);
        addText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_circle, 0, 0, 0);
        // The payee field takes focus when the screen opens.
        this.payeeEdit.requestFocus();
        this.vat1Layout = findViewById(R.id.rel_vat_1);
        this.vat1DescText = findViewById(R.id.tv_desc_vat_1);
        this.vat1ValueText = findViewById(R.id.tv_value_vat_1);
        this.vat2Layout = findViewById(R.id.rel_vat_2);
        this.vat2DescText = findViewById(R.id.tv_desc_vat_2);
        this.vat2ValueText = findViewById(R.id.tv_value_vat_2);
    }

    @SuppressLint("ResourceAsColor")
    private void setListeners() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "setListeners()");
        }
        this.payeeEdit.setOnClickListener(this);
        this.addReceiverLayout.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.receiptTrashLayout.setOnClickListener(this);
        this.addPositionLayout.setOnClickListener(this);
        findViewById(R.id.layout_btn_delete).setOnClickListener(this);
        this.uploadLayout.setOnClickListener(this);
        this.uploadReceiptText.setOnClickListener(this);
        this.tagContainer.setOnHierarchyChangeListener(this);
        this.receiptDate.setOnValueChangedListener(this);
        this.deliveryDate.setOnValueChangedListener(this);
        this.paymentDate.setOnValueChangedListener(this);
        this.paidSwitch.setOnSwitchStateChangeListener(this);
        this.calculationSwitch.setOnItemClickListener(this);
        // Registers the net and gross items and starts on gross, matching the initial
        // calculationMode.
        this.calculationSwitch.addItemResource(R.string.net, netKey);
        this.calculationSwitch.addItemResource(R.string.gross, grossKey);
        this.calculationSwitch.setActive(this.grossKey);
        // The payee row swipes only to the right, pulling out its trash area.
        this.supplierSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        SwipeLayout swipeLayout = this.supplierSwipeLayout;
        SwipeLayout.SwipeDirection swipeDirection = SwipeLayout.SwipeDirection.Right;
        swipeLayout.addDrag(swipeDirection, this.supplierSwipeLayout.findViewById(R.id.rec_bottom_wrapper));
        this.supplierSwipeLayout.setLeftSwipeEnabled(false);
        this.supplierSwipeLayout.swipeBlockers.clear();
        setSwipeListener(this.supplierSwipeLayout);
    }

    /**
     * The toolbar's up button closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Checks for unassigned receipt files on each resume, so the picker offer reflects files added
     * elsewhere in the meantime. It then lets the rating helper react to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onResume()");
        }
        getReceiptContainerCount();
        RatingHelper.getInstance().triggerFromActivity(this, RatingEvent.ADD_EDIT);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if no newer screen has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps at most one payee swipe row open by closing the one opened before. The row becomes
     * non-clickable once open, and releasing a drag clears its swipe blockers.
     */
    private void setSwipeListener(final SwipeLayout swipeLayout) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "setSwipeListener()");
        }
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout view) {
            }

            @Override
            public void onStartClose(SwipeLayout view) {
            }

            @Override
            public void onHandRelease(SwipeLayout view, float xvel, float yvel) {
                swipeLayout.swipeBlockers.clear();
            }

            @Override
            public void onOpen(SwipeLayout view) {
                if (ExpensesAddEditActivity.this.openPositionSwipeLayout != null && view != ExpensesAddEditActivity.this.openPositionSwipeLayout) {
                    ExpensesAddEditActivity.this.openPositionSwipeLayout.close();
                }
                ExpensesAddEditActivity.this.openPositionSwipeLayout = view;
                swipeLayout.setClickable(false);
            }

            @Override
            public void onClose(SwipeLayout view) {
            }

            @Override
            public void onUpdate(SwipeLayout view, int dx, int dy) {
            }
        });
    }

    /**
     * Opens the payee screen for a supplier with request code 201 when the network is available;
     * onActivityResult handles the answer. Offline, it only shows a message.
     */
    private void intentToAddNewReceiver() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "intentToAddNewReceiver()");
        }
        if (UiUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, AddReceiverActivity.class);
            intent.putExtra("addReceiverArticle", "addSupplier");
            intent.putExtra("intentFrom", "expenseActivity");
            intent.putExtra("refererValue", "https://app.example/expense/new");
            startActivityForResult(intent, 201);
            return;
        }
        SnackbarHelper.showMessage(this, R.string.no_internet_connection);
    }

    /**
     * Builds the receipt source menu and opens it. The document container entry is put first, and
     * only when unassigned receipt files were found. fileIds is refreshed so the picker can hide
     * files already attached.
     */
    private void pickDocumentForExpense() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "pickDocumentForExpense()");
        }

        List<ActionBottomSheet.ActionItem> decisions = DocumentMenuProvider.getMenuItems(this);
        if (!this.receiptsMissing) {
            decisions.add(0, new ActionBottomSheet.ActionItem("documents", R.drawable.ic_menu_document, this.context.getString(R.string.documents_pick_from_container)));
        }

        collectFileIds();
        showReceiptDecisions(decisions);
    }

    /**
     * Shows the sources in a bottom sheet, kept in bottomSheet so that onReceiptDecisionSelected
     * can dismiss it after a tap.
     */
    private void showReceiptDecisions(final List<ActionBottomSheet.ActionItem> decisions) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "showReceiptDecisions()");
        }
        this.bottomSheet = new BottomSheetDialog(this);
        if (this.bottomSheet.getWindow() != null) {
            UiUtils.setupBottomSheet(bottomSheet);
        }
        if (this.bottomSheet.getWindow() != null) {
            this.bottomSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        View view = View.inflate(this, R.layout.bottom_sheet, null);
        ListView listView = view.findViewById(R.id.item_list_view);
        BottomSheetAdapter adapter = new BottomSheetAdapter(this, decisions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, itemView, position, rowId) -> onReceiptDecisionSelected(decisions, adapterView, itemView, position, rowId));
        this.bottomSheet.setContentView(view);
        this.bottomSheet.show();
    }

    /**
     * Handles the views registered in setListeners. A click within 1000 ms of the previous one,
     * measured with lastUpdateTime, is dropped, and the keyboard is hidden before dispatch.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "onClick()");
        }
        if (SystemClock.elapsedRealtime() - this.lastUpdateTime < 1000) {
            return;
        }
        this.lastUpdateTime = SystemClock.elapsedRealtime();
        UiUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.layout_add_receiver:
                intentToAddNewReceiver();
                return;
            case R.id.rel_new_pos:
                addNewEmptyPosition();
                return;
            case R.id.btn_save_expense:
                // Clearing focus first lets a field still being edited finish before the checks
                // run.
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
                if (!UiUtils.isNetworkAvailable(this)) {
                    SnackbarHelper.showMessage(this, R.string.no_internet_connection);
                    return;
                }
                this.lastClickTime = SystemClock.elapsedRealtime();
                // The VAT repository's status decides the save. Statuses -2 and -1 only show the
                // mixed-VAT message, 1 asks for confirmation and saves through onSaveConfirmed, 2
                // saves at once, and any other value does nothing.
                switch (VatRepository.getInstance().getStatus()) {
                    case -2:
                    case -1:
                        SnackbarHelper.showMessage(this, R.string.mixedVatWarningSnackBar);
                        break;
                    case 1:
                        DialogHelper.buildDialogRes(this, R.string.vatWarningTitle, R.string.vatWarning, R.string.save,
                                (dialog, which) -> onSaveConfirmed(dialog, which),
                                R.string.check, null, false);
                        break;
                    case 2:
                        prepareJson();
                        break;
                }
                return;
            // A customer payee cannot be changed here. A supplier payee opens the payee screen
            // again, and with no payee the click does nothing.
            case R.id.edt_pay_rec:
                UiUtils.hideKeyboard(this);
                if (this.customer != null) {
                    SnackbarHelper.showInfo(this, getString(R.string.expense_customer_change_not_possible));
                    return;
                } else {
                    if (this.supplier != null) {
                        intentToAddNewReceiver();
                    }
                }
                return;
            case R.id.layout_btn_delete:
                if (UiUtils.isNetworkAvailable(this)) {
                    prepareDeleteMessage(this.expense);
                    return;
                } else {
                    SnackbarHelper.showMessage(this, R.string.no_internet_connection);
                    return;
                }
            // Upload needs the network, one second since the last receipt click and the EXPENSES
            // permission; without the permission nothing happens.
            case R.id.layout_upload_rec:
            case R.id.txt_upload_rec:
                if (UiUtils.isNetworkAvailable(this)) {
                    if (SystemClock.elapsedRealtime() - this.lastClickTime4 < 1000) {
                        return;
                    }
                    this.lastClickTime4 = SystemClock.elapsedRealtime();
                    if (PermissionHelper.canManage(this, "EXPENSES")) {
                        pickDocumentForExpense();
                        return;
                    }
                    return;
                }
                SnackbarHelper.showMessage(this, R.string.no_internet_connection);
                return;
            // Removing the payee brings back the add row and clears both party fields.
            case R.id.rec_trash_layout:
                this.addReceiverLayout.setVisibility(View.VISIBLE);
                this.supplierSwipeLayout.setVisibility(View.GONE);
                this.supplier = null;
                this.customer = null;
                return;
        }
    }

    /**
     * Appends a blank position through the adapter, which then reports the change. Before the
     * chart load has bound the adapter, the click does nothing.
     */
    private void addNewEmptyPosition() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "addNewEmptyPosition()");
        }
        if (this.positionsAdapter != null) {
            this.positionsAdapter.addPosition(getNewExpensePosition());
        }
    }

    /**
     * Turns a picked file into a Document from its id, URL and file name. It shows the file's row
     * and tracks it in receiptDocuments, so its file id is sent on save. A failure is only logged.
     */
    private void addReceipt(Document4 data) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "addReceipt()");
        }
        try {
            Document document = new Document(data.getId(), data.getUrl(), data.getFileName());
            addReceiptRow(document);
            this.receiptDocuments.add(document);
            this.fileContainer.setVisibility(View.VISIBLE);
        } catch (Exception e2) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(TAG, "addReceipt()", e2);
            }
        }
    }

    /**
     * Fades the payment view and sets its visibility at once, so hiding takes it out of the layout
     * immediately.
     */
    private void setPaymentViewVisible(boolean visible) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "setVisibilityOfView()");
        }
        if (visible) {
            this.paymentView.startAnimation(this.fadeInAnimation);
            this.paymentView.setVisibility(View.VISIBLE);
        } else {
            this.paymentView.startAnimation(this.fadeOutAnimation);
            this.paymentView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a swipeable row for one receipt. The trash views carry the row as their tag for
     * onRemoveReceipt and are shown only when editable. The row body opens the file and the
     * preview views open its details, and only one receipt row stays open at a time.
     */
    private void addReceiptRow(final Document receipt) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "showExpenseFiles(Receipt " + receipt + ")");
        }
        View view = View.inflate(this, R.layout.exp_file_view_row, null);
        RelativeLayout dataPanel = view.findViewById(R.id.dataPanel);
        TextView fileText = view.findViewById(R.id.txt_file_name);
        ImageView attachmentImg = view.findViewById(R.id.img_attachment);
        final SwipeLayout swipeLayout2 = view.findViewById(R.id.swipeLayout);
        attachmentImg.setImageResource(R.drawable.attachment);
        LinearLayout trashLayout = view.findViewById(R.id.trash_layout);
        LinearLayout previewLayout = view.findViewById(R.id.preview_btn_layout);
        ImageView trashImg = view.findViewById(R.id.img_trash);
        trashImg.setImageResource(R.drawable.delete);
        trashImg.setTag(view);
        trashLayout.setTag(view);
        trashLayout.setVisibility(this.isEditable ? View.VISIBLE : View.GONE);
        ImageView previewImg = view.findViewById(R.id.img_preview);
        previewImg.setImageResource(R.drawable.open_in_new);
        RelativeLayout bottomWrapper = view.findViewById(R.id.bottom_wrapper);
        swipeLayout2.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout2.addDrag(SwipeLayout.SwipeDirection.Right, swipeLayout2.findViewById(R.id.bottom_wrapper));
        swipeLayout2.setLeftSwipeEnabled(false);
        swipeLayout2.swipeBlockers.clear();
        fileText.setText(receipt.getName());
        // Without a URL the pull-out area is narrowed to the list_ic_view_width dimension in
        // pixels, since COMPLEX_UNIT_PX returns the value unchanged.
        if (receipt.getUrl() == null) {
            ViewGroup.LayoutParams param = bottomWrapper.getLayoutParams();
            param.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.list_ic_view_width), getResources().getDisplayMetrics());
            bottomWrapper.setLayoutParams(param);
        }
        swipeLayout2.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout view2) {
                if (ExpensesAddEditActivity.this.openReceiptSwipeLayout != null && view2 != ExpensesAddEditActivity.this.openReceiptSwipeLayout) {
                    ExpensesAddEditActivity.this.openReceiptSwipeLayout.close();
                }
                ExpensesAddEditActivity.this.openReceiptSwipeLayout = view2;
                swipeLayout2.setClickable(false);
            }

            @Override
            public void onUpdate(SwipeLayout view2, int dx, int dy) {
            }

            @Override
            public void onStartOpen(SwipeLayout view2) {
            }

            @Override
            public void onStartClose(SwipeLayout view2) {
            }

            @Override
            public void onClose(SwipeLayout view2) {
            }

            @Override
            public void onHandRelease(SwipeLayout view2, float xvel, float yvel) {
            }
        });
        View.OnClickListener removeListener = v -> onRemoveReceipt(receipt, v);
        trashLayout.setOnClickListener(removeListener);
        trashImg.setOnClickListener(removeListener);
        View.OnClickListener detailsListener = v -> onReceiptDetailsClick(receipt, v);
        previewLayout.setOnClickListener(detailsListener);
        previewImg.setOnClickListener(detailsListener);
        dataPanel.setOnClickListener(v -> onOpenReceipt(receipt, v));
        this.fileContainer.addView(view);
    }

    /**
     * Opens the read-only document screen for the receipt's file id, or shows an offline message.
     */
    private void createDetailsViewIntent(Document fileUrl) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "createDetailsViewIntent()");
        }
        if (UiUtils.isNetworkAvailable(this)) {
            new NavigationHelper.NavigationBuilder("document").withId(fileUrl.getFileId()).readOnly().start(this);
        } else {
            UiUtils.showMessage(this, getResources().getString(R.string.no_internet_connection), AppConstants.MESSAGE_STYLE);
        }
    }

    /**
     * The first call creates the adapter around the current positions list, the editable flag, the
     * mode, and this activity as change listener; later calls only refresh it. The totals are
     * recalculated in both cases.
     */
    private void bindExpensePositionsAdapter(AccountChart calcResult) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "bindExpensePositionsAdapter()");
        }
        if (this.positionsAdapter == null) {
            this.positionsAdapter = new ExpensePositionViewAdapter(calcResult, this.positions, this.isEditable, this.calculationMode, this);
            this.positionsRecycler.setAdapter(this.positionsAdapter);
        } else {
            this.positionsAdapter.notifyDataSetChanged();
        }
        recalculateTotals();
    }

    /**
     * A new blank position uses the VAT1 rate valid at the delivery date, or 19.0 when no such
     * rate is found. All amounts and the account number start at zero, and the id is null.
     */
    private ExpensePosition getNewExpensePosition() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "getNewExpensePosition()");
        }
        double defaultValue = 19.0d;
        long date = this.deliveryDate.getValue();
        VatRate vatDefault = VatRepository.getInstance().findByCode(date, "VAT1");
        if (vatDefault != null) {
            defaultValue = vatDefault.getValue();
        }

        ExpensePosition newPosition = new ExpensePosition();
        newPosition.setTotalGross(0.0d);
        newPosition.setTotalNet(0.0d);
        newPosition.setVatPercent(defaultValue);
        newPosition.setVat(0.0d);
        newPosition.setBookkeepingAccountNo(0);
        newPosition.setId(null);
        return newPosition;
    }

    /**
     * Recomputes the totals and the save button from this.positions. Each position's rate is
     * looked up by percent at the delivery date, and a position with no matching rate is left out
     * of every total. VAT1 and VAT2 positions add their net to the net total and the rest of their
     * gross to their VAT line; a position with any other code counts with its full gross as net.
     */
    private void recalculateTotals() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "splitCalculations() list size =" + this.positions.size());
        }

        vat1Layout.setVisibility(View.GONE);
        vat2Layout.setVisibility(View.GONE);

        // Distinct VAT percents in use, checked below for mixed rates.
        ArrayList<Double> availableVat = new ArrayList<>();

        double totalGross = 0d;
        double otherAmountGross = 0d;
        double vat2Amount = 0d;
        double vat1Amount = 0d;
        boolean vat2Found = false;
        boolean vat1Found = false;
        double vat1Value = 0d;
        double vat2Value = 0d;

        for (ExpensePosition position : this.positions) {
            double vat = position.getVatPercent();
            VatRate vatRate = VatRepository.getInstance().findByPercent(deliveryDate.getValue(), vat);
            if (vatRate == null) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.warn(TAG, "calculateTotal() - vat not found: " + vat);
                }
                continue;
            }

            if (!availableVat.contains(vat)) {
                availableVat.add(vat);
            }

            String vatCode = vatRate.getVatCode();
            if (vatCode.equals("VAT1")) {
                double positionGross = position.getTotalGross();
                // grossToNetForRate's result is summed into the net total, and the VAT line shows the gross
                // minus that result. For example, if it returns 100 for a gross of 119, 100 goes
                // to the net total and 19 to this VAT line.
                vat1Amount += VatRepository.TaxCalculator.grossToNetForRate(positionGross, vatRate);
                vat1Value = positionGross - VatRepository.TaxCalculator.grossToNetForRate(positionGross, vatRate) + vat1Value;
                vat1Layout.setVisibility(View.VISIBLE);
                if (calculationMode.equals("gross")) {
                    vat1DescText.setText(getResources().getString(R.string.include_vat, vatRate.getName()));
                } else {
                    vat1DescText.setText(getResources().getString(R.string.exclude_vat, vatRate.getName()));
                }
                vat1ValueText.setText(CurrencyUtils.formatGrouped(vat1Value, true));
                vat1Found = true;
            } else if (vatCode.equals("VAT2")) {
                double positionGross = position.getTotalGross();
                vat2Amount += VatRepository.TaxCalculator.grossToNetForRate(positionGross, vatRate);
                vat2Value = positionGross - VatRepository.TaxCalculator.grossToNetForRate(positionGross, vatRate) + vat2Value;
                vat2Layout.setVisibility(View.VISIBLE);
                if (calculationMode.equals("gross")) {
                    vat2DescText.setText(getResources().getString(R.string.include_vat, vatRate.getName()));
                } else {
                    vat2DescText.setText(getResources().getString(R.string.exclude_vat, vatRate.getName()));
                }
                vat2ValueText.setText(CurrencyUtils.formatGrouped(vat2Value, true));
                vat2Found = true;
            } else {
                otherAmountGross += position.getTotalGross();
            }
            totalGross += position.getTotalGross();
        }

        // Example, assuming the VAT1 rate converts a gross of 59.50 to a net of 50.00: positions
        // of 59.50 at VAT1 and 20.00 under another code give a net total of 70.00, a VAT1 line of
        // 9.50 and a gross total of 79.50.
        double netTotal = otherAmountGross + vat2Amount + vat1Amount;

        // VAT lines are shown only while the net total is above zero.
        if (netTotal > 0d) {
            UiUtils.setVisible(vat2Layout, vat2Found);
            UiUtils.setVisible(vat1Layout, vat1Found);
        } else {
            UiUtils.setVisible(vat2Layout, false);
            UiUtils.setVisible(vat1Layout, false);
        }

        grossTotalText.setText(CurrencyUtils.formatGrouped(totalGross, true));
        netTotalText.setText(CurrencyUtils.formatGrouped(netTotal, true));
        vat1ValueText.setText(CurrencyUtils.formatGrouped(vat1Value, true));
        vat2ValueText.setText(CurrencyUtils.formatGrouped(vat2Value, true));
        // Both branches write the same values already set above; on the first call the only effect
        // is setting totalsInitialized.
        if (this.totalsInitialized && !this.isPaid && this.bankTransaction == null) {
            grossTotalText.setText(CurrencyUtils.formatGrouped(totalGross, true));
        } else if (!this.totalsInitialized) {
            this.totalsInitialized = true;
            netTotalText.setText(CurrencyUtils.formatGrouped(netTotal, true));
        }

        // Validate mixed vat rates
        int vatStatus = VatRepository.getInstance().validateRates(deliveryDate.getValue(), availableVat);

        // The warning shows for every status other than 2.
        UiUtils.setVisible(mixedVatWarningTextView, vatStatus != 2);

        int paymentDateStatus = checkPaymentDate();

        // Save stays disabled for status -1 or a failing payment date check; otherwise it needs a
        // gross total above zero.
        if (vatStatus == -1) {
            saveButton.setEnabled(false);
        } else if (paymentDateStatus != 0) {
            saveButton.setEnabled(false);
            // The payment date error is shown once per change; clearing the flag keeps later
            // recalculations from repeating it.
            if (paymentDateChanged) {
                paymentDateChanged = false;
                switch (paymentDateStatus) {
                    case -1:
                        SnackbarHelper.showMessage(this, R.string.expense_error_cash_journal_missing);
                        break;
                    case 1:
                        SnackbarHelper.showMessage(this, R.string.expense_error_cash_journal_initial_balance_date_missing);
                        break;
                    case 2:
                        SnackbarHelper.showMessage(this, getString(R.string.expense_error_initial_date_after_payment_date));
                        break;
                }
            }
        } else {
            saveButton.setEnabled(totalGross > 0d);
        }
    }

    /**
     * Applies a new mode only when it is non-null and differs from the current one.
     */
    private void switchCalculation(String calculationMode1) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "switchCalculation()");
        }
        if (!(calculationMode1 == null || calculationMode1.equals(this.calculationMode))) {
            applyCalculationMode(calculationMode1);
        }
    }

    /**
     * Requires positionsAdapter, so it can only run after bindExpensePositionsAdapter.
     */
    private void disableUpdate() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "disableUpdate()");
        }
        this.payeeEdit.setEnabled(false);
        this.descriptionEdit.setEnabled(false);
        this.receiptDate.setEnabled(false);
        this.deliveryDate.setEnabled(false);
        this.invoiceNumberEdit.setEnabled(false);
        this.paidSwitch.setEnabled(false);
        this.paymentDate.setEnabled(false);
        this.tagContainer.setEnabled(false);
        this.uploadLayout.setVisibility(View.GONE);
        findViewById(R.id.layout_btn_delete).setVisibility(View.GONE);
        this.saveButton.setVisibility(View.GONE);
        this.positionsAdapter.setItemsEnabled(false);
        this.addPositionLayout.setEnabled(false);
        this.calculationSwitch.setEnabled(false);
    }

    /**
     * Shows the net row only in "net" mode, stores the mode and recalculates, so the VAT lines
     * switch between the included and excluded wording.
     */
    private void applyCalculationMode(final String calcMode) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "uiSetCalculation()");
        }
        this.netRow.setVisibility(View.GONE);
        if (calcMode.equals("net")) {
            this.netRow.setVisibility(View.VISIBLE);
        }
        this.calculationMode = calcMode;
        recalculateTotals();
    }

    /**
     * Requests the files filtered as "notAssigned" with code 6; handleReceiptCountResponse reads
     * the answer.
     */
    private void getReceiptContainerCount() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "getReceiptContainerCount()");
        }
        new JsonBodyParser().setPath("file").setFilter("notAssigned").setListener(this).get().execute(6);
    }

    /**
     * Sets receiptsMissing to true when none of the unassigned files has "Beleg" as its primary
     * tag; an empty list gives true. The loop and the stream give the same result, but streams
     * need API level 24 (N), so older devices use the loop.
     */
    private void handleReceiptCountResponse(JSONObject response) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "handleGetReceiptCountResponse()");
        }

        ArrayList<Document4> data = Document4.fromJsonArray(JsonWrapper.getDataArray(response));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            receiptsMissing = true;
            for (Document4 d : data) {
                if (d.isTagPrimary("Beleg")) {
                    receiptsMissing = false;
                    break;
                }
            }
        } else {
            receiptsMissing = data.stream().noneMatch(d -> isReceiptDocument(d));
        }
    }

    /**
     * Creates the supplier behind a "-2" payee. The body carries the payee text as name and the
     * supplier's addresses serialized with Gson. A JSONException is logged, and the call is still
     * made with what was put so far.
     */
    private void getSupplierID() {

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "getSupplierID()");
        }
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("name", this.payeeEdit.getText().toString());
            requestData.put("addresses", new JSONArray(new Gson().toJson(this.supplier.getAddresses())));
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(TAG, "getSupplierID()", e);
            }
        }
        makeGetSupplierIdCall(requestData);
    }

    /**
     * Works like getSupplierID for a customer payee, and its answer comes with code 4.
     */
    private void getCustomerID() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "getCustomerID()");
        }
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("name", this.payeeEdit.getText().toString());
            requestData.put("addresses", new JSONArray(new Gson().toJson(this.customer.getAddresses())));
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable(TAG, "getCustomerID()", e);
            }
        }
        makeGetCustomerIdCall(requestData);
    }

    /**
     * Posts the new supplier with code 3; handlePostSupplierResponse then continues the save.
     */
    private void makeGetSupplierIdCall(JSONObject requestData) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "makeGetSupplierIdCall()");
        }
        new JsonBodyParser().setPath("supplier").setListener(this).post().setBody(requestData).execute(3);
    }

    /**
     * Posts to the same path as makeGetSupplierIdCall but with code 4, so
     * handlePostCustomerResponse reads the answer as a Customer.
     */
    private void makeGetCustomerIdCall(JSONObject requestData) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "makeGetCustomerIdCall()");
        }
        new JsonBodyParser().setPath("supplier").setListener(this).post().setBody(requestData).execute(4);
    }

    /**
     * Replaces the "-2" supplier with the one the server returned under "data", so the expense is
     * saved with its returned id.
     */
    private void handlePostSupplierResponse(JSONObject response) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "handlePostSupplierResponse)");
        }
        this.supplier = new Supplier(response.optJSONObject("data"));
        this.customer = null;
        prepareJsonAndMakeCall();
    }

    private void handlePostCustomerResponse(JSONObject response) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "handlePostCustomerResponse)");
        }
        this.supplier = null;
        this.customer = new Customer(response.optJSONObject("data"));
        prepareJsonAndMakeCall();
    }

    /**
     * A saved expense ends the screen: the progress view is hidden, the dashboard and the expenses
     * are queued to open next, and the screen closes.
     */
    private void handlePostSupplierIdResponse() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "handlePostSupplierId()");
        }
        UiUtils.showProgress(false, this.progressView4, this);
        NavigationHelper.getInstance().addPendingDeepLink("dashboard");
        NavigationHelper.getInstance().addPendingDeepLink("expenses");
        finish();
    }

    /**
     * Deletion finishes the same way as a save.
     */
    private void handleDeleteExpenseResponse() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "handleDeleteExpenseResponse()");
        }
        UiUtils.showProgress(false, this.progressView4, this);
        NavigationHelper.getInstance().addPendingDeepLink("dashboard");
        NavigationHelper.getInstance().addPendingDeepLink("expenses");
        finish();
    }

    /**
     * Counts detach answers. Once every removed receipt has answered, the list is cleared and
     * deleteReceipts runs again, now going past the detach branch. Example: three removed receipts
     * send three DELETEs, and the save goes on after the third answer. A failed detach goes to
     * onRequestError and is not counted.
     */
    private void handleDetachReceiptResponse() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "handleDetachReceiptResponse()");
        }
        this.deleteCounter++;
        if (this.deletedReceipts.size() == this.deleteCounter) {
            this.deletedReceipts.clear();
            deleteReceipts();
        }
    }

    /**
     * Takes the first account whose accountType is "cashJournal". It then recalculates the
     * totals, so the totals and the payment date check run against that account.
     */
    private void handleGetBankAccountsResponse(JSONObject response) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "handleGetBankAccountsResponse()");
        }
        JSONArray dataArray = JsonWrapper.getDataArray(response);

        for (int i = 0; i < dataArray.length(); ++i) {
            JSONObject bankAccount = dataArray.optJSONObject(i);

            // Entries that are not objects, or have another accountType, are skipped; without any
            // cash journal the field stays null and checkPaymentDate reports -1.
            if (bankAccount != null && "cashJournal".equals(bankAccount.optString("accountType"))) {
                cashJournal = new BankAccount(dataArray.optJSONObject(i));
                break;
            }
        }

        UiUtils.showProgress(false, this.progressView4, this);
        recalculateTotals();
    }

    /**
     * Second step of saving, run after prepareJson has validated. Pending receipt detaches go
     * first: each sends a DELETE with request code 7, and handleDetachReceiptResponse continues
     * the save only once all of them have answered. With nothing to detach, a payee tagged "-2" is
     * created on the server first (request code 3 or 4), and its handler then builds the expense.
     * Otherwise the expense is sent directly.
     */
    private void deleteReceipts() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "deleteReceipts()");
        }
        if (this.deletedReceipts.size() > 0) {
            // The counter restarts for this batch.
            this.deleteCounter = 0;
            // Detaches are sent only for an expense that already has a server id.
            if (this.expense != null && this.expense.getId() != 0) {
                for (int j = 0; j < this.deletedReceipts.size(); j++) {
                    makeDeleteCall("expense/receipt", this.deletedReceipts.get(j).getId(), 7);
                }
            }
            return;
        }
        Object obj = this.payeeEdit.getTag();
        String idTag = getPartyId(obj);
        // "-2" means the payee has not been created on the server yet
        if (idTag != null && idTag.equals("-2")) {

            if (obj instanceof Supplier) {
                getSupplierID();
            } else {
                getCustomerID();
            }
        } else {
            prepareJsonAndMakeCall();
        }
    }

    /**
     * Resolves the payee tag to its id and, as a side effect, leaves only that party set. A
     * Supplier tag clears customer, and a Customer tag clears supplier. Any other tag, including
     * null, returns null and leaves both fields as they were. prepareJson and deleteReceipts
     * rely on this so that supplier and customer match the payee field before the body is built.
     */
    private String getPartyId(Object obj) {
        String partyId = null;
        if (obj instanceof Supplier) {
            this.supplier = (Supplier) obj;
            this.customer = null;
            partyId = this.supplier.getId();
        } else if (obj instanceof Customer) {
            this.supplier = null;
            this.customer = (Customer) obj;
            partyId = this.customer.getId();
        }

        return partyId;
    }

    /**
     * Builds the delete question followed by the receiver, receipt date and amount, each value
     * highlighted, and opens the confirmation for this expense's id.
     */
    private void prepareDeleteMessage(Expense data) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "prepareMessage()");
        }
        SpannableString spannableString = new SpannableString(getString(R.string.are_you_want_to_delete_exp));
        SpannableString payeeName = new SpannableString(TextUtils.concat(spannableString, AppUtils.highlightText(getString(R.string.receiver_exp) + " " + data.getPayee(), data.getPayee(), this.context)));
        SpannableString expenseDate = new SpannableString(TextUtils.concat(payeeName, AppUtils.highlightText(getString(R.string.receipt_date) + " " + UiUtils.formatDate(data.getDate()), UiUtils.formatDate(data.getDate()), this.context)));
        SpannableString amount = new SpannableString(TextUtils.concat(expenseDate, AppUtils.highlightText(getString(R.string.amount_exp) + " " + UiUtils.formatAmount(data.getPriceTotal()), UiUtils.formatAmount(data.getPriceTotal()), this.context)));
        confirmationAlertDialog(getString(R.string.delete_expense), amount, data.getId());
    }

    /**
     * Sends DELETE {path}/{id}; the answer reaches onRequestSuccess or onRequestError with the
     * given code.
     */
    private void makeDeleteCall(String path, String id, int requestCode) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(TAG, "makeDeleteCall(id -> " + id + ")");
        }
        new JsonBodyParser().setPath(path).setPathId(id).setListener(this).delete().execute(requestCode);
    }
}
