/*
 * Lets the user turn a stored PIN on or off for one bank contact. onCreateView reads the account
 * from the "accountData" argument and requests the contact with request code 1. The content stays
 * hidden until populateContact has filled it from the reply. Saving sends either the PIN or an
 * empty body to the contact's pin path, with request code 2. Replies to codes 2 and 3 go to the
 * transaction handler. While the returned transaction is queued or running, the handler asks for
 * it again with code 3. "succeeded" finishes the host activity, and any other state shows the
 * default error dialog.
 */
package com.renrarex.online.old.banking.old_banking_fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;
import com.android.volley.toolbox.ImageLoader;
import com.renrarex.online.core.App;
import com.renrarex.online.old.banking.OldAddBankingActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.AccountBank;
import com.renrarex.online.old.model.ContactData;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.TransactionData;

import app.request.CustomerDetailsRequests;
import app.network.BackendRequest;
import app.core.AppUtils;
import app.core.VolleyManager;
import app.log.AppLog;
import app.ui.SnackbarHelper;
import fonts.Typefaces;

import ui.UiUtils;

import constants.AppConstants;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class OldEditContactFragment extends Fragment implements View.OnClickListener {

	/**
	 * Null until the contact reply has been parsed; populateContact reads it.
	 */
	private ContactData contactData;
	protected RelativeLayout parentLayout;
	protected RelativeLayout contentLayout;
	protected ImageView bankLogo;
	protected TextView accountNameText;
	protected TextView ibanText;
	protected RelativeLayout ibanLayout;
	protected EditText storedPinEdit;
	protected CheckBox savePinCheckBox;
	protected Button savePinButton;
    private View blurView;
	/**
	 * Supplies the contact id, IBAN and account name; it must be set before initViews runs.
	 */
	private AccountBank accountBank;

	private CircularProgressView progressView;

	 /**
	  * Must run after initViews, since it attaches to the views found there.
	  */
	 private void setupListeners() {
	 	savePinButton.setOnClickListener(this);
	 	savePinCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unticking shows the blur overlay over the PIN field and disables it. Saving
					// is still allowed, because saving with the box unticked sends an empty body.
					UiUtils.setVisible(blurView, !isChecked);
					storedPinEdit.setEnabled(isChecked);
					if(isChecked) {
						// With the box ticked, saving needs a non-blank PIN after trimming: "  "
						// disables the button, and " 1234 " enables it.
						if(storedPinEdit.getText().toString().trim().length()>0) {
							setSavePinEnabled(true);
						} else {
							setSavePinEnabled(false);
						}
					} else {
						setSavePinEnabled(true);
					}
				}
			});
	 	storedPinEdit.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Do Nothing...
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Do Nothing...
				}
				// Checks the field's current text rather than s, with the same trimmed non-blank
				// rule as the checkbox handler.
				public void afterTextChanged(Editable s) {
					if(storedPinEdit.getText().toString().trim().length()>0) {
						setSavePinEnabled(true);
					} else {
						setSavePinEnabled(false);
					}
				}
			});
	 }
	 
	 private void initViews(View v) {
	 	accountNameText = v.findViewById(R.id.txt_acc_name);
	 	ibanText = v.findViewById(R.id.txt_iban);
	 	bankLogo = v.findViewById(R.id.img_bank);
	 	savePinCheckBox = v.findViewById(R.id.cb_save_pin);
	 	ibanLayout = v.findViewById(R.id.layout_iban);
	 	contentLayout = v.findViewById(R.id.layout_content);
	 	storedPinEdit = v.findViewById(R.id.edt_stored_pin);
	 	savePinButton = v.findViewById(R.id.btn_save_pin);
	 	parentLayout = v.findViewById(R.id.layout_parent);
	 	blurView = v.findViewById(R.id.blur_view_update_store_pin);
	 	progressView = v.findViewById(R.id.id_progress_bar);

	 	// Hidden until populateContact has contact data to show.
	 	contentLayout.setVisibility(View.GONE);

	 	// A null or empty IBAN hides the whole IBAN row.
	 	if(accountBank.getAccountIban()==null||
	 			accountBank.getAccountIban().length()==0) {
	 		ibanLayout.setVisibility(View.GONE);
	 	}
	 	applyTypefaces();
	 }

    /**
     * queued and running poll again at once: each reply re-enters here with request code 3.
     * Example: running, running, then succeeded makes three requests and then closes the activity.
     */
    private void handleTransactionState(TransactionData tData) {
        String txnStateStr = tData.getTransactionState();
        switch (txnStateStr) {
            case "queued":
            case "running":
                UiUtils.showProgress(true, progressView, getActivity());
                CustomerDetailsRequests.getCustomerDetails(0, getTransactionUrl(tData),
                        "https://app.backend.example/banking", this, getActivity(), 3, null);
                break;
            case "succeeded":
                // A finished transaction closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            // Any other state, such as a failure, re-enables the save button so the user can try
            // again.
            default:
                savePinButton.setEnabled(true);
                UiUtils.showProgress(false, progressView, getActivity());
                UiUtils.showMessageDialog(getActivity(), getString(R.string.api_default_message), AppConstants.DEFAULT_DIALOG_TYPE);
                break;
        }
    }

    private void handleTransactionResponse(JSONObject responseJson) {
        // The progress view is hidden first. The queued and running states switch it back on for
        // the next poll.
        UiUtils.showProgress(false, progressView, getActivity());

        try {
            JsonWrapperObject<TransactionData> tranxData = AppUtils.parseTransactionData(responseJson);
            if (tranxData != null) {
                TransactionData tData = tranxData.getData();
                handleTransactionState(tData);
            }
        } catch (Exception e) {
            UiUtils.showProgress(false, progressView, getActivity());
            savePinButton.setEnabled(true);
            UiUtils.showMessageDialog(getActivity(), getString(R.string.api_default_message), AppConstants.DEFAULT_DIALOG_TYPE);
        }
    }

    /**
     * loadContact shows no progress view, so none is hidden here. On failure the content stays
     * hidden and only the dialog appears.
     */
    private void handleContactResponse(JSONObject responseJson) {
        try {
            JsonWrapperObject<ContactData> contactObj = AppUtils.parseContactData(responseJson);
            if (contactObj != null) {
                contactData = contactObj.getData();

                if (contactData != null) {
                    populateContact();
                }
            }
        } catch (Exception e) {
            UiUtils.showMessageDialog(getActivity(), getString(R.string.api_default_message), AppConstants.DEFAULT_DIALOG_TYPE);
        }
    }

    private void populateContact() {
        // The box is ticked only when the stored PIN state equals "valid", ignoring case.
        boolean state = contactData.getStoredPinState().equalsIgnoreCase("valid");
        savePinCheckBox.setChecked(state);
        UiUtils.setVisible(blurView, !state);
        storedPinEdit.setEnabled(state);
        if (state) {
            // With a valid stored PIN, saving is allowed only when OldBankStepFragment.isValidData
            // accepts the trimmed field text.
            setSavePinEnabled(OldBankStepFragment.isValidData(storedPinEdit.getText().toString().trim()));
        } else {
            setSavePinEnabled(true);
        }

        // The small logo path is taken from the contact data and appended under the banking
        // endpoint.
        loadBankLogo(BackendRequest.joinUrl(App.getResolvedUrl(),
                "banking", contactData.getBankLogoSmall()), bankLogo);
        ibanText.setText(accountBank.getAccountIban());
        accountNameText.setText(accountBank.getAccountName());
        contentLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Both branches use the same path, contact/<contactId>/pin, and request code 2. The ticked
     * branch sends {"pin": trimmed text} and the unticked one sends an empty object.
     */
    private void savePin() {
        if (savePinCheckBox.isChecked()) {
            JSONObject pinObj = new JSONObject();
            try {
                pinObj.put("pin", storedPinEdit.getText().toString().trim());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            UiUtils.showProgress(true, progressView, getActivity());
            CustomerDetailsRequests.getCustomerDetails(2, getContactUrl() + "/" +
                    accountBank.getContactId() + "/pin", "https://app.backend.example/banking", this,
                    getActivity(), 2, pinObj);
        } else {
            UiUtils.showProgress(true, progressView, getActivity());
            CustomerDetailsRequests.getCustomerDetails(3, getContactUrl() +
                    "/" + accountBank.getContactId() + "/pin", "https://app.backend.example/banking", this, getActivity()
                    , 2, new JSONObject());
        }
    }

    /**
     * Only a non-null bitmap is drawn. Volley's ImageLoader can call onResponse first without a
     * bitmap while the image is still loading.
     */
    private void loadBankLogo(String imageUrl, final ImageView imgView) {
        VolleyManager.getInstance(getActivity()).getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {
					imgView.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError response) {
				// A failed logo only logs, and only when logging is on; the bank logo simply stays
				// empty.
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable("EditContactFragment", "onErrorResponse() -> Image Load Error", response);
				}
			}
		});
	}

    private void applyTypefaces() {
        accountNameText.setTypeface(Typefaces.typeface4);
        ibanText.setTypeface(Typefaces.typeface4);
        storedPinEdit.setTypeface(Typefaces.typeface4);
    }

    /**
     * Request code 1 is the contact load. Code 2, the save, and code 3, a poll, share the
     * transaction handler.
     */
    public void handleResponse(JSONObject responseJson, int reqCode) {
        if (getActivity() != null && responseJson != null) {
            switch (reqCode) {
                case 1: //get contact
                    handleContactResponse(responseJson);
                    break;
                case 2:
                    handleTransactionResponse(responseJson);
                    break;
                case 3:
                    handleTransactionResponse(responseJson);
            }
        }
    }

    public void handleErrorResponse(VolleyError response) {
        if (getActivity() != null) {
            UiUtils.showProgress(false, progressView, getActivity());
            // 401 and 423 go to the shared unauthorized handling. Every other error, including one
            // without a network response, shows a snackbar.
            if (response != null && response.networkResponse != null && (response.networkResponse.statusCode == 401
                    || response.networkResponse.statusCode == 423)) {
				UiUtils.handleUnauthorized(getActivity());
            } else {
                SnackbarHelper.showMessage(getActivity(),
                        UiUtils.getErrorMessage(response, getActivity(), 134, null));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save_pin) {
            // Disabled before the request so a second tap cannot send a second save. Only the
            // failure paths of the transaction handling turn it back on.
            savePinButton.setEnabled(false);
            savePin();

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

        View rootView = inflater.inflate(R.layout.fragment_edit_contact, container, false);
        // Read before initViews, which checks the account's IBAN. The host must be
        // OldAddBankingActivity because of the cast for setTitle.
        accountBank = (AccountBank) getArguments().getSerializable("accountData");

        ((OldAddBankingActivity) getActivity()).setTitle(accountBank.getAccountName());
        initViews(rootView);
        setupListeners();
        loadContact();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
			getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * All enabling of the save button from the PIN rules goes through here.
     */
    private void setSavePinEnabled(boolean state) {
        savePinButton.setEnabled(state);
    }

    private String getContactUrl() {
        return BackendRequest.joinUrl(App.getResolvedUrl(), "banking", "contact");
    }

    /**
     * Appends the transaction id and its current state, for example
     * base/banking/transaction/<id>/running.
     */
    private String getTransactionUrl(TransactionData tData) {
        return BackendRequest.joinUrl(App.getResolvedUrl(), "banking", "transaction",
                tData.getTransactionId(), tData.getTransactionState());
    }

    /**
     * Request code 1 sends the reply to handleContactResponse.
     */
    private void loadContact() {
        CustomerDetailsRequests.getCustomerDetails(0, getContactUrl() + "/" + accountBank.getContactId(),
                "https://app.backend.example/banking", this, getActivity(), 1, null);
    }

    /**
     * Adds no items; with setHasOptionsMenu it lets the home button reach onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
