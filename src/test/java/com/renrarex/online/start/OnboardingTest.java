/*
 * Drives onboarding for a tenant whose onboarding flag is cleared on the stub backend, fills each
 * pager step through the UI, then reads the saved profile back from the backend's account and
 * tenant. The view model is taken from the fragment in the content frame so the test can wait for
 * its data before typing. The pages are then worked in order, each ended by the next button.
 */
package com.renrarex.online.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;

import java.util.List;

import app.onboarding.OnBoardingViewModel;

import stubs.backend.BackendServer;
import support.Ui;

/** Onboarding of a tenant whose profile is not finished yet: its steps and the saved profile. */
public class OnboardingTest extends StartBase {

    @Test
    public void theStepsSaveTheCompanyProfile() {
        String email = newEmail();
        BackendServer.Account account = backend.createAccount(email, "Geheim#2024");
        // Clearing the flag before logging in is what sends the login to the onboarding screen
        // instead of the dashboard.
        account.activeTenant.onboardingFinished = false;
        logIn(email, "Geheim#2024");
        waitForScreen("onBoarding");
        OnBoardingViewModel model = new ViewModelProvider(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content))
                .get(OnBoardingViewModel.class);
        Ui.waitFor("profile and industries", () -> model.getData() != null);
        // The unlabelled check runs once the profile data is there, and again once the industries
        // step shows its texts.
        assertEquals(List.of(), Ui.unlabelled(view(R.id.vp_on_boarding)));

        type(R.id.et_company_name, "Muster GmbH");
        type(R.id.et_first_name, "Max");
        type(R.id.et_last_name, "Muster");
        type(R.id.et_phone, "0301234");
        // Seven digits keep next disabled; the ten-digit number typed next enables it.
        assertFalse("a phone number under 8 digits keeps the step open", view(R.id.tv_next).isEnabled());
        type(R.id.et_phone, "0301234567");
        click(R.id.tv_next);
        waitForText("IT & Software");
        assertEquals(List.of(), Ui.unlabelled(view(R.id.vp_on_boarding)));
        click(R.id.tv_it);
        click(R.id.tv_next);
        click(R.id.tv_single);
        click(R.id.tv_next);
        clickOnPage(3, R.id.tv_no);
        click(R.id.tv_next);
        clickOnPage(4, R.id.tv_yes);
        click(R.id.tv_next);

        // Both parts are needed: the flag is read from the stub backend's copy of the tenant,
        // while the route change shows the app has left onboarding.
        Ui.waitFor("onboarding finished", () -> account.activeTenant.onboardingFinished && !"onBoarding".equals(current()));
        assertEquals("Muster GmbH", account.activeTenant.name);
        assertEquals("Max", account.firstName);
        // The chosen industry is only checked as a substring of the saved onboarding settings
        // JSON.
        assertTrue(account.activeTenant.settings.optJSONObject("onboarding").toString().contains("it"));
    }

    /** The options of steps 3 and 4 share their ids: click the one on the step's page. */
    private void clickOnPage(int page, int id) {
        androidx.viewpager.widget.ViewPager pager = view(R.id.vp_on_boarding);
        // The view is taken from the adapter's page for that step, so a view with the same id on
        // another page is never tapped; Ui.tap must report true.
        assertTrue(Ui.tap(((ui.adapter.ViewPagerAdapter) pager.getAdapter()).getPage(page).findViewById(id)));
    }
}
