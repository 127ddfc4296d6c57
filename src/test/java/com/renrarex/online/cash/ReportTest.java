package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

public class ReportTest extends CashRegisterBase {

    @Test
    public void zReportWithCountedDenominationsShowsAndSavesTheDifference() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        rview(R.id.iv_touch);
        option(R.string.cash_register_options_create_z_report);
        rview(R.id.et_cash_03);
        rtype(R.id.et_cash_03, "1");
        rtype(R.id.et_cash_04, "2");
        // counted 90,00 against the nominal 100,00 of the cash account
        rwaitForText("90,00 € | 100,00 € | -10,00 €");
        rclick(R.id.tv_apply);
        rwaitForText("Bon drucken");
        JSONObject report = tenant.collection("zReport").all().get(0);
        assertEquals(90, report.getDouble("actualBalance"), 0.001);
        assertEquals(-10, report.getDouble("difference"), 0.001);
    }

    @Test
    public void aDepositIsBookedAndTheXReportOpensForPrinting() throws Exception {
        loginWithCashRegister(true);
        cashRegisterSetUp();
        openRegister();
        rview(R.id.iv_touch);
        option(R.string.cash_register_options_book_deposit);
        rtype(R.id.et_booking_text, "Wechselgeld");
        rclick(R.id.tv_key_5);
        rclick(R.id.tv_key_0);
        rclick(R.id.tv_apply);
        rwaitForText("Bon drucken");
        JSONObject booking = tenant.collection("posBooking").all().get(0);
        assertEquals(50, booking.getDouble("amount"), 0.001);
        assertEquals("Wechselgeld", booking.getString("purposeDescription"));
        back();
        clickText(register.getString(R.string.cash_register_options_create_x_report));
        rwaitForText("Bon drucken");
    }
}
