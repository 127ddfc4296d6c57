package com.renrarex.online.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.banking.OldAddBankingActivity;
import com.renrarex.online.old.banking.OldMultipleBookingActivity;

import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.BackendServer;
import stubs.backend.BankingRoutes;
import support.Ui;

public class BankingTest extends DocsTest {

    /** A connected bank contact with one account, as the bank setup leaves it. */
    private static long account(BackendServer.Tenant tenant, String name, long expires) throws Exception {
        JSONObject contact = tenant.collection("contacts").add(new JSONObject().put("bankName", "Testbank").put("expires", expires));
        return tenant.collection("bankaccount").add(new JSONObject().put("accountName", name).put("accountIban", "DE02120300000000202051")
                .put("accountBalance", 100.0).put("accountType", "giro").put("accountCurrency", "EUR").put("bankName", "Testbank")
                .put("contactId", String.valueOf(contact.getLong("id"))).put("accountActive", true)).getLong("id");
    }

    @Test
    public void accountsAreCheckedAndLeadToTurnoverAndBookingDetail() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "banking");
        account(tenant, "Altes Konto", System.currentTimeMillis() - 1000);
        long giro = account(tenant, "Geschaeftskonto", System.currentTimeMillis() + 86400000L);
        BankingRoutes.addTurnover(tenant, giro, new JSONObject().put("bookingContactName", "Kunde Meier")
                .put("purposeDescription", "Rechnung 4711").put("bookingAmount", 119.0)
                .put("bookingDate", "2024-05-02").put("valutaDate", "2024-05-02"));
        navigate("banking");
        waitForText(activity.getString(R.string.banking_erro_msg_contact_setup_mandatory));
        clickText("Geschaeftskonto");
        waitForScreen("banking/turnover");
        clickText("Rechnung 4711");
        waitForScreen("banking/turnover/detail");
        waitForText("Kunde Meier");
        click(R.id.tv_add_assignment);
        Intent assign = shadowOf(activity).getNextStartedActivity();
        assertEquals(OldMultipleBookingActivity.class.getName(), assign.getComponent().getClassName());
    }

    @Test
    public void theWelcomeLeadsToTheAgreementAndThenToTheBankSetup() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "banking");
        navigate("banking");
        dialogClick(R.id.tv_set_up_now);
        waitForScreen("banking/agreement");
        waitForText(tenant.name);
        click(R.id.cb_agree);
        click(R.id.tv_next);
        Ui.waitFor("agreement stored", () -> tenant.settings.has("bankingAgreement"));
        waitForScreen("banking");
        menu(R.id.action_add);
        Ui.waitFor("bank setup", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OldAddBankingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tenant.collection("bankaccount").all().isEmpty());
    }
}
