/*
 * Lets the user pick a receipt printer found by Epson discovery, switch use of a cash drawer on or
 * off, and run a test print or a drawer opening. On creation it requests any missing location and
 * Bluetooth permissions. Discovery then starts either at once or after every requested permission
 * is granted. Each device reported to onDiscovery goes into the view model, and the picker is
 * refreshed on the main thread. Choosing a printer replaces the receipt printer in the loaded
 * settings. Test actions run through a ReceiptPrinter whose results come back asynchronously to
 * onSuccess or onFailure, and discovery is stopped in onDestroy.
 */
package com.renrarex.online.settings.cashRegister.printer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.contract2.Action;
import app.contract.RequestMultiplePermissions;
import settings.CashRegisterSettings;
import app.printer.discovery.PrinterDiscoveryViewModel;
import app.log.AppLog;
import app.util.AppIntents;
import print.ReceiptPrinter;

import com.BuhlData.MeinBuero2.R;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.DiscoveryListener;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.SelectStringInputLayout;
import com.renrarex.online.settings.base.SettingsItemFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the switch, the printer picker, discovery events and printer
 * results, so the switch and picker callbacks compare the source view before acting.
 */
public class SettingsCashRegisterReceiptPrinterFragment extends SettingsItemFragment<PrinterDiscoveryViewModel, CashRegisterSettings>
        implements CompoundButton.OnCheckedChangeListener, InputLayout.ValueChangedListener, DiscoveryListener, ReceiptPrinter.Callback {
    private SelectStringInputLayout printerLayout;
    private TextView printerTestView;
    private TextView cashDrawerTestView;
    private final ReceiptPrinter printerController;
    private SwitchMaterial cashDrawerSwitch;
    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * registerForActivityResult requires; the granted map goes to onPermissionsResult.
     */
    private final androidx.activity.result.ActivityResultLauncher<String[]> launcher =
            registerForActivityResult(new RequestMultiplePermissions(), map -> onPermissionsResult(map));

    public SettingsCashRegisterReceiptPrinterFragment() {
        // The controller reports print and drawer results back here through onSuccess and
        // onFailure.
        printerController = new ReceiptPrinter(this);
    }

    private void testCashDrawer() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "cashDrawerTest()");
        }
        // Does nothing until settings are loaded. The wait overlay is hidden again in onSuccess
        // or onFailure.
        if (viewModel.getData() != null) {
            showWaitOverlay();
            printerController.openCashDrawerAsync(requireContext(), viewModel.getData().getReceiptPrinter());
        }
    }

    /**
     * Runs on the main thread after the view model accepts a device. The picker list is rebuilt,
     * the stored printer's key is selected again in the new list, and enabled states are
     * recomputed because the picker depends on hasDevices.
     */
    private void showDiscoveredPrinter(DeviceInfo device) {
        printerLayout.setValues(viewModel.getSelectItems());
        if (viewModel.getData() != null) {
            printerLayout.setValue(viewModel.getData().getReceiptPrinter().getUniqueKey());
        }
        showInfoMessage(getString(R.string.cash_register_settings_receipt_printer_found, device.getDeviceName()));
        onFragmentReadonly(viewModel.isFingerprintEnrolled());
    }

    private void startPrinterDiscovery() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "printerDiscoveryStart()");
        }
        // A nonzero return from startDiscovery counts as failure and is only reported as a
        // message; nothing retries.
        if (ReceiptPrinter.startDiscovery(requireContext(), this) != 0) {
            showInfoMessage(R.string.cash_register_settings_receipt_printer_discovery_failed);
        }
    }

    private void testPrinter() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "printerTest()");
        }
        if (viewModel.getData() != null) {
            showWaitOverlay();
            // The test print uses the selected printer together with the header bitmap and footer
            // text from the same loaded settings.
            printerController.printTestAsync(requireContext(), viewModel.getData().getReceiptPrinter(),
                    viewModel.getData().getReceiptSettings().getHeaderBitmap(),
                    viewModel.getData().getReceiptSettings().getFooterText());
        }
    }

    private void requestBluetoothPermissions() {
        // Runtime permissions exist only from Android M, so older versions start discovery
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> missingPermissions = new ArrayList<>();
            List<String> requiredPermissions = new ArrayList<>();
            // Above P fine location is required, otherwise coarse location, together with both
            // Bluetooth permissions.
            requiredPermissions.add(Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                    ? Manifest.permission.ACCESS_FINE_LOCATION
                    : Manifest.permission.ACCESS_COARSE_LOCATION);
            requiredPermissions.add(Manifest.permission.BLUETOOTH);
            requiredPermissions.add(Manifest.permission.BLUETOOTH_ADMIN);
            // Only permissions still denied are collected, so when all are held discovery starts
            // without any prompt.
            for (String permission : requiredPermissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), permission)
                        == PackageManager.PERMISSION_DENIED) {
                    missingPermissions.add(permission);
                }
            }
            if (!missingPermissions.isEmpty()) {
                launcher.launch(missingPermissions.toArray(new String[0]));
            } else {
                startPrinterDiscovery();
            }
        } else {
            startPrinterDiscovery();
        }
    }

    private void onPermissionsResult(Map<String, Boolean> result) {
        // Starting from result.size() > 0 makes an empty result count as refused. Once one entry
        // is false, allGranted stays false; for example {fine location: true, Bluetooth: false}
        // gives false and the permission message.
        boolean allGranted = result.size() > 0;
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (allGranted) {
                allGranted = allGranted && entry.getValue();
            }
        }
        if (allGranted) {
            startPrinterDiscovery();
        } else {
            showInfoMessage(R.string.permission_not_granted_alert);
        }
    }

    @Override
    protected void onDataLoaded(Action action, CashRegisterSettings settings) {
        super.onDataLoaded(action, settings);
        // Shows the stored printer's unique key in the picker and its cash drawer flag on the
        // switch.
        printerLayout.setValue(settings.getReceiptPrinter().getUniqueKey());
        cashDrawerSwitch.setChecked(settings.getReceiptPrinter().isUseCashDrawer());
    }

    @Override
    public void onFailure(int target, int callbackCode,
                          ArrayList<Integer> errorCodes, ArrayList<Integer> infoCodes) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(),
                    String.format("onPrinterFailed(%s, %s, %s, %s)",
                            target, callbackCode, errorCodes.size(), infoCodes.size()));
        }
        // The codes are string resource ids: the printer's errors come first and are shown as
        // error messages, its warnings as info messages.
        for (Integer stringRedId : infoCodes) {
            showInfoMessage(stringRedId);
        }
        for (Integer stringRedId : errorCodes) {
            showErrorMessage(stringRedId);
        }
        hideWaitOverlay();
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        printerLayout = null;
        printerTestView = null;
        cashDrawerTestView = null;
        cashDrawerSwitch = null;
    }

    @Override
    protected void onFragmentInit(View contentView) {
        super.onFragmentInit(contentView);
        printerLayout = contentView.findViewById(R.id.et_printer);
        printerLayout.setOnValueChangedListener(this);
        printerLayout.setValues(viewModel.getSelectItems());
        cashDrawerSwitch = contentView.findViewById(R.id.sw_use_cash_drawer);
        cashDrawerSwitch.setOnCheckedChangeListener(this);
        printerTestView = contentView.findViewById(R.id.tv_printer_test);
        printerTestView.setOnClickListener(this);
        cashDrawerTestView = contentView.findViewById(R.id.tv_cash_drawer_test);
        cashDrawerTestView.setOnClickListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        // A printer counts as selected only when the picker has a value with a non-empty key.
        // Without one, the drawer switch and both test actions stay disabled, and the picker is
        // enabled only once the view model holds devices.
        boolean isPrinterSelected = printerLayout.getValue() != null
                && !printerLayout.getValue().getKey().isEmpty();
        printerLayout.setEnabled(!readonly && viewModel.hasDevices());
        cashDrawerSwitch.setEnabled(!readonly && isPrinterSelected);
        printerTestView.setEnabled(!readonly && isPrinterSelected);
        cashDrawerTestView.setEnabled(!readonly && isPrinterSelected);
    }

    @Override
    public void onSuccess(int target, Object printJobId, ArrayList<Integer> infoCodes) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(),
                    String.format("onPrinterSuccess(%s, %s, %s)", target, printJobId, infoCodes.size()));
        }
        // Target 2 shows the cash drawer message and target 1 the receipt message; any other
        // target shows only the info codes.
        if (target == 2) {
            showWarningMessage(R.string.cash_register_receipt_printer_opened_cash_drawer);
        } else if (target == 1) {
            showWarningMessage(R.string.cash_register_receipt_printer_printed_receipt);
        }
        for (Integer stringRedId : infoCodes) {
            showInfoMessage(stringRedId);
        }
        hideWaitOverlay();
    }

    @Override
    public void onViewClick(int viewId, View view) {
        if (view == printerTestView) {
            testPrinter();

        } else if (view == cashDrawerTestView) {
            testCashDrawer();
        } else {
            super.onViewClick(viewId, view);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Ignored while filling is set or before settings are loaded. After the flag is stored,
        // enabled states are recomputed and saving is enabled.
        if (!filling && viewModel.getData() != null) {
            if (view == cashDrawerSwitch) {
                viewModel.getData().getReceiptPrinter().setUseCashDrawer(isChecked);
                onFragmentReadonly(viewModel.isFingerprintEnrolled());
                onDataChanged();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the permission check, and through it discovery, once per fragment creation rather
        // than each time the view is built.
        requestBluetoothPermissions();
    }

    @Override
    public void onDestroy() {
        // Stops the discovery started from onCreate; a nonzero return shows the same discovery
        // failure message.
        if (ReceiptPrinter.stopDiscovery() != 0) {
            showInfoMessage(R.string.cash_register_settings_receipt_printer_discovery_failed);
        }
        super.onDestroy();
    }

    @Override
    public void onDiscovery(DeviceInfo device) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), String.format("onDiscovery(%s: %s)", device.getDeviceName(), device.getTarget()));
        }
        // onDiscovery is a discovery listener callback, so the UI update is posted to the main
        // thread, and only when addDevice returns true.
        if (viewModel.addDevice(device)) {
            AppIntents.runOnMainThread(() -> showDiscoveredPrinter(device));
        }
    }

    @Override
    public void onValueChanged(View view, Object value) {
        // Needs both a selected value and loaded settings. The device matching the selected key
        // becomes the receipt printer, then onFill is called with Action.load on the updated
        // settings.
        if (view == printerLayout && printerLayout.getValue() != null
                && viewModel.getData() != null) {
            viewModel.getData().setReceiptPrinter(viewModel.findDevice(printerLayout.getValue().getKey()));
            onFill(Action.load, viewModel.getData());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_cash_register_receipt_printer_fragment;
    }

    @Override
    protected String getLogTag() {
        return SettingsCashRegisterReceiptPrinterFragment.class.getSimpleName();
    }

    @Override
    protected Class<PrinterDiscoveryViewModel> getViewModelClass() {
        return PrinterDiscoveryViewModel.class;
    }

    @Override
    protected void onDataChanged() {
        // Any change here enables saving unconditionally, without comparing against the stored
        // settings.
        updateSaveState(true);
    }

    @Override
    protected void onValidated() {
        // Reached after validation; the view model saves the settings in the background.
        viewModel.saveInBackground();
    }

    @Override
    protected void loadData() {
        viewModel.loadInBackground();
    }
}
