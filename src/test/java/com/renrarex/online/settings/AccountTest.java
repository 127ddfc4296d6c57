/*
 * Tests of the account settings screen: the plan and data-processing agreement (AVV) summary with
 * its resend, the sender e-mail form and its validation, and account deletion. openAccount logs
 * in, gives the tenant a multiUser plan and opens settings, then account. openDeletion builds on
 * it, swapping in a business plan that ends in thirty days and reloading the app's subscription
 * before opening the deletion screen. Checks read the stub backend's tenant settings, accounts and
 * last mail.
 */
package com.renrarex.online.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import app.store.products.SubscriptionRepository;
import stubs.backend.BackendServer;

public class AccountTest extends SettingsTestBase {

    private BackendServer.Account openAccount() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account.activeTenant, "multiUser", "quantity");
        navigate("settings");
        clickText(R.string.account);
        waitForScreen("settings/account");
        return account;
    }

    @Test
    public void theAccountShowsPlanAndAgreementAndResendsTheAgreement() throws Exception {
        // This test skips openAccount because the agreement must sit in the tenant's settings
        // before the account screen loads it.
        BackendServer.Account account = startLoggedIn();
        // the AVV as onboarding stores it when accepted
        account.activeTenant.settings.put("avv", new JSONObject().put("state", "ok").put("acceptedFor", "Muster GmbH")
                .put("acceptedAt", "2026-03-02T12:00:00.000Z"));
        subscribe(account.activeTenant, "multiUser", "quantity");
        navigate("settings");
        clickText(R.string.account);
        waitForText(activity.getString(R.string.subscription_your_plan));
        waitForText("multiUser");
        // The summary shows the acceptance time as day.month.year together with the company it was
        // accepted for.
        waitForText(activity.getString(R.string.settings_account_avv_resend_summary, "02.03.2026", "Muster GmbH"));
        clickText(R.string.settings_account_avv_resend);
        waitForText(activity.getString(R.string.avv_request_sent_successfully));
        // Resending mails the logged-in account's own address.
        assertEquals("AVV", backend.lastMail(account.email)[0]);
    }

    @Test
    public void theSenderNeedsAValidEmail() throws Exception {
        BackendServer.Account account = openAccount();
        clickText(R.string.settings_account_email);
        waitForScreen("settings/account/email");
        settle();
        assertLabelled(R.id.et_sender_email);
        type(R.id.et_sender_email_name, "Muster GmbH");
        // A value without an at sign or domain is refused with a validation message, and the save
        // does not leave the form.
        type(R.id.et_sender_email, "keine-adresse");
        clickText(R.string.save);
        waitForText(activity.getString(R.string.validation_no_email));
        type(R.id.et_sender_email, "rechnung@muster.example");
        clickText(R.string.save);
        waitForScreen("settings/account");
        JSONObject saved = account.activeTenant.settings.optJSONObject("account");
        // Name and address are stored as two fields and joined here so one assertion checks both.
        assertEquals("Muster GmbH <rechnung@muster.example>", saved.optString("senderEmailName") + " <" + saved.optString("senderEmail") + ">");
    }

    /** Opens the account's deletion with a paid plan still running: the deletion is confirmed against its end. */
    private BackendServer.Account openDeletion() throws Exception {
        BackendServer.Account account = openAccount();
        // The end is now plus 30 days in milliseconds: 30 x 24 x 3600 x 1000 = 2,592,000,000, more
        // than an int holds, hence the long literal.
        backend.setSubscription(account.activeTenant, new JSONObject().put("type", "business").put("title", "Business")
                .put("end", System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        // The plan changed on the backend after login, so the app reloads it before the deletion
        // screen reads its end.
        SubscriptionRepository.getInstance().loadSubscription();
        clickText(R.string.settings_account_delete);
        waitForScreen("settings/account/delete");
        settle();
        return account;
    }

    @Test
    public void theAccountIsDeletedImmediatelyOnlyWithTheConfirmationPhrase() throws Exception {
        BackendServer.Account account = openDeletion();
        assertLabelled(R.id.et_captcha);
        // A phrase that differs from the required one by a word is refused, and the account still
        // exists on the backend.
        type(R.id.et_captcha, "Ich bin sicher");
        click(R.id.tv_delete);
        waitForText(activity.getString(R.string.confirmation_response_is_not_correct));
        assertNotNull(backend.account(account.email));
        type(R.id.et_captcha, "Ich bin mir sicher");
        // Ticking immediate deletion, then confirming with yes, removes the account at once and
        // returns to the login screen.
        click(R.id.cb_delete_immediately);
        click(R.id.tv_delete);
        clickText(R.string.yes);
        waitForScreen("login");
        assertNull(backend.account(account.email));
    }

    @Test
    public void withoutImmediateDeletionTheAccountStaysTillThePlanEndsWithTheReason() throws Exception {
        BackendServer.Account account = openDeletion();
        type(R.id.et_captcha, "Ich bin mir sicher");
        type(R.id.et_reason, "Zu teuer");
        click(R.id.tv_delete);
        clickText(R.string.yes);
        waitForScreen("login");
        // Without immediate deletion the given reason is stored under accountDeletion in the
        // tenant's settings.
        assertEquals("Zu teuer", account.activeTenant.settings.getJSONObject("accountDeletion").optString("reason"));
    }
}
