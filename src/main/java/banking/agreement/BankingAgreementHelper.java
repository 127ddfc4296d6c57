/*
 * Intercepts navigation to the "banking/new" deep link and first asks the backend whether banking
 * agreements are still missing. overrideNavigation shows a wait overlay and starts a background
 * thread whose entry point is runNavigation; navigateAfterCheck then makes the blocking request
 * through checkAgreementsMissing. If agreements are missing, the target becomes the
 * "banking/agreement" entry and the original deep link travels along as the "redirect" argument.
 * Navigation and the error snack are both posted back to the main thread through
 * AppIntents.runOnMainThread.
 */
package banking.agreement;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.contract2.Result;
import app.log.AppLog;
import app.navigation3.NavigationEntry;
import app.navigation3.NavigationHelper;
import app.network.BackendRequest;
import app.snack.Snack;
import app.util.AppIntents;
import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.MainActivity;

import org.json.JSONException;

public class BankingAgreementHelper
{
    /**
     * Runs the request synchronously on the calling thread; within this class it is only reached
     * from the background thread started in overrideNavigation.
     */
    public static Result<Boolean> checkAgreementsMissing()
    {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(LOG_NAME, "callAgreementCheck()");

        Result<Boolean> result = new Result<>();
        BackendRequest.Response response = new BackendRequest()
                .setUrl("/banking/agreements/missing")
                .get()
                .execute();

        if (response.isNotFailed())
        {
            try
            {
                // Expects a body shaped like {"data": {"agreementsMissing": true|false}}; a
                // JSONException while reading it becomes error code -8 instead of propagating.
                JsonWrapper data = new JsonWrapper(response.asJson())
                        .getJsonWrapper("data");
                result.withData(data.getBoolean("agreementsMissing"));
            }
            catch (JSONException exception)
            {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable(LOG_NAME, "loadAsync()", exception);

                result.withErrorCode(-8);
            }
        }
        else
        {
            // A failed request passes its own error through unchanged, so the caller can show that
            // error's localized message.
            result.withError(response.getError());
        }

        return result;
    }


    /**
     * Called only through runOnMainThread after a failed check, so the Result carries an error; it
     * hides the overlay that overrideNavigation showed before showing the snack.
     */
    private static void showAgreementResult(MainActivity app, Result result)
    {
        app.getWaitOverlayLayout().hide();
        Snack snack = Snack.error(result.getError().getLocalizedMessage(app));
        app.getSnackBarLayout().show(snack);
    }

    /**
     * Überschreibt ggf. den Normalen Navigationsprozess, wenn das Online-Banking angefordert wurde. Dann wird
     * festgestellt, ob zuerst noch Agreements abzuschließen sind.
     *
     * @param fragmentActivity Aktivität, von der aus die Ziel-Komponente aufgerufen werden soll.
     * @param arguments        Angabe von Optionen, die an die Zielseite mitgegeben werden sollen. Kann {@code null} sein.
     * @param request          Navigations-Parameter
     * @return Rückgabe, ob die Navigation übernommen wurde.
     */
    public static boolean overrideNavigation(FragmentActivity fragmentActivity, Bundle arguments, NavigationEntry request)
    {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(LOG_NAME, "navigate()");

        // Only the exact deep link "banking/new" is intercepted, so "banking/new" returns true and
        // "banking" returns false. On false the caller continues its normal navigation.
        boolean isOverridden = "banking/new".equals(request.getDeepLink());
        if (isOverridden)
        {
            if (AppLog.isLoggingEnabled())
                AppLog.debug(LOG_NAME, "navigate() => override navigation");

            // The overlay is only available on MainActivity; other activities run the check
            // without one.
            if (fragmentActivity instanceof MainActivity)
            {
                MainActivity app = (MainActivity) fragmentActivity;
                app.getWaitOverlayLayout()
                        .setMessageResource(R.string.banking_agreement_check)
                        .show();
            }

            // The check blocks on the network, so it runs on its own thread while this method
            // returns true at once. That return tells the caller not to navigate, because
            // navigation follows later from the thread.
            new Thread(() -> runNavigation(fragmentActivity, arguments, request)).start();
        }

        return isOverridden;
    }

    private static void navigateAfterCheck(FragmentActivity fragmentActivity, Bundle arguments, NavigationEntry request)
    {
        if (AppLog.isLoggingEnabled())
            AppLog.debug(LOG_NAME, "navigateAsync()");

        Result<Boolean> agreementResult = BankingAgreementHelper.checkAgreementsMissing();
        if (agreementResult.isNotFailed())
        {
            // Example: a request for "banking/new" with agreements missing navigates to
            // "banking/agreement" with redirect="banking/new".
            // BankingAgreementViewModel.readArguments reads that value as its redirect target.
            if (agreementResult.getData())
            {
                // A null Bundle is replaced so the redirect value has somewhere to go.
                if (arguments == null)
                {
                    arguments = new Bundle();
                }

                arguments.putString("redirect", request.getDeepLink());

                NavigationHelper navigationHelper = NavigationHelper.getInstance();
                request = navigationHelper.findEntry("banking/agreement");
            }

            // When no agreements are missing, the original request and arguments pass through
            // unchanged.
            navigateOnUiThread(fragmentActivity, arguments, request);
        }
        else if (fragmentActivity instanceof MainActivity)
        {
            MainActivity app = (MainActivity) fragmentActivity;
            AppIntents.runOnMainThread(() -> showAgreementResult(app, agreementResult));
        }
    }


    /*
     * state / properties
     */

    private static final String LOG_NAME = "BankingAgreementHelper";


    /*
     * private utility
     */


    private static void runNavigation(FragmentActivity fragmentActivity, Bundle arguments, NavigationEntry request)
    {
        // Thread entry point; it only delegates.
        navigateAfterCheck(fragmentActivity, arguments, request);
    }

    private static void performNavigation(FragmentActivity fragmentActivity, Bundle arguments, NavigationEntry request)
    {
        NavigationHelper navigationHelper = NavigationHelper.getInstance();
        navigationHelper.performNavigation(fragmentActivity, arguments, request);
    }

    /**
     * The lambda captures the request and arguments as possibly replaced by navigateAfterCheck.
     */
    private static void navigateOnUiThread(FragmentActivity fragmentActivity, Bundle arguments, NavigationEntry request)
    {
        AppIntents.runOnMainThread(() -> performNavigation(fragmentActivity, arguments, request));
    }
}
