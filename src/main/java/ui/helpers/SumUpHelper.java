/*
 * Wraps a card-reader payment SDK for a fragment: it starts the checkout, login and
 * reader-settings screens for a result, and turns the result bundle into a snackbar. checkout and
 * openLogin fill an Intent with the SDK's extra keys and launch it with the caller's request code.
 * The fragment's result callback then gets the bundle that showSnackBar and the getResult helpers
 * read. Login state and logout are passed straight to the SDK.
 */
package ui.helpers;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpPayment;
import com.fenvevo.merchant.reader.identitylib.ui.activities.LoginActivity;
import com.fenvevo.merchant.reader.ui.activities.CardReaderPaymentAPIDrivenPageActivity;

import app.log.AppLog;
import app.ui.SnackbarHelper;
import constants.AppConstants;

/**
 * @noinspection unused, deprecation
 */
public class SumUpHelper
{
	// region Checkout
	public static void checkout(Fragment fragment, SumUpPayment payment, int requestCode)
	{
		if (AppLog.isLoggingEnabled())
			AppLog.debug(SumUpHelper.class.getSimpleName(), "checkout()");

		Intent intent = new Intent(fragment.requireContext(), CardReaderPaymentAPIDrivenPageActivity.class);
		intent.putExtra("total", payment.getTotal());
		// A payment without a currency sends a null currency extra.
		intent.putExtra("currency", payment.getCurrency() != null ? payment.getCurrency().getIsoCode() : null);

		// Optional fields are only added when set, so the activity sees them as absent rather than
		// as null.
		if (payment.getForeignTransactionId() != null)
			intent.putExtra("foreign-tx-id", payment.getForeignTransactionId());

		if (payment.getTitle() != null)
			intent.putExtra("title", payment.getTitle());

		if (payment.getReceiptPhoneNumber() != null)
			intent.putExtra("receipt-mobilephone", payment.getReceiptPhoneNumber());

		if (payment.getReceiptEmailAddress() != null)
			intent.putExtra("receipt-email", payment.getReceiptEmailAddress());

		if (payment.getAdditionalInfo() != null)
			intent.putExtra("addition-info", payment.getAdditionalInfo());

		if (payment.isSkipSuccess() != null)
			intent.putExtra("skip-screen-success", payment.isSkipSuccess());

		if (payment.getTip() != null)
			intent.putExtra("tip-amount", payment.getTip());

		// The outcome arrives in the fragment's result callback under this request code.
		fragment.startActivityForResult(intent, requestCode);
	}
	// endregion

	// region Login
	public static void openLogin(Fragment fragment, int requestCode, String affiliateKey)
	{
		if (AppLog.isLoggingEnabled())
			AppLog.debug(SumUpHelper.class.getSimpleName(), "openLogin()");

		Intent intent = new Intent(fragment.requireContext(), LoginActivity.class);
		// Marks this as an affiliate login that uses the given affiliate key.
		intent.putExtra("isAffiliate", true);
		intent.putExtra("affiliate-key", affiliateKey);
		// The login result also comes back through the fragment's result callback.
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Is logged in?
	 *
	 * @return true if logged in
	 */
	public static boolean isLoggedIn()
	{
		return SumUpAPI.isLoggedIn();
	}

	/**
	 * Log out
	 */
	public static void logout()
	{
		SumUpAPI.logout();
	}
	// endregion

	// region Settings
	public static void openCardReaderSettings(Fragment fragment, int requestCode)
	{
		if (AppLog.isLoggingEnabled())
			AppLog.debug(SumUpHelper.class.getSimpleName(), "openCardReaderSettings()");

		// Unlike checkout and login, this screen is opened by an SDK call, using the hosting
		// activity.
		SumUpAPI.openPaymentSettingsActivity(fragment.getActivity(), requestCode);
	}
	// endregion

	// region Response
	public static int getResultCode(Bundle bundle)
	{
		// A missing code reads as 0, which showSnackBar treats as no result.
		return bundle.getInt("smp-result-code", 0);
	}

	public static String getResultMessage(Bundle bundle)
	{
		// A missing message reads as an empty string.
		return bundle.getString("smp-message", "");
	}

	public static void showSnackBar(Fragment fragment, Bundle bundle, int successRes)
	{
		if (AppLog.isLoggingEnabled())
			AppLog.debug(SumUpHelper.class.getSimpleName(), "showSnackBar()");

		// A null bundle shows nothing.
		if (bundle != null)
		{
			// Logs the raw code and message before they are mapped.
			if (AppLog.isLoggingEnabled())
				AppLog.debug(SumUpHelper.class.getSimpleName(), String.format("showSnackBar() => response code=%s, response message=%s", getResultCode(bundle), getResultMessage(bundle)));

			// snackbar types: 1 = information, 2 = success, 3 = error
			int type = AppConstants.INFO;
			int message = successRes;
			int errorCode = getResultCode(bundle);

			// Every branch sets both type and message, so the starting values are always replaced.
			switch (errorCode)
			{
				// Code 1 shows the caller's own success string as a success message.
				case 1: // successful
					type = AppConstants.SUCCESS;
					message = successRes;
					break;

				case 2: // transaction failed
					type = AppConstants.ERROR;
					message = R.string.cash_register_sumup_transaction_failed;
					break;

				case 4: // invalid parameter
					type = AppConstants.ERROR;
					message = R.string.cash_register_sumup_invalid_param;
					break;

				case 10: // invalid affiliate key
					type = AppConstants.ERROR;
					message = R.string.cash_register_sumup_invalid_affiliate_key;
					break;

				// Already logged in is the only code other than success that is shown as
				// information rather than as an error.
				case 11: // already logged in
					type = AppConstants.INFO;
					message = R.string.cash_register_sumup_already_logged_in;
					break;

				case 8: // not logged in
					type = AppConstants.ERROR;
					message = R.string.cash_register_sumup_not_logged_in;
					break;

				case 6: // no connectivity
					type = AppConstants.ERROR;
					message = R.string.cash_register_sumup_no_connectivity;
					break;

				case 7: // permission denied
					type = AppConstants.ERROR;
					message = R.string.cash_register_sumup_permission_denied;
					break;

				case 5: // invalid token
					type = AppConstants.ERROR;
					message = R.string.cash_register_sumup_invalid_token;
					break;

				case 3: // geolocation required
					type = AppConstants.ERROR;
					message = R.string.cash_register_sumup_geolocation_required;
					break;

				case 9: // duplicate foreign transaction id
					type = AppConstants.ERROR;
					message = R.string.cash_register_sumup_duplicate_foreign_tx_id;
					break;

				// Any unlisted code, 0 included, maps to the generic transaction-failed error; 0
				// is then filtered out below.
				default:
					type = AppConstants.ERROR;
					message = R.string.cash_register_sumup_transaction_failed;
					break;
			}

			// Nothing is shown for a missing code or when the fragment has no view.
			if ((errorCode != 0) && (fragment.getView() != null))
			{
				SnackbarHelper.showMessageResource(fragment.requireActivity(), 0, message, type);
			}
		}
	}
	// endregion
}
