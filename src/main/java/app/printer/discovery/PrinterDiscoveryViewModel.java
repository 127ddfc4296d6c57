/*
 * Collects printers found by device discovery, offers them as select options and saves the cash
 * register settings. Each discovery result is wrapped in a PrinterDevice and stored once per
 * unique key. The list is locked on itself by every method that reads it, except hasDevices. The
 * unique key serves both as the option value in getSelectItems and as the lookup key in
 * findDevice, so a selected option value finds its device.
 */
package app.printer.discovery;

import android.content.Context;

import com.epson.epos2.discovery.DeviceInfo;
import com.renrarex.online.core.components.inputLayout.SelectInputLayout;

import print.PrinterDevice;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.Result;

import java.util.ArrayList;

import settings.CashRegisterSettings;
import settings.SettingsRepository;
import app.cashregister5.CashRegisterSettingsViewModel;

public class PrinterDiscoveryViewModel extends CashRegisterSettingsViewModel
{
    private final ArrayList<PrinterDevice> devices = new ArrayList<>();

    /**
     * Returns false and keeps the earlier entry when a device with the same unique key is already
     * stored. The check and the add share one lock, so two callers cannot both add the same
     * device.
     */
    public boolean addDevice(DeviceInfo deviceInfo)
    {
        boolean added = true;
        PrinterDevice device = new PrinterDevice(deviceInfo);
        synchronized(devices)
        {
            for(PrinterDevice d : devices)
            {
                if(d.getUniqueKey().equals(device.getUniqueKey()))
                {
                    added = false;
                    break;
                }
            }
            if(added)
            {
                devices.add(device);
            }
        }
        return added;
    }

    public PrinterDevice findDevice(String deviceId)
    {
        PrinterDevice result = null;
        // iterate over a snapshot of the device list
        ArrayList<PrinterDevice> copy;
        synchronized(devices)
        {
            copy = new ArrayList<>(devices);
        }
        for(PrinterDevice d : copy)
        {
            if(d.getUniqueKey().equals(deviceId))
            {
                result = d;
                break;
            }
        }
        return result;
    }

    public ArrayList<SelectInputLayout.StringOption> getSelectItems()
    {
        ArrayList<SelectInputLayout.StringOption> result = new ArrayList<>();
        synchronized(devices)
        {
            for(PrinterDevice d : devices)
            {
                result.add(new SelectInputLayout.StringOption(d.getDisplayName(), d.getUniqueKey()));
            }
        }
        return result;
    }

    @Override
    public ApiError createStatus(Context context)
    {
        // No validation applies to this screen; null reports no errors.
        return null;
    }

    public boolean hasDevices()
    {
        return !devices.isEmpty();
    }

    @Override
    protected void saveAsync()
    {
        Result<CashRegisterSettings> result = new SettingsRepository().save(getData());
        if(result.isNotFailed())
        {
            postData(Action.save, result.getData());
        }
        else
        {
            postStatus(Action.save, result.getError());
        }
    }
}
