/*
 * Walks through a TSE registration in steps. The registration data's state selects which of seven
 * step groups is visible. Edits to the company fields and the VAT switch write into the view
 * model's current TseRegistrationData, and each one re-runs updateReadonly, which shows validation
 * errors on the matching input layouts and updates the buttons. Buttons start registration, send
 * info, open subscriptions or navigate away; the progress indicator stays up until results arrive
 * in onDataReady. Subscription purchase results are observed from SubscriptionRepository, and
 * initialStep, set to 3 in createViewModel, is the load mode handed to the base class.
 */
package com.renrarex.online.cashRegister.settings.tse;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import app.cashregister4.Screen;
import app.contract2.Result;
import app.log.AppLog;
import app.store.products.BillingErrorMessages;
import app.store.products.SubscriptionRepository;
import app.tse.TseRegistrationData;
import app.tse.TseSettingsViewModel;
import app.ui.SnackbarHelper;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.cashRegister.settings.base.SettingsItemFragment;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.CityEditText;
import com.renrarex.online.core.components.inputEdit.StringEditText;
import com.renrarex.online.core.components.inputEdit.ZipCodeEditText;
import com.renrarex.online.subscription.fragment.SubscriptionsFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsTseFragment extends SettingsItemFragment<TseSettingsViewModel, TseRegistrationData>
        implements CompoundButton.OnCheckedChangeListener, CustomBaseEditText.OnValueChangedListener {

    // region ===== Properties =====

    private ArrayList<Group> stepGroups;

    private TextView companyDataView;
    private TextView companyInfoView;
    private TextView tseInfoView;

    private Button cancelButton;
    private Button subscribeButton;
    private Button cashRegisterInitButton;
    private Button sendInfoButton;

    private StringEditText companyNameEdit;
    private StringEditText firstNameEdit;
    private StringEditText lastNameEdit;
    private StringEditText streetEdit;
    private ZipCodeEditText zipCodeEdit;
    private CityEditText cityEdit;
    private StringEditText taxNumberEdit;
    private ArrayList<View> fieldLayouts;
    private SwitchMaterial noVatSwitch;
    private TextInputLayout vatNumberLayout;
    private StringEditText vatNumberEdit;
    private Button createButton;
    private Button continueButton;

    private int initialStep;
    private boolean subscriptionPending;

    // endregion

    // region ===== Helpers =====

    private void onSubscriptionPurchase(Result<String> result) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("SettingsCashRegisterTseFragment", String.format("subscriptionPurchase(%s)", result)); }

        // The first message only records its id and sets subscriptionPending, and shows nothing. A
        // later message with a different id shows its outcome. Example: id 5 is recorded silently;
        // then id 7 arrives loaded, so the purchase alert is shown and 7 is recorded. A repeated 7
        // shows nothing.
        boolean currentSubscription = viewModel.getSelectedTab() == result.getId();

        if (subscriptionPending && !currentSubscription) {
            if (result.isLoaded()) {
                // Anzeige des Purchase
                SnackbarHelper.showAlert(requireActivity(), R.string.subscription_package_purchased);
            } else if (result.isFailed()) {
                // The billing error code is turned into user text by BillingErrorMessages.
                SnackbarHelper.showMessage(requireActivity(), BillingErrorMessages.getBillingErrorMessage(getContext(), result.getError().getCode()));
            }

            shouldHideProgress();
        }

        viewModel.setSelectedTab(result.getId());
        subscriptionPending = true;
    }

    // endregion


    // region ===== Base =====

    @Override
    protected int getLoadMode() {
        // Returns 0 until createViewModel sets initialStep to 3.
        return initialStep;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_settings_tse;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.cash_register_init_tse);
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected boolean shouldSaveOnDone() {
        // Returns false to the base class's save-on-done check. This page sends its data through
        // startIfNeeded and notifyInBackground.
        return false;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Step Groups
        int[] stepIds = {
                R.id.group_step_0, R.id.group_step_1, R.id.group_step_2, R.id.group_step_3, R.id.group_step_4, R.id.group_step_5, R.id.group_step_6,
        };
        stepGroups = new ArrayList<>();
        int index;
        // The bound 7 must equal the length of stepIds. fillUi shows group i only when the state
        // equals i, so a state outside 0 to 6 hides every group.
        for (index = 0; index < 7; index++) {
            stepGroups.add(view.findViewById(stepIds[index]));
        }

        // Field Groups
        int[] fieldIds = {
                R.id.tl_company_name, R.id.tl_first_name, R.id.tl_last_name, R.id.tl_street,
                R.id.tl_zip_code, R.id.tl_city, R.id.tl_tax_number, R.id.tl_vat_number
        };
        fieldLayouts = new ArrayList<>();
        // The bound 8 must equal the length of fieldIds. updateReadonly matches these layouts by
        // id against the validation error keys.
        for (index = 0; index < 8; index++) {
            fieldLayouts.add(view.findViewById(fieldIds[index]));
        }

        // Buttons
        cancelButton = (Button) GuiUtils.setOnClickById(view, R.id.bt_cancel, this);
        subscribeButton = (Button) GuiUtils.setOnClickById(view, R.id.bt_subscribe, this);
        cashRegisterInitButton = (Button) GuiUtils.setOnClickById(view, R.id.bt_cash_register_init, this);
        sendInfoButton = (Button) GuiUtils.setOnClickById(view, R.id.bt_send_info, this);
        createButton = (Button) GuiUtils.setOnClickById(view, R.id.bt_create, this);
        continueButton = (Button) GuiUtils.setOnClickById(view, R.id.bt_continue, this);

        // Controls
        companyNameEdit = view.findViewById(R.id.et_company_name);
        companyNameEdit.setOnValueChangedListener(this);
        firstNameEdit = view.findViewById(R.id.et_first_name);
        firstNameEdit.setOnValueChangedListener(this);
        lastNameEdit = view.findViewById(R.id.et_last_name);
        lastNameEdit.setOnValueChangedListener(this);
        streetEdit = view.findViewById(R.id.et_street);
        streetEdit.setOnValueChangedListener(this);
        zipCodeEdit = view.findViewById(R.id.et_zip_code);
        zipCodeEdit.setOnValueChangedListener(this);
        cityEdit =view.findViewById(R.id.et_city);
        cityEdit.setOnValueChangedListener(this);
        taxNumberEdit = view.findViewById(R.id.et_tax_number);
        taxNumberEdit.setOnValueChangedListener(this);
        noVatSwitch = view.findViewById(R.id.sw_no_vat_number);
        noVatSwitch.setOnCheckedChangeListener(this);
        vatNumberLayout = view.findViewById(R.id.tl_vat_number);
        vatNumberEdit = view.findViewById(R.id.et_vat_number);
        vatNumberEdit.setOnValueChangedListener(this);

        companyDataView = view.findViewById(R.id.tv_company_data);
        companyInfoView = view.findViewById(R.id.tv_company_info);
        tseInfoView = view.findViewById(R.id.tv_tse_info);

        // Makes the create button the base class's applyButton, so any base logic that acts on
        // applyButton acts on this button.
        applyButton = createButton;
    }

    @Override
    protected void updateReadonly() {
        super.updateReadonly();

        // The map's keys are layout ids and its values are string resource ids. An empty map means
        // valid, so updateButtons receives true.
        HashMap<Integer, Integer> error = viewModel.getValidationErrors();
        updateButtons(error.size() == 0);

        // Layouts without an entry, or whose entry is null, get their error cleared. Example: an
        // entry only for the zip code layout marks that field alone. The hidden VAT layout is
        // handled the same way.
        for (View layout: fieldLayouts) {
            if (layout instanceof TextInputLayout) {
                if (error.containsKey(layout.getId())) {
                    // A failure while resolving or setting an error message is logged and does not
                    // stop the loop.
                    try {
                        TextInputLayout textInputLayout = (TextInputLayout) layout;
                        Integer id = error.get(layout.getId());
                        if (id != null) {
                            textInputLayout.setError(getString(id));
                        } else {
                            textInputLayout.setError(null);
                        }
                    } catch (Exception e) {
                        if (AppLog.isLoggingEnabled()) { AppLog.errorWithThrowable("SettingsCashRegisterTseFragment", "dataChanged()", e); }
                    }
                } else {
                    ((TextInputLayout) layout).setError(null);
                }
            }
        }
    }

    @Override
    protected void setReadonlyUi(boolean readonly) {
        // The cancel button is not disabled, so the user can still leave while read-only.
        subscribeButton.setEnabled(!readonly);
        cashRegisterInitButton.setEnabled(!readonly);
        sendInfoButton.setEnabled(!readonly);

        companyNameEdit.setEnabled(!readonly);
        firstNameEdit.setEnabled(!readonly);
        lastNameEdit.setEnabled(!readonly);
        streetEdit.setEnabled(!readonly);
        zipCodeEdit.setEnabled(!readonly);
        cityEdit.setEnabled(!readonly);
        taxNumberEdit.setEnabled(!readonly);
        noVatSwitch.setEnabled(!readonly);
        vatNumberEdit.setEnabled(!readonly);

        createButton.setEnabled(!readonly);
        continueButton.setEnabled(!readonly);
    }

    @Override
    protected Class<TseSettingsViewModel> getViewModelClass() {
        return TseSettingsViewModel.class;
    }

    @Override
    protected TseSettingsViewModel createViewModel() {
        // initialStep must be set before super.createViewModel, so getLoadMode returns 3 by the
        // time loading starts. Purchase messages are observed for the view's lifetime.
        initialStep = 3;
        SubscriptionRepository.getInstance().getMessages().observe(getViewLifecycleOwner(), this::onSubscriptionPurchase);
        return super.createViewModel();
    }

    // endregion

    // region ===== Callbacks =====

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("SettingsCashRegisterTseFragment", "onCheckedChange()"); }

        if (isNotLoading()) {
            if (compoundButton == noVatSwitch) {
                viewModel.getValue().setVatExempt(checked);
                // A VAT-exempt company hides the VAT number field. Every checked change outside
                // loading re-runs validation.
                vatNumberLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
            }

            updateReadonly();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // super.onClick has already run; all later actions are ignored while a background
        // operation shows progress, so a second one cannot start.
        if (progressHelper.isShowing()) {
            // Wartet bis der aktuelle Progress zu Ende ist
            return;
        }

        if (view == cancelButton) {
            navigateBack();
        } else if (view == subscribeButton) {
            SubscriptionsFragment.showLimitReached(requireActivity(), 2, null);
        } else if (view == cashRegisterInitButton) {
            // Opens the booking settings screen through the parent view model's navigator.
            cashRegisterViewModel.getNavigator().pushScreen(Screen.SETTINGS_BOOKING);

        } else if (view == sendInfoButton) {
            // Progress is shown before sending starts; onDataReady hides it when the "send" result
            // arrives.
            progressHelper.setVisible(shouldShowProgress());
            viewModel.notifyInBackground();
        } else if (view == createButton) {
            progressHelper.setVisible(shouldShowProgress());

            // Create and continue both call startIfNeeded; their results reach onDataReady and are
            // handled by the base class.
            viewModel.startIfNeeded();

        } else if (view == continueButton) {
            progressHelper.setVisible(shouldShowProgress());

            viewModel.startIfNeeded();
        }
    }

    @Override
    public void onValueChanged(TextInputEditText view, boolean updatePosString) {
        if (view == companyNameEdit) {
            // Each edit is copied into the matching field of the current registration data.
            viewModel.getValue().setName(companyNameEdit.getValue());
        } else if (view == firstNameEdit) {
            viewModel.getValue().setFirstName(firstNameEdit.getValue());
        } else if (view == lastNameEdit) {
            viewModel.getValue().setLastName(lastNameEdit.getValue());
        } else if (view == streetEdit) {
            viewModel.getValue().setAddress(streetEdit.getValue());
        } else if (view == zipCodeEdit) {
            viewModel.getValue().setZipCode(zipCodeEdit.getValue());
        } else if (view == cityEdit) {
            viewModel.getValue().setTown(cityEdit.getValue());
        } else if (view == taxNumberEdit) {
            viewModel.getValue().setTaxNumber(taxNumberEdit.getValue());
        } else if (view == vatNumberEdit) {
            viewModel.getValue().setVatId(vatNumberEdit.getValue());
        }

        // Runs after every value change, so field errors and button states follow each edit.
        updateReadonly();
    }

    @Override
    protected void onDataReady(String tag, TseRegistrationData settings) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("SettingsCashRegisterTseFragment", String.format("dataReady(%s)", tag)); }

        // The "send" tag ends the send-info action by hiding progress and showing a toast. Every
        // other tag goes to the base handling.
        if ("send".equals(tag)) {
            progressHelper.setVisible(shouldHideProgress());
            Toast.makeText(requireContext(), getString(R.string.settings_tse_send_info_success), Toast.LENGTH_SHORT).show();
        } else {
            super.onDataReady(tag, settings);
        }
    }

    @Override
    protected void fillUi(String tag, TseRegistrationData settings) {
        for (int index = 0; index < stepGroups.size(); index++) {
            // Exactly one group is visible when the state is between 0 and 6.
            stepGroups.get(index).setVisibility(settings.getState() == index ? View.VISIBLE : View.GONE);
        }

        companyNameEdit.setValue(settings.getName());
        firstNameEdit.setValue(settings.getFirstName());
        lastNameEdit.setValue(settings.getLastName());
        streetEdit.setValue(settings.getAddress());
        zipCodeEdit.setValue(settings.getZipCode());
        cityEdit.setValue(settings.getTown());
        taxNumberEdit.setValue(settings.getTaxNumber());
        // This setChecked may fire onCheckedChanged; only its isNotLoading check prevents a
        // write-back.
        noVatSwitch.setChecked(settings.isVatExempt());
        vatNumberEdit.setValue(settings.getVatId());
        vatNumberLayout.setVisibility(settings.isVatExempt() ? View.GONE : View.VISIBLE);

        // The same summary fills two views. When VAT-exempt, the last line reads "USt - IdNr.: -"
        // instead of the stored VAT id.
        String info = String.format("%s\n%s\n%s %s\n\nSteuernummer: %s\nUSt - IdNr.: %s",
                settings.getName(), settings.getAddress(), settings.getZipCode(), settings.getTown(),
                settings.getTaxNumber(), settings.isVatExempt() ? "-" : settings.getVatId());
        companyDataView.setText(info);
        companyInfoView.setText(info);

        // Lines are labelled TSS-ID from getSerialNumber, Client-ID from getTseId and
        // Organisations-ID from getClientId.
        info = String.format("TSS-ID\n%s\n\nClient-ID\n%s\n\nOrganisations-ID\n%s",
                settings.getSerialNumber(), settings.getTseId(), settings.getClientId());
        tseInfoView.setText(info);

        super.fillUi(tag, settings);
        // Runs after the fields are filled, so validation errors and buttons match the loaded
        // data.
        updateReadonly();
    }

// endregion
}
