/*
 * Base for the sign-in screens, routing taps on shared links and the result of each session
 * request to the matching screen. Subclasses supply the view model, layout and error handling. The
 * empty navigateTo... hooks run just before the matching navigation, so a subclass can log an
 * event there. Login, registration and result routing clear the back stack first, while the
 * password-forgotten and legal pages stack on top. A tap on the logo opens a development password
 * dialog, and a correct entry lands in onUnlocked.
 */
package com.renrarex.online.fragments.base;

import android.os.Bundle;
import android.view.View;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.DataFragment;

import app.contract2.Action;

import app.development.DevelopmentSettings;

import app.log.AppLog;

import session.Credentials;
import session.SessionViewModel;

public abstract class SessionFragment<V extends SessionViewModel> extends DataFragment<V, Credentials> implements DevelopmentSettings.PasswordListener {
    @Override
    public void onViewClick(int viewId, View view) {
        // These three links need loaded credentials; when getData() is null, their ids fall
        // through every branch to super.onViewClick.
        if (viewId == R.id.tv_login && viewModel.getData() != null) {
            navigateToLogin();
            getNavigator().clearBackStack(requireActivity()).navigate(requireActivity(), "login", viewModel.getData().toBundle());
        } else if (viewId == R.id.tv_forgot_password && viewModel.getData() != null) {
            navigateToPasswordForgotten();
            // No clearBackStack here, so back returns to this screen.
            getNavigator().navigate(requireActivity(), "passwordForgotten", viewModel.getData().toBundle());
        } else if (viewId == R.id.tv_register && viewModel.getData() != null) {
            navigateToRegister();
            getNavigator().clearBackStack(requireActivity()).navigate(requireActivity(), "registration", viewModel.getData().toBundle());
        } else if (viewId == R.id.tv_legal_notice) {
            getNavigator().navigate(requireActivity(), "legalNotice", null);
        } else if (viewId == R.id.tv_privacy_policy) {
            getNavigator().navigate(requireActivity(), "privacyPolicy", null);
        } else if (viewId == R.id.iv_logo){
            // On a correct password, onUnlocked opens the development settings.
            DevelopmentSettings.showPasswordDialog(getContext(), this, 0);
        } else {
            super.onViewClick(viewId, view);
        }
    }

    @Override
    protected void onFill(Action action, Credentials data) {
        // Only a load result fills the views; the result of any other action is routed by
        // data.getNavigateTo().
        if (Action.load.equals(action)) {
            super.onFill(action, data);

        } else if ("confirmation".equals(data.getNavigateTo()) || "confirmEmail".equals(data.getNavigateTo())) {
            // run confirmation actions
            navigateToConfirmation();
            getNavigator().clearBackStack(requireActivity()).navigate(requireActivity(), data.getNavigateTo(), data.toBundle());

        } else if ("onBoarding".equals(data.getNavigateTo())) {
            // run onboarding actions
            navigateToOnboarding();
            // Onboarding gets toDeeplinkBundle() instead of toBundle(). For example, a result with
            // navigateTo "onBoarding" lands here with the deeplink bundle, while "confirmEmail"
            // takes the branch above.
            getNavigator().clearBackStack(requireActivity()).navigate(requireActivity(), data.getNavigateTo(), data.toDeeplinkBundle());

        } else {
            navigateTo(data.getNavigateTo());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  PasswordListener
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void onUnlocked() {
        getNavigator().navigateTo(requireActivity(), "settings/development");
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Navigation
    // -----------------------------------------------------------------------------------------------------------------

    protected void navigateToConfirmation() {
    }

    protected void navigateToLogin() {
    }

    protected void navigateToOnboarding() {
    }

    protected void navigateToPasswordForgotten() {
    }

    protected void navigateToRegister() {
    }

    protected void trackStart() {
    }

    /**
     * Default route for every other result: clear the back stack, then open the named screen
     * without a bundle.
     */
    protected void navigateTo(String screen) {
        getNavigator().clearBackStack(requireActivity()).navigateTo(requireActivity(), screen);
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Overrides
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "onCreate()");
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and again whenever the fragment is recreated.
        trackStart(); // tracks the start of the session (login, registration, etc.)
    }

    @Override
    protected int getActionBarMode() {
        return 2;
    }

    @Override
    public int canNavigateBack() {
        return 0;
    }

    @Override
    protected void loadData() {
        // Starts the load asynchronously and returns at once.
        viewModel.loadAsync();
    }

    /**
     * Left empty, so the base behaviour on request start is replaced; subclasses that call super
     * for other actions get nothing.
     */
    @Override
    protected void onRequestStarted(Action action) {
    }

    @Override
    protected String getLogTag() {
        return "SessionFragment";
    }
}
