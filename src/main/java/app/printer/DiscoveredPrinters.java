/*
 * Collects discovered printers, one per unique key, and offers them as a key-to-display-name map
 * for a settings item. Adding, finding and mapping all lock on the list itself, so adds and reads
 * can come from different threads. onStart saves the view model's current value through the
 * settings repository and reports pending, loaded or error state under the "save" key.
 */
package app.printer;

import com.epson.epos2.discovery.DeviceInfo;

import print.PrinterDevice;

import java.util.ArrayList;
import java.util.HashMap;

import settings.SettingsRepository;

import settings2.SettingsItemViewModel;


public class DiscoveredPrinters extends SettingsItemViewModel {

    private final ArrayList<PrinterDevice> devices = new ArrayList<>();

    /**
     * Returns false and keeps the first entry when a device with the same unique key is already
     * listed. The scan and the add run under one lock, so two threads cannot both add the same
     * key.
     */
    public boolean addDevice(DeviceInfo deviceInfo) {
        var device = new PrinterDevice(deviceInfo);
        var added = true;
        synchronized (devices) {
            for (var d : devices) {
                if (d.getUniqueKey().equals(device.getUniqueKey())) {
                    added = false;
                    break;
                }
            }
            if (added) {
                devices.add(device);
            }
            return added;
        }
    }

    /**
     * Scans a copy taken under the lock, so the lock is not held during the search; returns null
     * when no key matches.
     */
    public PrinterDevice findDevice(String uniqueKey) {
        ArrayList<PrinterDevice> devices;
        synchronized (this.devices) {
            devices = new ArrayList<>(this.devices);
        }
        for (var device : devices) {
            if (device.getUniqueKey().equals(uniqueKey)) {
                return device;
            }
        }
        return null;
    }

    public HashMap<String, String> toMap() {
        var result = new HashMap<String, String>();
        synchronized (devices) {
            for (var device : devices) {
                result.put(device.getUniqueKey(), device.getDisplayName());
            }
            return result;
        }
    }

    @Override
    protected void onStart() {
        viewModel.setPending("save");
        var response = new SettingsRepository().save(viewModel.getValue());
        if (response.isNotFailed()) {
            viewModel.setLoaded("save", response.getData());
        } else {
            viewModel.setError(response.getError());
        }
    }

    public boolean hasDevices() {
        return devices.size() > 0;
    }
}
