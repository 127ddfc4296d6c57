/*
 * Edits the receipt's header image and footer text and writes both into the receipt settings of
 * the view model's current CashRegisterSettings value. initViews registers the header preview and
 * delete button for clicks and the footer field for value changes. onClick sends header taps to
 * pickImage, whose result comes back through onActivityResult under request code 100, and sends
 * delete taps to resetImage. fillUi copies loaded settings into the views. Every path that changes
 * the image or footer ends in updateReadonly, so the base class refreshes its state after each
 * edit.
 */
package com.renrarex.online.cashRegister.settings.receipt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.settings.cashregister.SettingsReceiptViewModel;
import app.log.AppLog;
import app.ui.SnackbarHelper;
import app.util.GuiUtils;
import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.cashRegister.settings.base.SettingsItemFragment;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.StringEditText;
import settings.CashRegisterSettings;
import ui.helpers.ViewModelHelper;

public class SettingsReceiptFragment extends SettingsItemFragment<SettingsReceiptViewModel, CashRegisterSettings>
        implements CustomBaseEditText.OnValueChangedListener {

    // region ===== Views =====

    private ImageView headerPreview;
    private ImageButton deleteButton;
    private StringEditText footerPreview;

    // endregion

    // region ===== Helper =====

    private void resetImage() {
        // Deletes the stored image, then reloads the preview from getHeaderBitmap, so the preview
        // shows whatever that getter returns once no image is stored. The delete button is hidden
        // and the empty-state padding is restored.
        viewModel.getValue().getReceiptSettings().deleteHeaderImage();
        headerPreview.setImageBitmap(viewModel.getValue().getReceiptSettings().getHeaderBitmap());
        deleteButton.setVisibility(View.GONE);
        setPreviewPadding(false);
        updateReadonly();
    }

    private void pickImage() {
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");
        // Request code 100 must match the case in onActivityResult, or the picked image is never
        // applied.
        startActivityForResult(getIntent, 100);
    }

    private void setPreviewPadding(boolean hasImage) {
        // With no image, the preview gets 32 dp of padding on every side, converted to pixels by
        // GuiUtils.dpToPx. A picked image fills the preview with zero padding.
        int padding = hasImage ? 0 : (int)GuiUtils.dpToPx(requireContext(), 32);
        headerPreview.setPadding(padding, padding, padding, padding);
    }

    // endregion

    // region ===== Base =====

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_settings_receipt;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.cash_register_settings_receipt);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        headerPreview = view.findViewById(R.id.iv_header_preview);
        deleteButton = view.findViewById(R.id.ib_header_delete);
        footerPreview = view.findViewById(R.id.et_footer_preview);

        headerPreview.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        footerPreview.setOnValueChangedListener(this);
    }

    @Override
    protected void setReadonlyUi(boolean readonly) {
        super.setReadonlyUi(readonly);

        // Passing null removes the click listeners, so taps do nothing while read-only; passing
        // this restores them. The delete button's visibility is not changed here.
        headerPreview.setOnClickListener(readonly ? null : this);
        deleteButton.setOnClickListener(readonly ? null : this);
        footerPreview.setEnabled(!readonly);
    }

    @Override
    protected Class<SettingsReceiptViewModel> getViewModelClass() {
        return SettingsReceiptViewModel.class;
    }

    @Override
    protected SettingsReceiptViewModel createViewModel() {
        // The parent's view model must be stored in cashRegisterViewModel before the next lines
        // read its receipt state.
        cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());
        SettingsReceiptViewModel viewModel = new ViewModelProvider(getViewModelStoreOwner()).get(getViewModelClass());
        // The observer is bound to the view lifecycle, so state updates reach onStateChanged only
        // while the fragment's view exists.
        viewModel.getStateData(cashRegisterViewModel.getReceiptState()).observe(getViewLifecycleOwner(), this::onStateChanged);
        return viewModel;
    }

    // endregion

    // region ===== Callbacks =====

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (AppLog.isLoggingEnabled()) { AppLog.debug("SettingsCashRegisterReceiptFragment", String.format("onActivityResult(%s, %s)", requestCode, resultCode)); }

        switch (requestCode) {
            case 100:
                // A cancelled pick, a missing result intent or a rejected image (its message is
                // shown) leaves the current image, button and padding unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A return of 0 means the image was accepted. Any other value is a string
                    // resource shown as a snackbar, and the break skips the preview update below.
                    int message = viewModel.getValue().getReceiptSettings().setHeaderImage(requireContext(), data.getData(), 203);
                    if (message != 0) {
                        SnackbarHelper.showMessage(requireActivity(), message);
                        break;
                    }
                    headerPreview.setImageBitmap(viewModel.getValue().getReceiptSettings().getHeaderBitmap());
                    deleteButton.setVisibility(View.VISIBLE);
                    setPreviewPadding(true);
                    updateReadonly();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles every click first; only then are the header preview and delete
        // button routed.
        super.onClick(view);

        if (view == headerPreview) {
            pickImage();
        } else if (view == deleteButton) {
            resetImage();
        }
    }

    @Override
    public void onValueChanged(TextInputEditText view, boolean updatePosString) {
        if (view == footerPreview) {
            // Each footer edit is written straight into the view model's receipt settings; this
            // fragment does not save it separately.
            viewModel.getValue().getReceiptSettings().setFooterText(footerPreview.getValue());
            updateReadonly();
        }
    }

    @Override
    protected void fillUi(String tag, CashRegisterSettings settings) {
        // An image counts as present only when its byte array is non-empty. An empty array hides
        // the delete button and applies the 32 dp padding.
        boolean hasImage = settings.getReceiptSettings().getHeaderImageData().length > 0;

        headerPreview.setImageBitmap(settings.getReceiptSettings().getHeaderBitmap());
        deleteButton.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        footerPreview.setValue(settings.getReceiptSettings().getFooterText());
        setPreviewPadding(hasImage);
        updateReadonly();

        // The base fillUi runs only after this fragment's views hold the new values.
        super.fillUi(tag, settings);
    }

    // endregion
}
