/*
 * Checks receipt printer setup against the printer library's Discovery and Printer classes.
 * Devices attached with Discovery.attach show up as found printers. Picking one in the printer
 * field and pressing the test buttons sends jobs that Printer.getPrintedJobs records per address,
 * and applying keeps the address in the saved settings. The second test uses the app's settings
 * route and detaches the chosen device before the test print, so the offline error appears in the
 * snack list in the error colour. The snack helper advances the main looper while it waits, so
 * that timed messages move on.
 */
package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.printer.Printer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import support.Ui;

public class PrinterTest extends CashRegisterBase {

    @Test
    public void aDiscoveredPrinterIsChosenTestPrintsAndIsKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // Attached before login, so the printer entry's search finds TM-m30 when it opens.
        Discovery.attach(new DeviceInfo(1, "TM-m30", "BT:00:01:02:03:04:05"));
        loginWithCashRegister(true);
        openRegister();
        clickText(register.getString(R.string.cash_register_init_printer));
        rwaitForText("Drucker gefunden: TM-m30");
        assertEquals(List.of(), unlabelled());
        // the choice the user taps in the field's list
        rclick(R.id.et_printer);
        Ui.tapItem(Ui.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                android.widget.ListView.class, true), 0);
        rclick(R.id.tv_printer_test);
        // Waits for the first recorded job on this address, which is the test print.
        Ui.waitFor("test print", () -> !Printer.getPrintedJobs("BT:00:01:02:03:04:05").isEmpty());
        assertTrue(Printer.getPrintedJobs("BT:00:01:02:03:04:05").get(0).toString().contains("Testdruck"));
        rwaitForText(register.getString(R.string.cash_register_receipt_printer_printed_receipt));
        rclick(R.id.tv_cash_drawer_test);
        rwaitForText(register.getString(R.string.cash_register_receipt_printer_opened_cash_drawer));
        // The drawer test is the second job, and its toString is exactly "[pulse -2 -2]".
        assertEquals("[pulse -2 -2]", Printer.getPrintedJobs("BT:00:01:02:03:04:05").get(1).toString());
        rclick(R.id.tv_apply);
        // Applying returns to the setup checklist, shown by its TSE entry, before the saved
        // address is checked.
        rwaitForText(register.getString(R.string.cash_register_init_tse));
        assertTrue(savedSettings().contains("\"address\":\"BT:00:01:02:03:04:05\""));
    }

    @Test
    public void aSwitchedOffPrinterShowsItsErrorsAsErrorsInTheAppSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        DeviceInfo device = new DeviceInfo(1, "TM-T20", "BT:00:01:02:03:04:06");
        Discovery.attach(device);
        loginWithCashRegister(true);
        navigate("settings/cashRegister/receiptPrinter");
        snack("Drucker gefunden: TM-T20");
        assertEquals(List.of(), Ui.unlabelled(activity.getWindow().getDecorView()));
        // the printer is chosen in the field's list, then switched off
        click(R.id.et_printer);
        // Climbs from the row's text to the nearest parent with a click listener, because the text
        // view itself doesn't take the tap.
        View row = Ui.findText(activity.getWindow().getDecorView(), "TM-T20 [BT]");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        Ui.tap(row);
        // The device is detached after it was chosen, so the choice stands but the test print
        // finds no printer.
        Discovery.detach(device);
        click(R.id.tv_printer_test);
        // the printer's errors show as errors
        View shown = snack(activity.getString(R.string.cash_register_receipt_printer_error_offline));
        // The snack list's background must be a ColorDrawable in the status_error colour.
        assertEquals(activity.getColor(R.color.status_error), ((ColorDrawable) shown.getBackground()).getColor());
    }

    /** Waits for the message on the main screen: the messages show one after another, each for its time. */
    private View snack(String text) {
        View snacks = view(R.id.sl_snacks);
        Ui.waitFor(text, () -> {
            // Each poll advances the main looper by one second, so queued messages get their
            // display time and the awaited one can come up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return Ui.findTextIn(snacks, text) != null;
        });
        return snacks;
    }
}
