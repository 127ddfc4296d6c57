/*
 * Lets the user assign the open amount of a bank booking to open invoices, expenses or credit
 * notes, and posts the resulting assignments to the backend. When the view is created, the
 * arguments supply the booking and any earlier assignments. Their amounts are subtracted from the
 * booking amount, and then a filtered document list is requested. Responses return through
 * onApiResponse, keyed by request code: 1 for the list, 4 for the transaction status and 5 for
 * saved assignments. Row clicks in the adapter update a shared running count and total, which
 * drive the sum display and the continue button. A save response or a matching broadcast finishes
 * the host activity with RESULT_OK.
 */
package com.renrarex.online.old.banking.old_banking_fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.old.ExpensesAddEditActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.AccountBank;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.TransactionData;
import com.renrarex.online.old.model.TransactionMultiple;

import app.request.CustomerDetailsRequests;

import app.bookings.Booking2;

import app.core.AppUtils;

import app.log.AppLog;

import app.network.BackendRequest;

import app.request2.CustomerRequests;

import app.ui.SnackbarHelper;

import fonts.Typefaces;

import com.android.volley.VolleyError;

import ui.UiUtils;

import constants.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only so the continue button can use it; setListeners wires it
 * up, and onClick ignores every other view id.
 */
public class OldMultipleBookingFragment extends Fragment implements View.OnClickListener {
    /**
     * Registered in onCreateView and unregistered and nulled in onDestroyView, so a second
     * unregister cannot happen.
     */
    private ExpenseBookedReceiver receiver;
    /**
     * Static reference that init_method sets and onDestroy clears.
     */
    private static OldMultipleBookingFragment instance;
    private SearchView searchView;
    private CircularProgressView progressBar, dialogProgressBar;
    private RecyclerView recyclerView;
    private BookingListAdapter adapter;
    private Button continueButton;
    /**
     * Created in init_method before the list request is sent, and replaced in place by
     * setBookings; the adapter reads this field directly for its item count and rows.
     */
    private ArrayList<TransactionMultiple> bookings;
    /**
     * Its booking amount is reduced in init_method by earlier assignments, so every later
     * comparison uses the remaining open amount, not the original one.
     */
    private Booking2 accountData;
    private TextView emptyView, openBookingLabel, opening_amount, sumLabel, sumAmount;
    /**
     * Running sum of the outstanding amounts of the selected rows; row clicks add or subtract one
     * amount at a time, and calculateSumAndUpdateUI rounds the result.
     */
    private double selectedTotal = 0.00;
    /**
     * Number of selected rows; zero keeps the continue button disabled and forces the total back
     * to 0.
     */
    private int selectedCount = 0;
    private LinearLayout addRevenueLayout;
    private Dialog paymentDialog;
    /**
     * elapsedRealtime of the last accepted confirm tap in the payment dialog; used for the 1000 ms
     * repeat guard.
     */
    private long mLastClickTime = 0;
    /**
     * Set by onClick just before the dialog opens: true when the booking exceeds the selected
     * total (booking 100, documents 80), false when the documents exceed it (booking 100,
     * documents 120).
     */
    private boolean overpaid = false;
    /**
     * An empty string marks the exact-match path without a dialog; otherwise it holds the option
     * chosen in the dialog. Response and error handling use it to decide between hiding the
     * fragment progress and dismissing the dialog.
     */
    private String selectedAssignmentType = "";
    /**
     * Parsed from the arguments; its "assignments" array is subtracted from the open amount in
     * init_method and sent again with the new entries in filter_booking.
     */
    private JSONObject existingAssignments = null;
    int pendingCount = 0;

    /**
     * Creates and attaches the adapter on the first list response; later responses only trigger a
     * full refresh of the existing adapter.
     */
    private void setUpAdapter() {
        if (adapter == null) {
            adapter = new BookingListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh();
        }
    }

    /**
     * Binds the views and sets up the list. This must run before init_method, which writes to
     * opening_amount, sumAmount and continueButton.
     */
    private void init(View view) {
        searchView = view.findViewById(R.id.search_view_bank_code);
        recyclerView = view.findViewById(R.id.recycler_view);
        continueButton = view.findViewById(R.id.btn_continue);
        emptyView = view.findViewById(R.id.txt_no_data);
        openBookingLabel = view.findViewById(R.id.txt_open_booking_lbl);
        sumLabel = view.findViewById(R.id.txt_sum_lbl);
        opening_amount = view.findViewById(R.id.txt_opening_amount);
        sumAmount = view.findViewById(R.id.txt_sum_amount);
        progressBar = view.findViewById(R.id.id_progress_bar);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // On the first creation the adapter field is still null here; setUpAdapter attaches the
        // real adapter once the list arrives.
        recyclerView.setAdapter(adapter);
        setTypeface();
    }

    /**
     * Returns all three dialog option icons to grey before the chosen one is tinted blue.
     */
    private void resetIconTints(ImageView icon1, ImageView icon2, ImageView icon3) {
        icon1.setColorFilter(UiUtils.getColor(getActivity(), R.color.list_view_bottom_line_grey));
        icon2.setColorFilter(UiUtils.getColor(getActivity(), R.color.list_view_bottom_line_grey));
        icon3.setColorFilter(UiUtils.getColor(getActivity(), R.color.list_view_bottom_line_grey));
    }

    /**
     * Resets all three option borders to a grey stroke 2 pixels wide. The casts require each
     * option background to be a GradientDrawable.
     */
    private void resetOptionBorders(LinearLayout opt1, LinearLayout opt2, LinearLayout opt3) {
        GradientDrawable bg1 = (GradientDrawable) opt1.getBackground();
        bg1.setStroke(2, UiUtils.getColor(getActivity(), R.color.light_grey_c));
        GradientDrawable bg2 = (GradientDrawable) opt2.getBackground();
        bg2.setStroke(2, UiUtils.getColor(getActivity(), R.color.light_grey_c));
        GradientDrawable bg3 = (GradientDrawable) opt3.getBackground();
        bg3.setStroke(2, UiUtils.getColor(getActivity(), R.color.light_grey_c));
    }

    /**
     * Builds the filter body for the open-documents request from the sign of the remaining booking
     * amount. For example, a booking of 50 produces only an "invoices" query, and -50 produces
     * "expenses" and "creditNotes" queries; every query has the shape
     * {"query":{"state":{"notIn":[...]}}}.
     */
    private void open_booking_filter_list() {
        JSONObject jsonObject = new JSONObject();
        try {
//          ================order jsonObject==============
            JSONObject order_jsonObject = new JSONObject();
            order_jsonObject.put("orderBy", "name");
            order_jsonObject.put("direction", "desc");
//          ================queries jsonObject==============
            JSONObject queries_jsonObject = new JSONObject();
            // Three passes: i == 1 builds the invoice query; i == 0 and i == 2 build the expense
            // and credit-note queries.
            for (int i = 0; i < 3; i++) {
                JSONObject query_jsonObject_inner = new JSONObject();
                JSONObject query_jsonObject = new JSONObject();
                JSONObject state_jsonObject = new JSONObject();
                JSONArray states_notInArray = new JSONArray();
                state_jsonObject.put("notIn", states_notInArray);
                query_jsonObject.put("state", state_jsonObject);
                query_jsonObject_inner.put("query", query_jsonObject);
                // Invoices exclude the draft, paid, cancelled and credited states, and are
                // requested only when the booking amount is zero or positive.
                if (i == 1) {
                    states_notInArray.put("draft");
                    states_notInArray.put("paid");
                    states_notInArray.put("cancelled");
                    states_notInArray.put("credited");
                    if (accountData.getBookingAmount() >= 0)
                        queries_jsonObject.put("invoices", query_jsonObject_inner);
                } else {
                    // Expenses and credit notes exclude only the paid state, and are requested
                    // only when the booking amount is negative.
                    states_notInArray.put("paid");
                    if (accountData.getBookingAmount() < 0) {
                        String key = "expenses";
                        if (i == 0) {
                            key = "expenses";
                        } else if (i == 2) {
                            key = "creditNotes";
                        }
                        queries_jsonObject.put(key, query_jsonObject_inner);
                    }
                }
            }
            jsonObject.put("order", order_jsonObject);
            jsonObject.put("queries", queries_jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The progress shown here is hidden in onApiResponse case 1, or in onApiError.
        UiUtils.showProgress(true, progressBar, getActivity());
        // Request code 1 routes the response to setBookings through onApiResponse.
        CustomerDetailsRequests.getCustomerDetails(1, buildTransactionListUrl(), "https://app.example/banking", this, getActivity(), 1, jsonObject);
    }

    /**
     * Sends the assignment list for the selected documents. A true b means the total matched
     * exactly, so each document gets its full outstanding amount. False is the dialog path, which
     * onClick reaches only when at most one document is selected.
     */
    private void filter_booking(boolean b) {
        try {
            JSONObject mainJsonObject = new JSONObject();
            JSONArray dataJsonArray = new JSONArray();
            int j = 0;
            for (int i = 0; i < bookings.size(); i++) {
                if (bookings.get(i).isSelected()) {
                    JSONObject assignJsonObject = new JSONObject();

                    // Credit notes are sent with the "invoice" type as well; any type other than
                    // creditNote or invoice (compared case-insensitively) becomes "expense".
                    String assignmentType = "invoice";
                    if (bookings.get(i).getType().equalsIgnoreCase("creditNote")) {
                        assignmentType = "invoice";
                    } else if (bookings.get(i).getType().equalsIgnoreCase("invoice")) {
                        assignmentType = "invoice";
                    } else {
                        assignmentType = "expense";
                    }
                    assignJsonObject.put("assignmentType", assignmentType);
                    if (b) {
                        assignJsonObject.put("amount", bookings.get(i).getOutstandingAmount());
                    } else {
                        // With overpaid set, the document gets its own outstanding amount (booking
                        // 100, document 80 gives 80); otherwise it gets the booking amount
                        // (booking 100, document 120 gives 100).
                        double amt = 0.00;
                        if (overpaid) {
                            amt = bookings.get(i).getOutstandingAmount();
                        } else {
                            amt = accountData.getBookingAmount();
                        }
                        assignJsonObject.put("amount", amt);
                    }
                    assignJsonObject.put("assignmentTypeId", bookings.get(i).getFinanceApiId());
                    // j counts the entries written so far, so main entries, extra entries and
                    // earlier assignments all get consecutive indices.
                    dataJsonArray.put(j, assignJsonObject);
                    j++;
                    // Only these four types add a second entry that carries the difference;
                    // "partial", "pfaCommission" and the exact-match path send the main entry
                    // alone.
                    if (selectedAssignmentType.equals("discount") || selectedAssignmentType.equals("bankcharge") || selectedAssignmentType.equals("surcharge") || selectedAssignmentType.equals("fee")) {
                        JSONObject assignJsonObject_dis_sur_fee = new JSONObject();
                        assignJsonObject_dis_sur_fee.put("assignmentType", selectedAssignmentType);
                        // Surcharge takes the booking minus the outstanding amount (100 - 80 =
                        // 20); the others take the outstanding amount minus the booking (120 - 100
                        // = 20). Both are rounded.
                        if (selectedAssignmentType.equals("surcharge")) {
                            assignJsonObject_dis_sur_fee.put("amount", AppUtils.roundDecimal(accountData.getBookingAmount() - bookings.get(i).getOutstandingAmount()));
                        } else {
                            assignJsonObject_dis_sur_fee.put("amount", AppUtils.roundDecimal(bookings.get(i).getOutstandingAmount() - accountData.getBookingAmount()));
                        }
                        assignJsonObject_dis_sur_fee.put("assignmentTypeId", bookings.get(i).getFinanceApiId());
                        dataJsonArray.put(j, assignJsonObject_dis_sur_fee);
                        j++;
                    }
                }
            }
            // Earlier assignments from the arguments are appended unchanged after the new entries.
            if (existingAssignments != null) {
                JSONArray existingAssgnArry = existingAssignments.getJSONArray("assignments");
                if (existingAssgnArry != null && existingAssgnArry.length() > 0) {
                    for (int i = 0; i < existingAssgnArry.length(); i++) {
                        dataJsonArray.put(j, existingAssgnArry.getJSONObject(i));
                        j++;
                    }
                }
            }
            mainJsonObject.put("default", dataJsonArray);
            // Request code 5 sends the result to onApiResponse, which finishes the host activity
            // on success.
            CustomerRequests.loadCustomerDetails(1, buildBookingUrl(), "https://app.example/banking", this, getActivity(), 5, mainJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request code 4. It updates the sync flags of the given account only after the
     * transaction leaves the queued or running state.
     */
    private void onTransactionStatus(JSONObject response_json, AccountBank account) {
        try {
            JsonWrapperObject<TransactionData> mJsonWrapperObject = AppUtils.parseTransactionData(response_json);

            if (mJsonWrapperObject != null) {
                TransactionData mTransactionData = mJsonWrapperObject.getData();
                // transactions still queued or running are left untouched
                if (!mTransactionData.getTransactionState().equalsIgnoreCase("queued")
                        && !mTransactionData.getTransactionState().equalsIgnoreCase("running")) {
                    UiUtils.showProgress(false, progressBar, getActivity());
                    account.setSyncInProgress(false);
                    account.setSyncProcessDone(true);
                    // Only "succeeded" counts as passed; every other final state is marked as
                    // failed.
                    if (mTransactionData.getTransactionState().equalsIgnoreCase("succeeded")) {
                        account.setSyncProcess(AccountBank.SyncProcess.SYNC_PROCESS_PASSED);
                    } else {
                        account.setSyncProcess(AccountBank.SyncProcess.SYNC_PROCESS_FAILED);
                    }
                    adapter.refresh();
                }
            }
        } catch (Exception e) {
            // A parse failure hides the progress but leaves the account flags as they were.
            UiUtils.showProgress(false, progressBar, getActivity());
        }
    }

    /**
     * Replaces the document list with the parsed response; an empty result hides the list and
     * shows the empty-state text instead.
     */
    private void setBookings(JSONArray data) {
        List<TransactionMultiple> accountList = AppUtils.parseTransactionMultiples(data);
        // The list is cleared and refilled rather than reassigned, because the adapter reads this
        // same field.
        bookings.clear();
        bookings.addAll(accountList);

        if (bookings.size() > 0) {
            setUpAdapter();
        } else {
            // no data found
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the arguments, computes the remaining open amount, resets the sum display and starts
     * the document request. The "accountData" argument must be present, because it is used without
     * a null check.
     */
    private void init_method() {
        instance = this;
        accountData = (Booking2) getArguments().getSerializable("accountData");
        try {
            // A missing or malformed string leaves existingAssignments null, so nothing is
            // subtracted.
            String str_existingAssignments = getArguments().getString(OldAccountDetailFragment.categorizationKey, null);
            if (str_existingAssignments != null) {
                existingAssignments = new JSONObject(str_existingAssignments);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // pass (option not set or malformed)
        }

        // Adds up the amounts of earlier assignments; for example, a booking of 150 with
        // assignments of 100 and 20 leaves 30 open.
        double paidAmount = 0d;
        if (existingAssignments != null) {
            try {
                JSONArray existingAssignmentArray = existingAssignments.getJSONArray("assignments");
                if (existingAssignmentArray != null) {
                    for (int i = 0; i < existingAssignmentArray.length(); i++) {
                        JSONObject objAssginment = existingAssignmentArray.getJSONObject(i);
                        double amt = objAssginment.getDouble("amount");
                        paidAmount = paidAmount + amt;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Rounding removes floating-point leftovers from the subtraction, so the exact comparisons
        // in onClick can match.
        accountData.setBookingAmount(AppUtils.roundDecimal(accountData.getBookingAmount() - paidAmount));
        opening_amount.setText(AppUtils.formatCurrency(accountData.getBookingAmount()));
        sumAmount.setText(AppUtils.formatCurrency(0d));
        // Stays disabled until a row is selected.
        continueButton.setEnabled(false);
        bookings = new ArrayList<>();
        open_booking_filter_list();
    }

    /**
     * Refreshes the continue button and the sum display from the running count and total.
     */
    private void calculateSumAndUpdateUI() {
        // Without rounding, repeated adds and subtracts leave residue (0.1 + 0.2 is not exactly
        // 0.3), and the equality check below would fail.
        selectedTotal = AppUtils.roundDecimal(selectedTotal);
        if (selectedCount == 0) {
            // When nothing is selected the total is forced to zero, which discards any residue
            // from deselecting.
            selectedTotal = 0.00;
            continueButton.setEnabled(false);
        } else {
            continueButton.setEnabled(true);
        }

        // An exact match switches the label to to_lock; any other total shows continue_txt.
        if (selectedTotal == accountData.getBookingAmount()) {
            continueButton.setText(getString(R.string.to_lock));
        } else {
            continueButton.setText(getString(R.string.continue_txt));
        }

        sumAmount.setText(AppUtils.formatCurrency(selectedTotal));

        // Colours change only for non-negative bookings. With a booking of 100: a total of 120
        // turns green, 80 turns azure_golden, and 100 or 0 shows standard_text. For negative
        // bookings the colour is left as it was.
        if ((accountData.getBookingAmount() >= 0)) {
            if (selectedTotal != 0 && selectedTotal != accountData.getBookingAmount()) {
                if (selectedTotal > accountData.getBookingAmount()) {
                    sumAmount.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_tick));
                } else if (selectedTotal < accountData.getBookingAmount()) {
                    sumAmount.setTextColor(ContextCompat.getColor(requireContext(), R.color.azure_golden));
                } else {
                    sumAmount.setTextColor(ContextCompat.getColor(requireContext(), R.color.standard_text));
                }
            } else {
                sumAmount.setTextColor(ContextCompat.getColor(requireContext(), R.color.standard_text));
            }
        }
    }

    /**
     * Applies the app typefaces to the fixed labels, amounts and button.
     */
    private void setTypeface() {
        continueButton.setTypeface(Typefaces.typeface3);
        openBookingLabel.setTypeface(Typefaces.typeface4);
        emptyView.setTypeface(Typefaces.typeface4);
        sumLabel.setTypeface(Typefaces.typeface4);
        opening_amount.setTypeface(Typefaces.typeface3);
        sumAmount.setTypeface(Typefaces.typeface3);
    }

    /**
     * Routes backend responses by request code. Nothing happens after the fragment has detached or
     * when the response is null.
     */
    public void onApiResponse(JSONObject response, int requestCode, AccountBank bankAccount) {
        if (getActivity() != null) {
            if (response == null) return;

            switch (requestCode) {
                case 1:
                    try {
                        UiUtils.showProgress(false, progressBar, getActivity());
                        // A missing "data" array falls to the catch block, which hides the
                        // progress and leaves the list unchanged.
                        setBookings(response.getJSONArray("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UiUtils.showProgress(false, progressBar, getActivity());
                    }
                    break;
                case 4:
                    onTransactionStatus(response, bankAccount);
                    break;
                case 5:
                    // On the exact-match path only the fragment progress was shown; on the dialog
                    // path the dialog is closed instead.
                    if (selectedAssignmentType.equals("")) {
                        UiUtils.showProgress(false, progressBar, getActivity());
                    } else {
                        paymentDialog.dismiss();
                    }
                    // The type is cleared before the activity finishes with RESULT_OK.
                    selectedAssignmentType = "";
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();

                    break;
            }
        }
    }

    /**
     * Shows the full-screen bottom dialog for a single document whose amount differs from the
     * booking. pay_amount is the difference shown to the user, for example 20 for a booking of 100
     * against 80 or 120. The texts, icons and option meanings depend on the overpaid field.
     */
    public void showPaymentDialog(final double pay_amount) {
        View view = View.inflate(getActivity(), R.layout.dialog_register_payment, null);
        dialogProgressBar = view.findViewById(R.id.id_progress_bar);
        LinearLayout layout_cancel = view.findViewById(R.id.layout_cancel);
        ImageView img_cross = view.findViewById(R.id.img_cross);
        img_cross.setImageResource(R.drawable.close);
        TextView txt_dialog_title = view.findViewById(R.id.txt_dialog_title);
        txt_dialog_title.setTypeface(Typefaces.typeface3);
        TextView txt_more_amount_lbl = view.findViewById(R.id.txt_more_amount_lbl);
        txt_more_amount_lbl.setTypeface(Typefaces.typeface3);
        TextView txt_more_amount = view.findViewById(R.id.txt_more_amount);
        txt_more_amount.setTypeface(Typefaces.typeface3);
        txt_more_amount.setText(UiUtils.formatAmount(pay_amount));
        TextView txt_charge_text_lbl = view.findViewById(R.id.txt_charge_text_lbl);
        txt_charge_text_lbl.setTypeface(Typefaces.typeface4);
        ImageView img_piggidy = view.findViewById(R.id.img_piggidy);
        TextView txt_customer_credit = view.findViewById(R.id.txt_customer_credit);
        txt_customer_credit.setTypeface(Typefaces.typeface3);
        TextView txt_invoice_partially_paid = view.findViewById(R.id.txt_invoice_partially_paid);
        txt_invoice_partially_paid.setTypeface(Typefaces.typeface4);
        ImageView img_charge = view.findViewById(R.id.img_charge);
        TextView txt_treat_surcharge = view.findViewById(R.id.txt_treat_surcharge);
        txt_treat_surcharge.setTypeface(Typefaces.typeface3);
        TextView txt_no_further_post = view.findViewById(R.id.txt_no_further_post);
        txt_no_further_post.setTypeface(Typefaces.typeface4);
        ImageView img_document = view.findViewById(R.id.img_document);
        TextView txt_unpaid_bills = view.findViewById(R.id.txt_unpaid_bills);
        txt_unpaid_bills.setTypeface(Typefaces.typeface3);
        TextView radical_opt_recorded = view.findViewById(R.id.radical_opt_recorded);
        radical_opt_recorded.setTypeface(Typefaces.typeface4);
        ImageView img_check_normal = view.findViewById(R.id.img_check_normal);
        img_check_normal.setImageResource(R.drawable.check_width);
        TextView txt_recorded_revenue = view.findViewById(R.id.txt_recorded_revenue);
        txt_recorded_revenue.setTypeface(Typefaces.typeface3);
        txt_recorded_revenue.setText(getString(R.string.to_lock));
        final LinearLayout layout_deposit = view.findViewById(R.id.layout_deposit);
        final LinearLayout layout_addition = view.findViewById(R.id.layout_addition);
        final LinearLayout layout_commission = view.findViewById(R.id.layout_commission);
        // All option borders start grey, and the confirm area starts grey and disabled until an
        // option is picked.
        resetOptionBorders(layout_deposit, layout_addition, layout_commission);
        addRevenueLayout = view.findViewById(R.id.layout_add_recored_rev);
        GradientDrawable bg4 = (GradientDrawable) addRevenueLayout.getBackground();
        bg4.setColor(UiUtils.getColor(getActivity(), R.color.light_grey_c));
        addRevenueLayout.setEnabled(false);
        final ImageView img_piggidy_overpaid = img_piggidy;
        final ImageView img_charge_overpaid = img_charge;
        final ImageView img_document_overpaid = img_document;
        txt_no_further_post.setVisibility(View.GONE);
        radical_opt_recorded.setVisibility(View.GONE);
        // The overpaid mode is stored as a tag on each option, so the click handlers below read
        // the mode the dialog was built with.
        layout_deposit.setTag(overpaid);
        layout_addition.setTag(overpaid);
        layout_commission.setTag(overpaid);
        // Overpaid mode offers surcharge, assign-more and commission options; the other mode
        // offers part payment, discount and bank fee.
        if (overpaid) {
            img_piggidy_overpaid.setImageResource(R.drawable.piggidy);
            img_charge_overpaid.setImageResource(R.drawable.assign_documents);
            img_document_overpaid.setImageResource(R.drawable.banking_balance);
            txt_charge_text_lbl.setText(getResources().getString(R.string.choose_how_do_this));
            txt_more_amount_lbl.setText(getResources().getString(R.string.more_amount_of));
            txt_customer_credit.setText(getResources().getString(R.string.treat_as_surcharge_fee));
            txt_treat_surcharge.setText(getResources().getString(R.string.assign_more_documents));
            txt_no_further_post.setText(getResources().getString(R.string.no_further_post));
            txt_unpaid_bills.setText(getResources().getString(R.string.balance_remaining_later));
            radical_opt_recorded.setText(getResources().getString(R.string.radical_opt_recorded));
            txt_invoice_partially_paid.setVisibility(View.GONE);
        } else {
            img_piggidy_overpaid.setImageResource(R.drawable.money_big);
            img_charge_overpaid.setImageResource(R.drawable.percent);
            img_document_overpaid.setImageResource(R.drawable.bank);
            txt_charge_text_lbl.setText(getResources().getString(R.string.choose_how_do_this));
            txt_more_amount_lbl.setText(getResources().getString(R.string.less_amount_of));
            txt_customer_credit.setText(getResources().getString(R.string.part_payment));
            txt_treat_surcharge.setText(getResources().getString(R.string.treat_as_discount));
            txt_no_further_post.setText(getResources().getString(R.string.paid_in_full));
            txt_unpaid_bills.setText(getResources().getString(R.string.treat_as_bank_fee));
            radical_opt_recorded.setText(getResources().getString(R.string.paid_in_full));
            txt_invoice_partially_paid.setVisibility(View.GONE);
        }

        layout_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overpaid maps to "surcharge", otherwise to "partial"; each option also
                // highlights its own border and icon and enables the confirm area.
                selectedAssignmentType = (Boolean) layout_deposit.getTag() ? "surcharge" : "partial";
                resetOptionBorders(layout_deposit, layout_addition, layout_commission);
                resetIconTints(img_piggidy_overpaid, img_charge_overpaid, img_document_overpaid);
                img_piggidy_overpaid.setColorFilter(UiUtils.getColor(getActivity(), R.color.light_blue));
                GradientDrawable bg1 = (GradientDrawable) layout_deposit.getBackground();
                bg1.setStroke(2, UiUtils.getColor(getActivity(), R.color.light_blue));
                GradientDrawable bg4 = (GradientDrawable) addRevenueLayout.getBackground();
                bg4.setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
                addRevenueLayout.setEnabled(true);
            }
        });
        layout_addition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overpaid maps to "assign", which on confirm only closes the dialog without
                // sending anything; otherwise the choice is "discount".
                selectedAssignmentType = (Boolean) layout_addition.getTag() ? "assign" : "discount";
                resetOptionBorders(layout_deposit, layout_addition, layout_commission);
                resetIconTints(img_piggidy_overpaid, img_charge_overpaid, img_document_overpaid);
                img_charge_overpaid.setColorFilter(UiUtils.getColor(getActivity(), R.color.light_blue));
                GradientDrawable bg2 = (GradientDrawable) layout_addition.getBackground();
                bg2.setStroke(2, UiUtils.getColor(getActivity(), R.color.light_blue));
                GradientDrawable bg4 = (GradientDrawable) addRevenueLayout.getBackground();
                bg4.setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
                addRevenueLayout.setEnabled(true);
            }
        });
        layout_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overpaid maps to "pfaCommission", otherwise to "fee"; only "fee" adds a
                // difference entry in filter_booking.
                selectedAssignmentType = (Boolean) layout_commission.getTag() ? "pfaCommission" : "fee";
                resetOptionBorders(layout_deposit, layout_addition, layout_commission);
                resetIconTints(img_piggidy_overpaid, img_charge_overpaid, img_document_overpaid);
                img_document_overpaid.setColorFilter(UiUtils.getColor(getActivity(), R.color.light_blue));
                GradientDrawable bg3 = (GradientDrawable) layout_commission.getBackground();
                bg3.setStroke(2, UiUtils.getColor(getActivity(), R.color.light_blue));
                GradientDrawable bg4 = (GradientDrawable) addRevenueLayout.getBackground();
                bg4.setColor(UiUtils.getColor(getActivity(), R.color.light_blue));
                addRevenueLayout.setEnabled(true);
            }
        });
        addRevenueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms the chosen option. It needs a network connection, otherwise only a
                // snackbar is shown.
                if (UiUtils.isNetworkAvailable(getActivity())) {
                    // mis-clicking prevention using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    UiUtils.showProgress(true, dialogProgressBar, getActivity());
                    // Disabled here so the request is not started twice while it runs.
                    addRevenueLayout.setEnabled(false);
                    if (selectedAssignmentType.equals("assign")) {
                        paymentDialog.dismiss();
                    } else {
                        filter_booking(false);
                    }
                } else {
                    SnackbarHelper.showMessage(getActivity(), R.string.no_internet_connection);
                }
            }
        });

        // Cancelling resets the type to empty, so later responses treat the state as having no
        // dialog open.
        View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAssignmentType = "";
                paymentDialog.dismiss();
            }
        };

        img_cross.setOnClickListener(closeClickListener);
        layout_cancel.setOnClickListener(closeClickListener);
        // The dialog is created after its view is fully configured; the window fills the screen
        // and is anchored to the bottom.
        paymentDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        if (paymentDialog.getWindow() != null) {
            UiUtils.configureDialog(paymentDialog);
            paymentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            paymentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paymentDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        paymentDialog.setContentView(view);
        paymentDialog.setCancelable(true);
        paymentDialog.show();
    }

    /**
     * Hides the progress, closes the dialog if one was in use, then handles the error by HTTP
     * status.
     */
    public void onApiError(VolleyError error, int requestCode) {
        if (getActivity() != null) {
            UiUtils.showProgress(false, progressBar, getActivity());
            if (!selectedAssignmentType.equals("")) {
                paymentDialog.dismiss();
            }
            // Status 401 and status 423 both go to the unauthorized handling; any other error,
            // including one with no network response, shows a message.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                UiUtils.handleUnauthorized(getActivity());
            } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 423) {
                UiUtils.handleUnauthorized(getActivity());
            } else {
                SnackbarHelper.showMessage(getActivity(), UiUtils.getErrorMessage(error, getActivity(), 134, null));
            }
        }
    }

    /**
     * Decides how the selection is booked when continue is tapped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_continue) {
            //  to_lock, continue
            UiUtils.hideKeyboard(getActivity());
            if (UiUtils.isNetworkAvailable(getActivity())) {
                // Several documents are accepted only when their total equals the open amount; a
                // mismatch is allowed only with a single document.
                if (selectedCount > 1 && selectedTotal != accountData.getBookingAmount()) {
                    SnackbarHelper.showMessage(getActivity(), getString(R.string.sum_selected_documents_correspond_open_amount));
                } else if (selectedTotal == accountData.getBookingAmount()) {
                    // selected documents cover the open amount exactly
                    selectedAssignmentType = "";
                    UiUtils.showProgress(true, progressBar, getActivity());
                    filter_booking(true);
                } else if ((accountData.getBookingAmount() > 0) ? (accountData.getBookingAmount() < selectedTotal) : (accountData.getBookingAmount() > selectedTotal)) {
                    overpaid = false;
                    // For example, booking 100 and total 120 give 20; booking -100 and total -120
                    // give -20.
                    showPaymentDialog(selectedTotal - accountData.getBookingAmount());
                } else {
                    overpaid = true;
                    // For example, booking 100 and total 80 give 20; booking -100 and total -80
                    // give -20.
                    showPaymentDialog(accountData.getBookingAmount() - selectedTotal);
                }
            } else {
                SnackbarHelper.showMessage(getActivity(), getString(R.string.no_internet_connection));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.configureActivity(getActivity());
        setHasOptionsMenu(true);
    }

    /**
     * Clears the menu before inflating the shared menu resource, so items from the host activity
     * do not remain, then hides both items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            menu.clear();
        }
        getActivity().getMenuInflater().inflate(R.menu.menu_item_fragment, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        search.setIcon(R.drawable.search);
        MenuItem add_customer = menu.findItem(R.id.add_customer);
        add_customer.setIcon(R.drawable.add_normal);
        search.setVisible(false);
        add_customer.setVisible(false);
    }

    /**
     * The order matters: the receiver is registered first, init binds the views that init_method
     * writes to, and setListeners needs continueButton.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiple_booking, container, false);

        // Listens for the "expBookedIntent" action; ExpenseBookedReceiver finishes the activity
        // when it arrives.
        IntentFilter intentFilter = new IntentFilter("expBookedIntent");
        receiver = new ExpenseBookedReceiver();
        getActivity().registerReceiver(receiver, intentFilter);

        init(view);
        init_method();
        setListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered in the same view lifecycle in which onCreateView registered
        // it.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * With a network connection, add_customer opens the expense editor for this booking; without
     * one, a message is shown for any item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (UiUtils.isNetworkAvailable(getActivity())) {
            if (item.getItemId() == R.id.add_customer) {
                Intent intent = new Intent(getActivity(), ExpensesAddEditActivity.class);
                intent.putExtra("accountData", accountData.toTransaction());
                startActivity(intent);
            }
        } else {
            UiUtils.showStyledMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.MESSAGE_STYLE);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setListeners() {
        continueButton.setOnClickListener(this);
    }

    /**
     * Finishes the host activity with RESULT_OK when the broadcast arrives, unless isExpDelete is
     * set; both values of loadAllExp lead to the same result.
     */
    public class ExpenseBookedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("AllRefreshReceiver", "onReceive()");
            }
            if (intent != null && getActivity() != null) {
                if (!intent.getBooleanExtra("isExpDelete", false)) {
                    if (intent.getBooleanExtra("loadAllExp", false)) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * Reads the fragment's bookings list directly, so replacing the list contents and calling
     * refresh is enough to update the rows.
     */
    public class BookingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BookingViewHolder BookingHolder = (BookingViewHolder) holder;
            BookingHolder.bind(bookings.get(position));
            // Odd positions use screen_bg and even positions use card_bg, which gives alternating
            // row colours.
            if (position % 2 == 1) {
                BookingHolder.rowLayout.setBackgroundColor(getResources().getColor(R.color.screen_bg));

            } else {
                BookingHolder.rowLayout.setBackgroundColor(getResources().getColor(R.color.card_bg));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.multiple_booking_list_row, parent, false);
            return new BookingViewHolder(view);
        }

        /**
         * Redraws every row; used after a new list arrives or after an account status changes.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return bookings.size();
        }

        class BookingViewHolder extends RecyclerView.ViewHolder {
            final View itemView;
            final TextView customerName, numberText, amountText, typeText;
            final LinearLayout rowLayout;
            final CheckBox selectCheckBox;

            BookingViewHolder(View view) {
                super(view);
                itemView = view;
                customerName = view.findViewById(R.id.txt_customer);
                numberText = view.findViewById(R.id.txt_number);
                amountText = view.findViewById(R.id.txt_amount);
                typeText = view.findViewById(R.id.txt_type);
                selectCheckBox = view.findViewById(R.id.cb_acc_active);
                rowLayout = view.findViewById(R.id.id_row_layout);
                customerName.setTypeface(Typefaces.typeface3);
                typeText.setTypeface(Typefaces.typeface4);
                amountText.setTypeface(Typefaces.typeface3);
            }

            /**
             * Fills one row. Selection is stored on the TransactionMultiple itself, so a recycled
             * view shows the correct checkbox state.
             */
            void bind(TransactionMultiple multiple) {
                customerName.setText(multiple.getName());
                // A null or empty number is shown as "-".
                if (multiple.getNumber() != null && multiple.getNumber().length() > 0) {
                    numberText.setText(multiple.getNumber());
                } else {
                    numberText.setText("-");
                }
                // Positive outstanding amounts are green; zero and negative amounts are red.
                if (multiple.getOutstandingAmount() > 0) {
                    amountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                } else {
                    amountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                }
                // Only "expense" and "creditNote" (case-sensitive) get their own label; every
                // other type is labelled as an invoice.
                if (multiple.getType().equals("expense")) {
                    typeText.setText(getString(R.string.expenses));
                } else if (multiple.getType().equals("creditNote")) {
                    typeText.setText(getString(R.string.credit));
                } else {
                    typeText.setText(getString(R.string.invoice));
                }
                amountText.setText(AppUtils.formatCurrency(multiple.getOutstandingAmount()));

                // A new listener is attached on each bind, so it always refers to the item
                // currently shown in this row.
                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (multiple.isSelected()) {
                            multiple.setSelected(false);
                            selectCheckBox.setChecked(false);
                            // The running count and total change by this one document;
                            // calculateSumAndUpdateUI then rounds the total and refreshes the
                            // button and sum.
                            selectedCount = selectedCount - 1;
                            selectedTotal = selectedTotal - multiple.getOutstandingAmount();
                            calculateSumAndUpdateUI();
                        } else {
                            multiple.setSelected(true);
                            selectCheckBox.setChecked(true);
                            selectedCount = selectedCount + 1;
                            selectedTotal = selectedTotal + multiple.getOutstandingAmount();
                            calculateSumAndUpdateUI();
                        }
                    }
                });
                if (multiple.isSelected()) {
                    selectCheckBox.setChecked(true);
                } else {
                    selectCheckBox.setChecked(false);
                }
            }
        }
    }

    /**
     * Assignment endpoint for this booking: the base URL followed by
     * banking/booking/<bookingId>/assignments.
     */
    private String buildBookingUrl() {
        return BackendRequest.joinUrl(App.getResolvedUrl(), "banking", "booking", accountData.getBookingId(), "assignments");
    }
    /**
     * Document filter endpoint: the base URL followed by transaction/filter/list.
     */
    private String buildTransactionListUrl() {
        return BackendRequest.joinUrl(App.getResolvedUrl(), "transaction", "filter", "list");
    }
}
