/*
 * Shows one bank booking: its amount, dates, IBAN, BIC, counterparty and purpose, plus the
 * documents already linked to it. onCreateView reads the booking from the "accountData" argument,
 * fills the views, sets the two cards from the assignment state, and for assigned bookings starts
 * a backend load. Replies come back through handleResponse and handleErrorResponse, keyed by the
 * request code passed with each call: 2 loads assignments, 3 deletes them, and 4 opens an expense.
 * Rows built from the loaded assignments lead to the invoice or expense screen. The link action
 * opens the multiple-booking screen, and an OK result from it closes the host activity.
 */
package com.renrarex.online.old.banking.old_banking_fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.old.ExpensesAddEditActivity;
import com.renrarex.online.old.banking.OldMultipleBookingActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.AccountBank;
import com.renrarex.online.old.model.BankAccountTransaction;
import com.renrarex.online.old.model.Expense;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.TransactionMultiple;

import app.request.CustomerDetailsRequests;
import app.request2.CustomerRequests;
import app.network.BackendRequest;
import app.navigation3.NavigationHelper;
import app.core.AppUtils;
import app.ui.SnackbarHelper;
import fonts.Typefaces;

import ui.UiUtils;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldAccountDetailFragment extends Fragment {
    LinearLayout transactionContainer;
    CardView bookingListCard;
    CardView furtherDocumentCard;
    LinearLayout cancelContainer;
    LinearLayout linkDocumentLayout;
    /**
     * Extra name under which the categorization JSON is passed to the multiple-booking screen.
     */
    public static String categorizationKey = "categorization";


    private BankAccountTransaction bankTransaction;
    private TextView amountLabel;
    private TextView amountText;
    private TextView dateLabel;
    private TextView dateText;
    private TextView cancelLabel;
    private TextView evaluateDateLabel;
    private TextView evaluateDateText;
    private TextView ibanLabel;
    private TextView ibanText;
    private TextView linkDocumentText;
    private TextView bicLabel;
    private TextView bicText;
    private TextView receiverLabel;
    private TextView receiverText;
    private TextView usageLabel;
    private TextView usageText;
    private CircularProgressView progressView;
    private ExpenseSavedReceiver expenseReceiver;
    /**
     * Starts at construction time, so a tap on the link action within 500 ms of the fragment being
     * created is also ignored.
     */
    private long lastClickTime = System.currentTimeMillis();

    private ArrayList<TransactionMultiple> transactions;

    /**
     * Set only from an assignments reply, and cleared again when assignments are deleted. While
     * null, no categorization extra is sent to the multiple-booking screen.
     */
    private JSONObject categorizationData = null;

    /**
     * Needs bankTransaction to be set already, because it is read right after the views are found;
     * onCreateView assigns it before calling this.
     */
    private void initViews(View v) {
        amountLabel = v.findViewById(R.id.txt_amount_lbl);
        amountText = v.findViewById(R.id.txt_amount);
        dateLabel = v.findViewById(R.id.txt_date_lbl);
        dateText = v.findViewById(R.id.txt_date);
        cancelLabel = v.findViewById(R.id.txt_cancel_lbl);

        evaluateDateLabel = v.findViewById(R.id.txt_evaluate_date_lbl);
        evaluateDateText = v.findViewById(R.id.txt_evaluate_date);

        ibanLabel = v.findViewById(R.id.txt_iban_lbl);
        ibanText = v.findViewById(R.id.txt_iban);

        linkDocumentText = v.findViewById(R.id.text_view_link_document);

        bicLabel = v.findViewById(R.id.txt_bic_lbl);
        bicText = v.findViewById(R.id.txt_bic);

        receiverLabel = v.findViewById(R.id.txt_receiver_lbl);
        receiverText = v.findViewById(R.id.txt_receiver);

        progressView = v.findViewById(R.id.id_progress_bar);

        usageLabel = v.findViewById(R.id.txt_usage_lbl);
        usageText = v.findViewById(R.id.txt_usage);
        transactionContainer = v.findViewById(R.id.transaction_container);
        cancelContainer = v.findViewById(R.id.cancel_container);
        linkDocumentLayout = v.findViewById(R.id.layout_link_document);
        bookingListCard = v.findViewById(R.id.booking_list_card_view);
        furtherDocumentCard = v.findViewById(R.id.further_document_card_view);

        applyTypefaces();

        transactions = new ArrayList<>();
        // Only a negative amount is red; zero and positive amounts are green.
        if (bankTransaction.getBookingAmount() < 0.0)
            amountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.opac_light_red));
        else
            amountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_tick));

        amountText.setText(AppUtils.formatCurrency(bankTransaction.getBookingAmount()));
        dateText.setText(UiUtils.formatDate(bankTransaction.getBookingDate()));
        evaluateDateText.setText(UiUtils.formatDate(bankTransaction.getValutaDate()));

        // Each optional field below hides both its value and its label when it is null or empty,
        // so no bare label is left on screen.
        if (bankTransaction.getBookingIban() != null &&
                bankTransaction.getBookingIban().length() > 0)
            ibanText.setText(bankTransaction.getBookingIban());
        else {
            UiUtils.setVisible(ibanText, false);
            UiUtils.setVisible(ibanLabel, false);
        }

        if (bankTransaction.getBookingBankIdentifier() != null &&
                bankTransaction.getBookingBankIdentifier().length() > 0)
            bicText.setText(bankTransaction.getBookingBankIdentifier());
        else {
            UiUtils.setVisible(bicText, false);
            UiUtils.setVisible(bicLabel, false);
        }

        if (bankTransaction.getBookingContactName() != null &&
                bankTransaction.getBookingContactName().length() > 0)
            receiverText.setText(bankTransaction.getBookingContactName());
        else {
            UiUtils.setVisible(receiverText, false);
            UiUtils.setVisible(receiverLabel, false);
        }

        if (bankTransaction.getPurposeDescription() != null &&
                bankTransaction.getPurposeDescription().length() > 0)
            usageText.setText(bankTransaction.getPurposeDescription());
        else {
            UiUtils.setVisible(usageText, false);
            UiUtils.setVisible(usageLabel, false);
        }

        // Method references keep the handlers bound to this fragment instance.
        cancelContainer.setOnClickListener(this::deleteAssignments);
        linkDocumentLayout.setOnClickListener(this::openMultipleBooking);
    }

    private void openMultipleBooking(View view) {
        if(UiUtils.isNetworkAvailable(getActivity())) {
            long currentTime = System.currentTimeMillis();
            long clickInternal = currentTime - lastClickTime;
            // ignore clicks within 500 ms of the previous one
            if(clickInternal<500) {
                return;
            }
            lastClickTime = currentTime;
            // A fully assigned booking has nothing left to link, so a tap on it does nothing.
            // Request code 1 is the one onActivityResult checks.
            if ((bankTransaction.getAssignmentState().equals("notAssigned") || bankTransaction.getAssignmentState().equals("partiallyAssigned"))) {
                Intent intent = new Intent(getActivity(), OldMultipleBookingActivity.class);
                intent.putExtra("fragmentType", "multipleBookingFragment");
                intent.putExtra("accountData", bankTransaction);
                // Passed only when the categorization carries an "assignments" entry.
                if (categorizationData != null && categorizationData.has("assignments")) {
                    intent.putExtra(categorizationKey, categorizationData.toString());
                }
                startActivityForResult(intent, 1);
            }
        } else {
            SnackbarHelper.showMessage(requireActivity(), R.string.no_internet_connection);
        }
    }

    /**
     * The row's view id was set to its list index in renderAssignments, so it indexes straight
     * into transactions.
     */
    private void onLinkedItemClick(RelativeLayout layout, View v) {
        TransactionMultiple transaction = transactions.get(layout.getId());

        // Incoming money (amount > 0) or a credit note opens the invoice screen. Anything else is
        // loaded as an expense, for example an "invoice" row on a -12.50 or 0.0 booking. The id
        // must be a decimal number, or Long.parseLong throws.
        if (bankTransaction.getBookingAmount() > 0.0 || transaction.getType().equalsIgnoreCase("creditNote")) {
            new NavigationHelper.NavigationBuilder("invoice")
                    .withString("id", transaction.getId())
                    .withString("type", transaction.getType())
                    .withLong("invoiceId", Long.parseLong(transaction.getId()))
                    .withString("invoiceType", transaction.getType())
                    .withBoolean("invoiceIsLocked", true)
                    .start(requireActivity());

        } else { // expense
            // Request code 4 tells handleResponse to open the expense editor with the fetched
            // expense.
            UiUtils.showProgress(true, progressView, getActivity());
            CustomerDetailsRequests.getCustomerDetails(0, BackendRequest.joinUrl(App.getResolvedUrl(),
                    "expense", transactions.get(layout.getId()).getId()), "https://app.backend.example/expenses",
                    this, getActivity(), 4, null);
        }
    }

    /**
     * Request code 2 sends the reply to the branch of handleResponse that reads categorization and
     * assignments.
     */
    private void loadBooking() {
        UiUtils.showProgress(true, progressView, getActivity());
        CustomerDetailsRequests.getCustomerDetails(0, getBookingUrl(),
                "https://app.backend.example/banking", this, getActivity(), 2, null);
    }

    /**
     * An empty or null array hides the row container. A non-empty one replaces the previous list
     * in place, so row indexes stay in step with transactions.
     */
    private void showAssignments(JSONArray assignmentArray) {
        if (assignmentArray != null && assignmentArray.length() > 0) {
            List<TransactionMultiple> transactionList = AppUtils.parseTransactionMultiples(assignmentArray);

            transactions.clear();
            transactions.addAll(transactionList);

            renderAssignments(transactions);
        } else {
            transactionContainer.setVisibility(View.GONE);
        }
    }


    private void renderAssignments(List<TransactionMultiple> items) {
        if (getActivity() != null) {
            // Removing the old rows first keeps a reload from showing each assignment twice.
            if (transactionContainer != null)
                transactionContainer.removeAllViews();

            for (int i = 0; i < items.size(); i++) {
                TransactionMultiple item = items.get(i);
                final View view = View.inflate(getActivity(), R.layout.transaction_list_row_item, null);

                final RelativeLayout rowLayout = view.findViewById(R.id.id_row_layout);
                // The index doubles as the view id that onLinkedItemClick uses to find the item.
                rowLayout.setId(i);

                TextView dateTxt = view.findViewById(R.id.txt_date);
                dateTxt.setTypeface(Typefaces.typeface4);
                TextView lblLinkedTxt = view.findViewById(R.id.txt_lbl);
                lblLinkedTxt.setTypeface(Typefaces.typeface3);

                View horizontalV = view.findViewById(R.id.id_horizontal_view);

                // Expense rows show their date; other types show their document number.
                dateTxt.setText(item.getType().equals("expense") ? UiUtils.formatDate(item.getDate()) : item.getNumber());
                lblLinkedTxt.setText(getString(item.getType().equals("expense") ? R.string.linked_to_expense : R.string.linked_to_invoice));

                rowLayout.setOnClickListener(v -> onLinkedItemClick(rowLayout, v));

                transactionContainer.addView(view);
            }
        }
    }


    private void applyTypefaces() {
        amountLabel.setTypeface(Typefaces.typeface3);
        dateLabel.setTypeface(Typefaces.typeface3);
        evaluateDateLabel.setTypeface(Typefaces.typeface3);
        ibanLabel.setTypeface(Typefaces.typeface3);
        bicLabel.setTypeface(Typefaces.typeface3);
        receiverLabel.setTypeface(Typefaces.typeface3);
        usageLabel.setTypeface(Typefaces.typeface3);
        linkDocumentText.setTypeface(Typefaces.typeface3);

        amountText.setTypeface(Typefaces.typeface4);
        dateText.setTypeface(Typefaces.typeface4);
        cancelLabel.setTypeface(Typefaces.typeface3);
        evaluateDateText.setTypeface(Typefaces.typeface4);
        ibanText.setTypeface(Typefaces.typeface4);
        bicText.setTypeface(Typefaces.typeface4);
        receiverText.setTypeface(Typefaces.typeface4);
        usageText.setTypeface(Typefaces.typeface4);
    }

    /**
     * Does nothing once the fragment is detached or when there is no JSON body.
     */
    public void handleResponse(JSONObject responseJson, int reqCode, AccountBank account) {
        if (getActivity() != null && responseJson != null) {
            if (reqCode == 2) { //get assignments
                try {
                    UiUtils.showProgress(false, progressView, getActivity());
                    JSONObject categorizationObj = responseJson.getJSONObject("data");
                    // The categorization is optional and the assignments are required. A missing
                    // "data" or "assignments" key lands in the catch, which only hides the
                    // progress view and leaves the list unrendered.
                    if (categorizationObj != null && categorizationObj.has("categorization")) {
                        categorizationData = categorizationObj.getJSONObject("categorization");
                    }

                    JSONArray assignmentArray = responseJson.getJSONObject("data").getJSONArray("assignments");
                    showAssignments(assignmentArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.showProgress(false, progressView, getActivity());
                }
            } else if (reqCode == 3) { //delete assignments
                // After a delete the screen goes back to the not-assigned layout. Clearing the
                // categorization keeps old assignments from being passed to the next multiple
                // booking.
                categorizationData = null;
                UiUtils.showProgress(false, progressView, getActivity());
                bankTransaction.setAssignmentState("notAssigned");
                furtherDocumentCard.setVisibility(View.VISIBLE);
                bookingListCard.setVisibility(View.GONE);
            } else if (reqCode == 4 && getActivity() != null) {
                UiUtils.showProgress(false, progressView, getActivity());
                JsonWrapperObject<Expense> expData = AppUtils.parseExpenses(responseJson);
                Intent intent = new Intent(getActivity(), ExpensesAddEditActivity.class);
                // The expense is opened for editing and marked as paid by bank.
                intent.putExtra("expDetails", expData.getData());
                intent.putExtra("payKind", "bank");
                startActivity(intent);
            }
        }
    }

    public void handleErrorResponse(VolleyError response, int reqCode) {
        if (getActivity() != null) {
            UiUtils.showProgress(false, progressView, getActivity());
            // A delete that went through but whose reply has no JSON body arrives as a ParseError
            // and resets the view like a successful one. Any other failure keeps the assignments.
            if (reqCode == 3 && response instanceof ParseError) { //delete assignments
                categorizationData = null;
                bankTransaction.setAssignmentState("notAssigned");
                furtherDocumentCard.setVisibility(View.VISIBLE);
                bookingListCard.setVisibility(View.GONE);
            }

            // Errors without a network response show no message. 401 and 423 go to the shared
            // unauthorized handling, and every other status shows a snackbar.
            if (response != null && response.networkResponse != null) {
                if (response.networkResponse.statusCode == 401 || response.networkResponse.statusCode == 423) {
                    UiUtils.handleUnauthorized(getActivity());
                } else {
                    SnackbarHelper.showMessage(requireActivity(),
                            UiUtils.getErrorMessage(response, getActivity(), 134, null));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful multiple booking closes the host activity, passing RESULT_OK on to its
        // caller. A cancel leaves this detail view open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                requireActivity().setResult(Activity.RESULT_OK);
                requireActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.prepareActivity(getActivity());
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_blue);

        View rootView = inflater.inflate(R.layout.account_detail_view, container, false);
        // The "accountData" argument is required, since initViews and the switch below dereference
        // it.
        bankTransaction = (BankAccountTransaction) getArguments().getSerializable("accountData");
        initViews(rootView);


        // Runs before the switch, so a partially assigned booking ends up with the
        // further-document text even when its amount is positive.
        if (bankTransaction.getBookingAmount() > 0.0) {
            linkDocumentText.setText(getString(R.string.link_to_invoice));
        }

        // Any other state string leaves both cards as the layout defines them and loads nothing.
        switch (bankTransaction.getAssignmentState()) {
            case "partiallyAssigned":
                linkDocumentText.setText(getString(R.string.further_document));
                bookingListCard.setVisibility(View.VISIBLE);
                furtherDocumentCard.setVisibility(View.VISIBLE);
                loadBooking();
                break;
            case "notAssigned":
                furtherDocumentCard.setVisibility(View.VISIBLE);
                bookingListCard.setVisibility(View.GONE);
                break;
            case "fullyAssigned":
                bookingListCard.setVisibility(View.VISIBLE);
                furtherDocumentCard.setVisibility(View.GONE);
                loadBooking();
                break;
        }

        // The receiver only reports saved expenses here; it is unregistered in onDestroyView.
        IntentFilter iFilter = new IntentFilter("allExpRefIntent");
        expenseReceiver = new ExpenseSavedReceiver();
        getActivity().registerReceiver(expenseReceiver, iFilter);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Registered in onCreateView, so a re-created view registers a new receiver.
        requireActivity().unregisterReceiver(expenseReceiver);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            requireActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the booking path from the resolved base URL and the booking id, for example
     * base/banking/booking/<id>.
     */
    private String getBookingUrl() {
        return BackendRequest.joinUrl(App.getResolvedUrl(), "banking", "booking",
                bankTransaction.getId());
    }

    /**
     * The booking path with "assignments" appended; deleteAssignments uses it.
     */
    private String getAssignmentsUrl() {
        return BackendRequest.joinUrl(App.getResolvedUrl(), "banking", "booking",
                bankTransaction.getId(), "assignments");
    }

    /**
     * Sends an empty JSON body with request code 3. Both success and a ParseError reset the screen
     * to not assigned.
     */
    private void deleteAssignments(View view) {
        CustomerRequests.loadCustomerDetails(3, getAssignmentsUrl(),
                "https://app.backend.example/banking", this, getActivity(), 3, new JSONObject());
    }

    /**
     * Inner, non-static class, so it reaches this fragment's activity through requireActivity.
     */
    public class ExpenseSavedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1 != null) {
                // A broadcast without "isExpDelete" counts as a save; only an explicit delete flag
                // suppresses the snackbar.
                boolean isDeleted = arg1.getBooleanExtra("isExpDelete", false);
                if (!isDeleted)
                    SnackbarHelper.showMessage(requireActivity(), R.string.expense_successfully_saved);
            }
        }
    }

    /**
     * Adds no items; together with setHasOptionsMenu it lets onOptionsItemSelected receive the
     * home button.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
