/*
 * Edits the receipt's header image and footer text inside the loaded cash register settings.
 * Tapping the header preview opens a content picker for images, and the picked Uri is handed to
 * the receipt settings. The settings either accept the image or return an error message id, and
 * the delete button removes the image again. Each change refreshes the preview, the delete button
 * visibility and the preview padding, then asks the view model whether anything changed to set the
 * save state.
 */
package com.renrarex.online.settings.cashRegister.receipt;

import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;

import app.contract2.Action;
import settings.CashRegisterSettings;
import app.log.AppLog;
import app.settings.save.SettingsCashRegisterReceiptViewModel;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

public class SettingsCashRegisterReceiptFragment extends SettingsItemFragment<SettingsCashRegisterReceiptViewModel, CashRegisterSettings>
        implements InputLayout.ValueChangedListener {

    private ImageButton headerDeleteButton;
    private StringInputLayout footerLayout;
    private ImageView headerPreview;
    /**
     * Registered in the constructor, before the fragment is created, as registerForActivityResult
     * requires; GetContent yields a single Uri, or null when nothing is picked.
     */
    private final ActivityResultLauncher<String> imagePickerLauncher;

    public SettingsCashRegisterReceiptFragment() {
        imagePickerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.GetContent(), uri -> onImagePicked(uri));
    }

    private void deleteHeaderImage() {
        // Requires loaded settings. After deletion the preview shows whatever bitmap the settings
        // now return, the delete button is hidden, and the empty-state padding is restored.
        viewModel.getData().getReceiptSettings().deleteHeaderImage();
        headerPreview.setImageBitmap(viewModel.getData().getReceiptSettings().getHeaderBitmap());
        headerDeleteButton.setVisibility(View.GONE);
        setHeaderPadding(false);
        onDataChanged();
    }

    private void onImagePicked(Uri resultUri) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "setGetContentResult()");
        }
        // A null Uri, meaning no image was picked, or a rejected image (its message is shown)
        // leaves the settings and the preview unchanged.
        if (resultUri != null) {
            // A nonzero return is a string resource id for the error; zero means the image was
            // stored.
            int message = viewModel.getData().getReceiptSettings().setHeaderImage(requireContext(), resultUri, 203);
            if (message != 0) {
                showErrorMessage(message);
                return;
            }
            headerPreview.setImageBitmap(viewModel.getData().getReceiptSettings().getHeaderBitmap());
            headerDeleteButton.setVisibility(View.VISIBLE);
            setHeaderPadding(true);
            onDataChanged();
        }
    }

    private void setHeaderPadding(boolean isImageAvailable) {
        // Without an image the preview gets 32 dp of padding on every side; with an image the
        // padding is zero, so the bitmap fills the view.
        int padding = (isImageAvailable ? 0 : (int) GuiUtils.dpToPx(requireContext(), 32.0F));
        headerPreview.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onDataLoaded(Action action, CashRegisterSettings settings) {
        super.onDataLoaded(action, settings);
        // An image counts as present only when its data has at least one byte; this decides the
        // delete button visibility and the padding.
        boolean isImageAvailable = settings.getReceiptSettings().getHeaderImageData().length > 0;
        headerPreview.setImageBitmap(settings.getReceiptSettings().getHeaderBitmap());
        headerDeleteButton.setVisibility(isImageAvailable ? View.VISIBLE : View.GONE);
        footerLayout.setValue(settings.getReceiptSettings().getFooterText());
        setHeaderPadding(isImageAvailable);
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        headerPreview = null;
        headerDeleteButton = null;
        footerLayout = null;
    }

    @Override
    protected void onFragmentInit(View contentView) {
        super.onFragmentInit(contentView);
        headerPreview = contentView.findViewById(R.id.iv_header_preview);
        headerDeleteButton = contentView.findViewById(R.id.ib_header_delete);
        footerLayout = contentView.findViewById(R.id.et_footer_preview);
        headerPreview.setOnClickListener(this);
        headerDeleteButton.setOnClickListener(this);
        footerLayout.setOnValueChangedListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        // Read-only mode removes the click listeners instead of disabling the views, so taps on
        // the preview or the delete button do nothing.
        headerPreview.setOnClickListener(readonly ? null : this);
        headerDeleteButton.setOnClickListener(readonly ? null : this);
        footerLayout.setEnabled(!readonly);
    }

    @Override
    public void onViewClick(int viewId, View view) {
        if (view == headerPreview) {
            pickImage();
        } else if (view == headerDeleteButton) {
            deleteHeaderImage();
        } else {
            super.onViewClick(viewId, view);
        }
    }

    @Override
    public void onValueChanged(View view, Object value) {
        if (view == footerLayout) {
            // Copies the footer text from the layout into the settings on every value change, then
            // refreshes the save state.
            viewModel.getData().getReceiptSettings().setFooterText(footerLayout.getValue());
            onDataChanged();
        }
    }

    private void pickImage() {
        // Restricts the picker to image MIME types; the result arrives in onImagePicked.
        imagePickerLauncher.launch("image/*");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_cash_register_receipt_fragment;
    }

    @Override
    protected String getLogTag() {
        return SettingsCashRegisterReceiptFragment.class.getSimpleName();
    }

    @Override
    protected Class<SettingsCashRegisterReceiptViewModel> getViewModelClass() {
        return SettingsCashRegisterReceiptViewModel.class;
    }

    @Override
    protected void onDataChanged() {
        // Save is enabled when the view model reports a change.
        updateSaveState(viewModel.hasChanges());
    }

    @Override
    protected void onValidated() {
        viewModel.saveInBackground();
    }

    @Override
    protected void loadData() {
        viewModel.loadInBackground();
    }
}
