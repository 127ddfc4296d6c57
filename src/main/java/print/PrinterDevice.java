/*
 * Holds one printer's type, name, address and cash-drawer flag, built from a saved JSON object,
 * from another instance or from an Epson discovery result. toJson writes the same four keys the
 * JSON constructor reads, so a saved device round-trips. Only the cash-drawer flag can change
 * after construction.
 */
package print;

import app.util.JsonWrapper;
import app.viewmodel.Copyable;

import com.epson.epos2.discovery.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PrinterDevice implements Copyable<PrinterDevice> {
    private final int type;
    private final String name;
    private final String address;
    private boolean useCashDrawer;

    /**
     * Reads the keys that toJson writes.
     */
    public PrinterDevice(JSONObject params) {
        JsonWrapper json = new JsonWrapper(params);
        this.type = json.getInt("type");
        this.name = json.getString("name");
        this.address = json.getString("address");
        this.useCashDrawer = json.getBoolean("useCashDrawer");
    }

    /**
     * Returns true if any field differs from the other device
     */
    @Override
    public boolean matches(PrinterDevice other) {
        return type != other.getType() || !name.equals(other.name) || !address.equals(other.address) || useCashDrawer != other.useCashDrawer;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("name", name);
        json.put("address", address);
        json.put("useCashDrawer", useCashDrawer);
        return json;
    }

    /**
     * copy constructor
     */
    public PrinterDevice(PrinterDevice params) {
        this.type = params.type;
        this.name = params.name;
        this.address = params.address;
        this.useCashDrawer = params.useCashDrawer;
    }

    /**
     * The discovery target becomes the address, and the cash drawer starts switched off.
     */
    public PrinterDevice(DeviceInfo deviceInfo) {
        this.type = deviceInfo.getDeviceType();
        this.name = deviceInfo.getDeviceName();
        this.address = deviceInfo.getTarget();
        this.useCashDrawer = false;
    }

    @Override
    public PrinterDevice copy() {
        // Goes through the copy constructor, so the copy shares the same name and address strings.
        return new PrinterDevice(this);
    }

    public String getAddress() {
        return address;
    }

    public String getUniqueKey() {
        // The two parts are joined with no separator; name "P" and address "Q:1" give "PQ:1".
        return name + address;
    }

    /**
     * This is for display purposes in the UI
     * @return UI printer name
     */
    public String getDisplayName() {
        // Only the text before the first colon is shown: address "A:B" gives "name [A]", and an
        // address without a colon gives "name [???]".
        return String.format("%s [%s]", name, address.contains(":") ? address.split(":")[0] : "???");
    }

    public int getType() {
        return type;
    }

    public boolean isAddressEmpty() {
        // ReceiptPrinter.open refuses a device with an empty address and returns its parameter
        // error.
        return address.isEmpty();
    }

    public void setUseCashDrawer(boolean useCashDrawer) {
        this.useCashDrawer = useCashDrawer;
    }

    public boolean isUseCashDrawer() {
        return useCashDrawer;
    }
}
