/*
 * Lets the user pick bank accounts of a newly connected contact and activates them. onCreateView
 * reads the contact id from the stepData argument and requests that contact's accounts. The
 * response fills the list, and ticking a check box adds or removes an account in the selection.
 * Continue sends one activate request per selected account and counts them in pending. Each
 * success removes its account; when the count reaches zero with nothing left selected, the
 * activity finishes with RESULT_OK. Errors lower the count and show a snackbar, and the failed
 * accounts stay selected for another try.
 */
package com.renrarex.online.old.banking.old_banking_fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BuhlData.MeinBuero2.R;
import com.android.volley.VolleyError;
import com.renrarex.online.core.App;
import com.renrarex.online.old.banking.OldAddBankingActivity;
import com.renrarex.online.old.model.AccountBank;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.TransactionData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.account.Session;
import app.core.AppUtils;
import app.log.AppLog;
import app.network.BackendRequest;
import app.request.CustomerDetailsRequests;
import app.ui.SnackbarHelper;
import ui.UiUtils;

/**
 * Last step of the add-banking flow: lists the accounts of the contact that the bank steps
 * connected, and activates the chosen ones. The flow closes once every chosen account is active.
 */
public class OldAccountSelectFragment extends Fragment implements View.OnClickListener {

    /**
     * Request ids sent with each call and handed back to handleSuccessResponse, to tell the
     * accounts list from an activation.
     */
    private static final int REQUEST_ACCOUNTS = 1;
    private static final int REQUEST_ACTIVATE = 2;

    private final ArrayList<AccountBank> accounts = new ArrayList<>();
    /**
     * Accounts ticked in the list. During activation it also holds the accounts not yet activated,
     * because each success removes its account.
     */
    private final ArrayList<AccountBank> selected = new ArrayList<>();
    private String contactId;
    /**
     * Number of activation requests not yet answered; while it is above zero, Continue does
     * nothing.
     */
    private int pending;
    private RecyclerView recyclerView;
    private TextView helpText;
    private View continueButton;
    private View progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_select, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        helpText = rootView.findViewById(R.id.txt_help_text);
        continueButton = rootView.findViewById(R.id.btn_continue);
        progressBar = rootView.findViewById(R.id.id_progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(new AccountAdapter());
        continueButton.setOnClickListener(this);
        // Stays disabled until at least one account is ticked.
        continueButton.setEnabled(false);

        // contactId is null when there are no arguments, no stepData or no contact setup result.
        // In that case loadAccounts sends no request and the list stays empty.
        TransactionData stepData = getArguments() == null ? null : (TransactionData) getArguments().getSerializable("stepData");
        contactId = stepData == null || stepData.getContactSetupResult() == null ? null : stepData.getContactSetupResult().getContactId();
        ((OldAddBankingActivity) requireActivity()).setTitle(getString(R.string.select_accounts));
        loadAccounts();
        return rootView;
    }

    private void loadAccounts() {
        if (contactId == null) {
            return;
        }
        UiUtils.setProgressVisible(true, progressBar, getActivity());
        // The accounts URL joins the resolved base URL with banking/contacts, the contact id and
        // accounts. The call is tagged REQUEST_ACCOUNTS.
        CustomerDetailsRequests.getCustomerDetails(0, BackendRequest.joinUrl(App.getResolvedUrl(), "banking/contacts", contactId, "accounts"),
                App.getResolvedUrl(), this, getActivity(), REQUEST_ACCOUNTS, null);
    }

    @Override
    public void onClick(View v) {
        // Ignored when nothing is selected or while an earlier round is still open, so a second
        // tap cannot send the activations twice.
        if (v == continueButton && !selected.isEmpty() && pending == 0) {
            UiUtils.setProgressVisible(true, progressBar, getActivity());
            // pending is set to the full count first, and each answer then lowers it by one.
            pending = selected.size();
            for (AccountBank account : selected) {
                try {
                    CustomerDetailsRequests.getCustomerDetailsForAccount(1,
                            BackendRequest.joinUrl(App.getResolvedUrl(), "banking/contacts", contactId, "accounts/activate"),
                            App.getResolvedUrl(), this, getActivity(), REQUEST_ACTIVATE,
                            new JSONObject().put("accountIban", account.getAccountIban()),
                            Session.getInstance().getAuthHeader(), account);
                } catch (JSONException e) {
                    // A body that could not be built sends no request, so that account is taken
                    // off the count.
                    pending--;
                }
            }
        }
    }

    public void handleSuccessResponse(JSONObject response, int requestId, AccountBank account) {
        // Answers that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null) {
            return;
        }
        if (requestId == REQUEST_ACCOUNTS) {
            UiUtils.setProgressVisible(false, progressBar, getActivity());
            // A null result or null data gives an empty list, which shows the no-accounts text.
            JsonWrapperData<AccountBank> data = AppUtils.parseAccountData(response);
            accounts.clear();
            if (data != null && data.getData() != null) {
                accounts.addAll(data.getData());
            }
            helpText.setText(accounts.isEmpty() ? R.string.no_accounts_found : R.string.select_accounts_help);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else if (requestId == REQUEST_ACTIVATE) {
            // account is the one passed along with its activation request.
            selected.remove(account);
            // Example: with two accounts selected, pending starts at 2. The first success leaves
            // 1; the second brings it to 0 with the selection empty, so the flow finishes.
            if (--pending == 0) {
                UiUtils.setProgressVisible(false, progressBar, getActivity());
                if (selected.isEmpty()) {
                    requireActivity().setResult(Activity.RESULT_OK);
                    requireActivity().finish();
                }
            }
        }
    }

    public void handleErrorResponse(VolleyError error, AccountBank account) {
        if (getActivity() == null) {
            return;
        }
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("OldAccountSelectFragment", String.format("handleErrorResponse(%s)", error));
        }
        // Only activation errors carry an account; an error on the accounts list leaves the count
        // unchanged.
        if (account != null) {
            pending--;
        }
        // Clamped at zero, and the progress is hidden once no activation is open. This also covers
        // a failed accounts-list request, where pending is already 0.
        if (pending <= 0) {
            pending = 0;
            UiUtils.setProgressVisible(false, progressBar, getActivity());
        }
        // Status code 0 is used when the error has no network response.
        SnackbarHelper.showMessage(requireActivity(), UiUtils.getErrorMessage(error.networkResponse == null ? 0 : error.networkResponse.statusCode,
                error.getMessage(), getContext(), 0, null));
    }

    /**
     * Each row is a bare check box for one account, and ticking it writes straight into selected.
     */
    private class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final CheckBox checkBox;

            Holder(CheckBox view) {
                super(view);
                checkBox = view;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CheckBox checkBox = new CheckBox(parent.getContext());
            checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(checkBox);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            AccountBank account = accounts.get(position);
            // The listener is removed before setChecked, so restoring a recycled row's state does
            // not add or remove an account.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setText(account.getAccountName() + "\n" + account.getAccountIban());
            // The tick follows selected, so rows scrolled back into view keep their state.
            holder.checkBox.setChecked(selected.contains(account));
            holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    selected.add(account);
                } else {
                    selected.remove(account);
                }
                // Continue is enabled exactly while at least one account is ticked.
                continueButton.setEnabled(!selected.isEmpty());
            });
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }
    }
}
