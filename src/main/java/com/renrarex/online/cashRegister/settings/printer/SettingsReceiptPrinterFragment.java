/*
 * The fragment's view model is a DiscoveredPrinters instance holding the found devices and the
 * current CashRegisterSettings. onCreate checks runtime permissions and starts discovery through
 * static ReceiptPrinter methods, and onDestroy stops it again. Each newly added device is handled
 * on the main thread: the printer picker is refilled and the current choice reselected. Choosing a
 * printer stores the matching device in the settings and refills the UI while loading is set. The
 * two tests show progress and start async work on printerDiscovery, and the callbacks hide
 * progress again once viewModel.isPending() is false.
 */
package com.renrarex.online.cashRegister.settings.printer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.SnackbarHelper;

import com.BuhlData.MeinBuero2.R;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.DiscoveryListener;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.cashRegister.settings.base.SettingsItemFragment;
import com.renrarex.online.core.components.inputDialog.SelectStringEditText;

import java.util.ArrayList;
import java.util.List;

import settings.CashRegisterSettings;

import app.viewmodel.ItemData;
import app.viewmodel.ItemViewModel;

import app.printer.DiscoveredPrinters;

import app.util.AppIntents;

import app.log.AppLog;

import print.ReceiptPrinter;

import ui.helpers.ViewModelHelper;

/**
 * Settings page for choosing a receipt printer found by Epson discovery and for turning its cash
 * drawer on or off. It also runs a test print and a test drawer opening. Discovery results arrive
 * through onDiscovery, and test results through onSuccess and onFailure.
 */
public class SettingsReceiptPrinterFragment
        extends SettingsItemFragment<DiscoveredPrinters, CashRegisterSettings>
        implements CompoundButton.OnCheckedChangeListener,
        SelectStringEditText.OnSelectionChangedListener,
        DiscoveryListener,
        ReceiptPrinter.Callback
{
    /**
     * A single ReceiptPrinter with this fragment as its callback runs the test print and drawer
     * opening. Discovery itself is started and stopped through static ReceiptPrinter methods.
     */
    private final ReceiptPrinter printerDiscovery = new ReceiptPrinter(this);
    /**
     * These views are assigned in initViews.
     */
    private SelectStringEditText printerField;
    private SwitchMaterial cashDrawerSwitch;
    private TextView printerTestView;
    private TextView cashDrawerTestView;

    private void checkPermissionsAndDiscover()
    {
        // Runtime permissions are checked only from API 23 upward. Below that, discovery starts at
        // once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            List<String> missingPermissions = new ArrayList<>();
            List<String> permissions = new ArrayList<>();

            // Printer discovery needs location and Bluetooth access
            String locationPermission = (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
                    ? Manifest.permission.ACCESS_FINE_LOCATION
                    : Manifest.permission.ACCESS_COARSE_LOCATION;
            // The location permission is the fine one above API 28 and the coarse one on API 23 to
            // 28. For example, a device on API 29 is checked for ACCESS_FINE_LOCATION.
            permissions.add(locationPermission);
            permissions.add(Manifest.permission.BLUETOOTH);
            permissions.add(Manifest.permission.BLUETOOTH_ADMIN);

            for(String permission : permissions)
            {
                int result = ContextCompat.checkSelfPermission(requireContext(), permission);
                // Only permissions reported as denied are collected for the request.
                if(result == PackageManager.PERMISSION_DENIED)
                {
                    missingPermissions.add(permission);
                }
            }

            if(!missingPermissions.isEmpty())
            {
                // When anything is missing, discovery does not start here; it starts from
                // onRequestPermissionsResult once the user has answered.
                requestPermissions(missingPermissions.toArray(new String[0]), 100);
            }
            else
            {
                startDiscovery();
            }
        }
        else
        {
            startDiscovery();
        }
    }

    /**
     * Shows progress and starts the drawer test. Success or failure later sets progress from
     * viewModel.isPending().
     */
    private void runCashDrawerTest()
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("SettingsCashRegisterReceiptPrinterFragment", "cashDrawerTest()");
        }

        // Progress is shown before the async call and is hidden again by onSuccess or onFailure.
        progressHelper.setVisible(true);
        printerDiscovery
                .openCashDrawerAsync(requireContext(), viewModel.getValue().getReceiptPrinter());
    }

    private void onPrinterFound(DeviceInfo device)
    {
        // The whole option map is rebuilt from every device known so far. Afterwards the current
        // printer's unique key is reselected, so a growing list keeps the existing choice.
        printerField.setValues(
                viewModel.toMap()
        );

        printerField.setValue(
                viewModel.getValue().getReceiptPrinter().getUniqueKey()
        );

        SnackbarHelper.showInfo(requireActivity(), getString(R.string.cash_register_settings_receipt_printer_found, device.getDeviceName()));
        // A new device can make viewModel.hasDevices() true, so the enabled states are recomputed.
        refreshLocked();
    }

    private void startDiscovery()
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("SettingsCashRegisterReceiptPrinterFragment", "printerDiscoveryStart()");
        }

        // A nonzero result from startDiscovery counts as failure and shows the discovery-failed
        // message. Zero shows nothing.
        if(ReceiptPrinter
                .startDiscovery(requireContext(), this) != 0)
        {
            SnackbarHelper.showMessageWithAction(
                    requireActivity(),
                    0,
                    R.string.cash_register_settings_receipt_printer_discovery_failed
            );
        }
    }

    private void runPrinterTest()
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("SettingsCashRegisterReceiptPrinterFragment", "printerTest()");
        }

        progressHelper.setVisible(true);
        // The test print takes the header bitmap and footer text from the current receipt
        // settings, so it reflects their present values.
        printerDiscovery.printTestAsync(
                requireContext(),
                viewModel.getValue().getReceiptPrinter(),
                viewModel.getValue().getReceiptSettings().getHeaderBitmap(),
                viewModel.getValue().getReceiptSettings().getFooterText());
    }

    @Override
    public void onSelectionChanged(SelectStringEditText valueView, String selectedValue)
    {
        if(valueView == printerField)
        {
            // The selected key is mapped back to a device through findDevice, and that device
            // becomes the settings' receipt printer.
            viewModel.getValue()
                    .setReceiptPrinter(viewModel.findDevice(selectedValue));

            // Loading is set around the refill so that onCheckedChanged, which requires
            // isNotLoading(), does not write the drawer value fillUi is setting back into the
            // model.
            setLoading(true);
            fillUi("load", viewModel.getValue());
            setLoading(false);
        }
    }

    @Override
    protected void fillUi(String text, CashRegisterSettings settings)
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("SettingsCashRegisterReceiptPrinterFragment", String.format("uiFill(%s)", text));
        }

        // The picker and drawer switch are set from the settings' receipt printer. Then enabled
        // states are applied from viewModel.isReadonly() and updateReadonly runs.
        printerField.setValue(settings.getReceiptPrinter().getUniqueKey());
        cashDrawerSwitch.setChecked(settings.getReceiptPrinter().isUseCashDrawer());
        setReadonlyUi(viewModel.isReadonly());
        updateReadonly();

        progressHelper.setVisible(shouldHideProgress());
    }

    @Override
    protected DiscoveredPrinters createViewModel()
    {
        cashRegisterViewModel = ViewModelHelper
                .getCustomerViewModel(requireParentFragment());

        DiscoveredPrinters viewModel = new ViewModelProvider(getViewModelStoreOwner())
                .get(getViewModelClass());

        // The observer is bound to the view lifecycle, so this method needs an existing view.
        viewModel.getStateData(cashRegisterViewModel.getReceiptState())
                .observe(getViewLifecycleOwner(), (Observer<ItemData>)data -> onPrinterDataChanged(this, data));

        return viewModel;
    }

    @Override
    protected void initViews(View view)
    {
        super.initViews(view);

        printerField = view.findViewById(R.id.et_printer);
        printerField.setOnSelectionChangedListener(this);
        // The picker starts with devices already held by the view model, which the
        // ViewModelProvider keeps for the store owner.
        printerField.setValues(viewModel.toMap());

        cashDrawerSwitch = view.findViewById(R.id.sw_use_cash_drawer);
        cashDrawerSwitch.setOnCheckedChangeListener(this);

        printerTestView = view.findViewById(R.id.tv_printer_test);
        // Clicks on both test views go to onClick, which picks the test by view identity.
        printerTestView.setOnClickListener(this);

        cashDrawerTestView = view.findViewById(R.id.tv_cash_drawer_test);
        cashDrawerTestView.setOnClickListener(this);
    }

    @Override
    public void onFailure(int what, int errorCode,
                          ArrayList<Integer> stringIds, ArrayList<Integer> warningStringIds)
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("SettingsCashRegisterReceiptPrinterFragment",
                    String.format("onPrinterFailed(%s, %s, %s, %s)",
                            what,
                            errorCode,
                            stringIds.size(),
                            warningStringIds.size()
                    ));
        }

        // Each error id becomes its own message snackbar, and each warning id becomes its own info
        // snackbar.
        for(int errorStringId : stringIds)
        {
            String message = getString(errorStringId);
            SnackbarHelper.showMessage(requireActivity(), message);
        }

        for(int errorStringId : warningStringIds)
        {
            String message = getString(errorStringId);
            SnackbarHelper.showInfo(requireActivity(), message);
        }

        // Progress stays visible while the view model still reports pending work.
        progressHelper.setVisible(viewModel.isPending());
    }

    @Override
    public void onSuccess(int what, Object status, ArrayList<Integer> stringIds)
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("SettingsCashRegisterReceiptPrinterFragment",
                    String.format("onPrinterSuccess(%s, %s, %s)",
                            what,
                            status,
                            stringIds.size()
                    ));
        }

        // 2: cash drawer opened, 1: receipt printed
        if(what == 2)
        {
            SnackbarHelper.showAlert(requireActivity(), R.string.cash_register_receipt_printer_opened_cash_drawer);
        }
        else if(what == 1)
        {
            SnackbarHelper.showAlert(requireActivity(), R.string.cash_register_receipt_printer_printed_receipt);
        }

        // Any extra string ids from the result are shown as separate info snackbars.
        for(int stringId : stringIds)
        {
            String message = getString(stringId);
            SnackbarHelper.showInfo(requireActivity(), message);
        }

        progressHelper.setVisible(viewModel.isPending());
    }

    @Override
    protected void setReadonlyUi(boolean value)
    {
        // A printer counts as selected when the picker's text is not empty. The picker needs at
        // least one device, and the drawer switch and both tests need a selected printer. Example:
        // not read-only, two devices, nothing chosen gives an enabled picker and three disabled
        // controls.
        boolean printerSelected = !printerField.getValue().isEmpty();
        printerField.setEnabled(!value && viewModel.hasDevices());
        cashDrawerSwitch.setEnabled(!value && printerSelected);
        printerTestView.setEnabled(!value && printerSelected);
        cashDrawerTestView.setEnabled(!value && printerSelected);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isNotLoading() && (buttonView == cashDrawerSwitch))
        {
            // The flag is written onto the receipt printer object inside the settings. Enabled
            // states are then recomputed and the read-only state refreshed.
            viewModel.getValue().getReceiptPrinter().setUseCashDrawer(isChecked);
            refreshLocked();
            updateReadonly();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The base class handles its own clicks first, and then the two test views are checked.
        super.onClick(v);
        if(v == printerTestView)
        {
            runPrinterTest();
        }
        else if(v == cashDrawerTestView)
        {
            runCashDrawerTest();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Discovery is set up in onCreate, so it begins before initViews has bound the views.
        checkPermissionsAndDiscover();
    }

    @Override
    public void onDestroy()
    {
        // A nonzero result when stopping shows the same discovery-failed message as a failed
        // start.
        if(ReceiptPrinter.stopDiscovery() != 0)
        {
            SnackbarHelper.showMessageWithAction(
                    requireActivity(),
                    0,
                    R.string.cash_register_settings_receipt_printer_discovery_failed
            );
        }

        super.onDestroy();
    }

    @Override
    public void onDiscovery(DeviceInfo deviceInfo)
    {
        if(AppLog.isLoggingEnabled())
        {
            AppLog.debug("SettingsCashRegisterReceiptPrinterFragment",
                    String.format("onDiscovery(%s: %s)",
                            deviceInfo.getDeviceName(),
                            deviceInfo.getTarget()));
        }

        // UI work happens only when addDevice returns true, and it is posted through
        // AppIntents.runOnMainThread instead of running inside this callback.
        if(viewModel.addDevice(deviceInfo))
        {
            AppIntents.runOnMainThread(() -> onPrinterFound(deviceInfo));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        // Still-denied permissions are not requested again; discovery is tried whatever the
        // result.
        startDiscovery();
    }

    /**
     * This reapplies setReadonlyUi from the view model's read-only flag and does not call
     * updateReadonly.
     */
    private void refreshLocked()
    {
        boolean readOnly = viewModel.isReadonly();
        setReadonlyUi(readOnly);
    }

    /**
     * Forwards each state update from the observer to the base class's onStateChanged.
     */
    private static void onPrinterDataChanged(SettingsReceiptPrinterFragment owner, ItemData data)
    {
        owner.onStateChanged(data);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_cash_register_settings_receipt_printer;
    }

    @Override
    protected Class<DiscoveredPrinters> getViewModelClass()
    {
        return DiscoveredPrinters.class;
    }

    @Override
    protected String getTitle()
    {
        return getString(R.string.cash_register_settings_receipt_printer);
    }
}
