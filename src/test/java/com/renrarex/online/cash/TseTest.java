/*
 * Registers the TSE for a cash register that has settings but no TSS yet: the form is filled with
 * company data and submitted, and the test then reads what ends up in the tenant's cash settings.
 * Only the stub backend's state and the screen are checked.
 */
package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import support.Ui;

public class TseTest extends CashRegisterBase {

    @Test
    public void theTseIsRegisteredFromTheCompanyData() throws Exception {
        loginWithCashRegister(true);
        // These cash settings have no TSS data, which is why the register offers to set up the
        // TSE.
        tenant.settings.put("cash", new JSONObject().put("financeApiCashAccount", true).put("posName", "Kasse"));
        openRegister();
        clickText(register.getString(R.string.cash_register_init_tse));
        rtype(R.id.et_company_name, "Muster GmbH");
        rtype(R.id.et_first_name, "Erika");
        rtype(R.id.et_last_name, "Muster");
        rtype(R.id.et_street, "Hauptstr. 1");
        rtype(R.id.et_zip_code, "12345");
        rtype(R.id.et_city, "Berlin");
        rtype(R.id.et_tax_number, "12/345/67890");
        // a company without a VAT id: the form has the exemption switched on already
        assertTrue(((android.widget.CompoundButton) rview(R.id.sw_no_vat_number)).isChecked());
        assertEquals(List.of(), unlabelled());
        // Sending the form starts the registration against the stub backend.
        rclick(R.id.bt_create);
        // the form gives way to the registered company's data
        Ui.waitFor("registration", () -> !register.findViewById(R.id.bt_create).isShown());
        rwaitForText("Muster GmbH");
        // Registration writes back into the tenant's cash settings: the location data with the
        // typed tax number, the active flag and the step counter, which reads 5.
        JSONObject cash = tenant.settings.getJSONObject("cash");
        assertEquals("12/345/67890", cash.getJSONObject("posLocationData").getString("tax_number"));
        assertTrue(cash.getBoolean("tssActive"));
        assertEquals(5, cash.getInt("fiskalyTSSCreationSteps"));
    }
}
